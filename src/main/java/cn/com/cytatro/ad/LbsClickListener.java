package cn.com.cytatro.ad;

import android.content.Intent;
import android.view.View;

import cn.com.cytatro.api.CytaTroLBSActivity;

import java.util.HashMap;

/**
 * Opens CytaTroLBSActivity with the URL from the LBS result. A missing URL key throws inside this
 * click.
 */
class LbsClickListener implements View.OnClickListener {
    final PopupHandler handler;
    private final HashMap params;

    LbsClickListener(PopupHandler ph, HashMap hm) {
        handler = ph;
        params = hm;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(handler.popup.context, CytaTroLBSActivity.class);
        intent.putExtra("url", params.get("URL").toString());
        handler.popup.context.startActivity(intent);
    }
}
