/*
 * Builds a floating overlay window with two stacked ad images, a top slot and a bottom slot, sized
 * and placed from the ad data map. The constructor lays out the views, starts both image downloads
 * through AdClient and fills the window parameters. The download callbacks post messages to
 * handler, and AdBannerMessageHandler then switches each slot's progress, image and empty-text
 * views. Only the top slot is in the tree at first; the bottom slot joins once its image arrives.
 * show() attaches or refreshes the window, and hide() removes it and nulls root, which turns later
 * show() calls and handler messages into no-ops.
 */
package cn.com.cytatro.ad;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.cytatro.ads.AdClient;
import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 公屏广告
 */
public final class AdBanner
{
    // 最外层根容器
    LinearLayout root;

    // 顶层容器
    LinearLayout slot1;

    // 底层容器
    LinearLayout slot2;

    /**
     * These defaults are overwritten in the constructor by the banner1_ and banner2_ width and
     * height values, which must each parse as an int.
     */
    private int banner1Height = 100;// 顶层图片的高度

    private int banner2Height = 200;// 底层图片的高度

    private int banner1Width = 400;// 顶层图片的宽度

    private int banner2Width = 400;// 底层图片的宽度

    private int maxWidth = 400;// 最大的图片宽度尺寸，作为WindowManager.LayoutParams.width

    private int closeSize;// 关闭按钮的大小尺寸

    /**
     * Moves its view up by its own full height (Y from 0 to -1 of self) over 500 ms; its end goes
     * to a listener that holds handler.
     */
    TranslateAnimation slideUpAnim;

    TranslateAnimation slideOutAnim;

    /**
     * The reverse motion: it starts one own-height above and slides down to rest, and the handler
     * runs it on image2 when the bottom image arrives.
     */
    TranslateAnimation slideInAnim;

    Context context;// 关联的上下文

    int clickTarget;// 点击广告之后打开广告的方式，0为打开内嵌webview，其他为打开系统默认的浏览器

    ADInfoInterface listener;

    /**
     * Every key read through get(...).toString() must be present, since a missing key gives null
     * and so a NullPointerException.
     */
    HashMap adData;

    int adPosition;// 广告的位置

    WindowManager windowManager = null;

    WindowManager.LayoutParams layoutParams = null;

    /**
     * Chooses addView or updateViewLayout in show(); hide() leaves it set and nulls root instead.
     */
    private boolean attached = false;// 窗口是否已加载到页面的标识

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so an
     * AdBanner must be created on a thread that has one, and every view change then runs there.
     */
    Handler handler = new AdBannerMessageHandler(this);

    private boolean showProgress;// 是否显示小菊花

    TextView emptyText1;

    ImageView image1;

    ProgressBar progress1;

    TextView emptyText2;

    ImageView image2;

    ProgressBar progress2;

    public AdBanner(Context ctx, int position, HashMap data, ADInfoInterface listener,
            boolean showProgress)
    {
        context = ctx;
        adPosition = position;
        this.listener = listener;
        this.showProgress = showProgress;
        clickTarget = Integer.parseInt(data.get("clicklink_target").toString());
        // The larger of the two widths, e.g. 400 and 320 give 400; it sizes both root and the
        // window so the wider slot fits.
        this.maxWidth = Integer.parseInt(data.get("banner1_width").toString()) > Integer
                .parseInt(data.get("banner2_width").toString()) ? Integer.parseInt(data.get(
                "banner1_width").toString()) : Integer
                .parseInt(data.get("banner2_width").toString());
        this.banner1Width = Integer.parseInt(data.get("banner1_width").toString());
        this.banner2Width = Integer.parseInt(data.get("banner2_width").toString());
        this.banner1Height = Integer.parseInt(data.get("banner1_height").toString());
        this.banner2Height = Integer.parseInt(data.get("banner2_height").toString());

        this.adData = data;
        // 30 dp in pixels, e.g. density 2.0 gives 60.
        this.closeSize = (int) (30f * DeviceInfo.getInstance().getScreenDensity());

        // 创建最外层容器
        root = new LinearLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        // 创建动画
        slideUpAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        slideUpAnim.setDuration(500);
        slideUpAnim.setAnimationListener(new SlideUpEndListener(handler));

        // Same motion as slideUpAnim but a separate instance, so its end reaches a different
        // listener; the handler also reuses it on single views.
        slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        slideOutAnim.setDuration(500);
        slideOutAnim.setAnimationListener(new SlideOutEndListener(handler));

        slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f);

        slideInAnim.setDuration(500);
        slideInAnim.setAnimationListener(new DelayedRestartListener(handler));

        // 初始化广告容器
        root.setOrientation(LinearLayout.VERTICAL);
        // slot1 is added to root below, while slot2 is built now but stays detached until the
        // handler gets the bottom image.
        slot1 = new LinearLayout(context);
        slot2 = new LinearLayout(context);
        slot1.setOrientation(LinearLayout.VERTICAL);
        slot2.setOrientation(LinearLayout.VERTICAL);

        // 设置大小和内边距
        slot1.setLayoutParams(new ViewGroup.LayoutParams(banner1Width, banner1Height + 5));
        slot2.setLayoutParams(new ViewGroup.LayoutParams(banner2Width, banner2Height + 10));
        // The paddings use exactly the extra height: slot1 gets 5 on top for its +5, and slot2
        // gets 5 above and below for its +10, so each image keeps its full size; banner2Height 200
        // gives a 210-pixel slot.
        slot1.setPadding(0, 5, 0, 0);
        slot2.setPadding(0, 5, 0, 5);
        slot1.setGravity(Gravity.CENTER);
        slot2.setGravity(Gravity.CENTER);

