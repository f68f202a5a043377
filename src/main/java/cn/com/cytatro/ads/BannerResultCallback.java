/*
 * Receives the ad data for a banner request and, if its tick still passes TickCounter, wraps the
 * data together with the layout, position, orientation and listener in an AdRequest. That
 * AdRequest is posted as message 2 to the client's handler, which either builds a banner into the
 * caller's layout or shows a popup.
 */
package cn.com.cytatro.ads;

import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import app.proxy.ResultCallback;
import cn.com.cytatro.interfaces.ADInfoInterface;
import cn.com.cytatro.image.TickCounter;

import java.util.HashMap;

final class BannerResultCallback implements ResultCallback {
	final AdClient client;
	private final int tick;
	private final LinearLayout layout;
	private final String bannerPosition;
	private final String orientation;
	private final ADInfoInterface listener;

	BannerResultCallback(AdClient client, int tick,
			LinearLayout layout, String bannerPosition, String orientation, ADInfoInterface listener) {
		super();
		this.client = client;
		this.tick = tick;
		this.layout = layout;
		this.bannerPosition = bannerPosition;
		this.orientation = orientation;
		this.listener = listener;
	}

	@Override
	public final void onResult(Object ret) {
		// tick holds the TickCounter value taken when the request was made; a reply failing
		// TickCounter.hasCount is dropped without notice.
		if (TickCounter.hasCount(tick)) {
			try {
				HashMap adData = (HashMap) ret;
				// An empty map means that no ad came back; this is only logged and the listener is
				// not told.
				if (adData.size() > 0) {
					Message msg = Message.obtain();
					// MessageHandler handles code 2 as an AdRequest aimed at a caller's layout.
					msg.what = 2;

					AdRequest adRequest = new AdRequest(client);
					adRequest.adData = adData;
					adRequest.bannerLayout = layout;
					adRequest.bannerPosition = bannerPosition;
					adRequest.orientation = orientation;
					adRequest.adInfoListener = listener;

					msg.obj = adRequest;

					// The views are built later in handleMessage on the handler's thread, not in
					// this callback.
					client.handler.sendMessage(msg);
				} else {
					Log.e(AdClient.TAG, "bannerShowAction() no ad ,please wait");
				}
			} catch (Exception e) {
				Log.e(AdClient.TAG, new StringBuilder("bannerShowAction():")
						.append(e.toString()).toString());
			}
		}
	}
}
