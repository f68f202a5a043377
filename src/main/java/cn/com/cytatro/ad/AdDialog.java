/*
 * Shows the ad's link in a dialog with an embedded WebView, sized from webview_w and webview_h in
 * dp, with a close button over its top-right corner. The constructor normalizes the link and
 * success URLs and converts the sizes to pixels; onCreate builds the layout and starts loading.
 * AdDialogWebViewClient drives the rest through the shared fields. It shows and dismisses
 * loadingDialog around each page, reveals closeContainer and reports one impression on the first
 * finished page, and dismisses the dialog when the success URL is requested.
 */
package cn.com.cytatro.ad;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.cytatro.ads.AdClient;
import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.image.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class AdDialog extends Dialog
{
    private String webViewUrl;// 加载的网页地址

    /**
     * Sent unchanged as the third argument of showAdCT.
     */
    int adType;

    HashMap requestData;// 广告数据

    private RelativeLayout rootLayout;

    private RelativeLayout webContainer;

    private WebView webView;

    static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private int closeButtonSize;

    private int webViewWidth;

    private int webViewHeight;

    LinearLayout closeContainer;// 关闭容器

    ProgressDialog loadingDialog;// 加载对话框

    boolean firstLoad = true;// 首次加载完成的标识，保证展现只上报一次

    Context context;// 关联的上下文

    String successUrl;// 跳转成功页面的地址

    public AdDialog(Context context, int adType, HashMap requestData)
    {
        super(context, AppUtils.getResourceId(context, "cytatro_dialog", "style"));

        this.adType = adType;
        this.requestData = requestData;

        if (requestData.get("clicklink").toString().startsWith("http"))
        {
            webViewUrl = requestData.get("clicklink").toString();
        } else
        {
            webViewUrl = "http://" + requestData.get("clicklink").toString();
        }

        // Normalized the same way because the web view client compares it by exact string equality
        // with the requested URL.
        if (requestData.get("succUrl").toString().startsWith("http"))
        {
            successUrl = requestData.get("succUrl").toString();
        } else
        {
            successUrl = "http://" + requestData.get("succUrl").toString();
        }

        this.context = context;
        // dp to pixels, e.g. webview_w 300 at density 1.5 gives 450.
        webViewWidth = (int) (Integer.parseInt(requestData.get("webview_w").toString()) * DeviceInfo
                .getInstance().getScreenDensity());
        webViewHeight = (int) (Integer.parseInt(requestData.get("webview_h").toString()) * DeviceInfo
                .getInstance().getScreenDensity());
        closeButtonSize = (int) (30f * DeviceInfo.getInstance().getScreenDensity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created before loading starts so that onPageStarted can show it.
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setMessage("加载中...");
        // Window features must be requested before content is added, which happens at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new RelativeLayout(getContext());
        webContainer = new RelativeLayout(getContext());

        // 初始化内部的WebView
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(webViewUrl);
        webView.setLayoutParams(FULL_SCREEN_PARAMS);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebChromeClient(new AdDialogChromeClient(this));
        webView.setWebViewClient(new AdDialogWebViewClient(this));
        webContainer.addView(webView);

        ImageView closeButton = new ImageView(context);
        try
        {
            InputStream is = context.getAssets().open("cytatro_close.png");
            closeButton.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        closeButton.setLayoutParams(new ViewGroup.LayoutParams(closeButtonSize, closeButtonSize));
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new AdDialogCloseClickListener(this));

        closeContainer = new LinearLayout(context);
        closeContainer.setOrientation(LinearLayout.VERTICAL);
        closeContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        closeContainer.setGravity(Gravity.RIGHT);
        closeContainer.addView(closeButton);
        // Stays hidden until a page finishes, when the web view client makes it visible.
        closeContainer.setVisibility(View.GONE);

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(webViewWidth,
                webViewHeight);
        // Half-button margins on the left, top and right shift the page so that the button
        // overlaps its top-right corner, since the button is right-aligned in a container one
        // button wider than the page; with a 60-pixel button the margins are 30.
        webParams.setMargins(closeButtonSize / 2, closeButtonSize / 2, closeButtonSize / 2, 0);
        rootLayout.addView(webContainer, webParams);

        rootLayout.addView(closeContainer, new RelativeLayout.LayoutParams(webViewWidth
                + closeButtonSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The content is the page plus the button's overhang, webViewWidth + closeButtonSize wide
        // and webViewHeight + closeButtonSize / 2 tall, e.g. a 450 by 300 page with a 60-pixel
        // button gives 510 by 330.
        addContentView(rootLayout, new ViewGroup.LayoutParams(webViewWidth + closeButtonSize,
                webViewHeight + closeButtonSize / 2));
    }
}
