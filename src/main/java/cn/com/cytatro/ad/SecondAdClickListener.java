/*
 * Same flow as the top-image listener but for the bottom image: the click report and any AdDialog
 * carry slot 2, and the banner is hidden afterwards.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.com.cytatro.ads.AdClient;

/**
 * 点击底层广告触发的事件
 */
final class SecondAdClickListener implements View.OnClickListener
{

    final AdBannerMessageHandler handler;

    SecondAdClickListener(AdBannerMessageHandler handler)
    {
        this.handler = handler;
    }

    public void onClick(View v)
    {
        // 点击上报
        AdClient.getInstance().clickAdCT(handler.owner.context,
                Integer.parseInt(handler.owner.adData.get("ad_id").toString()),
                2, handler.owner.adPosition);

        if (handler.owner.clickTarget == 0)
        {// 广告点击之后进行网页内嵌打开
            new AdDialog(handler.owner.context, 2, handler.owner.adData).show();
        } else
        {// 广告点击之后进行系统浏览器打开

            // 打开网页
            String clickUrl = "";
            if (handler.owner.adData.get("clicklink").toString().startsWith("http"))
            {
                clickUrl = handler.owner.adData.get("clicklink").toString();
            } else
            {
                clickUrl = "http://" + handler.owner.adData.get("clicklink").toString();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
            handler.owner.context.startActivity(intent);
        }

        // hide() removes the whole window, top slot included, whichever path was taken.
        handler.owner.hide();
    }
}
