/*
 * Handles a tap on an animated GIF banner. With a positive downcode, it blocks a repeat save once
 * urlCounts holds more than 3 for the encoded downcode_url. Otherwise it reports the click, starts
 * a bitmap download whose result returns as message 101 or 102, and shows a starting toast. With
 * no downcode, it reports the click, then shows a CpmWebDialog when clickTarget is 0, or else
 * opens clickLink through a VIEW intent after telling the listener.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.net.URLEncoder;

class BannerViewGifClickListener
  implements View.OnClickListener
{
  /**
   * The handler that attached this listener. All state is read through its manager field.
   */
  final BannerViewHandler paramManagerHandler;

  BannerViewGifClickListener(BannerViewHandler paramManagerHandler)
  {
    this.paramManagerHandler = paramManagerHandler;
  }

  public void onClick(View paramView)
  {
    if (paramManagerHandler.manager.downcode > 0)
    {
      String str3 = URLEncoder.encode(paramManagerHandler.manager.adInfo.get("downcode_url").toString());
      // A stored count of 4 or more blocks the save. A count of 3 or an absent key lets it
      // proceed.
      if ((cn.com.cytatro.ads.AdManager.getInstance().urlCounts.containsKey(str3)) && (((Integer)cn.com.cytatro.ads.AdManager.getInstance().urlCounts.get(str3)).intValue() > 3))
      {
        Toast.makeText(paramManagerHandler.manager.context, "已经保存" + paramManagerHandler.manager.downcodeMsg + ",请勿重复下载", Toast.LENGTH_SHORT).show();
        return;
      }
      cn.com.cytatro.ads.AdManager.getInstance().clickAd(paramManagerHandler.manager.context, paramManagerHandler.manager.adId, paramManagerHandler.manager.zoneName, paramManagerHandler.manager.type);
      // The GIF path also calls downloadBitmap, with its own callback that posts the same result
      // codes.
      cn.com.cytatro.ads.AdManager.getInstance().downloadBitmap(paramManagerHandler.manager.context, paramManagerHandler.manager.adInfo, 1, paramManagerHandler.manager.type, new BannerViewGifDownloadCallback(this));
      Toast.makeText(paramManagerHandler.manager.context, "开始下载" + paramManagerHandler.manager.downcodeMsg, Toast.LENGTH_SHORT).show();
      return;
    }
    String str2;
    cn.com.cytatro.ads.AdManager.getInstance().clickAd(paramManagerHandler.manager.context, paramManagerHandler.manager.adId, paramManagerHandler.manager.zoneName, paramManagerHandler.manager.type);
    if (paramManagerHandler.manager.clickTarget == 0)
    {
      // The dialog reports construction failure through failed. It is then released and never
      // shown.
      CpmWebDialog localCpmWebDialog = new CpmWebDialog(paramManagerHandler.manager.context, paramManagerHandler.manager.zoneName, paramManagerHandler.manager.adInfo, paramManagerHandler.manager.listener);
      if (!localCpmWebDialog.failed)
      {
        localCpmWebDialog.show();
        return;
      }
      localCpmWebDialog.release();
      return;
    }
    if (paramManagerHandler.manager.clickLink.startsWith("http"))
      str2 = paramManagerHandler.manager.clickLink;
    else
      str2 = "http://" + paramManagerHandler.manager.clickLink;
    if (paramManagerHandler.manager.listener != null)
      paramManagerHandler.manager.listener.onClicked();
    paramManagerHandler.manager.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str2)));
  }
}
