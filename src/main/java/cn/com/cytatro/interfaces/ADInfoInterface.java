package cn.com.cytatro.interfaces;

/**
 * Outcome of showing a banner. 001's views report a failure with a message, 002's with a code
 * (0 request or image failed, 1 no ad, 2 ad data unusable); 002 also reports taps.
 */
public interface ADInfoInterface {
   void onSucced();
   
   void onError(String message);

   void onError(int code);

   void onClicked();
}
