/*
 * Applies every BannerView change that other callbacks post, on the looper of the thread that
 * built the handler. These are image and GIF results, animations, removal, the location distance
 * label and save-download toasts. Only loaded content triggers the impression report and the
 * success callback, and it attaches a tap listener that matches the content type. A message that
 * arrives after the banner's root or container is cleared becomes an error callback instead of a
 * view change.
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
 * Applies BannerView changes on the handler thread. Codes: 0 show empty text, 1 same and remove
 * the banner, 3 bitmap ready, 201 GIF ready, 5 play inAnim, 9 and 11 play outAnim on the image or
 * empty text, 7 remove the banner, 100 distance, 101 and 102 download result.
 */
class BannerViewHandler extends Handler {
    /**
     * The banner whose views, ad fields and listener every case uses.
     */
    final BannerView manager;

    /**
     * The implicit Handler() super call binds to the creating thread's looper, so that thread must
     * have one.
     */
    BannerViewHandler(BannerView bannerView) {
        manager = bannerView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Once root or bannerContainer is null, every message only reports onError(2).
        if (manager.root == null || manager.bannerContainer == null) {
            if (manager.listener != null) {
                manager.listener.onError(2);
            }
            return;
        }

        switch (msg.what) {
            case 0:
                manager.progressBar.setVisibility(View.GONE);
                manager.imageView.setVisibility(View.GONE);
                manager.emptyText.setVisibility(View.VISIBLE);
                break;

            case 1:

                manager.progressBar.setVisibility(View.GONE);
                manager.imageView.setVisibility(View.GONE);
                manager.emptyText.setVisibility(View.VISIBLE);
                // Unlike case 0, this also takes the banner container off the root.
                manager.root.removeView(manager.bannerContainer);
                break;
            case 5:

                // Code 5 animates the whole container, while 9 and 11 animate single children with
                // outAnim.
                manager.bannerContainer.startAnimation(manager.inAnim);
                break;

            case 7:

                manager.root.removeView(manager.bannerContainer);
                break;
            case 9:
                manager.imageView.startAnimation(manager.outAnim);
                break;
            case 11:
                manager.emptyText.startAnimation(manager.outAnim);

                break;
            case 3:

                // The impression is reported only when the image is placed, before onSucced.
                AdManager.getInstance().showAd(manager.context, manager.adId, manager.zoneName, manager.type);
                if (manager.listener != null)
                    manager.listener.onSucced();

                manager.progressBar.setVisibility(View.GONE);
                manager.imageView.setVisibility(View.VISIBLE);
                manager.emptyText.setVisibility(View.GONE);
                // The cast throws unless obj holds a Bitmap.
                manager.imageView.setImageBitmap((Bitmap) msg.obj);
                // The tap handler is attached only after a successful load.
                manager.imageView.setOnClickListener(new BannerViewBitmapClickListener(this));
                break;
            case 100:
                // A result missing msg is ignored and the label stays hidden. If msg is true but
                // Distance is missing, the label is already visible and keeps its default text,
                // with no click handler.
                try {
                    // An obj that is not a HashMap throws ClassCastException here, and the catch
                    // below swallows it.
                    HashMap hashMap = (HashMap) msg.obj;
                    // parseBoolean is true only for the text "true" in any letter case. A value
                    // such as "1" counts as false and leaves the label hidden.
                    Boolean msgBool = Boolean.parseBoolean(hashMap.get("msg").toString());
                    if (msgBool) {
                        manager.infoText.setVisibility(View.VISIBLE);
                        manager.infoText.setText(hashMap.get("Distance").toString());
                        // LbsLinkClickListener receives the whole result map, not only the
                        // distance.
                        manager.infoText.setOnClickListener(new LbsLinkClickListener(this, hashMap));
                    }
                } catch (Exception ignore) {

                }
                break;
            // 101 and 102 come from the save-download callbacks. The click itself was already
            // reported by the tap listener before the download began, so here only the listener is
            // told.
            case 101:
                if (manager.listener != null)
                    manager.listener.onClicked();
                Toast.makeText(manager.context, new StringBuilder("已经保存").append(manager.downcodeMsg).append("到相册").toString(), Toast.LENGTH_SHORT).show();
                break;
            case 102:
                Toast.makeText(manager.context, new StringBuilder("下载").append(manager.downcodeMsg).append("失败").toString(), Toast.LENGTH_SHORT).show();
                break;

            case 201:

                // The order matches case 3: impression, then onSucced, then the views. Here obj
                // must be an AnimationDrawable rather than a Bitmap.
                AdManager.getInstance().showAd(manager.context, manager.adId, manager.zoneName, manager.type);
                if (manager.listener != null)
                    manager.listener.onSucced();

                // Kept on the manager so the running animation stays reachable.
                manager.gifDrawable = (AnimationDrawable) msg.obj;
                manager.progressBar.setVisibility(View.GONE);
                manager.imageView.setVisibility(View.VISIBLE);
                manager.emptyText.setVisibility(View.GONE);
                manager.imageView.setImageDrawable(manager.gifDrawable);

                // GIF banners use a separate tap handler from case 3.
                manager.imageView.setOnClickListener(new BannerViewGifClickListener(this));

                // The frames are started only after the drawable is set on the visible image view.
                manager.gifDrawable.start();
                break;
            default:
                break;
        }
    }
}
