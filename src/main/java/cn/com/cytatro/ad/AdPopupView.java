/*
 * Builds a centered popup ad inside an Activity from a HashMap of ad fields. The constructor
 * parses the fields, scales the banner to fit the screen, may start an LBS count, and builds the
 * view tree; the last step of building starts loading the banner image or GIF. Loader and download
 * callbacks post numbered messages to a shared PopupHandler. The handler swaps the spinner for the
 * ad, reports impressions and closes the popup through release, reading and writing this object's
 * package-visible fields.
 */
package cn.com.cytatro.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.cytatro.ads.AdManager;
import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class AdPopupView {
    private static String logTag = "CytaTroPopShow";            //log tag
    static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Raw ad fields keyed by server names such as banner1, ad_id and clicklink; the loaders, the
     * download call and the web dialog also receive this map.
     */
    HashMap data;                                               //广告信息
    private String tag;
    Context context;                                            //当前activity

    LinearLayout container;                                     //布局容器

    private int iconSize;                                       //icon size
    private int width;
    private int height;
    private String bannerUrl;

    LinearLayout contentLayout;                                 //布局之二
    ImageView adImage;                                          //广告图
    ProgressBar progressBar;
    TextView emptyText;                                         //显示无广告的文字
    TextView distanceText;
    ImageView showIcon;

    /**
     * Seconds before auto-close: 0 disables it, and any value from 1 to 6 is raised to 7 by the
     * loader callbacks.
     */
    int displaySeconds;
    /**
     * Read only when downloadCode is not positive: 0 opens a CpmWebDialog, and any other value
     * opens clickLink through an ACTION_VIEW intent.
     */
    int clickTarget;
    private int lbsEnabled;
    int adId;                                                   //广告id
    int downloadCode;
    int sourceId;
    String downloadMsg;
    String zoneName;

    ADInfoInterface callback;                                 //回调事件
    private boolean loaded = false;
    boolean shown = false;                                      //广告图已加载
    AnimationDrawable gifDrawable = null;                       //gif 广告
    Handler handler;
    /**
     * Set when a field is missing or malformed; the constructor then returns before any view is
     * built, so container stays null.
     */
    public boolean hasError = false;

    String clickLink;

    public AdPopupView(Context context,
                       int type,
                       int displaySeconds,
                       HashMap maps,
                       String tag,
                       ADInfoInterface callback) {
        // Created first, before any callback that posts to it; the no-argument Handler constructor
        // makes messages run on the looper of the thread that builds the popup.
        handler = new PopupHandler(this);
        this.data = maps;
        this.tag = tag;
        this.displaySeconds = displaySeconds;
        this.callback = callback;
        this.sourceId = type;
        this.context = context;
        // A missing key makes toString throw NullPointerException, and a non-numeric value makes
        // parseInt throw NumberFormatException; both land in the catch below.
        try {
            bannerUrl = data.get("banner1").toString();
            zoneName = data.get("zoneName").toString();
            lbsEnabled = Integer.parseInt(data.get("is_LBS").toString());
            downloadCode = Integer.parseInt(data.get("downcode").toString());
            clickTarget = Integer.parseInt(data.get("clicklink_target").toString());
            if (downloadCode > 0) {
                // downcode_msg is read only when a download code is set, so it may be absent
                // otherwise.
                downloadMsg = data.get("downcode_msg").toString();
            }
            // context must be an Activity, because of the casts here and in show.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context)
                    .getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(dm);
            clickLink = data.get("clicklink").toString();
            width = Integer.parseInt(data.get("banner1_width").toString());
            // A banner wider than the screen minus a 40 px margin is scaled down with its aspect
            // ratio kept, and height is derived before width is overwritten. Example: a 1080 px
            // screen and a 1200 x 600 banner give height 600/1200*1040 = 520 and width 1040.
            if (width > dm.widthPixels - 40) {
                height = (int) (((float) Integer.parseInt(data.get("banner1_height").toString()) / width) * (dm.widthPixels - 40));
                width = dm.widthPixels - 40;
            } else {
                height = Integer.parseInt(data.get("banner1_height").toString());
            }
            adId = Integer.parseInt(data.get("ad_id").toString());
        } catch (Exception ignore) {
            if (callback != null) {
                callback.onError(2);
            }
            hasError = true;
            return;
        }
        // Close-icon edge of 30 dp in pixels; at density 2.0 that is 60 px.
        iconSize = (int) (30.0F * DeviceInfo.getInstance().getScreenDensity());
        // The LBS count runs only when is_LBS is exactly 1.
        if (lbsEnabled == 1) {
            AdManager.getInstance().countLBS(context, adId, new PopupLbsCallback(this));
        }
        container = new LinearLayout(context);
        // The layout must follow the parsing above, because every view is sized from width, height
        // and iconSize.
        buildLayout();
        container.setPadding(5, 5, 5, 5);
    }

    public void show() {

        // The extra 10 px covers the 5 px padding on each side, so a scaled banner leaves the
        // popup 30 px narrower than the screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width+10, height+10);
        params.gravity = Gravity.CENTER;
        ((Activity) context).addContentView(container,
                params);
    }

    /**
     * Stacks three layers in a FrameLayout: a centered column with the spinner, the banner image
     * and the no-ad text; a top row with the close icon left and the distance label right; and a
     * bottom-right show icon. Only the spinner and the close icon start visible, and PopupHandler
     * reveals the rest later.
     */
    private void buildLayout() {
        container.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                width,
                height));
        contentLayout.setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
        // The spinner is a third of the banner height, for example 173 px for a 520 px banner.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                height / 3,
                height / 3));
        progressBar.setVisibility(View.VISIBLE);

        adImage = new ImageView(context);
        adImage.setLayoutParams(new ViewGroup.LayoutParams(
                width,
                height));
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        adImage.setVisibility(View.GONE);

        emptyText = new TextView(context);
        emptyText.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyText.setText("暂无广告信息");
        emptyText.setTextColor(Color.WHITE);
        emptyText.setVisibility(View.GONE);




        //close
        ImageView closeView = new ImageView(context);
        InputStream is = null;
        try {
            is = context.getAssets().open("cytatro_close.png");

            closeView.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeView.setLayoutParams(new ViewGroup.LayoutParams(
                iconSize,
                iconSize));
        closeView.setVisibility(View.VISIBLE);

        closeView.setOnClickListener(new PopupCloseClickListener(this));


        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(
                width,
                height));
        LinearLayout imageCenter = new LinearLayout(context);
        imageCenter.setOrientation(LinearLayout.VERTICAL);
        imageCenter.setLayoutParams(new ViewGroup.LayoutParams(
                width,
                height));
        imageCenter.setGravity(Gravity.CENTER);
        imageCenter.addView(progressBar);
        imageCenter.addView(adImage);
        imageCenter.addView(emptyText);
        frame.addView(imageCenter);

        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setLayoutParams(new ViewGroup.LayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout2.setGravity(Gravity.LEFT);

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setLayoutParams(new ViewGroup.LayoutParams(
                -1,
                -1));
        rightLayout.setGravity(Gravity.RIGHT);

        distanceText = new TextView(context);
        distanceText.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                -1));
        // Placeholder text; the label stays hidden until an LBS result with msg true replaces the
        // text with the distance.
        distanceText.setText("暂无广告信息");

        distanceText.setVisibility(View.GONE);
        distanceText.setGravity(Gravity.CENTER);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(3);
        gd.setStroke(1, Color.parseColor("#aea594"));
        gd.setColor(Color.parseColor("#80858175"));
        distanceText.setPadding(0, 2, 0, 2);
        distanceText.setBackgroundDrawable(gd);
        distanceText.setTextColor(Color.BLACK);

        layout2.addView(closeView);
        rightLayout.addView(distanceText);
        layout2.addView(rightLayout);
        frame.addView(layout2);

        LinearLayout layout3 = new LinearLayout(context);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        layout3.setLayoutParams(params);
        layout3.setGravity(Gravity.RIGHT);

        showIcon = new ImageView(context);
        // Starts as a square icon. If the asset loads, the height follows its aspect ratio: a 40 x
        // 20 image with a 60 px iconSize gives 60 x 30.
        int w = iconSize;
        int h = iconSize;
        try {
            is = context.getAssets().open("cytatro_show_icon.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            w = iconSize;
            h = (int) (((float) bitmap.getHeight() / bitmap.getWidth()) * iconSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
        showIcon.setLayoutParams(new ViewGroup.LayoutParams(
                w,
                h));
        showIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The asset is opened again because the measuring decode consumed and closed the first
        // stream.
        try {
            is = context.getAssets().open("cytatro_show_icon.png");

            showIcon.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        showIcon.setVisibility(View.GONE);
        layout3.addView(showIcon);
        frame.addView(layout3);


        contentLayout.addView(frame);
        container.addView(contentLayout);
        // Loading starts last, so every view the handler touches already exists when a result
        // message arrives.
        loadBanner(context);
    }

    private void loadBanner(final Context context) {
        // A gif suffix on banner1, in any letter case, picks the animated loader; any other URL is
        // decoded as a bitmap. The parameter and this.context are the same object.
        if (bannerUrl.toLowerCase().endsWith("gif")) {
            AdManager.getInstance().loadGif(this.context, this.data, new GifAdCallback(this));
        } else {
            AdManager.getInstance().loadBitmap(this.context, this.data, new BitmapAdCallback(this));
        }
    }

    /**
     * Stops any GIF, then strips the container's background and children and drops the reference;
     * the empty container stays attached to its parent. After this, PopupHandler answers every
     * message with onError(2).
     */
    public void release() {
        if (gifDrawable != null)
            gifDrawable.stop();
        if (container != null) {
            container.setBackgroundDrawable(null);
            container.removeAllViews();
            container = null;
        }

    }

}
