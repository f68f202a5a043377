/*
 * Passes the bitmap loader's result to the popup's handler as message 4 and schedules the
 * auto-close message 5.
 */
package cn.com.cytatro.ad;

import android.graphics.Bitmap;
import android.os.Message;

import cn.com.cytatro.interfaces.ADBitmapInterface;

class BitmapAdCallback implements ADBitmapInterface {
    final AdPopupView popup;

    BitmapAdCallback(AdPopupView apv) {
        popup = apv;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = bitmap;
        popup.handler.sendMessage(msg);
        popup.shown = true;
        // 自动关闭，至少显示7秒
        if (popup.displaySeconds != 0) {
            // displaySeconds 10 gives a close after 10000 ms, and 3 is raised to 7000 ms; a value
            // of 0 skips this block, so there is no auto-close.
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

        // Failure shows the no-ad text, reports onError(0) and closes after 7000 ms, whatever
        // displaySeconds is.
        popup.handler.sendEmptyMessage(2);

        if (popup.callback != null) {
            popup.callback.onError(0);
        }
        Message m = Message.obtain();
        m.what = 5;
        popup.handler.sendMessageDelayed(m, 7000);
    }
}
