/*
 * Exercises AdManager's init and its three ad requests (banner, pause and pop) against a local
 * AdServer started fresh for each test, with a Robolectric activity that already holds
 * fine-location permission. Tests that need a fix simulate one before init, then wait through
 * TestEnv.until, which pumps the main looper until a background reply has changed some state. Each
 * test then checks two things: the views left in a layout or in the activity's content, and what a
 * TestEnv.Recorder heard. Some tests also check the codes AdManager logged under its TAG, or how
 * many times the server was called or showed an ad.
 */
package cn.com.cytatro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.info.ServerConfig;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Recreated in every setUp; tests assert on its counters, calls(method) for requests received
     * and shows(id) for ads reported as shown.
     */
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        // setup() takes the activity through its lifecycle so it has the android.R.id.content view
        // that content() searches.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Permission is granted in every test, so the no-fix tests differ only in having no
        // simulated location.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // AdManager and DeviceInfo are shared singletons, and tests change them (token, GPS
        // switch). They are torn down here so one test's state doesn't reach the next.
        AdManager.getInstance().destroy();
        DeviceInfo.resetInstance();
        server.stop();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Collects, in order, the messages logged under AdManager.TAG. The tests read these messages
     * as result codes such as "-1".
     */
    private List<String> logs() {
        List<String> codes = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdManager.TAG)) {
            codes.add(item.msg);
        }
        return codes;
    }

    @Test
    public void initKeepsTheFixAndAuthorizesOnceOneIsKnown() throws Exception {
        TestEnv.setFix(activity, 39.91, 116.40);

        AdManager.getInstance().init(activity, "demo-app");
        // The token is set from a background reply; until keeps idling the main looper until then.
        TestEnv.until(() -> AdManager.getInstance().token != null);

        assertEquals(39.91, AdManager.getInstance().locationInfo.getLatitude(), 1e-9);
        // The city is the "city" extra that TestEnv.setFix puts into the fix's Bundle.
        assertEquals("北京", AdManager.getInstance().locationInfo.getCity());
        assertEquals(1, server.calls("authorize"));
    }

    @Test
    public void withoutAFixInitReportsMinusOneAndSendsNoAuthorize() throws Exception {
        AdManager.getInstance().init(activity, "demo-app");
        // No condition can be awaited when nothing should happen. The test idles, then sleeps 200
        // ms so that any stray background call would have time to reach the server before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);

        assertNull(AdManager.getInstance().locationInfo);
        assertEquals(0, server.calls("authorize"));
        assertEquals("-1", ShadowLog.getLogsForTag(AdManager.TAG).get(0).msg);
    }

    @Test
    public void withGpsTurnedOffAGpsFixIsNotUsed() throws Exception {
        TestEnv.setFix(activity, 39.91, 116.40);

        // Switched off before init, so the fix simulated on GPS_PROVIDER above must be ignored.
        AdManager.getInstance().setGpsEnabled(false);
        AdManager.getInstance().init(activity, "demo-app");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AdManager.getInstance().locationInfo);
    }

    @Test
    public void loadBannerShowsABitmapInTheLayoutOrAGifOnTheActivity() throws Exception {
        TestEnv.initAdManager(activity);
        LinearLayout layout = new LinearLayout(activity);
        TestEnv.Recorder top = new TestEnv.Recorder();
        TestEnv.Recorder bottom = new TestEnv.Recorder();

        AdManager.getInstance().loadBanner(activity, "top", layout, top);
        // Each banner position returns its own ad from the server (301 for top, 302 for bottom).
        // Waiting on the show count means the view is in place.
        TestEnv.until(() -> server.shows(301) == 1);
        AdManager.getInstance().loadBanner(activity, "bottom", null, bottom);
        TestEnv.until(() -> server.shows(302) == 1);

        // With a layout, the banner goes into that layout. With a null layout (bottom), it is
        // added to the activity's content instead.
        ImageView image = (ImageView) TestEnv.find(layout, TestEnv.AD_IMAGE);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The layout was never measured: the banner takes the screen's width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, image.getLayoutParams().width);
        // The bottom ad is a GIF, decoded into a 3-frame AnimationDrawable that must already be
        // animating.
        AnimationDrawable gif = (AnimationDrawable) ((ImageView) TestEnv.find(content(), TestEnv.AD_IMAGE)).getDrawable();
        assertEquals(3, gif.getNumberOfFrames());
        assertTrue(gif.isRunning());
        assertEquals(Arrays.asList("ok"), top.events);
        assertEquals(Arrays.asList("ok"), bottom.events);
    }

    @Test
    public void loadPauseAdShowsThePopupUntilItIsClosed() throws Exception {
        TestEnv.initAdManager(activity);
        TestEnv.Recorder listener = new TestEnv.Recorder();

        AdManager.getInstance().loadPauseAd(activity, listener);
        TestEnv.until(() -> server.shows(401) == 1);
        // Simulated time runs 30 s, and the pause ad must still be shown afterwards because it
        // stays until closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertTrue(((ImageView) TestEnv.find(content(), TestEnv.AD_IMAGE)).getDrawable() instanceof BitmapDrawable);
        assertEquals(Arrays.asList("ok"), listener.events);
    }

    @Test
    public void loadPopAdShowsThePopupForSevenSeconds() throws Exception {
        TestEnv.initAdManager(activity);
        TestEnv.Recorder listener = new TestEnv.Recorder();

        AdManager.getInstance().loadPopAd(activity, "center", "img", listener);
        TestEnv.until(() -> server.shows(501) == 1);
        // At 6900 ms the popup is still there. After 200 ms more (7100 ms in all) the 7-second
        // display has ended and the image is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertNotNull(TestEnv.find(content(), TestEnv.AD_IMAGE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertNull(TestEnv.find(content(), TestEnv.AD_IMAGE));
        assertEquals(Arrays.asList("ok"), listener.events);
    }

    @Test
    public void aPopWebAdShowsItsPageInTheWebDialog() throws Exception {
        TestEnv.initAdManager(activity);
        TestEnv.Recorder listener = new TestEnv.Recorder();

        AdManager.getInstance().loadPopAd(activity, "center", "web", listener);
        // Robolectric's WebView loads nothing, so the test waits for the view, reads the URL it
        // was given and fires the WebViewClient callbacks by hand.
        TestEnv.until(() -> TestEnv.find(content(), v -> v instanceof WebView) != null);
        WebView web = (WebView) TestEnv.find(content(), v -> v instanceof WebView);
        String page = shadowOf(web).getLastLoadedUrl();
        // The page finishing is what reports ad 502 as shown and calls onSucced.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        TestEnv.until(() -> server.shows(502) == 1);

        assertEquals(server.baseUrl() + "/page/web.html", page);
        assertEquals(Arrays.asList("ok"), listener.events);
        // Navigating on to succ.html must tear the web popup down: the WebView leaves the content
        // and the dialog is no longer showing.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.baseUrl() + "/page/next.html", null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/page/succ.html");
        assertNull(TestEnv.find(content(), v -> v instanceof WebView));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAFixAdRequestsGiveOnErrorZeroAndMinusOne() throws Exception {
        AdManager.getInstance().init(activity, "demo-app");
        TestEnv.Recorder listener = new TestEnv.Recorder();

        // No init wait and no fix, so each request fails at once. The events are asserted right
        // after the calls without until.
        AdManager.getInstance().loadBanner(activity, "top", null, listener);
        AdManager.getInstance().loadPauseAd(activity, listener);
        AdManager.getInstance().loadPopAd(activity, "center", "img", listener);

        assertEquals(Collections.nCopies(3, "error:0"), listener.events);
        // Four "-1" entries: one from init and one from each of the three requests.
        assertEquals(Collections.nCopies(4, "-1"), logs());
    }

    @Test
    public void aRefusedAuthorizeOrRequestGivesOnErrorZero() throws Exception {
        TestEnv.setFix(activity, 39.91, 116.40);
        final AdManager manager = AdManager.getInstance();
        // The server refuses this app key, so no token ever arrives. The test waits for the fix
        // instead.
        manager.init(activity, "unknown-app");
        TestEnv.until(() -> manager.locationInfo != null);
        TestEnv.Recorder listener = new TestEnv.Recorder();

        // The first banner has no token, so it must authorize first, and the refusal ends it with
        // error:0.
        manager.loadBanner(activity, "top", null, listener);
        TestEnv.until(listener.heard());
        // A token the server does not know, made to look fresh for 3600 s. The next three requests
        // skip authorize and are refused by the ad calls themselves.
        manager.token = "stale";
        manager.tokenTtl = 3600;
        manager.tokenTime = System.currentTimeMillis();
        manager.loadBanner(activity, "top", null, listener);
        manager.loadPauseAd(activity, listener);
        manager.loadPopAd(activity, "center", "img", listener);
        TestEnv.until(() -> listener.events.size() == 4);

        assertEquals(Collections.nCopies(4, "error:0"), listener.events);
        // containsAll, because the three requests run in the background and may log in any order.
        assertTrue(logs().containsAll(Arrays.asList("-2", "-14", "-16", "-18")));
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void anEmptyReplyGivesOnErrorOne() throws Exception {
        TestEnv.initAdManager(activity);
        TestEnv.Recorder listener = new TestEnv.Recorder();

        // "nowhere" (a position) and "none" (a pop type) get an empty reply from the server, and
        // empty replies give error:1.
        AdManager.getInstance().loadBanner(activity, "nowhere", null, listener);
        TestEnv.until(listener.heard());
        AdManager.getInstance().loadPopAd(activity, "center", "none", listener);
        TestEnv.until(() -> listener.events.size() == 2);

        assertEquals(Arrays.asList("error:1", "error:1"), listener.events);
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void aReplyToASupersededRequestIsDropped() throws Exception {
        TestEnv.initAdManager(activity);
        final String rpc = ServerConfig.serverUrl;
        final CountDownLatch open = new CountDownLatch(1);
        // Holds the first request's call until the second one is answered, then relays it.
        HttpServer gate = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The handler blocks on the latch until the test opens it. It then forwards the request
        // body to the real server and returns that reply unchanged.
        gate.createContext("/", ex -> {
            try {
                open.await();
                HttpURLConnection relay = (HttpURLConnection) new URL(rpc).openConnection();
                relay.setDoOutput(true);
                copy(ex.getRequestBody(), relay.getOutputStream());
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                copy(relay.getInputStream(), reply);
                ex.sendResponseHeaders(200, reply.size());
                reply.writeTo(ex.getResponseBody());
            } catch (InterruptedException e) {
                // -1 as the length sends the 500 with no body.
                ex.sendResponseHeaders(500, -1);
            }
            // Reached on both paths, so the request held by the gate is always answered.
            ex.close();
        });
        gate.start();
        TestEnv.Recorder first = new TestEnv.Recorder();
        TestEnv.Recorder second = new TestEnv.Recorder();

        // The gate address is set only for the first request and restored before the second, which
        // goes straight to the server.
        ServerConfig.serverUrl = "http://127.0.0.1:" + gate.getAddress().getPort() + "/server";
        AdManager.getInstance().loadBanner(activity, "top", null, first);
        ServerConfig.serverUrl = rpc;
        AdManager.getInstance().loadBanner(activity, "nowhere", null, second);
        // The second request has already been answered before the first one's reply is released;
        // this order makes the first request superseded.
        TestEnv.until(second.heard());
        open.countDown();
        // Two pullBannerInFo calls means the relayed first request has now reached the server too.
        TestEnv.until(() -> server.calls("pullBannerInFo") == 2);
        Thread.sleep(200); // the relayed ad 301 reaches its callback, which must drop it
        shadowOf(Looper.getMainLooper()).idle();
        gate.stop(0);

        // Ad 301 came back for the first request but was dropped, so its listener heard nothing
        // and no view was added.
        assertEquals(Collections.emptyList(), first.events);
        assertEquals(0, content().getChildCount());
    }

    /**
     * Copies until read reports end of stream, then closes out. For the relay, closing its output
     * stream is what completes the request before the reply is read.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.close();
    }

    @Test
    public void adDataMissingAKeyShowsNoViewAndGivesOnErrorTwo() throws Exception {
        TestEnv.initAdManager(activity);
        LinearLayout layout = new LinearLayout(activity);
        TestEnv.Recorder listener = new TestEnv.Recorder();

        // "broken" gives ad data that lacks a key. Both the layout and the null-layout paths must
        // report error:2 and add no view.
        AdManager.getInstance().loadBanner(activity, "broken", layout, listener);
        TestEnv.until(listener.heard());
        AdManager.getInstance().loadBanner(activity, "broken", null, listener);
        TestEnv.until(() -> listener.events.size() == 2);

        assertEquals(Arrays.asList("error:2", "error:2"), listener.events);
        assertEquals(0, layout.getChildCount());
        assertEquals(0, content().getChildCount());
    }
}
