/*
 * Keeps one shared ad session. A location client feeds locationInfo, an authorization call gets a
 * token with a time-to-live, and each ad action (coupon, click, show, LBS, banner, pause, pop-up)
 * first drops an expired token. It then either authorizes and hands its own arguments to a result
 * callback, or sends at once with the current token. Authorization needs locationInfo; without it
 * each action reports -1, and the three ad-info loaders also call onError(0). Image loads run as
 * tasks on new threads. init is expected to run first, since before it appKey and urlCounts are
 * null and there is no location client.
 */
package cn.com.cytatro.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.info.LocationInfo;
import cn.com.cytatro.info.ServerConfig;
import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.image.TickCounter;
import cn.com.cytatro.interfaces.ADBitmapInterface;
import cn.com.cytatro.interfaces.ADGifInterface;
import cn.com.cytatro.interfaces.ADInfoInterface;
import cn.com.cytatro.interfaces.ActionInterface;
import cn.com.cytatro.interfaces.GetLBSInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;

import app.client.ServiceFactory;

public class AdManager {
    /**
     * Log tag for the reportEvent calls made here and in the tasks and callbacks that read
     * AdManager.TAG.
     */
    static String TAG = "AdSdkBridge";
    private static AdManager instance;
    /**
     * Built together with the singleton; PopInfoCallback posts its what = 3 messages here, so ad
     * display goes through MessageHandler on this handler's looper.
     */
    Handler handler = new MessageHandler(this);

    //后台返回的token 用于API接入认证的
    String token = null;
    /**
     * Stored by init and passed to every later authorize call; null until init has run.
     */
    private String appKey;
    /**
     * Epoch milliseconds of the last successful authorization, set with new Date().getTime() by
     * the auth callbacks; together with tokenTtl it feeds AppUtils.isExpired.
     */
    long tokenTime;
    /**
     * Parsed with Long.parseLong from the ttl value of the authorization reply.
     */
    long tokenTtl;

    /**
     * Created anew by each init and null before it, which startLocation, stopLocation and
     * configureLocation all check.
     */
    LocationClient locationClient = null;
    /**
     * This class reads it as the gate for authorization but never assigns it; while it is null the
     * request methods here do not authorize.
     */
    LocationInfo locationInfo = null;

    /**
     * Read only by configureLocation, so a change takes effect on the next startLocation.
     */
    boolean gpsEnabled = true;
    boolean locationUploadEnabled = true;

    /**
     * Maps a URL-encoded image URL to how many times BitmapLoadTask has loaded it; null until
     * init, replaced by each init and emptied by clearCache.
     */
    public HashMap urlCounts;

    /**
     * Lazily creates the shared instance; after destroy the next call builds a fresh manager with
     * no token and no location client.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();

        }
        return instance;
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

    public void setLocationUploadEnabled(boolean locationUploadEnabled) {
        this.locationUploadEnabled = locationUploadEnabled;
    }


    /**
     * The location client is created and started before any authorize attempt. appKey is kept for
     * the re-authorization done by every request method. Authorization here only happens if
     * locationInfo is already set; otherwise "-1" is reported and the next location fix
     * (LocationListener) or request authorizes.
     */
    public void init(Context context, String appKey) {
        // DeviceInfo is initialised first because the authorize call below reads its device id.
        DeviceInfo.getInstance().init(context);
        // A fresh map drops the counts from any earlier init.
        urlCounts = new HashMap();
        // A client from an earlier init is stopped before it is replaced.
        stopLocation();
        // Tied to the application context rather than the passed one, so the client does not keep
        // the caller's context alive.
        this.locationClient = new LocationClient(context.getApplicationContext());

        // The listener receives appKey and context directly, so it does not depend on the appKey
        // field that is assigned a few lines later.
        locationClient.registerLocationListener(new LocationListener(this, appKey, context));
        startLocation();

        AppUtils.clearExpiredCache(context);
        this.appKey = appKey;

        // Only a missing token starts authorization here; init does not check expiry, so a stale
        // token survives a repeat init until the next request method drops it.
        if (token == null) {
            if (locationInfo != null) {
                try {
                    ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
                    httpclient.setTimeout(30000);
                    httpclient.errorCallback = new ClickAdAuthErrorCallback(this);
                    ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
                    // InitAuthCallback only stores the token, ttl and time; no ad request follows
                    // on this path.
                    action.authorize(appKey, DeviceInfo.getInstance().getDeviceId(), AppUtils.buildRequestParams(context, locationInfo), "hash", new InitAuthCallback(this));
                } catch (Exception e) {
                    // Reached when building or starting the call throws, reported as -3; HTTP
                    // failures go to ClickAdAuthErrorCallback instead.
                    AppUtils.reportEvent(TAG, "-3", Log.INFO);
                }
            } else {
                AppUtils.reportEvent(TAG, "-1", Log.INFO);
            }
        }
    }

