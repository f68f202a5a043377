/*
 * Page-load client for CytaTroWebDialog's WebView: it shows the dialog's progress spinner while a
 * page loads and dismisses it when the page finishes. On finish it also reveals the bar holding
 * the distance label and close button. It closes the dialog when navigation reaches the success
 * URL.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.cytatro.ads.AdManager;

class AdWebViewClient extends WebViewClient {
  final CytaTroWebDialog paramCytaTroWebDialog;

  AdWebViewClient(CytaTroWebDialog paramCytaTroWebDialog) {
    super();
    this.paramCytaTroWebDialog = paramCytaTroWebDialog;
  }

  public void onPageFinished(WebView paramWebView, String paramString) {
    super.onPageFinished(paramWebView, paramString);
    paramCytaTroWebDialog.progressDialog.dismiss();
    paramCytaTroWebDialog.lbsLayout.setVisibility(View.VISIBLE);
    // firstLoad makes the success listener and AdManager.showAd run once, on the first finished
    // page, and not again on later navigations inside the WebView.
    if (paramCytaTroWebDialog.firstLoad) {
      paramCytaTroWebDialog.firstLoad = false;
      if (paramCytaTroWebDialog.listener != null)
        paramCytaTroWebDialog.listener.onSucced();
      AdManager.getInstance().showAd(paramCytaTroWebDialog.context,
          paramCytaTroWebDialog.adId, paramCytaTroWebDialog.zoneName,
          paramCytaTroWebDialog.zoneLevel);
    }
  }

  public void onPageStarted(WebView paramWebView, String paramString,
      Bitmap paramBitmap) {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
    paramCytaTroWebDialog.progressDialog.show();
  }

  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
    if (paramString.equals(paramCytaTroWebDialog.successUrl))
      paramCytaTroWebDialog.destroy();
    else
      paramWebView.loadUrl(paramString);
    return true;
  }
}
