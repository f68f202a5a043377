package cn.com.cytatro.ad;

import android.graphics.Bitmap;

import cn.com.cytatro.interfaces.ADBitmapInterface;

/**
 * Passes the save result to the banner's handler so the toasts run on its thread: 101 on success,
 * 102 on failure.
 */
class DownloadCallback implements ADBitmapInterface {
    final DownloadClickListener3 clickListener;

    DownloadCallback(DownloadClickListener3 dialog){
        clickListener = dialog;
    }
    @Override
    public void onSuccess(Bitmap img) {
        clickListener.handler.banner.handler.sendEmptyMessage(101);
    }

    @Override
    public void onError() {
        clickListener.handler.banner.handler.sendEmptyMessage(102);
    }
}
