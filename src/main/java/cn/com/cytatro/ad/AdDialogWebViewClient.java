/*
 * Drives an AdDialog from page events: the loading dialog around each page, the close button and a
 * single impression report once a page finishes, and dismissal when the success URL is requested.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.cytatro.ads.AdClient;

final class AdDialogWebViewClient extends WebViewClient
{

    final AdDialog owner;

    AdDialogWebViewClient(AdDialog adDialog)
    {
        super();
        owner = adDialog;
    }

    /**
     * 到达成功页面时关闭对话框，其他地址仍在本WebView中打开
     */
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Exact string match against the normalized successUrl; any other URL is loaded in this
        // WebView, and returning true keeps the WebView from handling it itself.
        if (s.equals(owner.successUrl))
        {
            owner.loadingDialog.dismiss();
            owner.dismiss();
        } else
        {
            webview.loadUrl(s);
        }
        return true;
    }

    /**
     * WebView中的资源被完全加载后回调
     */
    @Override
    public void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        owner.loadingDialog.dismiss();
        owner.closeContainer.setVisibility(View.VISIBLE);
        // Only the first finished page reports an impression. adType is the slot number (1 or
        // 2) passed by the click listener that opened the dialog.
        if (owner.firstLoad)
        {
            owner.firstLoad = false;
            // zoneLevel from the ad data must parse as an int and is sent as the position.
            AdClient.getInstance().showAdCT(owner.context,
                    Integer.parseInt(owner.requestData.get("ad_id").toString()), owner.adType,
                    Integer.parseInt(owner.requestData.get("zoneLevel").toString()));
        }
    }

    /**
     * WebView中的资源开始加载时回调；
     */
    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
        owner.loadingDialog.show();
    }
}
