/*
 * Receives fixes through the Baidu location SDK's LocationReceiver and writes each one into
 * AdManager's shared locationInfo field, replacing the previous fix entirely. The authorize it may
 * send reuses init's callbacks: InitAuthCallback for the reply and ClickAdAuthErrorCallback for
 * failures. The token therefore ends up stored exactly as init would store it.
 */
package cn.com.cytatro.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.info.LocationInfo;
import cn.com.cytatro.info.ServerConfig;
import cn.com.cytatro.interfaces.ActionInterface;

import com.baidu.location.LocationReceiver;

import app.client.ServiceFactory;

/**
 * Keeps each fix as AdManager.locationInfo (the address parts come from the fix's extras
 * "province", "city", "district" and "addr" when it has them). While no token is held, a fix also
 * sends the authorize that init could not send without one.
 */
class LocationListener implements LocationReceiver {
    final AdManager adManager;
    private final String appKey;
    private final Context context;

    LocationListener(AdManager adManager, String appKey, Context context) {
        this.adManager = adManager;
        this.appKey = appKey;
        this.context = context;
    }

    @Override
    public void onReceiveLocation(Location fix) {
        // A new LocationInfo is made for every fix, so address parts from an earlier fix do not
        // carry over when this fix has no extras.
        LocationInfo info = new LocationInfo();
        info.setLatitude(fix.getLatitude());
        info.setLongitude(fix.getLongitude());
        Bundle extras = fix.getExtras();
        // Without extras only the coordinates are set. A key missing from the extras gives null
        // from Bundle.getString.
        if (extras != null) {
            info.setProvince(extras.getString("province"));
            info.setCity(extras.getString("city"));
            info.setDistrict(extras.getString("district"));
            info.setAddress(extras.getString("addr"));
        }
        // Stored before the authorize below, so anything that reads AdManager.locationInfo from
        // now on sees this fix.
        adManager.locationInfo = info;

        // Every fix that arrives while the token is still null sends another authorize. Several
        // can be in flight before the first reply stores a token.
        if (adManager.token == null) {
            try {
                ServiceFactory httpclient = new ServiceFactory(ServerConfig.serverUrl);
                // Timeout of 30,000 ms, which is 30 seconds.
                httpclient.setTimeout(30000);
                httpclient.errorCallback = new ClickAdAuthErrorCallback(adManager);
                ActionInterface action = (ActionInterface) httpclient.create(ActionInterface.class);
                // The request parameters are built from this fix, not from the stored field.
                action.authorize(appKey, DeviceInfo.getInstance().getDeviceId(), AppUtils.buildRequestParams(context, info), "hash", new InitAuthCallback(adManager));
            } catch (Exception e) {
                AppUtils.reportEvent(AdManager.TAG, "-3", Log.INFO);
            }
        }
    }
}
