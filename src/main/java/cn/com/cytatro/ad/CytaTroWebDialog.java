/*
 * Builds an in-activity web ad overlay from an ad-info map. The constructor reads the map, starts
 * an optional LBS distance lookup and builds the view tree, and show() adds that tree to the host
 * Activity, centred at the ad's pixel size. AdWebViewClient then drives the progress dialog and
 * reveals the close bar once the page loads, while LbsMessageHandler fills the distance label when
 * WebLbsCallback posts a result. destroy() tears the views down and nulls rootLayout, which the
 * handler checks so that late results are ignored.
 */
package cn.com.cytatro.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cytatro.ads.AdManager;
import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.interfaces.ADInfoInterface;
import cn.com.cytatro.image.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

 public class CytaTroWebDialog {
   int adId;
   Context context;
   TextView distanceView;
   private HashMap adInfo;
   private int closeSize;
   private int isLbs;
   ProgressDialog progressDialog;
   private String webUrl;
   String zoneName;
   private WebView webView;
   RelativeLayout rootLayout;
   private RelativeLayout webContainer;
   LinearLayout lbsLayout;
   private int webWidth;
   private int webHeight;
   String successUrl;
   /**
    * Cleared by AdWebViewClient on the first finished page, so the success callback and showAd
    * fire only once per dialog.
    */
   boolean firstLoad = true;
   ADInfoInterface listener;
   int zoneLevel;
   /**
    * Set when a required key is missing or unparsable. The constructor then returns before any
    * view is built, so callers should check this before calling show().
    */
   public boolean initFailed = false;
   private static String TAG = "CytaTroCPAWeb";
   /**
    * Created during field initialisation, so it binds to the Looper of the thread constructing the
    * dialog; WebLbsCallback posts LBS results here.
    */
   Handler handler = new LbsMessageHandler(this);

   public CytaTroWebDialog(Context context, HashMap adInfo,
       ADInfoInterface initListener) {
     this.adInfo = adInfo;
     this.listener = initListener;
     // All required keys are read inside one try. A missing key throws NullPointerException from
     // toString() and a non-numeric value throws NumberFormatException; both are reported as error
     // 2.
     try {
       zoneName = adInfo.get("zoneName").toString();
       isLbs = Integer.parseInt(adInfo.get("is_LBS").toString());
       adId = Integer.parseInt(adInfo.get("ad_id").toString());
       zoneLevel = Integer.parseInt(adInfo.get("zoneLevel").toString());
       if (adInfo.get("webviewUrl").toString().startsWith("http")) {
         webUrl = adInfo.get("webviewUrl").toString();
       } else {
         webUrl = "http://" + adInfo.get("webviewUrl").toString();
       }

       if (adInfo.get("succUrl").toString().startsWith("http")) {
         successUrl = adInfo.get("succUrl").toString();
       } else {
         successUrl = "http://" + adInfo.get("succUrl").toString();
       }
       this.context = context;
       // Map sizes are scaled by screen density and truncated to int, e.g. webview_w 300 at
       // density 1.5 gives 450 pixels.
       webWidth = (int) (Integer.parseInt(adInfo.get("webview_w").toString()) * DeviceInfo
           .getInstance().getScreenDensity());
       webHeight = (int) (Integer.parseInt(adInfo.get("webview_h").toString()) * DeviceInfo
           .getInstance().getScreenDensity());
     } catch (Exception e) {
       if (null != initListener)
         initListener.onError(2);
       initFailed = true;
       return;
     }

     // Close button is 30 units square, e.g. 60 pixels at density 2.
     closeSize = (int) (30 * DeviceInfo.getInstance().getScreenDensity());

     // Only is_LBS equal to 1 starts the distance lookup; its result arrives later through
     // WebLbsCallback and then LbsMessageHandler.
     if (isLbs == 1) {
       AdManager.getInstance().countLBS(context, adId,
           new WebLbsCallback(this));
     }

     progressDialog = new ProgressDialog(context);
     progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     progressDialog.setMessage("加载中...");

     rootLayout = new RelativeLayout(context);
     initViews();
   }

   /**
    * context must be an Activity, or the cast throws, and initFailed must be false. rootLayout is
    * added as an extra content view of webWidth by webHeight pixels, centred.
    */
   public void show() {
     android.widget.FrameLayout.LayoutParams p = new android.widget.FrameLayout.LayoutParams(
         webWidth, webHeight);
     p.gravity = Gravity.CENTER;
     ((Activity) this.context).addContentView(this.rootLayout, p);
   }

   /**
    * Builds rootLayout's two children. webContainer holds the full-size WebView, and lbsLayout
    * holds the distance label and the close button. lbsLayout is added after the container, so it
    * is drawn on top of it.
    */
   private void initViews() {
     webContainer = new RelativeLayout(context);

     this.webView = new WebView(this.context);
     this.webView.setVerticalScrollBarEnabled(false);
     this.webView.setHorizontalScrollBarEnabled(false);
     this.webView.getSettings().setJavaScriptEnabled(true);
     this.webView.loadUrl(this.webUrl);
     this.webView.setLayoutParams(matchParentParams);
     this.webView.setBackgroundColor(Color.TRANSPARENT);
     this.webView
         .setWebChromeClient(new AdWebChromeClient(
             this));
     this.webView
         .setWebViewClient(new AdWebViewClient(
             this));

     webContainer.addView(this.webView);

     ImageView closeView = new ImageView(context);
     // If the close icon asset cannot be opened, the error is only printed; the ImageView stays
     // without an image but keeps its size and click handler.
     try {
       InputStream is = context.getAssets().open("cytatro_close.png");
       closeView.setImageBitmap(BitmapFactory.decodeStream(is));
       is.close();
     } catch (IOException e1) {
       e1.printStackTrace();
     }
     closeView.setLayoutParams(new ViewGroup.LayoutParams(closeSize,
         closeSize));
     closeView.setVisibility(View.VISIBLE);
     closeView
         .setOnClickListener(new WebCloseClickListener(
             this));

     lbsLayout = new LinearLayout(this.context);
     lbsLayout.setOrientation(LinearLayout.HORIZONTAL);
     lbsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
         ViewGroup.LayoutParams.WRAP_CONTENT));
     lbsLayout.setGravity(Gravity.LEFT);

     this.distanceView = new TextView(this.context);
     this.distanceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
         ViewGroup.LayoutParams.MATCH_PARENT));
     this.distanceView.setText("暂无广告信息");
     // The label stays hidden until an LBS result whose msg is true replaces the placeholder text.
     this.distanceView.setVisibility(View.GONE);
     this.distanceView.setGravity(Gravity.CENTER);
     this.distanceView.setBackgroundResource(AppUtils.getResourceId(context,
         "cytatro_lbs_shape", "drawable"));
     this.distanceView.setTextColor(Color.BLACK);

     lbsLayout.setPadding(5, 0, 0, 0);
     lbsLayout.addView(this.distanceView);
     lbsLayout.addView(closeView);

     // Kept hidden until AdWebViewClient.onPageFinished shows it, so the close button cannot be
     // tapped during the first load.
     lbsLayout.setVisibility(View.GONE);

     android.widget.RelativeLayout.LayoutParams webContainerParams = new android.widget.RelativeLayout.LayoutParams(
         this.webWidth, this.webHeight);
     this.rootLayout.addView(this.webContainer, webContainerParams);
     android.widget.RelativeLayout.LayoutParams linearParams = new android.widget.RelativeLayout.LayoutParams(
         this.webWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
     this.rootLayout.addView(this.lbsLayout, linearParams);
   }

   /**
    * Called from the close button and on reaching the success URL. Nulling rootLayout makes
    * LbsMessageHandler drop later messages. rootLayout is emptied here but not removed from the
    * Activity.
    */
   public void destroy() {
     if (this.progressDialog != null)
       this.progressDialog.dismiss();
     if (this.webView != null)
       this.webView.destroy();
     if (this.rootLayout != null) {
       this.rootLayout.setBackgroundDrawable(null);
       this.rootLayout.removeAllViews();
       this.rootLayout = null;
     }
   }

   /**
    * Shared static fill-parent params, applied to the WebView inside webContainer.
    */
   static final android.widget.FrameLayout.LayoutParams matchParentParams = new android.widget.FrameLayout.LayoutParams(
       ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
 }
