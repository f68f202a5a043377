/*
 * Passes the GIF loader's AnimationDrawable to the popup's handler as message 201 and schedules an
 * auto-close. On failure it shows the no-ad text and closes after 7 seconds.
 */
package cn.com.cytatro.ad;

import android.graphics.drawable.AnimationDrawable;
import android.os.Message;

import cn.com.cytatro.interfaces.ADGifInterface;

class GifAdCallback implements ADGifInterface {
    final AdPopupView popup;

    GifAdCallback(AdPopupView apv) {
        popup = apv;
    }

    @Override
    public void onSuccess(AnimationDrawable drawable) {
        Message msg = Message.obtain();
        msg.what = 201;
        msg.obj = drawable;
        popup.handler.sendMessage(msg);
        popup.shown = true;
        // 自动关闭，至少显示7秒
        if (popup.displaySeconds != 0) {
            // The delay is displaySeconds in milliseconds when it is 7 or more, so 12 gives 12000;
            // smaller positive values get 7000.
            if (popup.displaySeconds >= 7) {
                Message m = Message.obtain();
                m.what = 5;
                popup.handler.sendMessageDelayed(m, popup.displaySeconds * 1000);
            } else {
                Message m = Message.obtain();
                m.what = 5;
                popup.handler.sendMessageDelayed(m, 7000);
            }
        }
    }

    @Override
    public void onError() {
        popup.handler.sendEmptyMessage(2);

        if (popup.callback != null) {
            popup.callback.onError(0);
        }
        // This close is scheduled even when displaySeconds is 0.
        Message m = Message.obtain();
        m.what = 5;
        popup.handler.sendMessageDelayed(m, 7000);
    }
}
