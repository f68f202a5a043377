/*
 * Client for a remote ad service, reached through a proxy for ActionInterface that ServiceFactory
 * builds anew for every request. Each public request first checks the cached token: if it is null
 * or has expired, authorize is called with a result callback that carries the request's arguments,
 * and otherwise the matching *Action method runs at once. The show and click callbacks store the
 * new token with its ttl and time and then call their *Action method. Banner replies are posted to
 * handler, whose MessageHandler builds banner or popup views on its own thread and keeps the
 * floating ones in bannerView and popupView.
 */
package cn.com.cytatro.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import app.client.ServiceFactory;
import cn.com.cytatro.ad.AdBanner;
import cn.com.cytatro.ad.WebAdDialog;
import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.info.LocationInfo;
import cn.com.cytatro.info.ServerConfig;
import cn.com.cytatro.interfaces.ADBitmapInterface;
import cn.com.cytatro.interfaces.ADInfoInterface;
import cn.com.cytatro.interfaces.ActionInterface;
import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.image.TickCounter;

import java.util.HashMap;

public final class AdClient {
	/**
	 * Created lazily by getInstance; reset() clears it so that the next getInstance builds a new
	 * client with no token.
	 */
	private static AdClient instance = null;
	private String appId;
	static String TAG = "ExampleAdSdk";

	/**
	 * Last context given to getADAction or bannerShowAction; MessageHandler builds its views with
	 * it.
	 */
	Context context;

	Handler handler;

	/**
	 * At most one floating banner and one popup are kept: MessageHandler hides or dismisses the
	 * old one before storing a new one, and release() clears both.
	 */
	AdBanner bannerView;

	WebAdDialog popupView;

	/**
	 * null means authorize must run before the next request; the authorize result callbacks fill
	 * it in.
	 */
	String token;

	long tokenTtl;

	/**
	 * Milliseconds since the epoch when the token was stored, taken from Date.getTime in the
	 * callbacks and passed with tokenTtl to AppUtils.isExpired.
	 */
	long tokenTime;

	/**
	 * Passed to the banner views MessageHandler builds; both flags default to true.
	 */
	boolean showProgress;

	boolean showClose;

	public AdClient() {
		showProgress = true;
		showClose = true;
		token = null;
		// Handler's no-argument constructor binds to the current thread's Looper and throws if
		// that thread has none, so the first getInstance must run on a thread that has a Looper.
		handler = new MessageHandler(this);
	}

	/**
	 * Builds the instance on the first call; later calls return the same one until reset().
	 */
	public static AdClient getInstance() {
		if (instance == null) {
			instance = new AdClient();
		}
		return instance;
	}

	public final void setShowProgress(boolean enabled) {
		showProgress = enabled;
	}

