/*
 * Turns JavaScript alerts from the ad page into a short Toast and confirms each at once so the
 * script continues. Returning true keeps the WebView from showing its own dialog.
 */
package cn.com.cytatro.ad;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

class CpmChromeClient extends WebChromeClient {
	
	final CpmWebDialog outer; 
	
	CpmChromeClient(CpmWebDialog o){
		outer = o;
	}
	
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result)   {    
        Toast.makeText(outer.context, message, Toast.LENGTH_SHORT).show(); 
        result.confirm();         
        return true;
    }

	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}
}
