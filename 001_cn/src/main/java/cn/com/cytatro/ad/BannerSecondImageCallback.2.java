package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Message;

import cn.com.cytatro.interfaces.ADBitmapInterface;

final class BannerSecondImageCallback implements ADBitmapInterface {
	final BannerAdView2 owner;

	BannerSecondImageCallback(BannerAdView2 instance) {
		owner = instance;
	}

	public final void onSuccess(Bitmap bit) {
		// 展示相应的判别
		Message msg = Message.obtain();
		// Message 4 carries the bitmap; the handler shows image 2 and notifies the listener.
		msg.what = 4;
		msg.obj = bit;
		owner.handler.sendMessage(msg);
	}

	public final void onError() {
		// Shows the empty text now; message 12 slides it out 5 seconds later.
		owner.handler.sendEmptyMessage(2);

		Message msg = Message.obtain();
		msg.what = 12;
		owner.handler.sendMessageDelayed(msg, 5000);

		if (owner.listener != null)
			owner.listener.onError("download ad bitmap error");
	}

}
