/*
 * Same behaviour as LbsDistanceClickListener, but the context comes from BannerViewHandler's
 * manager: a click opens CytaTroLBSActivity with the map's "URL" value as the "url" extra.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.view.View;

import cn.com.cytatro.api.CytaTroLBSActivity;

import java.util.HashMap;

class LbsLinkClickListener
  implements View.OnClickListener
{
  final BannerViewHandler paramManagerHandler;
  private final HashMap urlParams;

  LbsLinkClickListener(BannerViewHandler paramManagerHandler, HashMap paramHashMap)
  {
    this.paramManagerHandler = paramManagerHandler;
    this.urlParams = paramHashMap;
  }

  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(paramManagerHandler.manager.context, CytaTroLBSActivity.class);
    // A missing "URL" key throws NullPointerException when the click happens.
    localIntent.putExtra("url", this.urlParams.get("URL").toString());
    paramManagerHandler.manager.context.startActivity(localIntent);
  }
}
