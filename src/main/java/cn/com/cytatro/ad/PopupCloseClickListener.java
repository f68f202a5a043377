/*
 * Tap handler for the popup's close control. It holds the popup from construction and calls its
 * release method on every tap.
 */
package cn.com.cytatro.ad;

import android.view.View;

/**
 * Closes the popup at once. A pending auto-close message then only reports onError(2).
 */
class PopupCloseClickListener implements View.OnClickListener {
    final AdPopupView adPopupView;

    PopupCloseClickListener(AdPopupView apv) {
        adPopupView = apv;
    }

    @Override
    public void onClick(View v) {
        adPopupView.release();
    }
}
