package cn.com.cytatro.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.interfaces.ADBitmapInterface;

/**
 * Loads an image through the local image store, or downloads and stores it. There is no coupon
 * request or URL counting. Serves AdManager and AdClient. The listener is called on this worker
 * thread.
 */
class BitmapFetchTask implements Runnable {
    final AdManager adManager;
    private String url;
    private ADBitmapInterface listener;
    private Context context;

    public BitmapFetchTask(AdManager adManager, Context context, String url, final ADBitmapInterface listener) {
        this.adManager = adManager;
        this.url = url;
        this.listener = listener;
        this.context = context;
    }

    /**
     * AdClient's banners load the same way; the task reads nothing from its owner.
     */
    public BitmapFetchTask(AdClient client, Context context, String url, final ADBitmapInterface listener) {
        this((AdManager) null, context, url, listener);
    }

    @Override
    public void run() {
        try {
            Bitmap bm = null;
            // Only a decoded bitmap is stored, so a failed download is tried again next time.
            if (AppUtils.hasLocalImage(this.url)) {
                bm = AppUtils.loadLocalImage(this.url);
            } else {
                bm = AppUtils.downloadBitmap(this.url);
                if (bm != null) {
                    AppUtils.saveLocalImage(this.url, bm);
                }
            }

            if (bm != null) {
                this.listener.onSuccess(bm);
            } else {
                this.listener.onError();
            }
        } catch (Exception e) {
            this.listener.onError();
            AppUtils.reportEvent(AdManager.TAG, "-5", Log.INFO);
        }
    }
}
