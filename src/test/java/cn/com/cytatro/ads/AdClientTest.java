package cn.com.cytatro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import cn.com.cytatro.api.CytaTroApi;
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
public class AdClientTest {
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        CytaTroApi.getInstacnce().destory();
        server.stop();
    }

    private Callable<Boolean> calls(final String method, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.calls(method) >= count;
            }
        };
    }

    /** Inits the library as the host app does and waits for the server's token. */
    private void initWithToken() throws Exception {
        CytaTroApi.getInstacnce().initWithkey("demo-app", activity);
        TestEnv.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdClient.getInstance().token != null;
            }
        });
    }

    @Test
    public void blankKeyIsRefusedWithAnErrorLogAndSendsNothing() throws Exception {
        CytaTroApi.getInstacnce().initWithkey("  ", activity);

        Thread.sleep(200);
        assertEquals(0, server.calls("authorize"));
        assertNull(AdClient.getInstance().token);
        assertNull(DeviceInfo.getInstance().getDeviceId());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("CytaTroApi").get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.msg.contains("NOT CAN NULL"));
    }

    @Test
    public void initKeepsTheServersTokenAndAnExpiredOneIsRenewedBeforeARequest() throws Exception {
        initWithToken();
        String first = AdClient.getInstance().token;
        assertEquals(3600, AdClient.getInstance().tokenTtl);

        AdClient.getInstance().tokenTime = 0;
        CytaTroApi.getInstacnce().getOneAd(activity, 9);
        TestEnv.until(calls("fetchOneAd", 1));

        assertEquals(2, server.calls("authorize"));
        assertTrue(!first.equals(AdClient.getInstance().token));
    }

    @Test
    public void aTokenTheServerDoesNotKnowReachesTheListenerAsAnError() throws Exception {
        initWithToken();
        AdClient.getInstance().token = "stale";
        AdClient.getInstance().tokenTime = System.currentTimeMillis();
        AdClient.getInstance().tokenTtl = 3600;
        TestEnv.Recorder listener = new TestEnv.Recorder();

        CytaTroApi.getInstacnce().getOneAd(activity, 1, listener);
        TestEnv.until(listener.heard());

        assertTrue(listener.events.get(0), listener.events.get(0).contains("unknown token"));
    }
}
