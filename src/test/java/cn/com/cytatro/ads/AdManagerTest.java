package cn.com.cytatro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import cn.com.cytatro.info.DeviceInfo;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceInfo.getInstance().init(activity);
    }

    @After
    public void tearDown() {
        AdManager.getInstance().destroy();
        DeviceInfo.resetInstance();
        server.stop();
    }

    /** Sets the device's fix as the host app's platform would. */
    private void setFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        Bundle address = new Bundle();
        address.putString("city", "北京");
        fix.setExtras(address);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
    }

    @Test
    public void initKeepsTheFixAndAuthorizesOnceOneIsKnown() throws Exception {
        setFix(39.91, 116.40);

        AdManager.getInstance().init(activity, "demo-app");
        TestEnv.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdManager.getInstance().token != null;
            }
        });

        assertEquals(39.91, AdManager.getInstance().locationInfo.getLatitude(), 1e-9);
        assertEquals("北京", AdManager.getInstance().locationInfo.getCity());
        assertEquals(1, server.calls("authorize"));
    }

    @Test
    public void withoutAFixInitReportsMinusOneAndSendsNoAuthorize() throws Exception {
        AdManager.getInstance().init(activity, "demo-app");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);

        assertNull(AdManager.getInstance().locationInfo);
        assertEquals(0, server.calls("authorize"));
        assertEquals("-1", ShadowLog.getLogsForTag(AdManager.TAG).get(0).msg);
    }
}
