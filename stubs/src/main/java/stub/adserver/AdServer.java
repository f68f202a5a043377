// A plain stand-in for the ad server, written for testing; it is not the real server.
package stub.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Local HTTP ad server for tests: answers the library's serialized RPC calls at /server from
 * inventory.properties, serves images at /files/ and tiny HTML pages at /page/.
 */
public final class AdServer {
    private static final List<String> PAGES = Arrays.asList("click", "web", "succ", "lbs");
    private static final byte[] NOT_FOUND = "not found".getBytes(StandardCharsets.UTF_8);
    /** Per method: argument count and token position (-1 = no token). */
    private static final Map<String, int[]> SHAPES = new HashMap<String, int[]>();

    static {
        String[] names = {"authorize", "fetchOneAd", "bannerShow", "pullBannerInFo", "pullPauseInFo",
            "pullPOPInFo", "showAdCT", "clickAdCT", "couponDLCT", "countLBS"};
        int[][] shapes = {{4, -1}, {6, 3}, {5, 1}, {5, 1}, {4, 1}, {6, 1}, {6, 3}, {6, 3}, {8, 3}, {4, 2}};
        for (int i = 0; i < names.length; i++) {
            SHAPES.put(names[i], shapes[i]);
        }
    }

    /** An issued token: its app, device and expiry time (epoch millis). */
    private static final class Session {
        final String appKey;
        final String deviceId;
        final long expires;

        Session(String appKey, String deviceId, long expires) {
            this.appKey = appKey;
            this.deviceId = deviceId;
            this.expires = expires;
        }
    }

    private final Inventory inventory;
    private final Map<String, Session> tokens = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicInteger> shows = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicInteger> clicks = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicInteger> downloads = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private volatile String base;

    /** Loads the inventory from the classpath. */
    public AdServer() throws IOException {
        inventory = new Inventory(AdServer.class.getResourceAsStream("inventory.properties"));
    }

