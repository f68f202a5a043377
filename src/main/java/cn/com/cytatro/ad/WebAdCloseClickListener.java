/*
 * Dismisses the owning WebAdDialog on tap; WebAdViewClient makes the button's container visible
 * once a page finishes.
 */
package cn.com.cytatro.ad;

import android.view.View;

/**
 * 单击关闭按钮事件 ----- 关闭对话框
 */
final class WebAdCloseClickListener implements android.view.View.OnClickListener
{

    final WebAdDialog owner;

    WebAdCloseClickListener(WebAdDialog dialog)
    {
        owner = dialog;
    }

    public void onClick(View view)
    {
        owner.dismiss();
    }
}
