/*
 * Builds a single-image banner into the caller's layout and starts loading its image. The
 * constructor clears the layout, reads clicklink_target and the banner1 size, and computes the
 * banner size from the orientation. It nests root > container > FrameLayout, with a column holding
 * the spinner, image and empty text, and, when showClose is set, a close-button row on top. The
 * finished tree is attached to the layout, then AdClient.loadBanner1 is asked for the image with a
 * BannerAdViewImageCallback. The result comes back through BannerAdViewHandler on the constructing
 * thread's looper. The slide animations and the close button reach the same handler and the
 * banner's fields.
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

/**
 * Single-image banner built into the caller's layout, laid out like slot 1 of BannerAdView2. The
 * image loads at construction and BannerAdViewHandler shows it. Every ad-data key read here must
 * be present, and parsed ones numeric, or construction throws.
 */
public final class BannerAdView {
	/**
	 * Both orientation branches overwrite these defaults, so they never reach a layout.
	 */
	private int bannerWidth = 400;

	private int bannerHeight = 100;

	Context context;

	LinearLayout parentLayout;

	LinearLayout rootLayout;

	LinearLayout container;

	ProgressBar progressBar;

	ImageView imageView;

	TextView emptyText;

	ADInfoInterface listener;

	HashMap requestData;

	int clickTarget;

	int position;

	/**
	 * Field initializers run before the constructor body, so the handler already exists when the
	 * animation listeners and the image callback are built.
	 */
	Handler handler = new BannerAdViewHandler(this);

	TranslateAnimation slideUpAnim;

	TranslateAnimation slideOutAnim;

	public BannerAdView(Context _context, int _position, HashMap _adData,
			LinearLayout _layout, ADInfoInterface _listener,
			boolean showProgress, boolean showClose) {
		context = _context;
		position = _position;
		parentLayout = _layout;
		listener = _listener;
		// Clears any earlier banner so a new one can be built into the same layout.
		parentLayout.removeAllViews();

		// A missing key throws a NullPointerException and a non-number a NumberFormatException.
		// Either one leaves the parent layout emptied by the line above.
		clickTarget = Integer.parseInt(_adData.get("clicklink_target").toString());

		// Landscape uses the ad's own size, unscaled.
		if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bannerWidth = Integer.parseInt(_adData.get("banner1_width").toString());
			bannerHeight = Integer.parseInt(_adData.get("banner1_height").toString());
		} else {
			// Portrait scales to the layout's measured width, as BannerAdView2 does.
			int sw = parentLayout.getMeasuredWidth() > 0 ? parentLayout.getMeasuredWidth() : DeviceInfo.getInstance().getScreenWidth();
			// For example, a measured width of 480 with banner1 at 320x50 gives ratio 1.5, so the
			// banner becomes 480x75.
			float ratio = (float) sw / Integer.parseInt(_adData.get("banner1_width").toString());
			bannerWidth = sw;
			// The cast truncates; for example 50 × 1.333 = 66.65 becomes 66.
			bannerHeight = (int) (Integer.parseInt(_adData.get("banner1_height").toString()) * ratio);
		}

		requestData = _adData;

		// 30 dp in pixels, e.g. 60 px at density 2.0.
		int closeSize = (int) (30 * DeviceInfo.getInstance().getScreenDensity());

		rootLayout = new LinearLayout(context);
		// The root takes the banner's width and wraps its height around the container.
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		// Both slide up by their own height; the end of slideUpAnim removes the banner (7).
		slideUpAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f);
		slideUpAnim.setDuration(500);
		slideUpAnim.setAnimationListener(new SlideUpEndListener(handler));

		slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0f);
		slideOutAnim.setDuration(500);
		slideOutAnim.setAnimationListener(new SlideOutEndListener(handler));

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		// The extra 5 px pays for the 5 px top padding, so the image still gets the full
		// bannerHeight.
		container.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth, bannerHeight + 5));
		container.setPadding(0, 5, 0, 0);
		container.setGravity(Gravity.CENTER);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
		// Integer math: a height of 75 gives 75 / 4 = 18, times 3 is 54 px.
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(bannerHeight / 4 * 3,
				bannerHeight / 4 * 3));
		// With showProgress false the spinner is hidden from the start, not only after the load.
		progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);

		imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth, bannerHeight));
		imageView.setScaleType(ScaleType.FIT_XY);
		// The image stays hidden until BannerAdViewHandler shows it with the loaded picture.
		imageView.setVisibility(View.GONE);

		emptyText = new TextView(context);
		emptyText.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		emptyText.setText("暂无广告信息");
		emptyText.setTextColor(Color.WHITE);
		emptyText.setVisibility(View.GONE);

		ImageView closeView = new ImageView(context);
		try {
			InputStream is = context.getAssets().open("cytatro_close.png");
			closeView.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeView.setLayoutParams(new ViewGroup.LayoutParams(closeSize, closeSize));
		closeView.setOnClickListener(new BannerCloseClickListener(this));

		// In the FrameLayout, the close row is drawn over the image column, which was added first.
		FrameLayout fl = new FrameLayout(context);
		fl.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth, bannerHeight));

		LinearLayout l1 = new LinearLayout(context);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth, bannerHeight));
		l1.setGravity(Gravity.CENTER);
		l1.addView(progressBar);
		l1.addView(imageView);
		l1.addView(emptyText);
		fl.addView(l1);

		// The close button sits over the image's top right corner, only when showClose is set.
		LinearLayout l2 = new LinearLayout(context);
		l2.setOrientation(LinearLayout.VERTICAL);
		l2.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		l2.setGravity(Gravity.RIGHT);
		l2.addView(closeView);
		// Without showClose the tree holds a single ImageView, the ad image.
		if (showClose)
			fl.addView(l2);

		container.addView(fl);
		rootLayout.addView(container);
		// The banner is attached before the load starts, so the spinner is visible while the image
		// loads.
		parentLayout.addView(rootLayout);

		// The image callback is given this banner, whose handler shows the result.
		cn.com.cytatro.ads.AdClient.getInstance().loadBanner1(context, requestData,
				new BannerAdViewImageCallback(this));
	}
}
