package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Message;

import cn.com.cytatro.interfaces.ADBitmapInterface;

final class BannerFirstImageCallback implements ADBitmapInterface {
	final BannerAdView2 owner;

	BannerFirstImageCallback(BannerAdView2 instance) {
		owner = instance;
	}

	public final void onSuccess(Bitmap bit) {
		// 展示相应的判别
		Message msg = Message.obtain();
		// Message 3 carries the bitmap to the handler, which shows image 1.
		msg.what = 3;
		msg.obj = bit;
		owner.handler.sendMessage(msg);
	}

	public final void onError() {
		// Message 1 removes slot 1; no listener hears of this failure.
		owner.handler.sendEmptyMessage(1);
	}

}
