/*
 * Hides the owning AdBanner's window on tap; after the first hide() further taps do nothing.
 */
package cn.com.cytatro.ad;

import android.view.View;

/**
 * 点击关闭按钮之后的关闭事件
 */
final class CloseClickListener implements View.OnClickListener
{

    final AdBanner banner;

    CloseClickListener(AdBanner banner)
    {
        this.banner = banner;
    }

    public void onClick(View v)
    {
        banner.hide();
    }
}
