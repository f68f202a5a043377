/*
 * Close-button handler for CytaTroWebDialog: a tap calls destroy(), which dismisses the spinner,
 * destroys the WebView and empties the layout.
 */
package cn.com.cytatro.ad;

import android.view.View;

class WebCloseClickListener
  implements View.OnClickListener
{
  final CytaTroWebDialog paramCytaTroWebDialog;

  WebCloseClickListener(CytaTroWebDialog paramCytaTroWebDialog)
  {
    this.paramCytaTroWebDialog = paramCytaTroWebDialog;
  }

  public void onClick(View paramView)
  {
    paramCytaTroWebDialog.destroy();
  }
}
