/*
 * Callback that gets a loaded Bitmap, or an error with no details.
 */
package cn.com.cytatro.interfaces;

import android.graphics.Bitmap;

public interface ADBitmapInterface {
   void onSuccess(Bitmap bitmap);
   
   void onError();
}
