/*
 * Applies the popup's UI changes on the handler's looper thread. Loader callbacks, download
 * callbacks and the LBS result post numbered messages here. The handler shows the image or GIF,
 * reveals the no-ad text, fills the distance label, shows download toasts and closes the popup.
 * The listeners created here share this handler's popup reference.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.com.cytatro.ads.AdManager;

import java.util.HashMap;

class PopupHandler extends Handler {
    final AdPopupView popup;

    PopupHandler(AdPopupView adPopupView) {
        popup = adPopupView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Once release has nulled the container, any later message, a pending auto-close included,
        // reports onError(2) and touches no views.
        if (popup.container == null || popup.contentLayout == null) {
            if (popup.callback != null) {
                popup.callback.onError(2);
            }
            return;
        }

        switch (msg.what) {
            case 2:
                //error
                popup.progressBar.setVisibility(View.GONE);
                popup.adImage.setVisibility(View.GONE);
                popup.emptyText.setVisibility(View.VISIBLE);
                break;
            case 4:
                //image
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(8);
                drawable.setColor(Color.parseColor("#ffffff"));
                popup.container.setBackgroundDrawable(drawable);
                // The impression report and onSucced happen only here and in case 201, once an
                // image is actually on screen.
                AdManager.getInstance().showAd(popup.context, popup.adId, popup.zoneName, popup.sourceId);
                if (popup.callback != null)
                    popup.callback.onSucced();
                popup.showIcon.setVisibility(View.VISIBLE);
                popup.progressBar.setVisibility(View.GONE);
                popup.adImage.setVisibility(View.VISIBLE);
                popup.emptyText.setVisibility(View.GONE);
                popup.adImage.setImageBitmap((Bitmap) msg.obj);
                // The listener is attached only after the image is set, so taps during loading or
                // on the no-ad text do nothing.
                popup.adImage.setOnClickListener(new BannerClickListener(this));
                break;
            case 5:
                // Shared close path for both loaders' timers and their error paths.
                popup.release();
                break;
            case 100:
                // A result missing msg is ignored and the label stays hidden. If msg is true but
                // Distance is missing, the label is already visible and keeps its default text,
                // with no click handler.
                try {
                    HashMap map = (HashMap) msg.obj;
                    boolean msg100 = Boolean.parseBoolean(map.get("msg").toString());
                    if (msg100) {
                        popup.distanceText.setVisibility(View.VISIBLE);
                        popup.distanceText.setText(map.get("Distance").toString());
                        popup.distanceText.setOnClickListener(new LbsClickListener(this, map));
                    }
                } catch (Exception ignore) {
                }
                break;
            case 101:
                // A successful download counts as the click, so onClicked fires here and not in
                // the click listener.
                if (popup.callback != null)
                    popup.callback.onClicked();
                Toast.makeText(popup.context, new StringBuilder("已经保存").append(popup.downloadMsg).append("到相册").toString(), Toast.LENGTH_SHORT).show();
                break;
            case 102:
                Toast.makeText(popup.context, new StringBuilder("下载").append(popup.downloadMsg).append("失败").toString(), Toast.LENGTH_SHORT).show();
                break;

            case 201:
                //gif
                GradientDrawable d = new GradientDrawable();
                d.setCornerRadius(8);
                d.setColor(Color.parseColor("#ffffff"));
                popup.container.setBackgroundDrawable(d);
                AdManager.getInstance().showAd(popup.context, popup.adId, popup.zoneName, popup.sourceId);
                if (popup.callback != null)
                    popup.callback.onSucced();

                // Stored on the popup so release can stop the animation.
                popup.gifDrawable = (AnimationDrawable) msg.obj;
                popup.showIcon.setVisibility(View.VISIBLE);
                popup.progressBar.setVisibility(View.GONE);
                popup.adImage.setVisibility(View.VISIBLE);
                popup.emptyText.setVisibility(View.GONE);
                popup.adImage.setImageDrawable(popup.gifDrawable);
                // GIF taps use GifClickListener, whose download results return as 101 and 102, as
                // on the bitmap path.
                popup.adImage.setOnClickListener(new GifClickListener(this));
                popup.gifDrawable.start();
                break;
        }
    }
}
