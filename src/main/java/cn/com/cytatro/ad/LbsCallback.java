/*
 * Forwards LBS data to the banner's handler as message 100 with the map as its object; an error is
 * ignored and posts nothing.
 */
package cn.com.cytatro.ad;

import android.os.Message;

import cn.com.cytatro.interfaces.GetLBSInterface;

import java.util.HashMap;

class LbsCallback implements GetLBSInterface {
	
	private final AdBannerView outer;
	
	LbsCallback(AdBannerView o){
		outer = o;
	}
	
	@Override
	public void onSuccess(HashMap data) {
		Message msg = Message.obtain();
		msg.what = 100;
		msg.obj = data;
		outer.handler.sendMessage(msg);
	}

	@Override
	public void onError() {
	}
}
