package cn.com.cytatro.interfaces;

/**
 * Outcome of showing a banner. AdClient's views report a failure with a message, AdManager's with
 * a code (0 request or image failed, 1 no ad, 2 ad data unusable); AdManager's also report taps.
 */
public interface ADInfoInterface {
   void onSucced();
   
   void onError(String message);

   void onError(int code);

   void onClicked();
}
