/*
 * Click handler that LbsMessageHandler sets on CytaTroWebDialog's distance label. A click opens
 * CytaTroLBSActivity from the dialog's context and passes the LBS result's "URL" value as the
 * "url" extra.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.view.View;

import cn.com.cytatro.api.CytaTroLBSActivity;

import java.util.HashMap;

class LbsDistanceClickListener
  implements View.OnClickListener
{
  final LbsMessageHandler paramLbsMessageHandler;
  private final HashMap urlParams;

  LbsDistanceClickListener(LbsMessageHandler paramLbsMessageHandler, HashMap paramHashMap)
  {
    this.paramLbsMessageHandler = paramLbsMessageHandler;
    this.urlParams = paramHashMap;
  }

  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(paramLbsMessageHandler.paramCytaTroWebDialog.context, CytaTroLBSActivity.class);
    // The map was captured when the listener was built; a missing "URL" entry throws
    // NullPointerException at click time.
    localIntent.putExtra("url", this.urlParams.get("URL").toString());
    paramLbsMessageHandler.paramCytaTroWebDialog.context.startActivity(localIntent);
  }
}
