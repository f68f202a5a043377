/*
 * Public entry point that keeps one lazily created instance and forwards every call to the
 * AdClient singleton. initWithkey must come first: it rejects a blank key, fills DeviceInfo from
 * the context, then initialises AdClient with the key. Ad calls map to AdClient.getAD with mode 0
 * or 1, and banner calls map to bannerShow with position "up", "down" or "null". The shorter
 * overloads pass a null listener. destory releases the client and clears every singleton.
 */
package cn.com.cytatro.api;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import cn.com.cytatro.ads.AdClient;
import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.interfaces.ADInfoInterface;
import cn.com.cytatro.image.AppUtils;

public class CytaTroApi
{
  private static CytaTroApi cytaTroApi = null;

  private String APP_KEY = null;
  private static String Tag = "CytaTroApi";

  public static CytaTroApi getInstacnce()
  {
    // Created on the first call; destory sets it back to null, so the next call builds a fresh
    // object without a key.
    if (cytaTroApi == null)
      cytaTroApi = new CytaTroApi();
    return cytaTroApi;
  }

  public void initWithkey(String key, Context context)
  {
    // A blank key returns early, leaving DeviceInfo and AdClient untouched.
    if (AppUtils.isBlank(key))
    {
      Log.e(Tag, "WAPS_ID AND WAPS_PID NOT CAN NULL");
      return;
    }
    this.APP_KEY = key;

    // DeviceInfo.init casts the context to Activity, so passing any other Context throws
    // ClassCastException before AdClient is initialised.
    DeviceInfo.getInstance().init(context);
    AdClient.getInstance().init(context, this.APP_KEY);
  }

  public void setIsShowLoading(boolean flage)
  {
    AdClient.getInstance().setShowProgress(flage);
  }

  public void setIsCanCanCelForBanner(boolean flage)
  {
    AdClient.getInstance().setShowClose(flage);
  }

  public void hidden()
  {
    AdClient.getInstance().release();
  }

  public void destory()
  {
    // Releases through hidden first, then drops the key and resets the AdClient, DeviceInfo and
    // CytaTroApi singletons.
    hidden();
    this.APP_KEY = null;
    AdClient.reset();
    DeviceInfo.resetInstance();
    cytaTroApi = null;
  }

  public void getOneAd(Context context, int adType)
  {
    getOneAd(context, adType, null);
  }

  public void pauseAdShow(Context context, int adType)
  {
    pauseAdShow(context, adType, null);
  }

  public void bannerShowUp(Context context, LinearLayout layout)
  {
    bannerShowUp(context, layout, null);
  }

  public void bannerShowDown(Context context, LinearLayout layout)
  {
    bannerShowDown(context, layout, null); }

  public void bannerShow(Context context, LinearLayout layout) {
    bannerShow(context, layout, null);
  }

  public void getOneAd(Context context, int adType, ADInfoInterface adInfoListener)
  {
    // Mode 0 is the only difference from pauseAdShow, which passes 1.
    AdClient.getInstance().getAD(context, adType, 0, adInfoListener);
  }

  public void pauseAdShow(Context context, int adType, ADInfoInterface adInfoListener)
  {
    AdClient.getInstance().getAD(context, adType, 1, adInfoListener);
  }

  public void bannerShowUp(Context context, LinearLayout bannerLayout, ADInfoInterface adInfoListener)
  {
    AdClient.getInstance().bannerShow(context, "up", bannerLayout, adInfoListener);
  }

  public void bannerShowDown(Context context, LinearLayout bannerLayout, ADInfoInterface adInfoListener)
  {
    AdClient.getInstance().bannerShow(context, "down", bannerLayout, adInfoListener);
  }

  public void bannerShow(Context context, LinearLayout bannerLayout, ADInfoInterface adInfoListener)
  {
    // Passes the string "null", not a null reference, as the position.
    AdClient.getInstance().bannerShow(context, "null", bannerLayout, adInfoListener);
  }
}
