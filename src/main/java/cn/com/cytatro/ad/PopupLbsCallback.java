/*
 * Connects a location lookup to an AdPopupView by passing the result map as obj. The popup's
 * handler field must be set before the lookup completes.
 */
package cn.com.cytatro.ad;

import android.os.Message;

import cn.com.cytatro.interfaces.GetLBSInterface;

import java.util.HashMap;

/**
 * Posts the LBS result as message 100 so the label updates on the handler thread. On failure
 * nothing is sent and the label stays hidden.
 */
class PopupLbsCallback implements GetLBSInterface {
    final AdPopupView popup;

    PopupLbsCallback(AdPopupView apv) {
        popup = apv;
    }

    @Override
    public void onSuccess(HashMap m) {
        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = m;
        popup.handler.sendMessage(msg);
    }

    @Override
    public void onError() {

    }
}
