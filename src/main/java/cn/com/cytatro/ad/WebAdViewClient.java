/*
 * Mirrors AdDialogWebViewClient for WebAdDialog, and also tells the dialog's listener of success
 * on the first finished page.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.cytatro.ads.AdClient;

final class WebAdViewClient extends WebViewClient
{

    final WebAdDialog owner;

    WebAdViewClient(WebAdDialog dialog)
    {
        super();
        owner = dialog;
    }

    /**
     * 到达成功页面时关闭对话框，其他地址仍在本WebView中打开
     */
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Only an exact match with successUrl closes the dialog; every other URL is loaded again
        // in this WebView, and returning true keeps the WebView from acting on it.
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
        // Every finished page hides the loading dialog and reveals the close button.
        owner.loadingDialog.dismiss();
        owner.closeContainer.setVisibility(View.VISIBLE);
        // firstLoad is cleared before reporting, so the listener and the impression report run once
        // per dialog even when later pages finish.
        if (owner.firstLoad)
        {
            owner.firstLoad = false;
            if (owner.listener != null)
            {
                owner.listener.onSucced();
            }
            // ad_id and zoneLevel must be present and parse as ints, and adType is sent as the
            // slot number.
            AdClient.getInstance().showAdCT(owner.context, Integer.parseInt(owner.requestData.get("ad_id").toString()),
                    owner.adType, Integer.parseInt(owner.requestData.get("zoneLevel").toString()));
        }
    }

    /**
     * WebView中的资源开始加载时回调；
     */
    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
        // Every page start, including URLs loaded from shouldOverrideUrlLoading, shows the loading
        // dialog again.
        owner.loadingDialog.show();
    }
}
