/*
 * Relays the result of a download started from a GIF banner: message 101 on success, 102 on
 * failure, with the downloaded bitmap unused.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;

import cn.com.cytatro.interfaces.ADBitmapInterface;

class GifDownloadCallback implements ADBitmapInterface {
    final GifClickListener clickListener;

    GifDownloadCallback(GifClickListener gcl) {
        clickListener = gcl;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        clickListener.handler.popup.handler.sendEmptyMessage(101);
    }

    @Override
    public void onError() {
        clickListener.handler.popup.handler.sendEmptyMessage(102);
    }
}
