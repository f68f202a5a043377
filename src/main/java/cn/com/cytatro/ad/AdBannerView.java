/*
 * Builds an ad banner from an ad map, scaled to the screen, and adds it to an Activity's content
 * view. The constructor reads the map and sizes the banner. If that works, it builds the view
 * tree, starts loading the image through AdManager, and may request location data. Callers should
 * check hasError before attachToActivity. The views, the animations and the handler-backed
 * listeners all share one Handler bound to this instance. release stops any GIF animation and
 * clears the view tree.
 */
package cn.com.cytatro.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.cytatro.ads.AdManager;
import cn.com.cytatro.interfaces.ADInfoInterface;
import cn.com.cytatro.info.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class AdBannerView {

    private static String TAG = "CytaTroCPMFloatWindow";
    /**
     * Replaced in the constructor before any view is built, since both orientation branches assign
     * the size.
     */
    private int bannerHeight = 100;
    private int bannerWidth = 400;
    private String imageUrl;
    private String position;
    private boolean showProgress;
    private int closeSize;
    /**
     * Read from "is_LBS". Only the value 1 starts the countLBS request.
     */
    private int lbsEnabled;

    ADInfoInterface listener;
    HashMap adData;
    String zoneName;
    /**
     * A downloadCode above zero makes "downcode_msg" a required key.
     */
    int slotId,adId,clickTarget,downloadCode;
    String appName,clickLink;
    AnimationDrawable gifDrawable = null;
    Context context;
    LinearLayout rootLayout,contentLayout;
    ProgressBar progressBar;
    ImageView adImage;
    TextView emptyText;
    TextView distanceView;

    TranslateAnimation slideUpAnim,slideOutAnim;
    private TranslateAnimation slideInAnim;

    /**
     * Bound to this banner and passed to every animation listener, so animation ends are reported
     * through one handler.
     */
    Handler handler = new AdBannerViewHandler(this);

    /**
     * Set when the ad map cannot be read; such a banner has no views and must not be attached.
     */
    public boolean hasError = false;



    /**
     * Any missing key (null toString), non-numeric value, or a context that is not an Activity
     * throws inside the try. That reports onError(2), sets hasError and returns before adData or
     * any view exists. Fields assigned before the failing key keep their values.
     */
    public AdBannerView(Context ctx, int slotIndex, HashMap data, ADInfoInterface infoInterface, boolean showLoading, String pos) {

        context = ctx;
        slotId = slotIndex;
        listener = infoInterface;
        showProgress = showLoading;
        try {
            imageUrl = data.get("banner1").toString();
            zoneName =data.get("zoneName").toString();
            adId =Integer.parseInt(data.get("ad_id").toString());
            lbsEnabled = Integer.parseInt(data.get("is_LBS").toString());
            downloadCode = Integer.parseInt(data.get("downcode").toString());
            position=pos;
            clickLink=data.get("clicklink").toString();
            clickTarget=Integer.parseInt(data.get("clicklink_target").toString());
            if(downloadCode>0)
            {
                appName=data.get("downcode_msg").toString();
            }
            // 设置自定义尺寸
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // Parsed as an int but held as a float, so the division below is not truncated. A
                // width of 0 throws nothing; the scale becomes infinite.
                float adWidth = Integer.parseInt(data.get("banner1_width").toString());
                // Landscape scales the banner to the display's heightPixels. Example: heightPixels
                // 1080 and a 640x100 ad give scale 1.6875, width 1080 and height (int)168.75 =
                // 168.
                float scale = displayMetrics.heightPixels / adWidth;
                bannerWidth = displayMetrics.heightPixels;
                bannerHeight = (int)(Integer.parseInt(data.get("banner1_height").toString()) * scale);

            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                float adWidth = Integer.parseInt(data.get("banner1_width").toString());
                // Portrait fills widthPixels and keeps the image's aspect ratio. Example: 720 wide
                // and a 640x100 ad give scale 1.125 and height 112.
                float scale = displayMetrics.widthPixels / adWidth;
                bannerWidth = displayMetrics.widthPixels;
                bannerHeight = (int)(Integer.parseInt(data.get("banner1_height").toString()) * scale);

            }

        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(2);
            }
            hasError = true;
            return;
        }

        // Set only after a successful parse; loadAdImage hands this map to AdManager.
        adData = data;

        float density = DeviceInfo.getInstance().getScreenDensity();
        // 30 density-independent units in pixels. A density of 2.0 gives a 60-pixel close button.
        closeSize = (int) (30 * density);

        // The view tree must exist before the image load or the LBS callback is set up, because
        // both are started after it.
        buildLayout();
        if (this.lbsEnabled ==1 )
            AdManager.getInstance().countLBS(ctx,adId, new LbsCallback(this));



    }

    /**
     * Nests rootLayout, contentLayout, then a FrameLayout. The FrameLayout stacks the centred
     * image column (spinner, image, empty text) under a top row with the close button and distance
     * label. Calling it again replaces every view field and starts another image load.
     */
    public void buildLayout() {


        // 根布局，竖型，水平居中
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LayoutParams(bannerWidth, LayoutParams.WRAP_CONTENT));
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 创建动画

        slideUpAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1f);
        slideUpAnim.setDuration(500L);
        slideUpAnim.setAnimationListener(new SlideUpEndListener(handler));

        // Same motion as slideUpAnim; only its end listener differs.
        slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1f);
        slideOutAnim.setDuration(500L);
        slideOutAnim.setAnimationListener(new SlideOutEndListener(handler));

        // The reverse move, from one height above back into place.
        slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,-1f,Animation.RELATIVE_TO_SELF,0f);
        slideInAnim.setDuration(500L);
        slideInAnim.setAnimationListener(new DelayedRestartListener(handler));



        rootLayout.setOrientation(LinearLayout.VERTICAL);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LayoutParams(bannerWidth, bannerHeight));
        contentLayout.setGravity(Gravity.CENTER);
        // 创建图片显示前面的加载环形图
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
        // Integer division happens first. Height 168 gives 168/4*3 = 126 pixels, and a height
        // under 4 gives 0.
        progressBar.setLayoutParams(new LayoutParams(bannerHeight/4*3, bannerHeight/4*3));
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // 创建广告图片显示层
        adImage = new ImageView(context);
        adImage.setLayoutParams(new LayoutParams(bannerWidth, bannerHeight));
        // FIT_XY is acceptable because bannerWidth and bannerHeight already keep the image's
        // ratio.
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Hidden until a load result arrives. At first only the spinner can be visible, and only
        // when showProgress is true.
        adImage.setVisibility(View.GONE);

        // 创建广告显示文本
        emptyText = new TextView(context);
        emptyText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        emptyText.setText("暂无广告信息");
        emptyText.setTextColor(Color.WHITE);
        emptyText.setVisibility(View.GONE);

        // 关闭按钮
        ImageView closeBanner = new ImageView(context);
        // If the asset cannot be opened, the button has no image. It still takes closeSize and
        // keeps its click listener.
        try {
            InputStream is = context.getAssets().open("cytatro_close.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            closeBanner.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        closeBanner.setLayoutParams(new LayoutParams(closeSize,
                closeSize));


        closeBanner.setVisibility(View.VISIBLE);
        closeBanner.setOnClickListener(new AdBannerViewCloseClickListener(this));



        // A FrameLayout lets the top row draw over the top of the ad image instead of pushing it
        // down.
        FrameLayout content = new FrameLayout(context);
        content.setLayoutParams(new LayoutParams(bannerWidth, bannerHeight));
        LinearLayout imageLayout = new LinearLayout(context);
        imageLayout.setOrientation(LinearLayout.VERTICAL);
        imageLayout.setLayoutParams(new LayoutParams(bannerWidth, bannerHeight));
        imageLayout.setGravity(Gravity.CENTER);
        imageLayout.addView(progressBar);
        imageLayout.addView(adImage);
        imageLayout.addView(emptyText);
        content.addView(imageLayout);




        LinearLayout topLine = new LinearLayout(context);
        topLine.setOrientation(LinearLayout.HORIZONTAL);
        topLine.setLayoutParams(new LayoutParams(bannerWidth, LayoutParams.WRAP_CONTENT));
        topLine.setGravity(Gravity.RIGHT);


        distanceView = new TextView(context);
        distanceView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));

        // Placeholder text; the label stays hidden until code elsewhere changes it.
        distanceView.setText("暂无广告信息");
        distanceView.setVisibility(View.GONE);
        distanceView.setGravity(Gravity.CENTER);
        GradientDrawable textBackgroudDraw = null;

        textBackgroudDraw = new GradientDrawable();
        textBackgroudDraw.setCornerRadius(3.0F);

        textBackgroudDraw.setStroke(1, Color.parseColor("#aea594"));
        // The eight-digit form puts alpha first, so the fill is half transparent.
        textBackgroudDraw.setColor(Color.parseColor("#80858175"));
        distanceView.setPadding(0, 2, 0, 2);
        distanceView.setBackgroundDrawable(textBackgroudDraw);
        distanceView.setTextColor(Color.BLACK);

        LinearLayout devideLine = new LinearLayout(context);
        devideLine.setOrientation(LinearLayout.HORIZONTAL);
        devideLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        devideLine.setGravity(Gravity.RIGHT);
        // The distance label is aligned right inside devideLine, which follows the close button in
        // the top row.
        devideLine.addView(distanceView);

        topLine.addView(closeBanner);
        topLine.addView(devideLine);
        content.addView(topLine);


        contentLayout.addView(content);
        rootLayout.addView(contentLayout);

        // Runs last, once every view that a load result might touch exists.
        loadAdImage(context);


    }



    private void loadAdImage(Context context)
    {
        // The choice is made by suffix, ignoring case. "a.GIF" takes the GIF path, but "a.gif?v=2"
        // ends in other text and takes the bitmap path.
        if (imageUrl.toLowerCase().endsWith("gif"))
            AdManager.getInstance().loadGif(context, adData, new GifCallback(this));
        else
            AdManager.getInstance().loadBitmap(context, adData, new BitmapCallback(this));

    }



    /**
     * Only valid when hasError is false, since rootLayout is never built otherwise. Only the exact
     * string "top" selects the first gravity; any other position gets the second. Calling it twice
     * adds a view that already has a parent, which Android rejects.
     */
    public void attachToActivity() {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bannerWidth, LayoutParams.WRAP_CONTENT);
        if (position.equals("top")) {
            params.gravity=49;
        } else {
            params.gravity=81;

        }
        ((Activity) context).addContentView(rootLayout, params);

    }


    /**
     * Clears the banner's children but does not remove rootLayout itself from the Activity. A
     * second call skips the layout step because rootLayout is then null.
     */
    public void release()
    {
        if(gifDrawable!=null)
        {
            gifDrawable.stop();
        }
        if(rootLayout!=null)
        {
            rootLayout.removeAllViews();
            rootLayout=null;
        }
    }
}
