/*
 * Drives the ad client end to end under Robolectric against a stub ad server that is started fresh
 * for each test. Each test inits the library through the CytaTroApi singleton, waits for the
 * server's token and requests an ad by id. It then checks the views, dialogs, intents, logs and
 * the server's recorded calls. Helpers walk the view tree to find ad images, close buttons and the
 * floating banner window, and some tests step the main looper by hand to see a state before the
 * image results arrive. tearDown calls destory and stops the server, so no token or view carries
 * over into the next test.
 */
package cn.com.cytatro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.cytatro.ad.AdDialog;
import cn.com.cytatro.api.CytaTroApi;
import cn.com.cytatro.info.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdClientTest {
    /**
     * Most assertions read this server's per-method call counts and its per-ad show and click
     * counts.
     */
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs before the server stops, so the next test starts from a client with no token and no
        // shown views.
        CytaTroApi.getInstacnce().destory();
        server.stop();
    }

    /**
     * Builds a wait condition that becomes true once the server has logged at least count calls to
     * method; pass it to TestEnv.until.
     */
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
                // The token is filled in asynchronously from the server's authorize reply, so the
                // test has to poll for it rather than read it straight after init.
                return AdClient.getInstance().token != null;
            }
        });
    }

    @Test
    public void blankKeyIsRefusedWithAnErrorLogAndSendsNothing() throws Exception {
        CytaTroApi.getInstacnce().initWithkey("  ", activity);

        // Waits a moment so any background request the blank key might have started would already
        // be counted by the server.
        Thread.sleep(200);
        assertEquals(0, server.calls("authorize"));
        assertNull(AdClient.getInstance().token);
        assertNull(DeviceInfo.getInstance().getDeviceId());
        // Reads the first log entry under the "CytaTroApi" tag; the refusal has to be the earliest
        // thing logged there.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("CytaTroApi").get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.msg.contains("NOT CAN NULL"));
    }

    @Test
    public void initKeepsTheServersTokenAndAnExpiredOneIsRenewedBeforeARequest() throws Exception {
        initWithToken();
        String first = AdClient.getInstance().token;
        assertEquals(3600, AdClient.getInstance().tokenTtl);

        // With a stored time of 0, the token's age is far beyond its ttl of 3600, so the next
        // request must authorize again before it fetches.
        AdClient.getInstance().tokenTime = 0;
        CytaTroApi.getInstacnce().getOneAd(activity, 9);
        TestEnv.until(calls("fetchOneAd", 1));

        // Two authorize calls in total: one from init and one from the renewal.
        assertEquals(2, server.calls("authorize"));
        assertTrue(!first.equals(AdClient.getInstance().token));
    }

    @Test
    public void aTokenTheServerDoesNotKnowReachesTheListenerAsAnError() throws Exception {
        initWithToken();
        // A token the server never issued, stamped as fresh with a ttl of 3600, so the client does
        // not renew it and sends it as it is.
        AdClient.getInstance().token = "stale";
        AdClient.getInstance().tokenTime = System.currentTimeMillis();
        AdClient.getInstance().tokenTtl = 3600;
        TestEnv.Recorder listener = new TestEnv.Recorder();

        CytaTroApi.getInstacnce().getOneAd(activity, 1, listener);
        TestEnv.until(listener.heard());

        // The assertion message is the event itself, so a failure shows what the listener actually
        // heard.
        assertTrue(listener.events.get(0), listener.events.get(0).contains("unknown token"));
    }

    /**
     * Both are set when JUnit constructs the test object, which it does once for every test, so
     * each test gets an empty listener.
     */
    private final CytaTroApi api = CytaTroApi.getInstacnce();
    private final TestEnv.Recorder listener = new TestEnv.Recorder();

    /** The view tree under root, depth first. */
    private static List<View> tree(View root) {
        List<View> all = new ArrayList<View>();
        all.add(root);
        // A view that is not a ViewGroup fails the instanceof check at once, so it adds only
        // itself and the recursion stops there.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(tree(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    /** The ad images shown under root (the views' FIT_XY images holding a bitmap). */
    private static List<View> images(View root) {
        List<View> found = new ArrayList<View>();
        for (View v : tree(root)) {
            // Only FIT_XY image views that already hold a bitmap are counted, so the result is the
            // number of ad images that actually loaded.
            if (v instanceof ImageView && ((ImageView) v).getScaleType() == ImageView.ScaleType.FIT_XY
                    && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
                found.add(v);
            }
        }
        return found;
    }

    /** The close button under root, or null. */
    private static View close(View root) {
        for (View v : tree(root)) {
            View.OnClickListener l = shadowOf(v).getOnClickListener();
            // Picks out the close button by the simple class name of its click listener, so
            // renaming that listener class in the library breaks this helper.
            if (l != null && l.getClass().getSimpleName().contains("Close")) {
                return v;
            }
        }
        return null;
    }

    /**
     * Returns the first view of the given type in depth-first order, or null when there is none.
     */
    private static <T> T first(View root, Class<T> type) {
        for (View v : tree(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** The floating banner's window (the only window that is a bare LinearLayout), or null. */
    private View windowBanner() {
        // The floating banner is added through the application context's window manager, so its
        // views are read from that manager's shadow and not from the activity.
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof LinearLayout) {
                return v;
            }
        }
        return null;
    }

    /** Waits for the client's message to be queued, without running the looper. */
    private static void awaitMessage(int what) throws Exception {
        // Polls every 10 ms, up to 1000 times (about 10 s). If it times out it returns without
        // failing, and it never runs the looper, so the message stays queued.
        for (int i = 0; i < 1000 && !AdClient.getInstance().handler.hasMessages(what); i++) {
            Thread.sleep(10);
        }
    }

    /** Handles the client's message alone, before any image result can be. */
    private static void deliver(int what) throws Exception {
        awaitMessage(what);
        // Each runOneTask runs the head of the main queue. The loop stops as soon as the message
        // is gone, so anything queued after it stays pending.
        while (AdClient.getInstance().handler.hasMessages(what)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** What a WebView does when its page finished loading (Robolectric's loads nothing). */
    private static void pageFinished(WebView web) {
        // Calls the page client's onPageFinished by hand with the URL the view was last asked to
        // load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void getOneAdShowsARankOneAdAsTheWindowBannerWithBothImagesAndCountsBothShows() throws Exception {
        initWithToken();
        api.getOneAd(activity, 1, listener);
        // Ad 101 has two images and each one that loads is reported once, so two shows means both
        // images made it.
        TestEnv.until(() -> server.shows(101) == 2 && !listener.events.isEmpty());

        assertEquals(2, images(windowBanner()).size());
        assertEquals(Arrays.asList("ok"), listener.events);
    }

    @Test
    public void anyOtherAdShowsAsAWebDialogThatReportsItsFirstPageOnceAndClosesOnSuccUrl() throws Exception {
        initWithToken();
        api.pauseAdShow(activity, 2, listener);
        TestEnv.until(() -> AdClient.getInstance().popupView != null);
        Dialog dialog = AdClient.getInstance().popupView;
        WebView web = first(dialog.getWindow().getDecorView(), WebView.class);
        assertTrue(dialog.isShowing());
        assertEquals(server.baseUrl() + "/page/web.html", shadowOf(web).getLastLoadedUrl());

        // Finishing the same page twice must still give one "ok" to the listener: only the first
        // finished page is reported.
        pageFinished(web);
        pageFinished(web);
        TestEnv.until(() -> server.shows(102) >= 1);
        assertEquals(Arrays.asList("ok"), listener.events);

        // A start on an ordinary page, followed by navigation to the succ page, is what closes the
        // dialog.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.baseUrl() + "/page/next.html", null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/page/succ.html");
        assertFalse(dialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondImageThatFailsLeavesTheFirstAndTellsTheListener() throws Exception {
        initWithToken();
        api.getOneAd(activity, 3, listener);
        // Ad 103's second image fails, so only one show is reported and the listener gets the
        // error and no "ok".
        TestEnv.until(() -> server.shows(103) == 1 && !listener.events.isEmpty());

        assertEquals(1, images(windowBanner()).size());
        assertEquals(Arrays.asList("error:download ad bitmap error"), listener.events);
    }

    @Test
    public void theThreeLayoutBannersAreBuiltIntoTheCallersLayoutsWithTheirImages() throws Exception {
        initWithToken();
        LinearLayout up = new LinearLayout(activity);
        LinearLayout down = new LinearLayout(activity);
        LinearLayout single = new LinearLayout(activity);
        // One after another: two loads of one image at once would share its cache file.
        api.bannerShowUp(activity, up, listener);
        TestEnv.until(() -> server.shows(201) == 2 && listener.events.size() == 1);
        api.bannerShowDown(activity, down, listener);
        TestEnv.until(() -> server.shows(202) == 2 && listener.events.size() == 2);
        api.bannerShow(activity, single, listener);
        TestEnv.until(() -> server.shows(203) == 1 && listener.events.size() == 3);

        assertEquals(Arrays.asList("ok", "ok", "ok"), listener.events);
        // BannerAdViewReversed puts slot 2 above its banner, BannerAdView2 below slot 1 in it.
        assertEquals(2, up.getChildCount());
        assertEquals(2, images(up).size());
        // down holds a single banner view whose two children are slot 1 and slot 2, while up holds
        // two separate children.
        assertEquals(1, down.getChildCount());
        assertEquals(2, ((ViewGroup) down.getChildAt(0)).getChildCount());
        assertEquals(2, images(down).size());
        assertEquals(1, images(single).size());
        // None of the layouts was measured: each banner takes the screen's width.
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen, images(up).get(0).getLayoutParams().width);
        assertEquals(screen, images(down).get(0).getLayoutParams().width);
        assertEquals(screen, images(single).get(0).getLayoutParams().width);
    }

    @Test
    public void aLayoutBannerWhoseImagesFailLosesItsSlotAndTellsTheListener() throws Exception {
        initWithToken();
        LinearLayout up = new LinearLayout(activity);
        api.bannerShowUp(activity, up, listener);
        // Waits until the layout banner's message (2) is queued and then takes the server away, so
        // the image downloads that follow fail.
        awaitMessage(2);
        server.stop();
        TestEnv.until(() -> !listener.events.isEmpty());
        // Gives the failing downloads time to post their results, then runs them, so the emptied
        // slot can be checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("error:download ad bitmap error"), listener.events);
        assertEquals(1, up.getChildCount());
        // The banner container stays in the layout, but its slot view is removed.
        assertEquals(0, ((ViewGroup) up.getChildAt(0)).getChildCount());
    }

    @Test
    public void aTapReportsTheClickWithARenewedTokenThenOpensTheClickPageUntilSuccUrl() throws Exception {
        initWithToken();
        api.getOneAd(activity, 1);
        TestEnv.until(() -> server.shows(101) == 2);
        // Expires the token after the ad is shown, so the click report has to renew it first
        // (authorize then totals 2).
        AdClient.getInstance().tokenTime = 0;

        images(windowBanner()).get(0).performClick();
        TestEnv.until(() -> server.clicks(101) == 1);
        assertEquals(2, server.calls("authorize"));
        // Tapping the banner removes the floating window before the click page opens.
        assertNull(windowBanner());

        Dialog dialog = null;
        // Keeps the last AdDialog among the dialogs shown, skipping any other dialog type.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d instanceof AdDialog ? d : dialog;
        }
        WebView web = first(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals(server.baseUrl() + "/page/click.html", shadowOf(web).getLastLoadedUrl());
        pageFinished(web);
        pageFinished(web);
        // Three shows for ad 101: the two images plus one report for the click page's first
        // finished page.
        TestEnv.until(() -> server.shows(101) >= 3);
        // The pause lets any extra report from the second pageFinished arrive, so the check that
        // there are exactly three would catch it.
        Thread.sleep(200);
        assertEquals(3, server.calls("showAdCT"));

        shadowOf(web).getWebViewClient().onPageStarted(web, server.baseUrl() + "/page/next.html", null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/page/succ.html");
        assertFalse(dialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTapOnABrowserAdReportsTheClickAndStartsTheBrowserOnItsLink() throws Exception {
        initWithToken();
        api.getOneAd(activity, 5);
        TestEnv.until(() -> server.shows(105) == 2);

        // Taps the second image; either image of the ad leads to the same click link.
        images(windowBanner()).get(1).performClick();
        TestEnv.until(() -> server.clicks(105) == 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.baseUrl() + "/page/click.html", intent.getDataString());
        assertNull(windowBanner());
    }

    @Test
    public void closeButtonsRemoveTheWindowBannerTheLayoutBannerAndTheWebDialog() throws Exception {
        initWithToken();
        api.getOneAd(activity, 1);
        TestEnv.until(() -> windowBanner() != null);
        close(windowBanner()).performClick();
        assertNull(windowBanner());

        LinearLayout layout = new LinearLayout(activity);
        api.bannerShow(activity, layout);
        TestEnv.until(() -> layout.getChildCount() == 1);
        close(layout).performClick();
        assertEquals(0, layout.getChildCount());

        api.pauseAdShow(activity, 2);
        TestEnv.until(() -> AdClient.getInstance().popupView != null);
        Dialog dialog = AdClient.getInstance().popupView;
        close(dialog.getWindow().getDecorView()).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hiddenClosesTheWindowBannerAndTheDialogAndDestoryStartsAfresh() throws Exception {
        initWithToken();
        api.getOneAd(activity, 1);
        TestEnv.until(() -> windowBanner() != null);
        api.pauseAdShow(activity, 2);
        TestEnv.until(() -> AdClient.getInstance().popupView != null);
        Dialog dialog = AdClient.getInstance().popupView;

        // hidden closes the window banner and the web dialog in one call.
        api.hidden();
        assertNull(windowBanner());
        assertFalse(dialog.isShowing());

        AdClient old = AdClient.getInstance();
        // destory replaces the client singleton, so the new instance has no token and the next
        // init authorizes again (2 calls in total).
        api.destory();
        assertNotSame(old, AdClient.getInstance());
        assertNull(AdClient.getInstance().token);
        initWithToken();
        assertEquals(2, server.calls("authorize"));
    }

    @Test
    public void theFlagsHideTheFirstSpinnerAndLeaveTheCloseButtonOutOfLayoutBanners() throws Exception {
        initWithToken();
        LinearLayout layout = new LinearLayout(activity);
        api.bannerShow(activity, layout);
        // Handles only the layout banner's message, before the images arrive, so the spinner is
        // still in the state the flag chose.
        deliver(2);
        assertEquals(View.VISIBLE, first(layout, ProgressBar.class).getVisibility());
        assertNotNull(close(layout));

        // Both flags are set before the second bannerShow, so it is the first one that runs with
        // them turned off.
        api.setIsShowLoading(false);
        api.setIsCanCanCelForBanner(false);
        api.bannerShow(activity, layout);
        deliver(2);
        assertEquals(View.GONE, first(layout, ProgressBar.class).getVisibility());
        assertNull(close(layout));
        // The window banner also hides its spinner but keeps its close button: the banner flag
        // only affects layout banners.
        api.getOneAd(activity, 1);
        deliver(1);
        assertEquals(View.GONE, first(windowBanner(), ProgressBar.class).getVisibility());
        assertNotNull(close(windowBanner()));
    }

    @Test
    public void emptyAndStaleRepliesShowNothing() throws Exception {
        initWithToken();
        // The server has no ad under id 9, so the client only logs that nothing is there and shows
        // nothing.
        api.getOneAd(activity, 9, listener);
        TestEnv.until(() -> !ShadowLog.getLogsForTag(AdClient.TAG).isEmpty());
        assertEquals("getADAction() no ad ,please wait", ShadowLog.getLogsForTag(AdClient.TAG).get(0).msg);

        api.getOneAd(activity, 1, listener);
        // Calls hidden before the reply to the fetch arrives; the late reply must then show
        // neither a banner nor a dialog, nor call the listener.
        api.hidden();
        TestEnv.until(() -> server.calls("fetchOneAd") == 2);
        // Gives the second reply time to arrive and be posted, then runs the looper so its
        // handling actually happens before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(windowBanner());
        assertNull(AdClient.getInstance().popupView);
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void anAdWithoutBannerPosThrowsOnTheMainThreadAndShowsNoWindow() throws Exception {
        initWithToken();
        api.getOneAd(activity, 4, listener);
        // The condition never holds, so the wait can only end with the NullPointerException
        // expected from handling ad 4, which has no banner position.
        assertThrows(NullPointerException.class, () -> TestEnv.until(() -> false));

        assertNull(windowBanner());
        assertNull(AdClient.getInstance().bannerView);
    }
}
