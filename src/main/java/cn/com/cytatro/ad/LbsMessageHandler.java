/*
 * Handler of CytaTroWebDialog that applies the LBS results WebLbsCallback posts as message 100.
 * When the map's msg value parses as true, it shows the distance label with the Distance text and
 * makes the label open the LBS page on click.
 */
package cn.com.cytatro.ad;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.HashMap;

class LbsMessageHandler extends Handler {
  final CytaTroWebDialog paramCytaTroWebDialog;

  LbsMessageHandler(CytaTroWebDialog paramCytaTroWebDialog) {
    super();
    this.paramCytaTroWebDialog = paramCytaTroWebDialog;
  }

  @SuppressWarnings("rawtypes")
public void handleMessage(Message paramMessage) {
    super.handleMessage(paramMessage);
    // rootLayout is null after destroy(), so results that arrive after the dialog closes are
    // dropped.
    if (paramCytaTroWebDialog.rootLayout == null)
      return;
    switch (paramMessage.what) {
    case 100:
      // Missing keys or a non-map obj throw inside the try and are swallowed, leaving the label
      // hidden. Boolean.parseBoolean treats anything other than "true" (ignoring case) as false.
      try {
        HashMap localHashMap = (HashMap) paramMessage.obj;
        if (Boolean.parseBoolean(localHashMap.get("msg").toString())) {
          paramCytaTroWebDialog.distanceView.setVisibility(View.VISIBLE);
          paramCytaTroWebDialog.distanceView.setText(localHashMap.get("Distance").toString());
          paramCytaTroWebDialog.distanceView.setOnClickListener(new LbsDistanceClickListener(this, localHashMap));
        }
        return;
      } catch (Exception localException) {
      }
    }
  }
}
