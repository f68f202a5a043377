/*
 * Shared helpers for the ads and adapter tests. startServer starts an AdServer and points the
 * static ServerConfig.serverUrl at it, and setFix simulates a GPS fix. initAdManager combines the
 * two so a test begins with a fix and a token. until is the waiting loop: it alternates idling the
 * main looper with short sleeps so that background replies and the main-thread work they post both
 * get to run. find and AD_IMAGE locate a shown ad image in a view tree, and Recorder turns
 * listener callbacks into strings that tests compare.
 */
package cn.com.cytatro.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.cytatro.info.ServerConfig;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stub.adserver.AdServer;

/** Shared test plumbing: the ad server stand-in, waiting on background replies, a listener. */
public final class TestEnv {
    private TestEnv() {
    }

    /** Starts a fresh ad server and points the library at it. */
    public static AdServer startServer() throws Exception {
        AdServer server = new AdServer().start();
        // serverUrl is static, so this redirects every later request in the process until the next
        // server starts.
        ServerConfig.serverUrl = server.rpcUrl();
        return server;
    }

    /** Sets the device's fix (city 北京) as the host app's platform would. */
    static void setFix(Activity activity, double lat, double lon) {
        // GPS_PROVIDER is what lets AdManager.setGpsEnabled(false) exclude this fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        Bundle address = new Bundle();
        // The city goes into the fix's extras Bundle, where AdManagerTest later reads it back as
        // "北京".
        address.putString("city", "北京");
        fix.setExtras(address);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
    }

    /** AdManager's host part: a fix 902 m from LBS ad 303, AdManager.init, then its token. */
    static void initAdManager(Activity activity) throws Exception {
        setFix(activity, 39.91, 116.40);
        AdManager.getInstance().init(activity, "demo-app");
        until(() -> AdManager.getInstance().token != null);
    }

    /** A shown ad image: it gets its tap handler once loaded, and only ad images fit XY. */
    static final Predicate<View> AD_IMAGE = v -> v instanceof ImageView && v.hasOnClickListeners()
            && ((ImageView) v).getScaleType() == ImageView.ScaleType.FIT_XY;

    /** The first view in the tree under v (depth first) that matches, or null. */
    static View find(View v, Predicate<View> match) {
        // Preorder: v itself is tested before any child, and the first match in depth-first order
        // wins.
        if (match.test(v)) {
            return v;
        }
        // The instanceof test in the condition ends the loop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s; fail throws, which ends the loop.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in 10 s");
            }
            // Idling runs work that replies posted to the main thread, and the 10 ms sleep lets
            // background threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle, so work posted just as the condition turned true also runs before the
        // test's asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what an ADInfoInterface hears, in order: "ok", "click", "error:<code or text>". */
    static final class Recorder implements ADInfoInterface {
        /**
         * Synchronized because callbacks may add events on another thread while the test reads the
         * list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onSucced() {
            events.add("ok");
        }

        @Override
        public void onError(String message) {
            events.add("error:" + message);
        }

        @Override
        public void onError(int code) {
            events.add("error:" + code);
        }

        @Override
        public void onClicked() {
            events.add("click");
        }

        /**
         * True once anything at all was heard; meant for until.
         */
        Callable<Boolean> heard() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !events.isEmpty();
                }
            };
        }
    }
}
