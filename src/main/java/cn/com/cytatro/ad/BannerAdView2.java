/*
 * Builds a two-banner ad inside a caller-supplied LinearLayout and starts loading both images. The
 * constructor clears the container, sizes everything from the ad data and the screen orientation,
 * then attaches root holding slot1: a progress bar, an image, a no-ad text and an optional close
 * button. slot2 is filled but left detached; BannerAdHandler attaches it later and reads and
 * changes the package-visible views and the three animations. The handler is created by field
 * initialization, so it exists before the animation listeners are given it.
 */
package cn.com.cytatro.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class BannerAdView2 {
	/**
	 * Defaults only; both orientation branches of the constructor overwrite all five before any
	 * view is sized.
	 */
	private int banner1Height = 100;

	private int banner2Height = 200;

	private int banner1Width = 400;

	private int banner2Width = 400;

	private int maxWidth = 400;

	Context context;

	LinearLayout container;

	LinearLayout root;

	LinearLayout slot1;

	LinearLayout slot2;

	ProgressBar progress1;

	ProgressBar progress2;

	ImageView image1;

	ImageView image2;

	TextView emptyText1;

	TextView emptyText2;

	ADInfoInterface listener;

	/**
	 * Raw map whose values are read through toString(); each key the constructor reads must map to
	 * a non-null value, and each parsed one to an int string, or construction throws.
	 */
	HashMap adData;

	int clickTarget;

	private int closeSize;

	int adPosition;

	private boolean showProgress;

	private boolean showClose;

	/**
	 * The no-argument Handler constructor binds this to the Looper of the thread running the
	 * constructor, so that thread must have one.
	 */
	Handler handler = new BannerAdHandler(this);

	TranslateAnimation slideUpAnim;

	TranslateAnimation slideOutAnim;

	TranslateAnimation slideInAnim;

	public BannerAdView2(Context _context, int _adPosition, HashMap _adData,
			LinearLayout _container, ADInfoInterface _listener,
			boolean showProgress, boolean showClose) {
		context = _context;
		adPosition = _adPosition;
		container = _container;
		listener = _listener;
		this.showProgress = showProgress;
		this.showClose = showClose;
		// Cleared before any parsing, so even a constructor that throws later leaves the container
		// empty.
		container.removeAllViews();

		// 点击操作
		clickTarget = Integer.parseInt(_adData.get("clicklink_target")
				.toString());

		// 空间大小
		if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape uses the ad data's pixel sizes unscaled.
			banner1Width = Integer.parseInt(_adData.get("banner1_width")
					.toString());
			banner2Width = Integer.parseInt(_adData.get("banner2_width")
					.toString());

			banner1Height = Integer.parseInt(_adData.get("banner1_height")
					.toString());
			banner2Height = Integer.parseInt(_adData.get("banner2_height")
					.toString());

			maxWidth = banner1Width > banner2Width ? banner1Width : banner2Width;
		} else {
			// In portrait everything is scaled to the container's measured width, or to the screen
			// width while the container is not measured yet. Example: width 720 and banner1_width
			// 480 give ratio 1.5, so banner1_height 75 becomes 112.
			int sw = container.getMeasuredWidth() > 0 ? container.getMeasuredWidth() : DeviceInfo.getInstance().getScreenWidth();
			// The division is done in float, so a banner1_width of 0 throws nothing here and gives
			// an infinite or NaN ratio.
			float ratio = (float) sw
					/ Integer.parseInt(_adData.get("banner1_width").toString());

			// banner1 fills the width exactly, while the other sizes use the same ratio and are
			// truncated: with ratio 1.5, a banner2_height of 150 becomes 225 and 101 becomes 151.
			banner1Width = sw;
			banner2Width = (int) (Integer.parseInt(_adData
					.get("banner2_width").toString()) * ratio);
			banner1Height = (int) (Integer.parseInt(_adData
					.get("banner1_height").toString()) * ratio);
			banner2Height = (int) (Integer.parseInt(_adData
					.get("banner2_height").toString()) * ratio);

			maxWidth = banner1Width > banner2Width ? banner1Width : banner2Width;
		}

		// Stored only after all parsing succeeds; BannerAdHandler reads its "ad_id" when either
		// image is shown.
		adData = _adData;

		// 关闭按钮的大小
		closeSize = (int) (30 * DeviceInfo.getInstance().getScreenDensity());

		// 初始化控件
		root = new LinearLayout(context);
		// Height wraps content, so root grows when slot2 is later added below slot1.
		root.setLayoutParams(new ViewGroup.LayoutParams(maxWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.setGravity(Gravity.CENTER_HORIZONTAL);

		// Slides up by its own height; SlideUpEndListener handles its end.
		slideUpAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-1.0f);
		slideUpAnim.setDuration(500);
		slideUpAnim.setAnimationListener(new SlideUpEndListener(handler));

		// Moves like slideUpAnim, up by its own height, but ends in a different listener;
		// BannerAdHandler runs it on slot2, both images and both no-ad texts.
		slideOutAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-1.0f);
		slideOutAnim.setDuration(500);
		slideOutAnim.setAnimationListener(new SlideOutEndListener(handler));

		// Starts one view height above and settles at the layout position; BannerAdHandler runs it
		// on image2 after attaching slot2.
		slideInAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slideInAnim.setDuration(500);
		slideInAnim.setAnimationListener(new DelayedRestartListener(handler));

		// 开始广告布局
		root.setOrientation(LinearLayout.VERTICAL);

		// 初始化容器
		slot1 = new LinearLayout(context);
		slot2 = new LinearLayout(context);

		slot1.setOrientation(LinearLayout.VERTICAL);
		slot2.setOrientation(LinearLayout.VERTICAL);

		// The extra 5 and 10 pixels hold the padding set next: slot1 has 5 on top, and slot2 has 5
		// on top and 5 below. For example, a banner1Height of 112 gives slot1 a height of 117.
		slot1.setLayoutParams(new ViewGroup.LayoutParams(banner1Width,
				banner1Height + 5));
		slot2.setLayoutParams(new ViewGroup.LayoutParams(banner2Width,
				banner2Height + 10));

		slot1.setPadding(0, 5, 0, 0);
		slot2.setPadding(0, 5, 0, 5);

		slot1.setGravity(Gravity.CENTER);
		slot2.setGravity(Gravity.CENTER);

		// 广告栏1
		progress1 = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
		// Three quarters of the banner height, divided first in int: 112 gives 28 * 3 = 84, and 10
		// gives 2 * 3 = 6.
		progress1
				.setLayoutParams(new ViewGroup.LayoutParams(
						banner1Height / 4 * 3, banner1Height / 4 * 3));
		// Only the first progress bar follows showProgress; the second is always made visible.
		if (showProgress)
			progress1.setVisibility(View.VISIBLE);
		else
			progress1.setVisibility(View.GONE);

		image1 = new ImageView(context);
		image1.setLayoutParams(new ViewGroup.LayoutParams(banner1Width,
				banner1Height));
		// FIT_XY stretches the bitmap to the computed size without keeping its aspect ratio.
		image1.setScaleType(ScaleType.FIT_XY);
		image1.setVisibility(View.GONE);

		emptyText1 = new TextView(context);
		emptyText1.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		emptyText1.setText("暂无广告信息");
		emptyText1.setTextColor(Color.WHITE);
		emptyText1.setVisibility(View.GONE);

		// 广告栏2
		progress2 = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
		progress2
				.setLayoutParams(new ViewGroup.LayoutParams(
						banner2Height / 4 * 3, banner2Height / 4 * 3));
		progress2.setVisibility(View.VISIBLE);

		image2 = new ImageView(context);
		image2.setLayoutParams(new ViewGroup.LayoutParams(banner2Width,
				banner2Height));
		image2.setScaleType(ScaleType.FIT_XY);
		image2.setVisibility(View.GONE);

		emptyText2 = new TextView(context);
		emptyText2.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		emptyText2.setText("暂无广告信息");
		emptyText2.setTextColor(Color.WHITE);
		emptyText2.setVisibility(View.GONE);

		// slot2 is filled here but not attached to root; BannerAdHandler's code 4 adds it.
		slot2.addView(progress2);
		slot2.addView(image2);
		slot2.addView(emptyText2);

		// 关闭按钮
		ImageView closeView = new ImageView(context);
		try {
			// If the asset cannot be opened, the exception is only printed and the close view
			// stays clickable with no image.
			InputStream is = context.getAssets().open("cytatro_close.png");
			closeView.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// closeSize is 30 times the screen density, so a density of 2.0 gives a 60-pixel square.
		closeView.setLayoutParams(new ViewGroup.LayoutParams(closeSize,
				closeSize));
		closeView.setVisibility(View.VISIBLE);
		closeView.setOnClickListener(new BannerCloseButtonClickListener(this));

		// The FrameLayout stacks l2 over l1, which puts the close button over the top right corner
		// of the first banner.
		FrameLayout fl = new FrameLayout(context);
		fl.setLayoutParams(new ViewGroup.LayoutParams(banner1Width,
				banner1Height));

		LinearLayout l1 = new LinearLayout(context);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setLayoutParams(new ViewGroup.LayoutParams(banner1Width,
				banner1Height));
		l1.setGravity(Gravity.CENTER);
		l1.addView(progress1);
		l1.addView(image1);
		l1.addView(emptyText1);
		fl.addView(l1);

		LinearLayout l2 = new LinearLayout(context);
		l2.setOrientation(LinearLayout.VERTICAL);
		l2.setLayoutParams(new ViewGroup.LayoutParams(banner1Width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		l2.setGravity(Gravity.RIGHT);
		l2.addView(closeView);
		// With showClose false, the close button is built but never attached.
		if (showClose)
			fl.addView(l2);

		// 开始广告槽1
		slot1.addView(fl);

		// 开始广告条
		root.addView(slot1);

		// 添加容器
		container.addView(root);

		// 加载图片
		cn.com.cytatro.ads.AdClient.getInstance().loadBanner1(context,
				adData, new BannerFirstImageCallback(this));
		// Both loads start only after root is in the container, and each callback receives this
		// object rather than the handler.
		cn.com.cytatro.ads.AdClient.getInstance().loadBanner2(context,
				adData, new BannerSecondImageCallback(this));
	}
}
