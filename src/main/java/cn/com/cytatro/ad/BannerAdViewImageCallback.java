/*
 * Hands the bitmap download result back to a BannerAdView. A loaded bitmap becomes message 3 on
 * the owner's handler. A failure becomes message 1 plus an onError call to the listener.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Message;

import cn.com.cytatro.interfaces.ADBitmapInterface;

final class BannerAdViewImageCallback implements ADBitmapInterface {
	final BannerAdView owner;

	BannerAdViewImageCallback(BannerAdView owner) {
		this.owner = owner;
	}

	public final void onSuccess(Bitmap bitmap) {
		// 展示相应的判别
		Message msg = Message.obtain();
		// The bitmap goes to the view through the handler, carried in obj with what 3.
		msg.what = 3;
		msg.obj = bitmap;
		owner.handler.sendMessage(msg);
	}

	public final void onError() {
		// Message 1 is sent first, then the listener hears of the failure.
		owner.handler.sendEmptyMessage(1);
		// 广告加载失败
		if (owner.listener != null)
			owner.listener.onError("download ad bitmap error");
	}
}
