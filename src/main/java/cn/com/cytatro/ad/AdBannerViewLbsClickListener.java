/*
 * Opens CytaTroLBSActivity when the distance label is tapped; AdBannerViewHandler installs it in
 * case 100 with the map it received. It passes the map's "URL" entry as the "url" extra.
 */
package cn.com.cytatro.ad;

import android.content.Intent;
import android.view.View;

import cn.com.cytatro.api.CytaTroLBSActivity;

import java.util.HashMap;

/**
 * Opens CytaTroLBSActivity with the map's "URL" entry. The entry is read at click time, not when
 * the label was set up.
 */
class AdBannerViewLbsClickListener implements View.OnClickListener {
    final AdBannerViewHandler handler;
    private final HashMap lbsData;
    AdBannerViewLbsClickListener(AdBannerViewHandler bannerHandler,HashMap lbs){
        handler = bannerHandler;
        lbsData =lbs;
    }
    public void onClick(View v) {

        Intent intent = new Intent(handler.banner.context,CytaTroLBSActivity.class);
        // A missing "URL" entry throws a NullPointerException at click time, not when the label is
        // set up.
        intent.putExtra("url",lbsData.get("URL").toString());
        handler.banner.context.startActivity(intent);
    }
}