    /** Starts on 127.0.0.1 with an ephemeral port. */
    public AdServer start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1 with the given port (0 = ephemeral). */
    public synchronized AdServer start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/server", ex -> handle(ex, 0));
        s.createContext("/files/", ex -> handle(ex, 1));
        s.createContext("/page/", ex -> handle(ex, 2));
        executor = Executors.newCachedThreadPool();
        s.setExecutor(executor);
        s.start();
        server = s;
        base = "http://127.0.0.1:" + s.getAddress().getPort();
        return this;
    }

    /** Stops the server; counters and tokens are kept. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            base = null;
        }
    }

    /** The server address, "http://127.0.0.1:port". */
    public String baseUrl() {
        String b = base;
        if (b == null) {
            throw new IllegalStateException("not started");
        }
        return b;
    }

    /** The RPC endpoint the client posts to. */
    public String rpcUrl() {
        return baseUrl() + "/server";
    }

    public int shows(int adId) {
        return get(shows, adId);
    }

    public int clicks(int adId) {
        return get(clicks, adId);
    }

    public int downloads(int adId) {
        return get(downloads, adId);
    }

    /** How many RPC calls with this method name arrived, refused ones included. */
    public int calls(String method) {
        return get(calls, method);
    }

    /** Starts on args[0] (default 8080), prints the RPC URL and runs until killed. */
    public static void main(String[] args) throws IOException {
        AdServer s = new AdServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.rpcUrl());
    }

    private static <K> int get(Map<K, AtomicInteger> m, K key) {
        return m.getOrDefault(key, new AtomicInteger()).get();
    }

    private static <K> void count(Map<K, AtomicInteger> m, K key) {
        m.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
    }

    private void handle(HttpExchange ex, int kind) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (kind == 0 && "POST".equals(method)) {
                send(ex, 200, "application/x-java-serialized-object", rpc(ex.getRequestBody()));
            } else if (kind == 1 && "GET".equals(method) && path.matches("/files/[\\w-]+\\.(png|gif)")) {
                byte[] body = resource(path.substring(7));
                if (body == null) {
                    send(ex, 404, "text/plain", NOT_FOUND);
                } else {
                    send(ex, 200, path.endsWith(".gif") ? "image/gif" : "image/png", body);
                }
            } else if (kind == 2 && "GET".equals(method) && path.endsWith(".html")
                    && PAGES.contains(path.substring(6, path.length() - 5))) {
                send(ex, 200, "text/html; charset=utf-8", page(path.substring(6, path.length() - 5)));
            } else {
                send(ex, 404, "text/plain", NOT_FOUND);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = AdServer.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return buf.toByteArray();
        } finally {
            in.close();
        }
    }

    private static byte[] page(String name) {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + name
                + " page</title></head>\n<body><h1>Stub " + name + " page</h1>\n"
                + "<p><a href=\"/page/succ.html\">Continue</a></p></body></html>\n";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** Reads one call (method name, argument array) and returns the serialized reply. */
    private byte[] rpc(InputStream body) throws IOException {
        Object result;
        try {
            Object name;
            Object args;
            try {
                // Only JDK value classes (java.lang, java.util and arrays of them) may be read.
                ObjectInputStream in = new ObjectInputStream(body) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass d)
                            throws IOException, ClassNotFoundException {
                        String n = d.getName().replaceFirst("^\\[+L?", "");
                        if (n.length() > 1 && !n.startsWith("java.lang.") && !n.startsWith("java.util.")) {
                            throw new InvalidClassException(n, "class not allowed");
                        }
                        return super.resolveClass(d);
                    }
                };
                name = in.readObject();
                args = in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IOException("bad request: " + e);
            }
            if (!(name instanceof String) || (args != null && !(args instanceof Object[]))) {
                throw new IOException("bad request");
            }
            count(calls, (String) name);
            result = call((String) name, args == null ? new Object[0] : (Object[]) args);
        } catch (IOException e) {
            result = e;
        } catch (RuntimeException e) {
            result = new IOException("server error: " + e);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(buf);
        out.writeObject(result);
        out.close();
        return buf.toByteArray();
    }

    private HashMap<String, Object> call(String m, Object[] a) throws IOException {
        int[] shape = SHAPES.get(m);
        if (shape == null) {
            throw new IOException("unknown method: " + m);
        } else if (a.length != shape[0]) {
            throw new IOException("bad arguments: expected " + shape[0] + ", got " + a.length);
        } else if (shape[1] < 0) {
            return authorize(a);
        }
        Session s = session(str(a, shape[1]));
        switch (m) {
            case "fetchOneAd":
                return inventory.pick(s.appKey, m + ":" + num(a, 0), str(a, 4), baseUrl());
            case "bannerShow":
            case "pullBannerInFo":
                return inventory.pick(s.appKey, m + ":" + str(a, 3), str(a, 2), baseUrl());
            case "pullPauseInFo":
                return inventory.pick(s.appKey, m, str(a, 2), baseUrl());
            case "pullPOPInFo":
                return inventory.pick(s.appKey, m + ":" + str(a, 3) + ":" + str(a, 4), str(a, 2), baseUrl());
            case "countLBS":
                return countLBS(a);
            case "couponDLCT":
                num(a, 4);
                num(a, 5);
                str(a, 6);
                count(downloads, num(a, 1));
                return msg("true");
            default: // showAdCT, clickAdCT: args[2] is an int slot or a String zone name
                if (a[2] != null && !(a[2] instanceof Integer) && !(a[2] instanceof String)) {
                    throw bad(2);
                }
                num(a, 4);
                count(m.equals("showAdCT") ? shows : clicks, num(a, 1));
                return msg("true");
        }
    }

    private HashMap<String, Object> authorize(Object[] a) throws IOException {
        String appKey = str(a, 0);
        String deviceId = str(a, 1);
        if (deviceId == null || (a[2] != null && !(a[2] instanceof Map))
                || (a[3] != null && !(a[3] instanceof String))) {
            throw new IOException("bad arguments");
        }
        Integer ttl = inventory.ttl(appKey);
        if (ttl == null) {
            throw new IOException("unknown app key: " + appKey);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Session(appKey, deviceId, System.currentTimeMillis() + ttl * 1000L));
        HashMap<String, Object> r = new HashMap<String, Object>();
        r.put("token", token);
        r.put("ttl", ttl.toString());
        return r;
    }

    private HashMap<String, Object> countLBS(Object[] a) throws IOException {
        int adId = num(a, 1);
        str(a, 3);
        Object loc = a[0] instanceof Map ? ((Map<?, ?>) a[0]).get("loc") : null;
        Object lat = loc instanceof Map ? ((Map<?, ?>) loc).get("lat") : null;
        Object lng = loc instanceof Map ? ((Map<?, ?>) loc).get("long") : null;
        if (!(lat instanceof Number) || !(lng instanceof Number)) {
            throw bad(0);
        }
        double[] ad = inventory.location(adId);
        if (ad == null) {
            return msg("false");
        }
        // Haversine great-circle distance in metres.
        double p1 = Math.toRadians(((Number) lat).doubleValue());
        double p2 = Math.toRadians(ad[0]);
        double dp = p2 - p1;
        double dl = Math.toRadians(ad[1] - ((Number) lng).doubleValue());
        double h = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        double d = 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
        HashMap<String, Object> r = msg("true");
        r.put("Distance", d < 999.5 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000));
        r.put("URL", baseUrl() + "/page/lbs.html?ad=" + adId);
        return r;
    }

    /** Returns the live session for the token, or refuses. */
    private Session session(String token) throws IOException {
        Session s = token == null ? null : tokens.get(token);
        if (s == null) {
            throw new IOException("unknown token");
        } else if (System.currentTimeMillis() >= s.expires) {
            throw new IOException("token expired");
        }
        return s;
    }

    private static String str(Object[] a, int i) throws IOException {
        if (a[i] != null && !(a[i] instanceof String)) {
            throw bad(i);
        }
        return (String) a[i];
    }

    private static int num(Object[] a, int i) throws IOException {
        if (!(a[i] instanceof Integer)) {
            throw bad(i);
        }
        return (Integer) a[i];
    }

    private static IOException bad(int i) {
        return new IOException("bad arguments: argument " + i);
    }

    private static HashMap<String, Object> msg(String value) {
        HashMap<String, Object> r = new HashMap<String, Object>();
        r.put("msg", value);
        return r;
    }
}
