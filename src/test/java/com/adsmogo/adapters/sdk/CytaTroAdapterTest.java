/*
 * Runs CytaTroAdapter the way its mediation host would. The host supplies a config that hands out
 * the activity and an empty config center, and that adds the adapter's view to a RelativeLayout
 * set as the activity's content. handle(key) builds a Ration with that key, installs a core
 * listener and calls adapter.handle(). The listener records "ok:<gravity>:<is container>" or
 * "fail:<is container>", so tests can check both the single result and that it names the container
 * the adapter added. idleForTimeout advances simulated time by the host's 30-second timer so tests
 * can show that no second or late result follows. tearDown destroys the CytaTroApi singleton and
 * stops the server.
 */
package com.adsmogo.adapters.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.com.cytatro.ads.AdClient;
import cn.com.cytatro.ads.TestEnv;
import cn.com.cytatro.api.CytaTroApi;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoCoreListener;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.adserver.AdServer;

/** The adapter as its mediation host runs it: config, ration, listener, handle(). */
@RunWith(RobolectricTestRunner.class)
public class CytaTroAdapterTest {
    private AdServer server;
    private Activity activity;
    private RelativeLayout host;
    private AdsMogoConfigInterface config;
    /**
     * Filled from the listener, which may run on other threads. Each entry records whether adView
     * is host's first child, the container added through addMogoView.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new RelativeLayout(activity);
        // Being the content view puts host, and so the ad container, into the activity's window.
        activity.setContentView(host);
        config = new AdsMogoConfigInterface() {
            @Override
            public WeakReference<Activity> getActivityReference() {
                return new WeakReference<Activity>(activity);
            }

            @Override
            public AdsMogoConfigCenter getAdsMogoConfigCenter() {
                return new AdsMogoConfigCenter();
            }

            @Override
            public void addMogoView(View view, RelativeLayout.LayoutParams params) {
                host.addView(view, params);
            }
        };
    }

    @After
    public void tearDown() {
        // The names getInstacnce and destory are spelled as CytaTroApi declares them.
        CytaTroApi.getInstacnce().destory();
        server.stop();
    }

    /** Builds and starts the adapter for the ration key; the host records what it hears. */
    private CytaTroAdapter handle(String key) {
        Ration ration = new Ration();
        ration.key = key;
        CytaTroAdapter adapter = new CytaTroAdapter(config, ration);
        adapter.adsMogoCoreListener = new AdsMogoCoreListener() {
            @Override
            public void requestAdSuccess(ViewGroup adView, int gravity) {
                heard.add("ok:" + gravity + ":" + (adView == host.getChildAt(0)));
            }

            @Override
            public void requestAdFail(ViewGroup adView) {
                heard.add("fail:" + (adView == host.getChildAt(0)));
            }
        };
        adapter.handle();
        return adapter;
    }

    /**
     * Unlike TestEnv.find, this visits children before v itself.
     */
    private static WebView webView(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }

    private static void idleForTimeout() {
        // Moves the main looper on by TIMEOUT_MILLIS (30000 ms), so the host's timer would have
        // fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdsMogoAdapter.TIMEOUT_MILLIS));
    }

    @Test
    public void handleFillsA320x50ContainerWithTheServersBannerAndTellsTheHostOnce() throws Exception {
        CytaTroAdapter adapter = handle("demo-app");
        ViewGroup container = (ViewGroup) host.getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        // The container is 320 × 50 dp converted to pixels and truncated to int; at density 2.0
        // that would be 640 × 100.
        assertEquals((int) (320 * density), container.getLayoutParams().width);
        assertEquals((int) (50 * density), container.getLayoutParams().height);

        TestEnv.until(() -> server.shows(203) == 1 && !heard.isEmpty());
        idleForTimeout();
        // Exactly one result even after the timeout: a success at Gravity.BOTTOM that names the
        // container.
        assertEquals(Arrays.asList("ok:" + Gravity.BOTTOM + ":true"), heard);
        assertEquals(1, container.getChildCount());
        // click() returns one object each time, and it carries the ration's key.
        assertSame(adapter.click(), adapter.click());
        assertEquals("demo-app", adapter.click().key);

        AdClient client = AdClient.getInstance();
        // finish() drops the AdClient singleton, so getInstance afterwards returns a new one.
        adapter.finish();
        assertNotSame(client, AdClient.getInstance());
    }

    @Test
    public void aRefusedKeyFailsOnceAndAFinishingActivityHearsNothing() throws Exception {
        handle("unknown-app");
        TestEnv.until(() -> !heard.isEmpty());
        idleForTimeout();
        // The refusal fails exactly once, and the timer adds no second failure.
        assertEquals(Arrays.asList("fail:true"), heard);

        // Once the activity is finishing, a second handle still reaches the server (the authorize
        // count climbs to 4) but must report nothing to the host.
        activity.finish();
        handle("unknown-app");
        TestEnv.until(() -> server.calls("authorize") == 4);
        Thread.sleep(200);
        idleForTimeout();
        assertEquals(1, heard.size());
    }

    @Test
    @Config(qualifiers = "land")
    public void withNoAnswerTheTimerFailsOnceAndTheLateResultReachesNobody() throws Exception {
        // In landscape the server's banner is a web ad, which answers only when its page loads.
        handle("demo-app");
        // The web ad's dialog exists, but its page has not finished, so nothing has been heard
        // yet.
        TestEnv.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(heard.isEmpty());

        // The timer fires first and reports one failure.
        idleForTimeout();
        assertEquals(Arrays.asList("fail:true"), heard);
        WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The page finishing afterwards must not reach the host, so the count stays at 1.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(1, heard.size());
    }
}
