/*
 * Declares the ad network calls: authorization, ad fetching and pulling, and counting shows,
 * clicks, coupon downloads and location events. Implementations report results through the
 * ResultCallback, so callers can't read anything from the method itself.
 */
package cn.com.cytatro.interfaces;

import app.proxy.ResultCallback;

import java.util.HashMap;

/**
 * Network actions. Each one reports through its ResultCallback rather than a return value.
 * showAdCT and clickAdCT take the ad id, a type and the slot position.
 */
public interface ActionInterface {
   void authorize(String appKey, String deviceId, HashMap params, String extra, ResultCallback callback);
   
   void fetchOneAd(int zone, int netType, int posid, String token, String orientation, String extra, ResultCallback callback);
   
   void showAdCT(String deviceId, int adId, int showType, String token, int position, String extra, ResultCallback callback);
   
   void clickAdCT(String deviceId, int adId, int clickType, String token, int position, String extra, ResultCallback callback);
   
   void getAppRankInfo(String appKey, String deviceId, ResultCallback callback);
   
   /**
    * Takes the same parameter types, in the same order, as pullBannerInFo.
    */
   void bannerShow(int netType, String token, String orientation, String position, String extra, ResultCallback callback);

   /**
    * Overloads the showAdCT above, differing only in the third parameter: a String argument
    * selects this one, while an int picks the showType version.
    */
   void showAdCT(String deviceId, int adId, String zoneName, String token, int position, String extra, ResultCallback callback);

   /**
    * Same overload rule as showAdCT: a String zone name selects this one, an int clickType the
    * other.
    */
   void clickAdCT(String deviceId, int adId, String zoneName, String token, int position, String extra, ResultCallback callback);

   void couponDLCT(String deviceId, int adId, int couponId, String token, int couponCount, int couponType, String code, String extra, ResultCallback callback);

   void countLBS(HashMap params, int adId, String token, String extra, ResultCallback callback);

   void pullBannerInFo(int netType, String token, String orientation, String position, String extra, ResultCallback callback);

   void pullPauseInFo(int netType, String token, String orientation, String extra, ResultCallback callback);

   /**
    * Like pullBannerInFo, with an extra type string before extra.
    */
   void pullPOPInFo(int netType, String token, String orientation, String position, String type, String extra, ResultCallback callback);
}
