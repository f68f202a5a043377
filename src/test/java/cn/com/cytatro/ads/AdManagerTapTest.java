/*
 * Tests what a tap on an AdManager ad does, by ad kind: a web page ad opens a WebView over the
 * activity, a browser ad fires an ACTION_VIEW intent, a coupon saves its image to the gallery, and
 * an LBS ad shows the server's distance and opens CytaTroLBSActivity. Each test loads a banner by
 * position and waits for the server to log its show. It then taps the banner and checks toasts,
 * intents, the IconDb entry and the server's click and download counts. tearDown resets the
 * AdManager, DeviceInfo and IconDb singletons so each test starts empty.
 */
package cn.com.cytatro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cytatro.api.CytaTroLBSActivity;
import cn.com.cytatro.data.IconDb;
import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.info.DeviceInfo;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.adserver.AdServer;

/** What a tap on an AdManager ad does, and LBS distance labels. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTapTest {
    private AdServer server;
    private Activity activity;
    private final TestEnv.Recorder listener = new TestEnv.Recorder();

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestEnv.initAdManager(activity);
    }

    @After
    public void tearDown() throws Exception {
        AdManager.getInstance().destroy();
        DeviceInfo.resetInstance();
        server.stop();
        // IconDb keeps its singleton in a private static field; it is cleared here so the next
        // test opens a database for its own activity.
        Field instance = IconDb.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** Loads a banner (into the layout, or onto the activity without one) and waits for its image. */
    private View banner(String position, LinearLayout layout, final int adId) throws Exception {
        // Waits for the first show of adId, which comes after the image has loaded, then finds the
        // image in the layout, or in the activity content when no layout is given.
        AdManager.getInstance().loadBanner(activity, position, layout, listener);
        TestEnv.until(() -> server.shows(adId) == 1);
        return TestEnv.find(layout != null ? layout : content(), TestEnv.AD_IMAGE);
    }

    @Test
    public void tappingABannerReportsTheClickAndOpensItsPageUntilSuccessOrClose() throws Exception {
        View image = banner("top", new LinearLayout(activity), 301);

        image.performClick();
        WebView web = (WebView) TestEnv.find(content(), v -> v instanceof WebView);
        String page = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing the same page twice is still reported once: two shows in total, the banner's
        // and the page's.
        client.onPageFinished(web, page);
        client.onPageFinished(web, page);
        TestEnv.until(() -> server.clicks(301) == 1 && server.shows(301) == 2);
        assertEquals(server.baseUrl() + "/page/click.html", page);
        assertEquals(Arrays.asList("ok", "click"), listener.events);
        client.onPageStarted(web, server.baseUrl() + "/page/next.html", null);
        // The succ URL is consumed here (true), and it removes the WebView and closes the dialog.
        assertTrue(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/page/succ.html"));
        assertNull(TestEnv.find(content(), v -> v instanceof WebView));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        image.performClick();
        // The banner's layout is never attached to the activity, so the only clickable image under
        // content belongs to the opened page; tapping it closes the page.
        TestEnv.find(content(), v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        assertNull(TestEnv.find(content(), v -> v instanceof WebView));
        TestEnv.until(() -> server.clicks(301) == 2);
    }

    @Test
    public void aBrowserAdTapOpensItsLinkInTheBrowser() throws Exception {
        banner("browser", null, 306).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "/page/click.html", view.getDataString());
        assertEquals(Arrays.asList("ok", "click"), listener.events);
        assertNull(TestEnv.find(content(), TestEnv.AD_IMAGE));
        TestEnv.until(() -> server.clicks(306) == 1);
    }

    @Test
    public void tappingACouponSavesItToTheGalleryAndReportsTheDownload() throws Exception {
        View image = banner("coupon", new LinearLayout(activity), 304);
        // Coupons are stored in IconDb under their URL-encoded image URL.
        String name = URLEncoder.encode(server.baseUrl() + "/files/coupon.png");

        image.performClick();
        assertEquals("开始下载优惠券", ShadowToast.getTextOfLatestToast());
        TestEnv.until(() -> listener.events.size() == 2);
        // Reads the gallery entry that the first tap created.
        String saved = IconDb.getInstance(activity).getSystemIconUrl(name);
        image.performClick();
        TestEnv.until(() -> listener.events.size() == 3);

        assertEquals("已经保存优惠券到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(saved, saved.startsWith("content://media/"));
        // The second tap keeps the same gallery entry, while the server still counts a second
        // click and a second download.
        assertEquals(saved, IconDb.getInstance(activity).getSystemIconUrl(name));
        assertEquals(Arrays.asList("ok", "click", "click"), listener.events);
        TestEnv.until(() -> server.clicks(304) == 2 && server.downloads(304) == 2);
    }

    @Test
    public void anLbsAdShowsTheServersDistanceAndATapOpensItsPage() throws Exception {
        AdManager.getInstance().loadBanner(activity, "lbs", null, listener);
        // The clickable label appears only once the distance reply has arrived.
        TestEnv.until(() -> TestEnv.find(content(), v -> v instanceof TextView && v.hasOnClickListeners()) != null);
        TextView label = (TextView) TestEnv.find(content(), v -> v instanceof TextView && v.hasOnClickListeners());
        label.performClick();
        Intent lbs = shadowOf(activity).getNextStartedActivity();
        String page = server.baseUrl() + "/page/lbs.html?ad=303";

        // The label shows the distance the server returned, with "m" after it.
        assertEquals("902m", label.getText().toString());
        assertEquals(CytaTroLBSActivity.class.getName(), lbs.getComponent().getClassName());
        assertEquals(page, lbs.getStringExtra("url"));
        // Starts the activity from the captured intent to check that it loads the URL it was
        // given.
        Activity shown = Robolectric.buildActivity(CytaTroLBSActivity.class, lbs).setup().get();
        WebView web = (WebView) TestEnv.find(shown.findViewById(android.R.id.content), v -> v instanceof WebView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void onceACouponWasSavedMoreThanThreeTimesATapOnlyToasts() throws Exception {
        View image = banner("coupon", null, 304);
        final String name = URLEncoder.encode(server.baseUrl() + "/files/coupon.png");

        for (int i = 1; i <= 4; i++) {
            final int saves = i;
            image.performClick();
            // Each tap must first raise the saved count for this URL to i before the next tap is
            // made.
            TestEnv.until(() -> Integer.valueOf(saves).equals(AdManager.getInstance().urlCounts.get(name)));
        }
        image.performClick();

        // After four counted saves, a fifth tap only toasts: downloads and clickAdCT both stay at
        // 4.
        assertEquals("已经保存优惠券,请勿重复下载", ShadowToast.getTextOfLatestToast());
        TestEnv.until(() -> server.downloads(304) == 4);
        assertEquals(4, server.calls("clickAdCT"));
    }

    @Test
    public void anExpiredTokenIsRenewedBeforeAReport() throws Exception {
        AdManager manager = AdManager.getInstance();

        manager.token = "stale";
        // A stored time of 0 marks the token as expired, so each of the three reports below has to
        // renew it first.
        manager.tokenTime = 0;
        manager.clickAd(activity, 301, "banner_top", 1);
        TestEnv.until(() -> server.clicks(301) == 1);
        manager.token = "stale";
        manager.tokenTime = 0;
        manager.showAd(activity, 301, "banner_top", 1);
        TestEnv.until(() -> server.shows(301) == 1);
        manager.token = "stale";
        manager.tokenTime = 0;
        manager.downloadCoupon(activity, 304, 1, 1, 1, "C-1001");
        TestEnv.until(() -> server.downloads(304) == 1);

        // Three renewals plus the authorization made during setup.
        assertEquals(4, server.calls("authorize"));
    }

    @Test
    public void savingOneUrlAgainReplacesItsGalleryEntry() throws Exception {
        String url = server.baseUrl() + "/files/coupon.png";
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        IconDb icons = IconDb.getInstance(activity);

        AppUtils.saveMediaImage(activity, url, bitmap);
        String first = icons.getSystemIconUrl(URLEncoder.encode(url));
        // Saving the same URL a second time replaces its gallery entry, so IconDb then returns a
        // different, non-null URI.
        AppUtils.saveMediaImage(activity, url, bitmap);

        assertNotNull(first);
        assertNotEquals(first, icons.getSystemIconUrl(URLEncoder.encode(url)));
        assertNotNull(icons.getSystemIconUrl(URLEncoder.encode(url)));
    }
}