	public final void setShowClose(boolean enabled) {
		showClose = enabled;
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * Clears expired cache and stores appId, then authorizes only while no token is held; unlike
	 * the request methods it does not check expiry, and failures are only logged.
	 */
	public final void init(Context context, String appId) {
		AppUtils.clearExpiredCache(context);
		this.appId = appId;
		if (token == null) {
			try {
				ServiceFactory factory = new ServiceFactory(ServerConfig.serverUrl);
				factory.build();
				factory.errorCallback = new InitErrorHandler(this);
				ActionInterface svc = (ActionInterface) factory.create(ActionInterface.class);
				String deviceId = DeviceInfo.getInstance().getDeviceId();
				HashMap rp = AppUtils.buildRequestParams(context, new LocationInfo());
				// The reply goes to InitResultHandler instead of being returned here.
				svc.authorize(appId, deviceId, rp, "hash", new InitResultHandler(this));
				return;
			} catch (Exception e) {
				Log.e(TAG, new StringBuilder("init():").append(e.toString()).toString());
				return;
			}
		}
	}

	public final void getAD(Context context, int zone, int posid, ADInfoInterface adInfoListener) {
		// Once AppUtils reports the token as expired, it is dropped so that authorize runs again
		// first.
		if (AppUtils.isExpired(tokenTime, tokenTtl))
			token = null;
		// Without a token, authorize runs first and GetAdResultHandler is given zone, posid and
		// the listener; with a token, the ad is requested directly.
		if (null == token) {
			try {
				ServiceFactory factory = new ServiceFactory(ServerConfig.serverUrl);
				factory.build();
				factory.errorCallback = new GetAdErrorHandler(this, adInfoListener);
				ActionInterface svc = (ActionInterface) factory.create(ActionInterface.class);
				String deviceId = DeviceInfo.getInstance().getDeviceId();
				HashMap rp = AppUtils.buildRequestParams(context, new LocationInfo());
				svc.authorize(appId, deviceId, rp, "hash", new GetAdResultHandler(this, context, zone, posid, adInfoListener));
				return;
			} catch (Exception e) {
				Log.e(TAG, new StringBuilder("getAD():").append(e.toString()).toString());
				// A null listener is allowed; errors then only reach the log.
				if (adInfoListener != null) {
					adInfoListener.onError(new StringBuilder("getAD():").append(e.toString()).toString());
				}
				return;
			}
		} else {
			getADAction(context, zone, posid, adInfoListener);
		}
	}

	public final void getADAction(Context context, int zone, int posid, ADInfoInterface adInfoListener) {
		// Stored because MessageHandler builds the views from client.context rather than from the
		// request.
		this.context = context;
		// GetAdActionResultHandler hands its copy of this value to TickCounter.hasCount before acting;
		// release() advances the counter as well.
		int tick = TickCounter.incrementAndGet();
		try {
			ServiceFactory factory = new ServiceFactory(ServerConfig.serverUrl);
			factory.build();
			factory.errorCallback = new GetAdActionErrorHandler(this, adInfoListener);
			ActionInterface svc = (ActionInterface) factory.create(ActionInterface.class);
			String orientation = "s";
			// Landscape sends "h" and portrait "s"; any other value keeps "s".
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				orientation = "h";
			} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				orientation = "s";
			}
			int networkType = AppUtils.getNetworkType(context);
			// Uses the cached token as it is; the reply goes to GetAdActionResultHandler together
			// with this request's tick.
			svc.fetchOneAd(zone, networkType, posid, token, orientation, "hash", new GetAdActionResultHandler(this, tick, adInfoListener));
		} catch (Exception e) {
			Log.e(TAG, new StringBuilder("getADAction():").append(e.toString()).toString());
			if (adInfoListener != null) {
				adInfoListener.onError(new StringBuilder("getADAction():").append(e.toString()).toString());
			}
		}
	}

	public final void bannerShow(Context context, String bannerLocation, LinearLayout layout,
			ADInfoInterface adInfoListener) {
		// Same token check as getAD; BannerResultHandler receives the location and layout so that
		// the banner request can be made with them.
		if (AppUtils.isExpired(tokenTime, tokenTtl))
			token = null;
		if (null == token) {
			try {
				ServiceFactory factory = new ServiceFactory(ServerConfig.serverUrl);
				factory.build();
				factory.errorCallback = new BannerErrorHandler(this, adInfoListener);
				ActionInterface svc = (ActionInterface) factory.create(ActionInterface.class);
				String deviceId = DeviceInfo.getInstance().getDeviceId();
				HashMap rp = AppUtils.buildRequestParams(context, new LocationInfo());
				svc.authorize(appId, deviceId, rp, "hash",
						new BannerResultHandler(this, context, bannerLocation, layout, adInfoListener));
				return;
			} catch (Exception e) {
				Log.e(TAG, new StringBuilder("bannerShow():").append(e.toString()).toString());
				if (adInfoListener != null) {
					adInfoListener.onError(new StringBuilder("bannerShow():").append(e.toString()).toString());
				}
				return;
			}
		} else {
			bannerShowAction(context, bannerLocation, layout, adInfoListener);
		}
	}

	public final void bannerShowAction(Context context, String bannerLocation, LinearLayout layout,
			ADInfoInterface adInfoListener) {
		this.context = context;
		// A fresh tick for each banner request; BannerResultCallback acts only when
		// TickCounter.hasCount accepts it.
		int tick = TickCounter.incrementAndGet();
		try {
			ServiceFactory factory = new ServiceFactory(ServerConfig.serverUrl);
			factory.build();
			// Errors go to BannerErrorCallback, which logs them and reports them to the listener.
			factory.errorCallback = new BannerErrorCallback(this, adInfoListener);
			ActionInterface svc = (ActionInterface) factory.create(ActionInterface.class);
			String orientation = "s";
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				orientation = "h";
			} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				orientation = "s";
			}
			int networkType = AppUtils.getNetworkType(context);
			// orientation is also passed to the callback, which keeps it in AdRequest.orientation.
			svc.bannerShow(networkType, token, orientation, bannerLocation, "hash",
					new BannerResultCallback(this, tick, layout, bannerLocation, orientation, adInfoListener));
		} catch (Exception e) {
			Log.e(TAG, new StringBuilder("bannerShowAction():").append(e.toString()).toString());
			if (adInfoListener != null) {
				adInfoListener.onError(new StringBuilder("bannerShowAction():").append(e.toString()).toString());
			}
		}
	}

	/**
	 * Reports that an ad was shown; it takes no listener, so any failure is only logged.
	 */
	public final void showAdCT(Context context, int zone, int adType, int position) {
		if (AppUtils.isExpired(tokenTime, tokenTtl))
			token = null;
		if (null == token) {
			try {
				ServiceFactory factory = new ServiceFactory(ServerConfig.serverUrl);
				factory.build();
				factory.errorCallback = new ShowAdErrorCallback(this);
				ActionInterface svc = (ActionInterface) factory.create(ActionInterface.class);
				String deviceId = DeviceInfo.getInstance().getDeviceId();
				HashMap rp = AppUtils.buildRequestParams(context, new LocationInfo());
				svc.authorize(appId, deviceId, rp, "hash",
						new ShowAdResultCallback(this, zone, adType, position));
				return;
			} catch (Exception e) {
				Log.e(TAG, new StringBuilder("showAdCT():").append(e.toString()).toString());
				return;
			}
		} else {
			showAdCTAction(zone, adType, position);
		}
	}

	public final void showAdCTAction(int zone, int adType, int position) {
		try {
			ServiceFactory factory = new ServiceFactory(ServerConfig.serverUrl);
			factory.build();
			factory.errorCallback = new ShowActionErrorCallback(this);
			ActionInterface svc = (ActionInterface) factory.create(ActionInterface.class);
			String deviceId = DeviceInfo.getInstance().getDeviceId();
			// Sends the report with the cached token; ShowAdLogCallback only logs whether the
			// reply's msg equals "true".
			svc.showAdCT(deviceId, zone, adType, token, position, "hash", new ShowAdLogCallback(this));
		} catch (Exception e) {
			Log.e(TAG, new StringBuilder("showAdCTAction():").append(e.toString()).toString());
		}
	}

	/**
	 * Click counterpart of showAdCT; ClickAdResultCallback stores the new token and then calls
	 * clickAdCTAction.
	 */
	public final void clickAdCT(Context context, int zone, int adType, int position) {
		if (AppUtils.isExpired(tokenTime, tokenTtl))
			token = null;
		if (null == token) {
			try {
				ServiceFactory factory = new ServiceFactory(ServerConfig.serverUrl);
				factory.build();
				factory.errorCallback = new ClickAdErrorCallback(this);
				ActionInterface svc = (ActionInterface) factory.create(ActionInterface.class);
				String deviceId = DeviceInfo.getInstance().getDeviceId();
				HashMap rp = AppUtils.buildRequestParams(context, new LocationInfo());
				svc.authorize(appId, deviceId, rp, "hash",
						new ClickAdResultCallback(this, zone, adType, position));
				return;
			} catch (Exception e) {
				Log.e(TAG, new StringBuilder("clickAdCT():").append(e.toString()).toString());
				return;
			}
		} else {
			clickAdCTAction(zone, adType, position);
		}
	}

	/**
	 * No expiry check here: called directly, it sends whatever token is held, even null.
	 */
	public final void clickAdCTAction(int zone, int adType, int position) {
		try {
			ServiceFactory factory = new ServiceFactory(ServerConfig.serverUrl);
			factory.build();
			factory.errorCallback = new ClickActionErrorHandler(this);
			ActionInterface svc = (ActionInterface) factory.create(ActionInterface.class);
			String deviceId = DeviceInfo.getInstance().getDeviceId();
			svc.clickAdCT(deviceId, zone, adType, token, position, "hash",
					new ClickActionResultHandler(this));
		} catch (Exception e) {
			Log.e(TAG, new StringBuilder("clickAdCTAction():").append(e.toString()).toString());
		}
	}

	public final void loadBanner1(Context context, HashMap adData, ADBitmapInterface bannerListener) {
		// adData must hold a banner1 value, since toString on a missing one throws before any
		// thread starts; the fetched bitmap is reported through bannerListener.
		BitmapFetchTask task = new BitmapFetchTask(this, context, adData.get("banner1").toString(), bannerListener);
		new Thread(task).start();
	}

	public final void loadBanner2(Context context, HashMap adData, ADBitmapInterface bannerListener) {
		// Same as loadBanner1, but for the banner2 entry.
		BitmapFetchTask task = new BitmapFetchTask(this, context, adData.get("banner2").toString(), bannerListener);
		new Thread(task).start();
	}

	public final void release() {
		// The counter is advanced first so that replies already in flight are checked against the
		// new value; banners built into caller layouts by message 2 are not kept here and stay in
		// place.
		TickCounter.increment();
		if (bannerView != null) {
			bannerView.hide();
			bannerView = null;
		}
		if (popupView != null) {
			popupView.dismiss();
			popupView = null;
		}
	}
}
