package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Message;

import cn.com.cytatro.interfaces.ADBitmapInterface;

final class AdManagerBitmapCallback implements ADBitmapInterface {
	final BannerAdView manager;

	AdManagerBitmapCallback(BannerAdView manager) {
		this.manager = manager;
	}

	public final void onSuccess(Bitmap bit) {
		// 展示相应的判别
		Message msg = Message.obtain();
		// The bitmap goes to the view through the handler, carried in obj with what 3.
		msg.what = 3;
		msg.obj = bit;
		manager.handler.sendMessage(msg);
	}

	public final void onError() {
		// Message 1 is sent first, then the listener hears of the failure.
		manager.handler.sendEmptyMessage(1);
		// 广告加载失败
		if (manager.listener != null)
			manager.listener.onError("download ad bitmap error");
	}
}
