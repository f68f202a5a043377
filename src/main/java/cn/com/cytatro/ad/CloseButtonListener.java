/*
 * Releases the web dialog when its close button is tapped.
 */
package cn.com.cytatro.ad;

import android.view.View;

class CloseButtonListener implements View.OnClickListener{
	
	final CpmWebDialog outer; 
	
	CloseButtonListener(CpmWebDialog o){
		outer = o;
	}
	
	@Override
	public void onClick(View view) {
		outer.release();
	}
}
