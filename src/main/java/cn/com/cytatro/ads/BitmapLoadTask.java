/*
 * Loads an image from the context-based media cache, or downloads it and caches it. On success it
 * starts a coupon download through the shared AdManager, hands the bitmap to the listener and
 * counts the URL in adManager.urlCounts. Any failure reaches the listener as onError, and thrown
 * exceptions are also reported as -5.
 */
package cn.com.cytatro.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.interfaces.ADBitmapInterface;

import java.net.URLEncoder;

class BitmapLoadTask implements Runnable {
    final AdManager adManager;
    private String url;
    private Context context;
    private int width;
    private int height;
    private ADBitmapInterface listener;
    private int adId;
    private int downcode;
    private String code;

    public BitmapLoadTask(AdManager adManager, Context context, String url, int width, int height, int adId, final int downcode, final String code, ADBitmapInterface listener) {
        this.adManager = adManager;
        this.url = url;
        this.context = context;
        this.width = width;
        this.height = height;
        this.adId = adId;
        this.listener = listener;
        this.code = code;
        this.downcode = downcode;
    }

    @Override
    public void run() {
        try {
            Bitmap bm = null;
            // This cache is keyed by context and url, unlike the local image store that
            // BitmapFetchTask uses.
            if (AppUtils.hasCachedImage(this.context, this.url)) {
                bm = AppUtils.loadMediaImage(this.context, this.url);
            } else {
                bm = AppUtils.downloadBitmap(this.url);
                // Only a decoded bitmap is cached, so a failed download is tried again next time.
                if (bm != null) {
                    AppUtils.saveMediaImage(this.context, this.url, bm);
                }
            }

            if (bm != null) {
                // Goes through AdManager.getInstance() rather than the held adManager, and the
                // width and height fields arrive there as couponId and token1.
                AdManager.getInstance().downloadCoupon(this.context, this.adId, this.width, this.height, this.downcode, this.code);
                this.listener.onSuccess(bm);
                // The key is the URL-encoded url, so two spellings of one address count
                // separately.
                String urlStr = URLEncoder.encode(this.url);
                // First load of a URL stores 1, the second raises it to 2, and so on until
                // clearCache or init empties the map.
                if (this.adManager.urlCounts.containsKey(urlStr)) {
                    int count = ((Integer) this.adManager.urlCounts.get(urlStr)).intValue();
                    this.adManager.urlCounts.put(urlStr, ++count);
                } else {
                    this.adManager.urlCounts.put(urlStr, 1);
                }
            } else {
                this.listener.onError();
            }
        } catch (Exception e) {
            this.listener.onError();
            AppUtils.reportEvent(AdManager.TAG, "-5", Log.INFO);
        }
    }
}