        // 顶层广告的加载进度、图片和提示文字
        progress1 = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
        // Three quarters of the banner height, divided first in int arithmetic: 100 gives 75, and
        // 90 gives 22 * 3 = 66.
        progress1.setLayoutParams(new ViewGroup.LayoutParams(banner1Height / 4 * 3, banner1Height
                / 4 * 3));
        if (showProgress)
        {
            progress1.setVisibility(View.VISIBLE);
        } else
        {
            progress1.setVisibility(View.GONE);
        }

        // Hidden until the handler receives the bitmap; FIT_XY stretches it to exactly
        // banner1Width by banner1Height, ignoring its aspect ratio.
        image1 = new ImageView(context);
        image1.setLayoutParams(new ViewGroup.LayoutParams(banner1Width, banner1Height));
        image1.setScaleType(ImageView.ScaleType.FIT_XY);
        image1.setVisibility(View.GONE);

        emptyText1 = new TextView(context);
        emptyText1.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyText1.setText("暂无广告信息");
        emptyText1.setTextColor(Color.WHITE);
        emptyText1.setVisibility(View.GONE);

        // 底层广告的加载进度、图片和提示文字
        progress2 = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
        progress2.setLayoutParams(new ViewGroup.LayoutParams(banner2Height / 4 * 3, banner2Height
                / 4 * 3));
        progress2.setVisibility(View.VISIBLE);

        image2 = new ImageView(context);
        image2.setLayoutParams(new ViewGroup.LayoutParams(banner2Width, banner2Height));
        image2.setScaleType(ImageView.ScaleType.FIT_XY);
        image2.setVisibility(View.GONE);

        emptyText2 = new TextView(context);
        emptyText2.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyText2.setText("暂无广告信息");
        emptyText2.setTextColor(Color.WHITE);
        emptyText2.setVisibility(View.GONE);

        slot2.addView(progress2);
        slot2.addView(image2);
        slot2.addView(emptyText2);

        // 创建关闭按钮，并初始化按钮的点击事件
        ImageView closeButton = new ImageView(context);
        // If the asset cannot be opened, the button has no image but is still sized and clickable.
        try
        {
            InputStream is = context.getAssets().open("cytatro_close.png");
            closeButton.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        closeButton.setLayoutParams(new ViewGroup.LayoutParams(closeSize, closeSize));
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // A FrameLayout draws its children in the order added, so closeContainer, added second,
        // lies over the image with the right-aligned close button at its top-right corner.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(banner1Width, banner1Height));
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(banner1Width, banner1Height));
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.addView(progress1);
        contentLayout.addView(image1);
        contentLayout.addView(emptyText1);
        frameLayout.addView(contentLayout);

        LinearLayout closeContainer = new LinearLayout(context);
        closeContainer.setOrientation(LinearLayout.VERTICAL);
        closeContainer
                .setLayoutParams(new ViewGroup.LayoutParams(banner1Width,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        closeContainer.setGravity(Gravity.RIGHT);
        closeContainer.addView(closeButton);
        frameLayout.addView(closeContainer);

        slot1.addView(frameLayout);
        root.addView(slot1);

        // 请求广告图片
        AdClient.getInstance().loadBanner1(
                context,
                adData,
                new BannerFirstImageCallback(this));
        // Both callbacks only post messages to handler, so every view update from a download runs
        // on the handler's thread.
        AdClient.getInstance().loadBanner2(
                context,
                adData,
                new BannerSecondImageCallback(this));

        // 创建WindowManager
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE makes this a system window that does not depend on any activity window;
        // FLAG_NOT_FOCUSABLE keeps it from taking key input focus.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 设置公屏的位置
        String bannerPos = adData.get("banner_pos").toString();
        // Maps banner_pos to window gravity by exact, case-sensitive match, e.g. "bottom" gives
        // Gravity.BOTTOM; "center", "Top" and any other unmatched value give Gravity.CENTER.
        if (bannerPos.equals("top"))
        {
            layoutParams.gravity = Gravity.TOP;
        } else if (bannerPos.equals("left"))
        {
            layoutParams.gravity = Gravity.LEFT;
        } else if (bannerPos.equals("right"))
        {
            layoutParams.gravity = Gravity.RIGHT;
        } else if (bannerPos.equals("bottom"))
        {
            layoutParams.gravity = Gravity.BOTTOM;
        } else if (bannerPos.equals("center"))
        {
            layoutParams.gravity = Gravity.CENTER;
        } else
        {
            // 默认居中显示
            layoutParams.gravity = Gravity.CENTER;
        }

        // 设置窗口大小
        layoutParams.x = 0;
        layoutParams.y = 0;
        // The width is fixed at maxWidth while the height wraps, so the window grows when slot2 is
        // added and shrinks when slot1 is removed.
        layoutParams.width = maxWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
    }

    /**
     * 此处显示公屏广告
     */
    public void show()
    {
        // Once attached, further calls only reapply layoutParams. After hide() there is nothing
        // left to show.
        if (root == null)
        {
            return;
        }
        if (attached)
        {
            windowManager.updateViewLayout(root, layoutParams);
        } else
        {
            windowManager.addView(root, layoutParams);
            attached = true;
        }
    }

    /**
     * 从窗口中移除悬浮广告
     */
    public void hide()
    {
        // The views are not rebuilt, so an AdBanner cannot be shown again once hidden.
        if (root != null)
        {
            windowManager.removeView(root);
            root = null;
        }
    }
}
