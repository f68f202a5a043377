/*
 * Builds a dialog holding a WebView sized from the ad's "webview_w" and "webview_h" in dp, with a
 * close button that overlaps the page's top-right corner. The constructor works out both URLs and
 * every pixel size. onCreate needs those values, because it lays out the views with them and
 * starts loading the page. Page events go to WebAdViewClient and taps on the close image go to
 * WebAdCloseClickListener, and each is handed this dialog, so both can reach the package-visible
 * fields below.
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

import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Web-page ad: a dialog showing the ad's webviewUrl in an embedded WebView, laid out like AdDialog.
 * The first finished page tells the listener and reports the show; reaching succUrl closes it.
 */
public final class WebAdDialog extends Dialog
{
    private String webViewUrl;

    /** The show is reported as slot 1: the page is the ad's only slot. */
    int adType = 1;

    /**
     * The ad's reply map. The constructor reads "webviewUrl", "succUrl", "webview_w" and
     * "webview_h" from it, and if any of them is missing the constructor fails with
     * NullPointerException.
     */
    HashMap requestData;

    ADInfoInterface listener;

    /**
     * Side of the square close button in pixels. Half of it is the margin by which the button
     * overlaps the page's corner.
     */
    private int closeButtonSize;

    /**
     * Page width in pixels: webview_w times the screen density, truncated. For example, 300 at
     * density 1.5 gives 450.
     */
    private int webViewWidth;

    private int webViewHeight;

    LinearLayout closeContainer;

    ProgressDialog loadingDialog;

    boolean firstLoad = true;

    Context context;

    String successUrl;

    public WebAdDialog(Context context, HashMap requestData, ADInfoInterface listener)
    {
        super(context, AppUtils.getResourceId(context, "cytatro_dialog", "style"));
        this.context = context;
        this.requestData = requestData;
        this.listener = listener;

        if (requestData.get("webviewUrl").toString().startsWith("http"))
        {
            webViewUrl = requestData.get("webviewUrl").toString();
        } else
        {
            webViewUrl = "http://" + requestData.get("webviewUrl").toString();
        }
        if (requestData.get("succUrl").toString().startsWith("http"))
        {
            successUrl = requestData.get("succUrl").toString();
        } else
        {
            successUrl = "http://" + requestData.get("succUrl").toString();
        }

        float density = DeviceInfo.getInstance().getScreenDensity();
        // Integer.parseInt throws NumberFormatException on a size that is not a plain integer, so
        // the dialog is never built. The (int) cast drops any fraction after scaling.
        webViewWidth = (int) (Integer.parseInt(requestData.get("webview_w").toString()) * density);
        webViewHeight = (int) (Integer.parseInt(requestData.get("webview_h").toString()) * density);
        // Fixed at 30 dp, which is 45 px at density 1.5.
        closeButtonSize = (int) (30f * density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built here with no title and a fixed loading message. Nothing in onCreate shows it.
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setMessage("加载中...");
        // A window feature must be requested before any content is added, so this call has to stay
        // ahead of addContentView at the end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout rootLayout = new RelativeLayout(getContext());
        RelativeLayout webContainer = new RelativeLayout(getContext());

        WebView webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The client gets this dialog rather than copies of its fields, so it sees whatever state
        // the dialog holds when a page event arrives.
        webView.setWebViewClient(new WebAdViewClient(this));
        // Loading starts before the view is attached, so the page can finish while the dialog is
        // still appearing.
        webView.loadUrl(webViewUrl);
        webContainer.addView(webView);

        ImageView closeButton = new ImageView(context);
        // If the asset cannot be opened, the exception is only printed. The ImageView keeps its
        // size and click listener, so the empty corner still closes the dialog.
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
        closeButton.setOnClickListener(new WebAdCloseClickListener(this));

        closeContainer = new LinearLayout(context);
        closeContainer.setOrientation(LinearLayout.VERTICAL);
        closeContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Right gravity pins the button to the right end of a row that is one button wider than
        // the page.
        closeContainer.setGravity(Gravity.RIGHT);
        closeContainer.addView(closeButton);
        // Hidden until the first page finishes loading.
        closeContainer.setVisibility(View.GONE);

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(webViewWidth,
                webViewHeight);
        // Half-button margins on the left, top and right shift the page so the button overlaps its
        // top-right corner by half the button's size. There is no bottom margin.
        webParams.setMargins(closeButtonSize / 2, closeButtonSize / 2, closeButtonSize / 2, 0);
        rootLayout.addView(webContainer, webParams);
        // closeContainer is added after webContainer, so the button is drawn on top of the page.
        rootLayout.addView(closeContainer, new RelativeLayout.LayoutParams(webViewWidth
                + closeButtonSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The window is the page width plus one button wide and the page height plus half a button
        // high. A 450 by 300 px page with a 45 px button gives 495 by 322 px.
        addContentView(rootLayout, new ViewGroup.LayoutParams(webViewWidth + closeButtonSize,
                webViewHeight + closeButtonSize / 2));
    }
}
