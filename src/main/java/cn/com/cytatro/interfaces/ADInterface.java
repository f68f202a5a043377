/*
 * Callback that gets ad data as an untyped HashMap, or a bare error.
 */
package cn.com.cytatro.interfaces;

import java.util.HashMap;

public interface ADInterface {
   void onSucced(HashMap adInfo);
   
   void onError();
}
