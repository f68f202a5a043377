/*
 * Receives the LBS result requested by CytaTroWebDialog's constructor and forwards the map as
 * message 100 to the dialog's handler, where LbsMessageHandler displays it. Errors are ignored, so
 * the distance label stays hidden.
 */
package cn.com.cytatro.ad;

import android.os.Message;

import cn.com.cytatro.interfaces.GetLBSInterface;

import java.util.HashMap;

class WebLbsCallback
  implements GetLBSInterface
{
  final CytaTroWebDialog paramCytaTroWebDialog;

  WebLbsCallback(CytaTroWebDialog paramCytaTroWebDialog)
  {
    this.paramCytaTroWebDialog = paramCytaTroWebDialog;
  }

  public void onError()
  {
  }

  @SuppressWarnings("rawtypes")
public void onSuccess(HashMap paramHashMap)
  {
    Message localMessage = Message.obtain();
    localMessage.what = 100;
    localMessage.obj = paramHashMap;
    paramCytaTroWebDialog.handler.sendMessage(localMessage);
  }
}