    //重新启动定位
    public void startLocation() {
        // Options are applied before starting so a changed gpsEnabled takes effect; start is
        // skipped when the client already runs, so repeat calls do not restart it.
        configureLocation();
        if (this.locationClient != null && !this.locationClient.isStarted()) {
            this.locationClient.start();
        }
    }

    //结束定位
    public void stopLocation() {
        // Does nothing before init or when the client is already stopped.
        if (this.locationClient != null && this.locationClient.isStarted()) {
            this.locationClient.stop();
        }
    }

    /**
     * Coordinates are "bd09ll". A scan span of 10000 ms asks for a fix every 10 seconds while
     * started. GPS, unless turned off with setGpsEnabled, is preferred, up to 10 POIs and full
     * address are requested, and the location cache is disabled.
     */
    private void configureLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(gpsEnabled);
        option.setCoorType("bd09ll");
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setScanSpan(10000);
        option.setPriority(LocationClientOption.GpsFirst);
        option.setPoiNumber(10);
        option.disableCache(true);
        // Before init there is no client to configure.
        if (locationClient != null) {
            locationClient.setLocOption(option);
        }
    }

    public void destroy() {
        // The client is only stopped, and the token goes away with the instance.
        stopLocation();
        // Clearing the static reference makes the next getInstance build a new manager; code that
        // still holds this one keeps using the old object.
        instance = null;
    }

    public void clearCache() {
        // Advances the shared TickCounter that response callbacks such as PopInfoCallback check
        // with hasCount before they act.
        TickCounter.increment();
        // Guards calls made before init, when urlCounts is still null.
        if (urlCounts != null) {
            this.urlCounts.clear();
        }
    }

    //展示GIF广告
    public void loadGif(Context context, HashMap hashMap, ADGifInterface listener) {
        try {
            // Needs banner1, banner1_width and banner1_height in the map; a missing key
            // (NullPointerException) or a non-integer size (NumberFormatException) is caught
            // below.
            GifLoadTask task = new GifLoadTask(this, context, hashMap.get("banner1").toString(), Integer.parseInt(hashMap.get("banner1_width").toString()), Integer.parseInt(hashMap.get("banner1_height").toString()), listener);
            // Each call starts its own thread, and this method returns before the image is loaded.
            new Thread(task).start();
        } catch (Exception e) {
            // Only setup failures land here; errors inside the running task are handled by the
            // task.
            AppUtils.reportEvent(TAG, "-4", Log.INFO);
            listener.onError();
        }
    }

    //展示bitmap广告
    public void loadBitmap(Context context, HashMap hashMap, ADBitmapInterface listener) {
        try {
            // Only banner1 is read; BitmapFetchTask checks the local image store before it
            // downloads.
            BitmapFetchTask task = new BitmapFetchTask(this, context, hashMap.get("banner1").toString(), listener);
            new Thread(task).start();
        } catch (Exception e) {
            AppUtils.reportEvent(TAG, "-4", Log.INFO);
            listener.onError();
        }
    }

    //下载bitmap
    public void downloadBitmap(Context context, HashMap hashMap, int adId, int couponId, ADBitmapInterface listener) {
        try {
            // Reads downcode_url, ad_id, downcode and code from the map. The adId and couponId
            // arguments fill BitmapLoadTask's width and height slots, ad_id becomes its adId, and
            // the task later passes all of these on to downloadCoupon.
            BitmapLoadTask task = new BitmapLoadTask(this, context, hashMap.get("downcode_url").toString(), adId, couponId, Integer.parseInt(hashMap.get("ad_id").toString()), Integer.parseInt(hashMap.get("downcode").toString()), hashMap.get("code").toString(), listener);
            new Thread(task).start();
        } catch (Exception e) {
            AppUtils.reportEvent(TAG, "-4", Log.INFO);
            listener.onError();
        }
    }

    /**
     * 下载优惠券
     */
    public void downloadCoupon(Context context, int adId, int couponId, int token1, int couponType, String code) {
        // Dropping an expired token forces the authorize branch below; every request method except
        // init and the send methods opens with this same check.
        if (AppUtils.isExpired(tokenTime, tokenTtl)) {
            this.token = null;
        }

        // With no token and no location fix nothing is sent, and, because this method takes no
        // listener, the -1 report is the only trace.
        if (token == null) {
            if (locationInfo != null) {
                try {
                    ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
                    httpclient.setTimeout(30000);
                    httpclient.errorCallback = new CouponAuthErrorCallback(this);
                    ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
                    // The coupon arguments travel with CouponAuthCallback; this path sends no
                    // coupon request itself.
                    action.authorize(appKey, DeviceInfo.getInstance().getDeviceId(), AppUtils.buildRequestParams(context, locationInfo), "hash", new CouponAuthCallback(this, adId, couponId, token1, couponType, code));
                } catch (Exception e) {
                    AppUtils.reportEvent(TAG, "-3", Log.INFO);
                }
            } else {
                AppUtils.reportEvent(TAG, "-1", Log.INFO);
            }
        } else {
            // A live token lets the coupon request go out at once.
            requestCoupon(adId, couponId, token1, couponType, code);
        }
    }

    /**
     * 发送下载优惠券请求
     */
    public void requestCoupon(int adId, int couponId, int token1, int couponType, String code) {
        try {
            // Sends this.token as it stands, with no expiry check, so callers other than
            // downloadCoupon and the auth callbacks must make sure it is current.
            ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
            httpclient.setTimeout(30000);
            httpclient.errorCallback = new CouponErrorCallback(this);
            ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
            // token1 is a separate caller-supplied int, sent next to the session token.
            action.couponDLCT(DeviceInfo.getInstance().getDeviceId(), adId, couponId, this.token, token1, couponType, code, "hash", new CouponCallback(this));
        } catch (Exception e) {
            AppUtils.reportEvent(TAG, "-7", Log.INFO);
        }
    }

    public void clickAd(Context context, int channelId, String code, int adId) {
        if (AppUtils.isExpired(tokenTime, tokenTtl)) {
            this.token = null;
        }

        if (this.token == null) {
            if (this.locationInfo != null) {
                try {
                    ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
                    httpclient.setTimeout(30000);
                    httpclient.errorCallback = new ClickAdAuthErrorCallback(this);
                    ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
                    // The click arguments travel with TokenThenLoadCallback; authorization
                    // failures are reported as -2 through ClickAdAuthErrorCallback.
                    action.authorize(appKey, DeviceInfo.getInstance().getDeviceId(), AppUtils.buildRequestParams(context, locationInfo), "hash", new TokenThenLoadCallback(this, channelId, code, adId));
                } catch (Exception e) {
                    AppUtils.reportEvent(TAG, "-3", Log.INFO);
                }
            } else {
                AppUtils.reportEvent(TAG, "-1", Log.INFO);
            }
        } else {
            sendClickAd(channelId, code, adId);
        }
    }

    public void sendClickAd(int channelId, String code, int adId) {
        try {
            ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
            httpclient.setTimeout(30000);
            httpclient.errorCallback = new ClickReportErrorCallback(this);
            ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
            // No listener is involved: failures are reported through ClickReportErrorCallback, or
            // as -9 when setup throws.
            action.clickAdCT(DeviceInfo.getInstance().getDeviceId(), channelId, code, this.token, adId, "hash", new ClickReportCallback(this));
        } catch (Exception e) {
            AppUtils.reportEvent(TAG, "-9", Log.INFO);
        }
    }

    /**
     * 展示广告
     */
    public void showAd(Context context, int channelId, String code, int adId) {
        if (AppUtils.isExpired(tokenTime, tokenTtl)) {
            this.token = null;
        }

        if (this.token == null) {
            if (this.locationInfo != null) {
                try {
                    ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
                    httpclient.setTimeout(30000);
                    // showAd reuses ClickAdAuthErrorCallback for authorization failures, as init,
                    // clickAd and countLBS do.
                    httpclient.errorCallback = new ClickAdAuthErrorCallback(this);
                    ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
                    action.authorize(appKey, DeviceInfo.getInstance().getDeviceId(), AppUtils.buildRequestParams(context, locationInfo), "hash", new TokenThenRequestCallback(this, channelId, code, adId));
                } catch (Exception e) {
                    AppUtils.reportEvent(TAG, "-3", Log.INFO);
                }
            } else {
                AppUtils.reportEvent(TAG, "-1", Log.INFO);
            }
        } else {
            sendShowAd(channelId, code, adId);
        }
    }

    public void sendShowAd(int channelId, String code, int adId) {
        try {
            ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
            httpclient.setTimeout(30000);
            httpclient.errorCallback = new ShowReportErrorCallback(this);
            ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
            // Like the click report, no caller is notified; setup failures are reported as -11.
            action.showAdCT(DeviceInfo.getInstance().getDeviceId(), channelId, code, token, adId, "hash", new ShowReportCallback(this));
        } catch (Exception e) {
            AppUtils.reportEvent(TAG, "-11", Log.INFO);
        }
    }

    /**
     * 计算LBS
     */
    public void countLBS(Context context, int channelId, final GetLBSInterface lbsListener) {
        if (AppUtils.isExpired(tokenTime, tokenTtl)) {
            this.token = null;
        }
        if (token == null) {
            if (locationInfo != null) {
                try {
                    ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
                    httpclient.setTimeout(30000);
                    httpclient.errorCallback = new ClickAdAuthErrorCallback(this);
                    ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
                    // This method never calls lbsListener itself, not even on the -3 or -1 paths.
                    action.authorize(appKey, DeviceInfo.getInstance().getDeviceId(), AppUtils.buildRequestParams(context, locationInfo), "hash", new TokenThenLocateCallback(this, context, channelId, lbsListener));
                } catch (Exception e) {
                    AppUtils.reportEvent(TAG, "-3", Log.INFO);
                }
            } else {
                //拿不到经纬度
                AppUtils.reportEvent(TAG, "-1", Log.INFO);
            }
        } else {
            sendLBS(context, channelId, lbsListener);
        }
    }

    /**
     * 发送LBS的请求
     */
    public void sendLBS(Context context, int channelId, final GetLBSInterface lbsListener) {
        // With no fix it returns without telling lbsListener, unlike the exception path below.
        if (locationInfo == null) {
            return;
        }

        try {
            ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
            httpclient.setTimeout(30000);
            httpclient.errorCallback = new LbsFailureCallback(this, lbsListener);

            ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
            // Body shape is {loc: {lat, long}, province, city, district, addr}, all read from the
            // current locationInfo.
            HashMap params = new HashMap();
            HashMap loc = new HashMap();
            loc.put("lat", locationInfo.getLatitude());
            loc.put("long", locationInfo.getLongitude());
            params.put("loc", loc);
            params.put("province", locationInfo.getProvince());
            params.put("city", locationInfo.getCity());
            params.put("district", locationInfo.getDistrict());
            params.put("addr", locationInfo.getAddress());
            action.countLBS(params, channelId, token, "hash", new LbsResultCallback(this, lbsListener));
        } catch (Exception e) {
            AppUtils.reportEvent(TAG, "-13", Log.INFO);
            // Setup failures reach the listener here; request failures go through
            // LbsFailureCallback.
            lbsListener.onError();
        }
    }

    public void loadBanner(Context context, String adPosition, LinearLayout layout, final ADInfoInterface listener) {
        if (AppUtils.isExpired(tokenTime, tokenTtl)) {
            this.token = null;
        }

        if (token == null) {
            if (locationInfo != null) {
                try {
                    ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
                    httpclient.setTimeout(30000);
                    httpclient.errorCallback = new AdInfoFailureCallback(this, listener);
                    ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
                    action.authorize(appKey, DeviceInfo.getInstance().getDeviceId(), AppUtils.buildRequestParams(context, locationInfo), "hash", new TokenThenBannerCallback(this, context, adPosition, layout, listener));
                } catch (Exception e) {
                    AppUtils.reportEvent(TAG, "-3", Log.INFO);
                    // listener may be null, so each ad-info loader checks it before calling
                    // onError(0).
                    if (listener != null) {
                        listener.onError(0);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError(0);
                }
                AppUtils.reportEvent(TAG, "-1", Log.INFO);
            }
        } else {
            sendBannerRequest(context, adPosition, layout, listener);
        }
    }

    public void sendBannerRequest(Context context, String adPosition, LinearLayout layout, final ADInfoInterface listener) {

        // The stamp is taken before the try, so the counter advances even when building the
        // request fails; AdCustomResponseCallback receives it.
        int timeStamp = TickCounter.incrementAndGet();
        try {
            ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
            httpclient.setTimeout(30000);
            httpclient.errorCallback = new BannerInfoErrorCallback(this, listener);
            ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
            // Orientation code: landscape sends h, while portrait and any other value, such as
            // undefined or square, send s.
            String orientation = "s";
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = "h";
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = "s";
            }
            // Both the position and the target layout are handed to the response callback.
            action.pullBannerInFo(AppUtils.getNetworkType(context), token, orientation, adPosition, "hash", new AdCustomResponseCallback(this, timeStamp, context, adPosition, listener, layout));
        } catch (Exception e) {
            AppUtils.reportEvent(TAG, "-15", Log.INFO);
            if (listener != null) {
                listener.onError(0);
            }
        }
    }

    /**
     * 申请暂停广告
     */
    public void loadPauseAd(final Context context, final ADInfoInterface listener) {
        if (AppUtils.isExpired(tokenTime, tokenTtl)) {
            this.token = null;
        }
        if (token == null) {
            //如果没获取到token,重新获取
            if (locationInfo != null) {
                try {
                    ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
                    httpclient.setTimeout(30000);
                    httpclient.errorCallback = new AdInfoFailureCallback(this, listener);
                    ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
                    // TokenThenAdInfoCallback carries only the context and listener, since the
                    // pause request sends no position.
                    action.authorize(appKey, DeviceInfo.getInstance().getDeviceId(), AppUtils.buildRequestParams(context, locationInfo), "hash", new TokenThenAdInfoCallback(this, context, listener));
                } catch (Exception e) {
                    AppUtils.reportEvent(TAG, "-3", Log.INFO);
                    if (listener != null) {
                        listener.onError(0);
                    }
                }
            } else {
                AppUtils.reportEvent(TAG, "-1", Log.INFO);
                if (listener != null) {
                    listener.onError(0);
                }
            }
        } else {
            sendPauseRequest(context, listener);
        }
    }

    /**
     * 请求暂停广告
     */
    public void sendPauseRequest(Context context, final ADInfoInterface listener) {
        // Stamped the same way as sendBannerRequest; setup failures are reported as -17.
        int timeStamp = TickCounter.incrementAndGet();
        try {
            ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
            httpclient.setTimeout(30000);
            httpclient.errorCallback = new PauseInfoErrorCallback(this, listener);
            ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
            String orientation = "s";
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = "h";
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = "s";
            }
            // Unlike the banner and pop-up requests, no adPosition is sent.
            action.pullPauseInFo(AppUtils.getNetworkType(context), token, orientation, "hash", new AdResponseCallback(this, timeStamp, context, listener));
        } catch (Exception e) {
            AppUtils.reportEvent(TAG, "-17", Log.INFO);
            if (listener != null) {
                listener.onError(0);
            }
        }
    }

    /**
     * 请求插屏广告
     */
    public void loadPopAd(final Context context, final String adPosition, final String type, final ADInfoInterface listener) {
        if (AppUtils.isExpired(tokenTime, tokenTtl)) {
            this.token = null;
        }
        if (token == null) {
            if (locationInfo != null) {
                try {
                    ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
                    httpclient.setTimeout(30000);
                    httpclient.errorCallback = new AdInfoFailureCallback(this, listener);
                    ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
                    // BannerInfoAuthCallback stores the new token and then calls sendPopRequest
                    // with these same arguments.
                    action.authorize(appKey, DeviceInfo.getInstance().getDeviceId(), AppUtils.buildRequestParams(context, locationInfo), "hash", new BannerInfoAuthCallback(this, context, adPosition, type, listener));
                } catch (Exception e) {
                    AppUtils.reportEvent(TAG, "-3", Log.INFO);
                    if (listener != null) {
                        listener.onError(0);
                    }
                }
            } else {
                AppUtils.reportEvent(TAG, "-1", Log.INFO);
                if (listener != null) {
                    listener.onError(0);
                }
            }
        } else {
            sendPopRequest(context, adPosition, type, listener);
        }
    }

    /**
     * 发送一个插屏广告请求
     */
    public void sendPopRequest(Context context, String adPosition, String type, final ADInfoInterface listener) {
        // The stamp goes to PopInfoCallback, which handles the reply only when
        // TickCounter.hasCount accepts it.
        int timeStamp = TickCounter.incrementAndGet();
        try {
            ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
            httpclient.setTimeout(30000);
            httpclient.errorCallback = new PopInfoErrorCallback(this, listener);
            ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
            String ori = "s";
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ori = "h";
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ori = "s";
            }
            // type is forwarded untouched next to adPosition; only the pop-up request sends it.
            action.pullPOPInFo(AppUtils.getNetworkType(context), token, ori, adPosition, type, "hash", new PopInfoCallback(this, timeStamp, context, adPosition, listener));
        } catch (Exception e) {
            AppUtils.reportEvent(TAG, "-19", Log.INFO);
            if (listener != null) {
                listener.onError(0);
            }
        }
    }
}
