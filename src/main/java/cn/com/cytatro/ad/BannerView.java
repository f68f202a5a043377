/*
 * Builds a banner ad inside a caller-supplied LinearLayout from an ad data map. The constructor
 * empties the container, reads the ad fields and sizes the banner for the current orientation. It
 * then calls buildLayout, which assembles and attaches the view tree and starts the image load
 * through AdManager; the result goes to a callback object that holds this view. Sizes and
 * closeSize must be set before buildLayout runs, since every child is sized from them. release
 * stops any running GIF and empties the container again.
 */
package cn.com.cytatro.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.ads.AdManager;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class BannerView{
	
	private static String logTag = "CytaTroBannerView";
	private LinearLayout container;
	private String imageUrl;
	private int isLbs;
	Context context;
	int type;
	LinearLayout root;
	ImageView imageView;
	private boolean showProgress;
	private boolean showClose;
	ProgressBar progressBar;
	AnimationDrawable gifDrawable = null;
	TextView emptyText;
	private int closeSize;
	TranslateAnimation inAnim;
	TranslateAnimation outAnim;
	private TranslateAnimation slideAnim;
	LinearLayout bannerContainer;
	/**
	 * Both constructor branches overwrite these before buildLayout runs.
	 */
	private int bannerWidth = 400;
	private int bannerHeight = 100;
	TextView infoText;
	ADInfoInterface listener;
	HashMap adInfo;
	
	int adId;
	String zoneName;
	int clickTarget;
	int downcode;
	String downcodeMsg;
	String clickLink;
	
	Handler handler = new BannerViewHandler(this);
	
	/**
	 * 构造方法
	 * @param context Context
	 * @param type 类型
	 * @param adInfo 广告数据
	 * @param container 容器
	 * @param showProgress 显示进度条
	 * @param showClose 显示关闭按钮
	 */
	public BannerView(Context context, int type, HashMap adInfo, LinearLayout container , ADInfoInterface listener, boolean showProgress, boolean showClose){
		this.context = context;
		this.type = type;
		this.listener = listener;
		this.container = container;
		this.showProgress = showProgress;
		this.showClose = showClose;
		// Cleared first, so a parsing failure below still leaves the container empty rather than
		// showing an earlier ad.
		this.container.removeAllViews();
		
		// Any missing key or non-numeric value throws here; the catch reports error code 2 and
		// returns before adInfo is stored or any view is built.
		try{
			imageUrl = adInfo.get("banner1").toString();
			zoneName = adInfo.get("zoneName").toString();
			isLbs = Integer.parseInt(adInfo.get("is_LBS").toString());
			downcode = Integer.parseInt(adInfo.get("downcode").toString());
			clickTarget = Integer.parseInt(adInfo.get("clicklink_target").toString());
			adId = Integer.parseInt(adInfo.get("ad_id").toString());
			// downcode_msg is read only when downcode is positive, so it may be absent for zero or
			// less.
			if(downcode > 0)
				downcodeMsg = adInfo.get("downcode_msg").toString();
			clickLink = adInfo.get("clicklink").toString();
			
			// Landscape keeps the image's own pixel size, so a 480x75 image gives a 480x75 banner.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			  	//横屏广告
				bannerWidth = Integer.parseInt(adInfo.get("banner1_width").toString());
				bannerHeight = Integer.parseInt(adInfo.get("banner1_height").toString());
			} else {
			  	//竖屏广告
				int screenWidth = this.container.getMeasuredWidth() > 0 ? this.container.getMeasuredWidth() : DeviceInfo.getInstance().getScreenWidth();
				int imageWidth = Integer.parseInt(adInfo.get("banner1_width").toString());
				// Portrait scales the banner to the container's measured width (the screen width
				// while it is unmeasured) and keeps the image's aspect ratio. A 720 px container and
				// a 480x75 image give ratio 1.5 and a 720x112 banner.
				float ratio = (float)screenWidth / (float)imageWidth;
				
				bannerWidth = screenWidth;
				bannerHeight = (int)(Integer.parseInt(adInfo.get("banner1_height").toString()) * ratio);
			}
		}catch(Exception e){
			if(this.listener != null)
				this.listener.onError(2);
			return;
		}
		
		this.adInfo = adInfo;
		
		// The close button is 30 density-independent pixels, for example 60 px at a density of
		// 2.0.
		closeSize = (int)(30 * DeviceInfo.getInstance().getScreenDensity());
		buildLayout();
	
		// Requested only after the layout exists; the result comes back later through the callback
		// object.
		if(isLbs == 1){
			AdManager.getInstance().countLBS(context, adId, new BannerViewLbsCallback(this));
		}
	}

	/**
	 * Nests root, then bannerContainer, then a FrameLayout that stacks the content (spinner,
	 * image, empty text) under an overlay row with the close button and info text. The tree is
	 * added to container before loadAd runs, so the image request starts only once the views a
	 * result will update exist.
	 */
	public void buildLayout(){
		root = new LinearLayout(context);
		root.setLayoutParams(new LayoutParams(bannerWidth, LayoutParams.WRAP_CONTENT));
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		// inAnim and outAnim are built identically: each moves the view up from its place by its
		// own full height over 500 ms, and only their listeners differ.
		inAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f); 
		inAnim.setDuration(500); 
		inAnim.setAnimationListener(new HideAnimationListener(this));
		
		outAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);  
		outAnim.setDuration(500);
		outAnim.setAnimationListener(new ShowAnimationListener(this));
		
		// Runs the other way, from one own height above down into place.
		slideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);  
		slideAnim.setDuration(500);
		slideAnim.setAnimationListener(new DelayedRetryAnimationListener(this));
		
		root.setOrientation(LinearLayout.VERTICAL);
		
		bannerContainer = new LinearLayout(context);
		bannerContainer.setOrientation(LinearLayout.VERTICAL);
		bannerContainer.setLayoutParams(new LayoutParams(bannerWidth, bannerHeight));
		bannerContainer.setGravity(Gravity.CENTER);
		
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
		// The division happens before the multiply: a 100 px banner gives 100/4*3 = 75 px, a 112
		// px banner 28*3 = 84 px.
		progressBar.setLayoutParams(new LayoutParams(bannerHeight / 4 * 3, bannerHeight / 4 * 3));
		if(showProgress)
			progressBar.setVisibility(View.VISIBLE);
		else
			progressBar.setVisibility(View.GONE);
		
		imageView = new ImageView(context);
		imageView.setLayoutParams(new LayoutParams(bannerWidth, bannerHeight));
		// FIT_XY stretches the image to exactly bannerWidth x bannerHeight, ignoring its aspect
		// ratio; the view starts GONE.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setVisibility(View.GONE);
		
		emptyText = new TextView(context);
		emptyText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyText.setText("暂无广告信息");
		emptyText.setTextColor(Color.WHITE);
		emptyText.setVisibility(View.GONE);
		
		// If the asset cannot be opened, the stack trace is printed and the button keeps its size
		// and click listener but shows no image.
		ImageView close = new ImageView(context);
		try{
			InputStream is = context.getAssets().open("cytatro_close.png");  
			Bitmap bitmap = BitmapFactory.decodeStream(is);  
			is.close();
			close.setImageBitmap(bitmap);
		}
		catch(IOException ex){
			ex.printStackTrace();
		}    
		close.setLayoutParams(new LayoutParams(closeSize, closeSize));	
		close.setVisibility(View.VISIBLE);
		close.setOnClickListener(new BannerViewCloseClickListener(this));
		
		
		// FrameLayout draws its children over each other, so closeLayout, added second, covers the
		// top of the content area.
		FrameLayout frame = new FrameLayout(context);
		frame.setLayoutParams(new LayoutParams(bannerWidth, bannerHeight));
		
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new LayoutParams(bannerWidth, bannerHeight));
		contentLayout.setGravity(Gravity.CENTER);
		
		contentLayout.addView(progressBar);
		contentLayout.addView(imageView);
		contentLayout.addView(emptyText);
		
		frame.addView(contentLayout);
		
		LinearLayout closeLayout = new LinearLayout(context);
		closeLayout.setOrientation(LinearLayout.HORIZONTAL);
		closeLayout.setLayoutParams(new LayoutParams(bannerWidth, LayoutParams.WRAP_CONTENT));
		closeLayout.setGravity(Gravity.RIGHT);
		
		infoText = new TextView(context);
		infoText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		infoText.setText("暂无广告信息");
		infoText.setVisibility(View.GONE);
		infoText.setGravity(Gravity.CENTER);
		
		GradientDrawable layoutBackground= new GradientDrawable();
		layoutBackground.setCornerRadius(3);
		layoutBackground.setStroke(1, Color.parseColor("#aea594"));
		// The 0x80 alpha makes the info text background about half transparent.
		layoutBackground.setColor(Color.parseColor("#80858175"));
		
		infoText.setPadding(0, 2, 0, 2);
        infoText.setBackgroundDrawable(layoutBackground);
        infoText.setTextColor(Color.BLACK);
        
        LinearLayout textlayout = new LinearLayout(context);
        textlayout.setOrientation(LinearLayout.HORIZONTAL);
        textlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textlayout.setGravity(Gravity.RIGHT);
		textlayout.addView(infoText);
		
		// Only the close button is optional; the text row is always added, so infoText keeps its
		// place in the overlay.
		if(showClose)
			closeLayout.addView(close);
        closeLayout.addView(textlayout);
        
		frame.addView(closeLayout);
		
		bannerContainer.addView(frame);
		root.addView(bannerContainer);
		container.addView(root);
		
		loadAd(context);
	}
	
	private void loadAd(Context context){
		// Only the URL ending decides: any case of gif, such as BANNER.GIF, takes the GIF path,
		// and anything else loads as a bitmap. The context field is used, not the parameter.
		if(imageUrl.toLowerCase().endsWith("gif")){
			AdManager.getInstance().loadGif(this.context, adInfo, new GifLoadCallback(this));
		}
		else
			AdManager.getInstance().loadBitmap(this.context, adInfo, new BitmapLoadCallback(this));
	}
	
	/**
	 * 释放资源
	 */
	public void release(){
		// Null for a view that never received a GIF, so only the container is cleared; this also
		// runs after a failed constructor.
		if(gifDrawable != null)
			gifDrawable.stop();
		container.removeAllViews();
	}	
}
