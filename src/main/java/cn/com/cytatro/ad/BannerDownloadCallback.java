/*
 * Relays the outcome of a download started from a bitmap banner to the popup's handler: message
 * 101 on success, 102 on failure; the bitmap itself goes unused.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;

import cn.com.cytatro.interfaces.ADBitmapInterface;

class BannerDownloadCallback implements ADBitmapInterface {
    final BannerClickListener clickListener;

    BannerDownloadCallback(BannerClickListener bcl) {
        clickListener = bcl;
    }

    @Override
    public void onSuccess(Bitmap newBitmap) {
        clickListener.handler.popup.handler.sendEmptyMessage(101);
    }

    @Override
    public void onError() {
        clickListener.handler.popup.handler.sendEmptyMessage(102);
    }
}
