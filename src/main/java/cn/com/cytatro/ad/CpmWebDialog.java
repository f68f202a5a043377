/*
 * Shows an ad web page in a fixed-size overlay added to an Activity. The constructor reads links,
 * size and ids from the ad map, then builds a loading dialog and a RelativeLayout holding the
 * WebView and a hidden close button; the WebView starts loading the click URL at once.
 * CpmWebViewClient drives the rest through the package-visible fields: it toggles the loading
 * dialog, reveals the close button, reports the first finished page and releases the dialog when
 * the success URL is requested. show attaches the layout.
 */
package cn.com.cytatro.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CpmWebDialog {

	private static String logTag = "CytaTroCPMWeb";
	
	Context context;
	private RelativeLayout rootLayout;
	private RelativeLayout webContainer;
	private WebView webView;
	private String clickUrl;
	String successUrl;
	ProgressDialog loadingDialog;
	/**
	 * Cleared after the first finished page, so the display report and onClicked fire once per
	 * dialog.
	 */
	boolean firstPage = true;
	private int width, height;
	private int closeSize;
	private HashMap adInfo;
	LinearLayout closeLayout;
	ADInfoInterface callback;
	/**
	 * Set when parsing fails; the constructor then returns before context, the loading dialog or
	 * any view exists.
	 */
	public boolean failed = false;
	
	int adId;
	String zoneName;
	int zoneLevel;
	
	/**
	 * One instance shared by every dialog; it makes the WebView fill its container.
	 */
	static final android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
			android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
	
	public CpmWebDialog(Context context, String zoneName, HashMap adInfo, ADInfoInterface callback){
		this.zoneName = zoneName;
		this.adInfo = adInfo;
		this.callback = callback;
		
		try{
			if(adInfo.get("clicklink").toString().startsWith("http"))
				clickUrl = adInfo.get("clicklink").toString();
			else
				clickUrl = "http://" + adInfo.get("clicklink").toString();
			
			if(adInfo.get("succUrl").toString().startsWith("http"))
				successUrl = adInfo.get("succUrl").toString();
			else
				successUrl = "http://" + adInfo.get("succUrl").toString();
			
			// Sizes arrive in density-independent units: 300 at density 1.5 gives 450 px, and the
			// cast drops any fraction.
			width = (int)(Integer.parseInt(adInfo.get("webview_w").toString()) * DeviceInfo.getInstance().getScreenDensity());
			height = (int)(Integer.parseInt(adInfo.get("webview_h").toString()) * DeviceInfo.getInstance().getScreenDensity());
			
			adId = Integer.parseInt(adInfo.get("ad_id").toString());
			zoneLevel = Integer.parseInt(adInfo.get("zoneLevel").toString());
		}catch(Exception e){
			failed = true;
			if(this.callback != null)
				this.callback.onError(2);
			return;
		}
		
		this.context = context;
		closeSize = (int)(30 * DeviceInfo.getInstance().getScreenDensity());
		
		// The title feature is requested before the dialog is first shown; the page callbacks show
		// and dismiss it.
		loadingDialog = new ProgressDialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setMessage("加载中..."); 
		
		rootLayout = new RelativeLayout(context);
		
		buildViews();
	}
	
	/**
	 * Needs context to be an Activity, or the cast throws ClassCastException. The root is centred
	 * in the content at the parsed pixel size.
	 */
	public void show(){
		android.widget.FrameLayout.LayoutParams dParams = new android.widget.FrameLayout.LayoutParams(width, height);
		dParams.gravity = Gravity.CENTER;
		
		((Activity)context).addContentView(rootLayout, dParams);
	}
	
	/**
	 * The WebView fills a container of width x height, and the close row lies over its top-left
	 * corner, hidden until a page finishes.
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	private void buildViews(){
		webContainer = new RelativeLayout(context);
		
		webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(clickUrl);
        webView.setLayoutParams(params);
        // Fully transparent, so only the page's own content is drawn.
        webView.setBackgroundColor(android.graphics.Color.argb(0, 0, 0, 0));
        webView.setWebChromeClient(new CpmChromeClient(this));
        webView.setWebViewClient(new CpmWebViewClient(this));
        
        webContainer.addView(webView);
        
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
		close.setOnClickListener(new CloseButtonListener(this));
		
		closeLayout = new LinearLayout(context);
		closeLayout.setOrientation(LinearLayout.VERTICAL);
		closeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		closeLayout.setGravity(Gravity.LEFT);
		closeLayout.addView(close);
		// Stays hidden until CpmWebViewClient reports a finished page, so the ad cannot be closed
		// during the first load.
		closeLayout.setVisibility(View.GONE);
		closeLayout.setPadding(5, 0, 0, 0);
        
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(width, height);
        // Neither child gets position rules, so both sit at the top-left, and closeLayout, added
        // second, draws over the web content.
        rootLayout.addView(webContainer, contentParams);
		
        rootLayout.addView(closeLayout, new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * 释放资源
	 */
	public void release(){
		// Dismisses the loading dialog, destroys the WebView and empties the root. Clearing
		// rootLayout makes a second call skip the layout part. A failed dialog has none of them.
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		if(webView != null){
			webView.destroy();
		}
        
        if(rootLayout != null){
        	rootLayout.setBackgroundDrawable(null);
        	rootLayout.removeAllViews();
        	rootLayout = null;
        }
	}
}
