/*
 * Bridges the save result of AdManager.downloadBitmap back to the banner by posting a bare message
 * code. AdBannerViewHandler then shows the matching toast on its own looper.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;

import cn.com.cytatro.interfaces.ADBitmapInterface;

/**
 * Passes the save result to the banner's handler so the toasts run on its thread: 101 on success,
 * 102 on failure.
 */
class AdBannerViewBitmapDownloadCallback implements ADBitmapInterface {
    final AdBannerViewBitmapClickListener clickListener;

    AdBannerViewBitmapDownloadCallback(AdBannerViewBitmapClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override
    public void onSuccess(Bitmap img) {
        // The bitmap is discarded; only the code reaches the handler.
        clickListener.handler.banner.handler.sendEmptyMessage(101);
    }

    @Override
    public void onError() {
        clickListener.handler.banner.handler.sendEmptyMessage(102);
    }
}
