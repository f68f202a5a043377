/*
 * Shows the page's JavaScript alerts as short toasts instead of alert dialogs.
 */
package cn.com.cytatro.ad;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

final class AdDialogChromeClient extends WebChromeClient
{

    final AdDialog owner;

    AdDialogChromeClient(AdDialog adDialog)
    {
        super();
        owner = adDialog;
    }

    /**
     * 以Toast显示JS的alert内容
     */
    public boolean onJsAlert(WebView webview, String s, String s1, JsResult jsresult)
    {
        Toast.makeText(owner.context, s1, Toast.LENGTH_SHORT).show();
        // confirm() lets the page's alert() return, and returning true suppresses the default
        // dialog.
        jsresult.confirm();
        return true;
    }

    /**
     * 当JS调用window.close方法时回调该方法
     */
    @Override
    public void onCloseWindow(WebView webview)
    {
        // Only delegates, so window.close() in the page does not dismiss the dialog.
        super.onCloseWindow(webview);
    }
}
