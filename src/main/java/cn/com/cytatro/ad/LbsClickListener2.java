package cn.com.cytatro.ad;

import android.content.Intent;
import android.view.View;

import cn.com.cytatro.api.CytaTroLBSActivity;

import java.util.HashMap;

/**
 * Opens CytaTroLBSActivity with the map's "URL" entry. The entry is read at click time, not when
 * the label was set up.
 */
class LbsClickListener2 implements View.OnClickListener {
    final BannerHandler handler;
    private final HashMap lbsData;
    LbsClickListener2(BannerHandler dialog,HashMap lbs){
        handler = dialog;
        lbsData =lbs;
    }
    public void onClick(View v) {

        Intent intent = new Intent(handler.banner.context,CytaTroLBSActivity.class);
        intent.putExtra("url",lbsData.get("URL").toString());
        handler.banner.context.startActivity(intent);
    }
}
