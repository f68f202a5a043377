package cn.com.cytatro.interfaces;

/**
 * Outcome of showing a banner. Only a failure carries a message.
 */
public interface ADInfoInterface {
   void onSucced();
   
   void onError(String message);
}
