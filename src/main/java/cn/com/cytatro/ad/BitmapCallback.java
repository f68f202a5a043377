/*
 * Relays a bitmap load result to the banner's handler: success posts message 3 carrying the
 * Bitmap, while failure posts empty message 1 and reports error code 0 straight to the listener.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Message;

import cn.com.cytatro.interfaces.ADBitmapInterface;

class BitmapCallback implements ADBitmapInterface {
	
	private final AdBannerView outer;
	
	BitmapCallback(AdBannerView o){
		outer = o;
	}
	
	@Override
	public void onSuccess(Bitmap bitmap) {
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = bitmap;
		outer.handler.sendMessage(msg);
	}

	@Override
	public void onError() {
		outer.handler.sendEmptyMessage(1); 
		if(outer.listener != null)
			outer.listener.onError(0);
	}

}
