package cn.com.cytatro.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.cytatro.info.ServerConfig;
import cn.com.cytatro.interfaces.ADInfoInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stub.adserver.AdServer;

/** Shared test plumbing: the ad server stand-in, waiting on background replies, a listener. */
public final class TestEnv {
    private TestEnv() {
    }

    /** Starts a fresh ad server and points the library at it. */
    public static AdServer startServer() throws Exception {
        AdServer server = new AdServer().start();
        ServerConfig.serverUrl = server.rpcUrl();
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what an ADInfoInterface hears, in order: "ok", "click", "error:<code or text>". */
    static final class Recorder implements ADInfoInterface {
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
