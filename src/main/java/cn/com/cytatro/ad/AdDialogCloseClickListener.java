/*
 * Dismisses the owning AdDialog when its close button is tapped; the button is shown only after a
 * page has finished.
 */
package cn.com.cytatro.ad;

import android.view.View;

/**
 * 单击关闭按钮事件 ----- 关闭对话框
 */
final class AdDialogCloseClickListener implements android.view.View.OnClickListener
{
    final AdDialog owner;

    AdDialogCloseClickListener(AdDialog adDialog)
    {
        owner = adDialog;
    }

    public void onClick(View view)
    {
        owner.dismiss();
    }
}
