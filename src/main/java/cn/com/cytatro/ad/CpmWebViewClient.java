/*
 * Steers navigation and loading state for CpmWebDialog's WebView. Exactly the success URL releases
 * the dialog, and any other URL loads in the same view. Each page start shows the loading dialog;
 * each finish hides it and reveals the close button, and only the first finish reports the display
 * and fires onClicked.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.cytatro.ads.AdManager;

class CpmWebViewClient extends WebViewClient {
	
	final CpmWebDialog outer; 
	
	CpmWebViewClient(CpmWebDialog o){
		outer = o;
	}
	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Plain string equality with the normalised successUrl, so any other spelling loads as
			// a normal page.
			if(url.equals(outer.successUrl)){
				outer.release();
			}
			else{
				view.loadUrl(url);
			}
			return true;
        }
    
	@Override
	public void onPageFinished(WebView view, String url)  
	{
		super.onPageFinished(view, url);
	
		outer.loadingDialog.dismiss();
		outer.closeLayout.setVisibility(View.VISIBLE);
		if(outer.firstPage){
			outer.firstPage = false;
			AdManager.getInstance().showAd(outer.context, outer.adId, outer.zoneName, outer.zoneLevel);
			if(outer.callback != null)
				outer.callback.onClicked();
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) 
	{
		super.onPageStarted(view, url, favicon);
		outer.loadingDialog.show();
	}
}
