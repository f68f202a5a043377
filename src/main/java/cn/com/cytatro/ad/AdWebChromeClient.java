/*
 * Chrome client for the WebView built by CytaTroWebDialog: it turns page JavaScript alerts into
 * short toasts on the dialog's context.
 */
package cn.com.cytatro.ad;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

class AdWebChromeClient extends WebChromeClient {
  final CytaTroWebDialog paramCytaTroWebDialog;

  AdWebChromeClient(CytaTroWebDialog paramCytaTroWebDialog) {
    super();
    this.paramCytaTroWebDialog = paramCytaTroWebDialog;
  }

  public void onCloseWindow(WebView paramWebView) {
    super.onCloseWindow(paramWebView);
  }

  /**
   * Returning true after confirm() tells the WebView the alert is handled, so no native alert
   * dialog appears and the page script continues at once.
   */
  public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult) {
    Toast.makeText(paramCytaTroWebDialog.context, paramString2, Toast.LENGTH_SHORT).show();
    paramJsResult.confirm();
    return true;
  }
}
