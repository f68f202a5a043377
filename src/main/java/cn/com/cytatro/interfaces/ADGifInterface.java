/*
 * GifLoadTask calls both methods from its worker thread, so an implementation must move to the UI
 * thread itself before touching views.
 */
package cn.com.cytatro.interfaces;

import android.graphics.drawable.AnimationDrawable;

/**
 * Result of loading a GIF ad: its frames as an AnimationDrawable. onError carries no detail.
 */
public interface ADGifInterface {
   void onSuccess(AnimationDrawable drawable);

   void onError();
}
