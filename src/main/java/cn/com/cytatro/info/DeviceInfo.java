/*
 * Collects device and display facts into a lazily created singleton that other code reads through
 * getters. init reads the ids, OS and app versions and MAC address via AppUtils, then the screen
 * metrics from the Activity's default display. If no device id is available, it falls back to the
 * subscriber id. Failing that, it uses a timestamp kept in the app's shared preferences under
 * "imei", so the same value is reused across runs. resetInstance drops the singleton, so the next
 * getInstance returns an object with empty fields.
 */
package cn.com.cytatro.info;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import cn.com.cytatro.image.AppUtils;

import java.util.Date;

public final class DeviceInfo {
	/**
	 * All string fields stay null, and the screen values stay zero, until init runs.
	 */
	private String deviceId = null;
	private String osVersion = null;
	private String macAddress = null;
	private String appVersion = null;
	private String subscriberId = null;

	private static DeviceInfo instance;

	private int screenWidth;
	private int screenHeight;
	private float screenDensity;

	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	public final void init(Context context)
	{
		deviceId = AppUtils.getDeviceId(context);
		osVersion = AppUtils.getOsVersion();
		macAddress = AppUtils.getMacAddress(context);
		appVersion = AppUtils.getAppVersionName(context);
		subscriberId = AppUtils.getSubscriberId(context);

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();

		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		screenWidth = localDisplayMetrics.widthPixels;
		screenHeight = localDisplayMetrics.heightPixels;
		screenDensity = localDisplayMetrics.density;

		if (deviceId == null)
		{
			// Falls back to the subscriber id, which may itself be null.
			deviceId = this.subscriberId;
			if (deviceId == null)
			{
				// No device or subscriber id: use a timestamp stored once in the preferences
				long imei = 0L;

					// The preferences file is named after the app's package, so the stored
					// fallback id belongs to this app only.
					SharedPreferences localSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS);

					// A stored value of 0 means no fallback id has been saved yet.
					imei = localSharedPreferences.getLong("imei", 0L);

					if (imei == 0L)
					{
						// On the first run, the current time in milliseconds becomes the id; it is
						// stored so that later runs read the same number back.
						Long localLong = Long.valueOf(new Date().getTime());

						SharedPreferences.Editor localEditor = localSharedPreferences.edit();

						localEditor.putLong("imei", localLong.longValue());
						// commit writes synchronously, so the value is persisted before init
						// continues.
						localEditor.commit();

						deviceId = String.valueOf(localLong);
					}
					else
					{
						deviceId = String.valueOf(imei);
					}

			}

		}

	}

	public final String getDeviceId()
	{
		return deviceId;
	}

	public final String getOsVersion()
	{
		return osVersion;
	}

	public final String getMacAddress()
	{
		return macAddress;
	}

	/**
	 * The app version name; sent as app_version.
	 */
	public final String getAppVersion()
	{
		return appVersion;
	}

	public final String getSubscriberId()
	{
		return subscriberId;
	}

	public final int getScreenWidth()
	{
		return screenWidth;
	}

	public final int getScreenHeight()
	{
		return screenHeight;
	}

	public final float getScreenDensity()
	{
		return screenDensity;
	}

	public static void resetInstance() {
		instance = null;
	}
}
