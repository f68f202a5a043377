/*
 * Drives the ad library's two entry points, CytaTroApi and then AdManager, against a local
 * AdServer under Robolectric, and prints one line per job. run() points ServerConfig.serverUrl at
 * the server before any library call, builds the Activity and runs the job groups in a fixed
 * order. Later jobs depend on state that earlier ones leave behind: A4 taps the window that A2
 * showed, A7 runs after A5 has destroyed the api, and B5 taps the banner from B2. After each
 * library call, until() pumps the main looper until the listener and the server counters show a
 * result. find, windows, dialog and distance then locate the views to report.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cytatro.ads.AdManager;
import cn.com.cytatro.api.CytaTroApi;
import cn.com.cytatro.info.DeviceInfo;
import cn.com.cytatro.info.ServerConfig;
import cn.com.cytatro.interfaces.ADGifInterface;
import cn.com.cytatro.interfaces.ADInfoInterface;

import com.adsmogo.adapters.AdsMogoCoreListener;
import com.adsmogo.adapters.sdk.CytaTroAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.adserver.AdServer;

/**
 * The host app's part, under Robolectric: starts the ad server stand-in, builds an Activity, runs
 * each job once and prints what it produced. Run it with: mvn -B test -Dtest=example.Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Started in run() and read by every job through its calls/shows/clicks counters, which are
     * keyed by RPC name or ad id.
     */
    private AdServer server;
    private Activity activity;

    /** What a listener heard, in order: ok, click, error:x. */
    static final class Heard extends ArrayList<String> implements ADInfoInterface {
        /**
         * Each callback appends under the list's lock, so entries keep their arrival order, and
         * say() prints them through ArrayList's toString, e.g. [ok, click].
         */
        public synchronized void onSucced() { add("ok"); }
        public synchronized void onError(String message) { add("error:" + message); }
        /**
         * The int and String error forms share the "error:" prefix, so error 2 and the message "2"
         * print the same.
         */
        public synchronized void onError(int code) { add("error:" + code); }
        public synchronized void onClicked() { add("click"); }
    }

    @Test
    public void run() throws Exception {
        server = new AdServer().start();
        // ServerConfig.serverUrl is a static field, so every later call in both job groups goes to
        // this server, and it must be set before initWithkey.
        ServerConfig.serverUrl = server.rpcUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.out.println("ad server at " + server.baseUrl());
        try {
            cytaTroApiJobs();
            adManagerJobs();
        } finally {
            // Runs even when until() throws its AssertionError, so the server is always stopped.
            server.stop();
        }
    }

    private void cytaTroApiJobs() throws Exception {
        CytaTroApi api = CytaTroApi.getInstacnce();
        api.initWithkey("demo-app", activity);
        // Waits for exactly one authorize request. settle() then lets its reply reach the library,
        // because the server counts a request before the reply is read.
        until(() -> server.calls("authorize") == 1);
        settle();
        say("A1 initWithkey: device id " + DeviceInfo.getInstance().getDeviceId() + ", server authorize calls=" + server.calls("authorize"));

        Heard a2 = new Heard();
        // Waits on both the listener and the server counter, so the printed line reflects both.
        api.getOneAd(activity, 1, a2);
        until(() -> !a2.isEmpty() && server.shows(101) == 2);
        say("A2 getOneAd: AdBanner windows shown=" + windows().size() + ", listener heard " + a2 + ", server shows(101)=" + server.shows(101));

        // The layout is measured at 480 px, so BannerAdView's portrait branch scales to 480
        // instead of the screen width.
        LinearLayout a3Layout = layout();
        Heard a3 = new Heard();
        api.bannerShow(activity, a3Layout, a3);
        until(() -> !a3.isEmpty() && server.shows(203) == 1);
        say("A3 bannerShow: BannerAdView in the layout (" + a3Layout.getChildCount() + " view), listener heard " + a3 + ", server shows(203)=" + server.shows(203));

        // Taps the image of the first floating window, which is the zone 1 banner from A2. This
        // relies on that window still being shown.
        find(windows().get(0), ImageView.class).get(0).performClick();
        until(() -> server.clicks(101) == 1);
        Dialog page = dialog("AdDialog");
        WebView web = find(page.getWindow().getDecorView(), WebView.class).get(0);
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        // Calls the page's WebViewClient directly with the success URL, as if the page had
        // navigated there. The line then reports whether the dialog closed in response.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/page/succ.html");
        say("A4 tap on the banner image: server clicks(101)=" + server.clicks(101) + ", banner windows left=" + windows().size()
                + ", AdDialog opened " + pageUrl + ", closed on reaching succUrl=" + !page.isShowing());

        // These settings only affect banners built afterwards, which is why A6 builds a fresh
        // banner to check them.
        api.setIsShowLoading(false);
        api.setIsCanCanCelForBanner(false);
        LinearLayout a6Layout = layout();
        api.bannerShow(activity, a6Layout);
        until(() -> a6Layout.getChildCount() > 0);
        // More than one ImageView means a close button exists next to the ad image.
        say("A6 setIsShowLoading(false), setIsCanCanCelForBanner(false): new banner's spinner shown="
                + (find(a6Layout, ProgressBar.class).get(0).getVisibility() == View.VISIBLE)
                + ", close button shown=" + (find(a6Layout, ImageView.class).size() > 1));
        // Waiting for A6's show here keeps it out of the shows(203) baseline that A7 reads.
        until(() -> server.shows(203) == 2);

        api.getOneAd(activity, 2);
        until(() -> dialog("WebAdDialog") != null);
        Dialog webAd = dialog("WebAdDialog");
        api.hidden();
        say("A5 hidden: zone 2's WebAdDialog was shown, now showing=" + webAd.isShowing());
        api.destory();
        say("A5 destory: getInstacnce() gives a new CytaTroApi=" + (api != CytaTroApi.getInstacnce()));

        // addMogoView adds into this host, so host.getChildAt(0) is later the adapter's container.
        RelativeLayout host = new RelativeLayout(activity);
        activity.setContentView(host);
        Ration ration = new Ration();
        ration.key = "demo-app";
        CytaTroAdapter adapter = new CytaTroAdapter(new AdsMogoConfigInterface() {
            public WeakReference<Activity> getActivityReference() { return new WeakReference<Activity>(activity); }
            public AdsMogoConfigCenter getAdsMogoConfigCenter() { return new AdsMogoConfigCenter(); }
            public void addMogoView(View view, RelativeLayout.LayoutParams params) { host.addView(view, params); }
        }, ration);
        // Synchronized because the adapter's listener may run on a thread other than the one that
        // reads the list in until().
        List<String> results = Collections.synchronizedList(new ArrayList<String>());
        adapter.adsMogoCoreListener = new AdsMogoCoreListener() {
            public void requestAdSuccess(ViewGroup adView, int gravity) { results.add("success, gravity " + gravity); }
            public void requestAdFail(ViewGroup adView) { results.add("fail"); }
        };
        // Taken before handle(), so the printed "before -> after" pair isolates the adapter's own
        // show.
        int shows = server.shows(203);
        adapter.handle();
        until(() -> !results.isEmpty());
        settle(); // initWithkey's own authorize may still be on its way
        View box = host.getChildAt(0);
        say("A7 CytaTroAdapter in its host: container " + box.getLayoutParams().width + "x" + box.getLayoutParams().height
                + " px added, host heard " + results + ", server shows(203) " + shows + " -> " + server.shows(203)
                + ", click() gives ration " + adapter.click().key);
        adapter.finish();
    }

    private void adManagerJobs() throws Exception {
        // The permission and a simulated GPS fix are in place before init, so the location is
        // available when init runs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.40);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AdManager manager = AdManager.getInstance();
        // A1 already made authorize calls, so the wait is for one more than this baseline.
        int authorized = server.calls("authorize");
        manager.init(activity, "demo-app");
        until(() -> server.calls("authorize") == authorized + 1);
        settle();
        say("B1 init with a fix (39.91, 116.40): server authorize calls " + authorized + " -> " + server.calls("authorize"));

        LinearLayout b2Layout = layout();
        Heard b2 = new Heard();
        manager.loadBanner(activity, "top", b2Layout, b2);
        until(() -> !b2.isEmpty() && server.shows(301) == 1);
        say("B2 loadBanner top: BannerView in the layout (" + b2Layout.getChildCount() + " view), listener heard " + b2
                + ", server shows(301)=" + server.shows(301));

        // The popup ads attach to the activity's content view; the child count before them shows
        // how many they add.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        Heard b3 = new Heard();
        manager.loadPauseAd(activity, b3);
        until(() -> !b3.isEmpty() && server.shows(401) == 1);
        say("B3 loadPauseAd: popup views on the activity " + views + " -> " + content.getChildCount() + ", listener heard " + b3
                + ", server shows(401)=" + server.shows(401));

        Heard b4 = new Heard();
        manager.loadPopAd(activity, "center", "img", b4);
        until(() -> !b4.isEmpty() && server.shows(501) == 1);
        say("B4 loadPopAd center img: popup views on the activity -> " + content.getChildCount() + ", listener heard " + b4
                + ", server shows(501)=" + server.shows(501));

        find(b2Layout, ImageView.class).get(0).performClick();
        until(() -> server.clicks(301) == 1);
        // find walks depth first, so the last WebView is the one added most recently, which is the
        // page overlay opened by the tap.
        List<WebView> pages = find(content, WebView.class);
        say("B5 tap on the top banner: server clicks(301)=" + server.clicks(301) + ", page overlay opened "
                + shadowOf(pages.get(pages.size() - 1)).getLastLoadedUrl());

        LinearLayout b6Layout = layout();
        // No listener is passed; the wait is only for the distance label to become visible with a
        // distance text.
        manager.loadBanner(activity, "lbs", b6Layout, null);
        until(() -> distance(b6Layout) != null);
        distance(b6Layout).performClick();
        // The intent's "url" extra is the one AdBannerViewLbsClickListener fills from the server's
        // "URL" entry.
        Intent started = shadowOf(activity).getNextStartedActivity();
        say("B6 LBS ad: distance label \"" + distance(b6Layout).getText() + "\", a tap opens " + started.getComponent().getShortClassName()
                + " on " + started.getStringExtra("url"));

        // The keys follow the banner1, banner1_width and banner1_height naming that BannerAdView
        // reads.
        HashMap gif = new HashMap();
        gif.put("banner1", server.baseUrl() + "/files/anim.gif");
        gif.put("banner1_width", "320");
        gif.put("banner1_height", "50");
        List<Object> frames = Collections.synchronizedList(new ArrayList<Object>());
        manager.loadGif(activity, gif, new ADGifInterface() {
            public void onSuccess(AnimationDrawable drawable) { frames.add(drawable); }
            public void onError() { frames.add("error"); }
        });
        until(() -> !frames.isEmpty());
        // If onError fired, the first entry is the String "error", and this cast stops the test
        // with a ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) frames.get(0);
        List<Integer> delays = new ArrayList<Integer>();
        for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
            delays.add(drawable.getDuration(i));
        }
        say("B7 loadGif anim.gif: AnimationDrawable of " + drawable.getNumberOfFrames() + " frames, delays " + delays + " ms");
        manager.destroy();
    }

    private static void say(String line) { System.out.println(line); }

    private LinearLayout layout() {
        LinearLayout layout = new LinearLayout(activity);
        // Width is exactly 480 and height is unspecified. The layout is never attached, so this
        // measured width is what the library sees.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        return layout;
    }

    /** The floating windows above the app (the activity's and dialogs' own windows left out). */
    private List<View> windows() {
        // The shadow of the application's window manager lists every view added through it,
        // dialogs included.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        List<View> floating = new ArrayList<View>();
        for (View view : wm.getViews()) {
            // The cast assumes every listed view carries WindowManager.LayoutParams.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) {
                floating.add(view);
            }
        }
        return floating;
    }

    private static Dialog dialog(String kind) {
        // Returns the first dialog that is still showing and has a matching simple class name, or
        // null. until(() -> dialog(...) != null) relies on that null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getClass().getSimpleName().equals(kind)) {
                return d;
            }
        }
        return null;
    }

    /** The LBS distance label once it shows. */
    private static TextView distance(ViewGroup layout) {
        for (TextView text : find(layout, TextView.class)) {
            // The pattern matches digits and dots followed by "m" or "km", e.g. "350m" or "1.2km",
            // so the ad's other TextViews are skipped.
            if (text.getVisibility() == View.VISIBLE && text.getText().toString().matches("[0-9.]+k?m")) {
                return text;
            }
        }
        return null;
    }

    /** Every view of the type under root, depth first. */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        // The root itself is included, and a parent comes before its children.
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Each round checks the condition, idles the main looper, then sleeps 10 ms, with a 10 s
        // limit overall.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no result in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds, so messages posted together with the result are
        // handled before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives a reply already counted by the server time to reach the library. */
    private static void settle() throws Exception {
        // A fixed 300 ms wait, because no event marks the moment a reply has been handled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
