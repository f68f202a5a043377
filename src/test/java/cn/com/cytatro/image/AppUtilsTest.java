/*
 * Checks AppUtils' helpers under Robolectric with mounted external storage. Its image cache lives
 * in a "cytatro" folder there. The weekly cache wipe is driven by an "OLDDATA" timestamp in the
 * app's shared preferences, which lastWipe sets to move the last wipe into the past. Other tests
 * cover token expiry with its 10-second margin, the mapping of network types to codes, the request
 * parameters built from DeviceInfo and a fix, and downloading an image into the cache and reusing
 * it once the server is gone. tearDown destroys AdManager and resets DeviceInfo, because one test
 * initializes them.
 */
package cn.com.cytatro.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import cn.com.cytatro.ads.AdManager;
import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.info.LocationInfo;
import cn.com.cytatro.info.ServerConfig;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.adserver.AdServer;

/** AppUtils' public helpers. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms.
     */
    private static final long WEEK = 7 * 24 * 3600 * 1000L;
    private Activity activity;
    private File cacheDir;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // External storage must be mounted, or there is no cache folder for these tests to use.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cacheDir = new File(Environment.getExternalStorageDirectory(), "cytatro");
    }

    @After
    public void tearDown() {
        AdManager.getInstance().destroy();
        DeviceInfo.resetInstance();
    }

    /** Puts a file in the image cache, runs the weekly check and tells whether the file went. */
    private boolean wipes() throws Exception {
        // Recreates the folder and the file every time, because a previous wipe removes them.
        File cached = new File(cacheDir, "img");
        cacheDir.mkdirs();
        cached.createNewFile();
        AppUtils.clearExpiredCache(activity);
        return !cached.exists();
    }

    private void lastWipe(long millisAgo) {
        // commit() writes synchronously, so the next clearExpiredCache already sees the new time.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_MULTI_PROCESS).edit()
                .putLong("OLDDATA", System.currentTimeMillis() - millisAgo).commit();
    }

    @Test
    public void theCacheIsWipedAtMostOnceInSevenDays() throws Exception {
        // The first check finds no stored time and wipes. The second finds the time just stored.
        // At one minute under a week there is no wipe; at one minute over there is.
        assertTrue("a fresh install wipes", wipes());
        assertFalse("the wipe's time is kept", wipes());
        lastWipe(WEEK - 60000);
        assertFalse(wipes());
        lastWipe(WEEK + 60000);
        assertTrue(wipes());
    }

    @Test
    public void aTokenExpiresTenSecondsEarly() {
        long now = System.currentTimeMillis();
        // With a 60 s lifetime, a token counts as expired after 50 s. At 48 s old it is still
        // valid; at 52 s it has expired.
        assertFalse(AppUtils.isExpired(now - 48000, 60));
        assertTrue(AppUtils.isExpired(now - 52000, 60));
    }

    @Test
    public void theNetworkTypeIsMappedAsDocumented() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network maps to 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, AppUtils.getNetworkType(activity));
        // Each row gives a network type, a mobile subtype and the expected code. LTE and UMTS both
        // give 3, while GPRS, NR and ethernet give 2.
        int[][] cases = {
            {ConnectivityManager.TYPE_WIFI, 0, 1},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 3},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 3},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, 2},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, 2},
            {ConnectivityManager.TYPE_ETHERNET, 0, 2},
        };
        for (int[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    c[0], c[1], true, NetworkInfo.State.CONNECTED));
            assertEquals("type " + c[0] + " subtype " + c[1], c[2], AppUtils.getNetworkType(activity));
        }
    }

    @Test
    public void requestParametersCarryTheDeviceAndTheFix() {
        // init comes first because the expected values are read from DeviceInfo.getInstance().
        AdManager.getInstance().init(activity, "demo-app");
        LocationInfo fix = new LocationInfo();
        fix.setLatitude(39.91);
        fix.setLongitude(116.4);

        HashMap params = AppUtils.buildRequestParams(activity, fix);

        // The fix is written as "latitude,longitude" in Java's double formatting, so 116.40
        // appears as "116.4".
        assertEquals("39.91,116.4", params.get("client_gps"));
        assertEquals(DeviceInfo.getInstance().getDeviceId(), params.get("user_uuid"));
        assertEquals(DeviceInfo.getInstance().getScreenWidth(), params.get("device_w"));
        assertEquals(Build.MODEL, params.get("model"));
        assertEquals(ServerConfig.clientVersion, params.get("sdk_version"));
        assertEquals(AppUtils.getNetworkType(activity), params.get("client_nettype"));
    }

    @Test
    public void aFetchedImageIsStoredUnderItsEncodedNameAndReused() throws Exception {
        AdServer server = new AdServer().start();
        String url = server.baseUrl() + "/files/banner1.png";
        try {
            // A URL the server cannot serve gives null.
            assertNull(AppUtils.fetchImageFile(server.baseUrl() + "/files/missing.png"));

            File file = AppUtils.fetchImageFile(url);
            // The file's name is the URL passed through the one-argument URLEncoder.encode, inside
            // the cache folder.
            assertEquals(new File(cacheDir, URLEncoder.encode(url)), file);
            // The cached bytes must equal the banner1.png resource that sits next to the AdServer
            // class.
            byte[] served = AdServer.class.getResourceAsStream("banner1.png").readAllBytes();
            assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        } finally {
            server.stop();
        }
        // The server has stopped by now, so getting the same file back shows it came from the
        // cache.
        assertEquals(new File(cacheDir, URLEncoder.encode(url)), AppUtils.fetchImageFile(url));
    }
}
