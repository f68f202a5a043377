/*
 * Reports the save started by AdBannerViewGifClickListener to the banner's handler, 101 for
 * success and 102 for failure, so the toasts run on the banner's looper.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;

import cn.com.cytatro.interfaces.ADBitmapInterface;

/**
 * Only signals the outcome. The bitmap itself is not forwarded to the handler.
 */
class AdBannerViewGifDownloadCallback implements ADBitmapInterface{
	
	private final AdBannerViewGifClickListener outer;
	
	AdBannerViewGifDownloadCallback(AdBannerViewGifClickListener o){
		outer = o;
	}
	
	@Override
	public void onSuccess(Bitmap bitmap) {
		outer.outer.banner.handler.sendEmptyMessage(101);
	}

	@Override
	public void onError() {
		outer.outer.banner.handler.sendEmptyMessage(102);
	}
}
