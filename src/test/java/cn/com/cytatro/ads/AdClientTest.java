package cn.com.cytatro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import cn.com.cytatro.api.CytaTroApi;
import cn.com.cytatro.info.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdClientTest {

    @After
    public void tearDown() {
        CytaTroApi.getInstacnce().destory();
    }

    @Test
    public void blankKeyIsRefusedWithAnErrorLogAndSendsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CytaTroApi.getInstacnce().initWithkey("  ", activity);

        assertNull(AdClient.getInstance().token);
        assertNull(DeviceInfo.getInstance().getDeviceId());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("CytaTroApi").get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.msg.contains("NOT CAN NULL"));
    }
}
