/*
 * Tests AdManager's media and lifecycle parts against the stub server: bitmap loading with its
 * external-storage cache, GIF decoding into an AnimationDrawable, clearCache, destroy, and
 * starting and stopping the location client. Image callbacks write into one shared list, and
 * next(n) waits for the n-th entry. The location tests first grant the fine-location permission
 * and simulate a GPS fix, then init, so the manager has a token and a location client before they
 * start. tearDown destroys the manager and resets DeviceInfo so the singletons start fresh in each
 * test.
 */
package cn.com.cytatro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;

import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.info.LocationInfo;
import cn.com.cytatro.interfaces.ADBitmapInterface;
import cn.com.cytatro.interfaces.ADGifInterface;

import com.baidu.location.LocationClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stub.adserver.AdServer;

/** Cached images, GIF frames, clearCache, destroy and the location client. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerMediaTest {
    private AdServer server;
    private Activity activity;
    /** What the image listeners heard: a Bitmap, an AnimationDrawable, or "error". */
    private final List<Object> heard = Collections.synchronizedList(new ArrayList<Object>());

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bitmap cache lives on external storage, so it has to be mounted for the cached-load
        // check to work.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        AdManager.getInstance().destroy();
        // Resets the device singleton as well, so one test's device data does not reach the next.
        DeviceInfo.resetInstance();
        server.stop();
    }

    /**
     * A minimal ad map: the image URL under banner1 and its size, 320 by 50, as strings.
     */
    private HashMap ad(String file) {
        HashMap ad = new HashMap();
        ad.put("banner1", server.baseUrl() + "/files/" + file);
        ad.put("banner1_width", "320");
        ad.put("banner1_height", "50");
        return ad;
    }

    /**
     * count is 1-based: next(3) waits until three results have arrived and returns the third one.
     */
    private Object next(int count) throws Exception {
        TestEnv.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.size() >= count;
            }
        });
        return heard.get(count - 1);
    }

    private final ADBitmapInterface bitmaps = new ADBitmapInterface() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            heard.add(bitmap);
        }

        @Override
        public void onError() {
            heard.add("error");
        }
    };

    /** Inits with a fix in Beijing and waits for the token. */
    private AdManager initWithFix() throws Exception {
        // Grants the permission and simulates the fix before init, so location is available as
        // soon as the manager starts it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.40);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AdManager.getInstance().init(activity, "demo-app");
        TestEnv.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdManager.getInstance().token != null;
            }
        });
        return AdManager.getInstance();
    }

    @Test
    public void aBitmapIsDownloadedOnceThenServedFromTheCacheAndABrokenUrlReachesOnError() throws Exception {
        AdManager.getInstance().loadBitmap(activity, ad("banner1.png"), bitmaps);
        Bitmap first = (Bitmap) next(1);
        // Equals the 320 given in banner1_width.
        assertEquals(320, first.getWidth());

        AdManager.getInstance().loadBitmap(activity, ad("missing.png"), bitmaps);
        assertEquals("error", next(2));

        // With the server gone the image can only come from the external-storage cache.
        HashMap cached = ad("banner1.png");
        server.stop();
        // A new map with the same URL: with the server stopped, it can only succeed from the file
        // the first load cached.
        AdManager.getInstance().loadBitmap(activity, cached, bitmaps);
        Bitmap second = (Bitmap) next(3);
        assertEquals(50, second.getHeight());
    }

    @Test
    public void aGifBecomesOneFramePerGifFrameWithItsDelaysAtTheBannerSize() throws Exception {
        HashMap ad = ad("anim.gif");
        ad.put("banner1_width", "160");
        ad.put("banner1_height", "25");
        AdManager.getInstance().loadGif(activity, ad, new ADGifInterface() {
            @Override
            public void onSuccess(AnimationDrawable drawable) {
                heard.add(drawable);
            }

            @Override
            public void onError() {
                heard.add("error");
            }
        });
        AnimationDrawable gif = (AnimationDrawable) next(1);

        assertEquals(3, gif.getNumberOfFrames());
        for (int i = 0; i < 3; i++) {
            // Frame i lasts 100 × (i + 1) ms: 100, 200 and 300 for the three frames.
            assertEquals(100 * (i + 1), gif.getDuration(i));
            Bitmap frame = ((BitmapDrawable) gif.getFrame(i)).getBitmap();
            // Every frame is scaled to the banner size given in the map, 160 by 25.
            assertEquals(160, frame.getWidth());
            assertEquals(25, frame.getHeight());
        }
        // Not one-shot, so the animation loops.
        assertFalse(gif.isOneShot());
    }

    @Test
    public void clearCacheMakesPendingRepliesStaleAndEmptiesTheUrlCounts() throws Exception {
        AdManager manager = initWithFix();
        // Seeds one URL count so that emptying the counts can be seen.
        manager.urlCounts.put("some%2Furl", 4);
        LinearLayout layout = new LinearLayout(activity);
        TestEnv.Recorder listener = new TestEnv.Recorder();

        manager.loadBanner(activity, "top", layout, listener);
        // Clears right after the request goes out, so the reply that comes back afterwards counts
        // as stale.
        manager.clearCache();
        TestEnv.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.calls("pullBannerInFo") == 1;
            }
        });
        // Lets the stale reply arrive and be handled on the main looper before checking that
        // nothing was added.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, layout.getChildCount());
        assertTrue(listener.events.toString(), listener.events.isEmpty());
        assertTrue(manager.urlCounts.isEmpty());
    }

    @Test
    public void theLocationClientStartsAndStopsOnceAndDestroyDropsTheSingleton() throws Exception {
        AdManager manager = initWithFix();
        LocationClient client = manager.locationClient;
        LocationInfo fix = manager.locationInfo;

        // A second start must not restart the client, which would hand out a new fix at once.
        manager.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        // The same LocationInfo object means no new fix was handed out.
        assertSame(fix, manager.locationInfo);

        manager.stopLocation();
        assertFalse(client.isStarted());
        // Twenty seconds of looper time with the client stopped still bring no new fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertSame(fix, manager.locationInfo);

        manager.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the stopped client again does bring a new fix.
        assertNotSame(fix, manager.locationInfo);

        manager.destroy();
        assertFalse(client.isStarted());
        assertNotSame(manager, AdManager.getInstance());
        // The fresh manager has no client yet: starting location must not throw.
        AdManager.getInstance().startLocation();
    }
}
