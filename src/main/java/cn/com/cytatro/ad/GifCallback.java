/*
 * Relays a GIF load result to the banner's handler: success posts message 201 carrying the
 * AnimationDrawable, while failure posts empty message 1 and reports error code 0 straight to the
 * listener.
 */
package cn.com.cytatro.ad;

import android.graphics.drawable.AnimationDrawable;
import android.os.Message;

import cn.com.cytatro.interfaces.ADGifInterface;

class GifCallback implements ADGifInterface {

	private final AdBannerView outer;
	
	GifCallback(AdBannerView o){
		outer = o;
	}
	
	@Override
	public void onSuccess(AnimationDrawable gifAd) {
		Message msg = Message.obtain();
		msg.what = 201;
		msg.obj = gifAd;
		outer.handler.sendMessage(msg);
	}

	@Override
	public void onError() {
		outer.handler.sendEmptyMessage(1);
		if(outer.listener != null)
			outer.listener.onError(0);
	}
	
}
