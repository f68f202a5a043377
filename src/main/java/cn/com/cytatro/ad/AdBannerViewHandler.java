/*
 * Applies results to an AdBannerView by message code on the looper it was created on. 3 and 201
 * record an impression, tell the listener, show the image and install the matching click listener.
 * 0 and 1 show the empty text, and 1, like 7, also removes the content. 5, 9 and 11 start the
 * slide animations. 101 and 102 show the save toasts. 100 sets up the distance label. Every case
 * reads and changes the banner's view fields, so messages must arrive on the thread that owns
 * those views.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.com.cytatro.ads.AdManager;

import java.util.HashMap;

/**
 * Applies load, animation and click results to the banner views. It runs on the looper of the
 * thread that created the banner.
 */
class AdBannerViewHandler extends Handler {

    /**
     * All the view, ad and listener state comes from this banner.
     */
    final AdBannerView banner;

    /**
     * The Handler base is built without a Looper argument, so it binds to the current thread's
     * looper, and the constructing thread must have one.
     */
    AdBannerViewHandler(AdBannerView banner)
    {
        this.banner = banner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // After release or a failed constructor, every message, including click and distance
        // results, is turned into onError(2).
        if (banner.rootLayout==null || banner.contentLayout==null )
        {
            if (banner.listener != null) {
                banner.listener.onError(2);
            }
            return;
        }

        switch (msg.what) {

            // For a static bitmap, the impression is recorded and the listener notified before the
            // spinner is swapped for the image.
            case 3:
                // showAd records the impression before the view changes; the same order holds for
                // 201.
                AdManager.getInstance().showAd(banner.context, banner.adId, banner.zoneName, banner.slotId);

                if (banner.listener != null) {
                    banner.listener.onSucced();
                }


                banner.progressBar.setVisibility(View.GONE);
                banner.adImage.setVisibility(View.VISIBLE);
                banner.emptyText.setVisibility(View.GONE);
                banner.adImage.setImageBitmap((Bitmap)msg.obj);
                // A new listener replaces any earlier one on the image.
                banner.adImage.setOnClickListener(new AdBannerViewBitmapClickListener(this));



                break;
            // The GIF drawable is kept on the banner so release can stop it. It starts only after
            // it is set on the view.
            case 201:
                AdManager.getInstance().showAd(banner.context, banner.adId, banner.zoneName, banner.slotId);

                if (banner.listener != null) {
                    banner.listener.onSucced();
                }
                banner.gifDrawable = (AnimationDrawable)msg.obj;


                banner.progressBar.setVisibility(View.GONE);
                banner.adImage.setVisibility(View.VISIBLE);
                banner.emptyText.setVisibility(View.GONE);
                banner.adImage.setImageDrawable(banner.gifDrawable);
                banner.adImage.setOnClickListener(new AdBannerViewGifClickListener(this));


                banner.gifDrawable.start();
                break;
            case 0:
                banner.progressBar.setVisibility(View.GONE);
                banner.adImage.setVisibility(View.GONE);
                banner.emptyText.setVisibility(View.VISIBLE);
                break;
            case 11:
                // Uses the banner's shared slideOutAnim.
                banner.emptyText.startAnimation(banner.slideOutAnim);
                break;

            case 9:
                banner.adImage.startAnimation(banner.slideOutAnim);
                break;

            // Unlike 0, this also removes the content from the root, so the banner collapses.
            case 1:
                banner.progressBar.setVisibility(View.GONE);
                banner.adImage.setVisibility(View.GONE);
                banner.emptyText.setVisibility(View.VISIBLE);
                // Removing contentLayout leaves rootLayout in the parent but empty.
                banner.rootLayout.removeView(banner.contentLayout);
                break;

            case 7:
                // Unlike 1, the visibility of the views is left as it is.
                banner.rootLayout.removeView(banner.contentLayout);
                break;

            case 5:
                banner.contentLayout.startAnimation(banner.slideUpAnim);
                break;

            case 101:
                if (banner.listener != null) {
                    banner.listener.onClicked();
                }
                // The listener's onClicked comes here, after a successful save. The download path
                // of the click listeners never calls it at tap time.
                Toast.makeText(banner.context, "已经保存"+banner.appName+
                        "到相册", Toast.LENGTH_SHORT).show();
                break;
            case 102:

                // A failed save only shows a toast; the listener is not told.
                Toast.makeText(banner.context, "下载" +banner.appName+ "失败", Toast.LENGTH_SHORT).show();
                break;
            // The label is shown only when "msg" parses as true, ignoring case. If "Distance" is
            // then missing, the exception is swallowed and the label stays visible with its
            // default text.
            case 100:
                try {
                    // Any other type of obj throws a ClassCastException, and the catch below
                    // swallows it.
                    HashMap map = (HashMap) msg.obj;
                    String result = map.get("msg").toString();
                    // Only "true" in any case parses as true, so "1" or "yes" leaves the label
                    // hidden.
                    boolean isOnline = Boolean.parseBoolean(result);
                    if (isOnline) {
                        banner.distanceView.setVisibility(View.VISIBLE);
                        String lbstext = map.get("Distance").toString();
                        banner.distanceView.setText(lbstext);
                        // The whole map goes to the click listener, which reads "URL" when the
                        // label is tapped.
                        banner.distanceView.setOnClickListener(new AdBannerViewLbsClickListener(this, map));
                    }
                } catch (Exception e) {
                    // 数据格式不对时忽略
                }
                break;
            default:
                break;
        }
    }
}
