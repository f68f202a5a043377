// A plain stand-in for the ad server, written for testing; it is not the real server.
package stub.adserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/** The ad inventory read from inventory.properties: app ttls and ads keyed by id. */
final class Inventory {
    /** Ad fields used for selection only; they are never copied into replies. */
    private static final Set<String> SELECTION =
            new HashSet<String>(Arrays.asList("app", "request", "orientation", "lat", "long"));

    private final Map<String, Integer> ttls = new HashMap<String, Integer>();
    private final Map<Integer, Map<String, String>> ads = new TreeMap<Integer, Map<String, String>>();

    /** Reads the inventory (UTF-8 properties) from the stream. */
    Inventory(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("inventory.properties not found");
        }
        Properties p = new Properties();
        try {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        for (String key : p.stringPropertyNames()) {
            String value = p.getProperty(key).trim();
            try {
                if (key.startsWith("app.") && key.endsWith(".ttl")) {
                    ttls.put(key.substring(4, key.length() - 4), Integer.valueOf(value));
                } else if (key.startsWith("ad.") && key.indexOf('.', 3) > 3) {
                    int dot = key.indexOf('.', 3);
                    Integer id = Integer.valueOf(key.substring(3, dot));
                    Map<String, String> ad = ads.computeIfAbsent(id, k -> new HashMap<String, String>());
                    String field = key.substring(dot + 1);
                    if (field.equals("lat") || field.equals("long")) {
                        Double.parseDouble(value);
                    }
                    ad.put(field, value);
                } else {
                    throw new IOException("unknown inventory key: " + key);
                }
            } catch (NumberFormatException e) {
                throw new IOException("bad inventory entry: " + key);
            }
        }
        for (Map.Entry<Integer, Map<String, String>> e : ads.entrySet()) {
            if (!e.getValue().containsKey("app") || !e.getValue().containsKey("request")) {
                throw new IOException("ad " + e.getKey() + " needs app and request");
            }
        }
    }

    /** The token lifetime in seconds for the app key, or null if the app is unknown. */
    Integer ttl(String appKey) {
        return appKey == null ? null : ttls.get(appKey);
    }

    /**
     * Picks the first ad (lowest id) for the app and request, preferring an exact orientation
     * match over an ad without orientation. Returns the reply map, empty when there is none.
     */
    HashMap<String, Object> pick(String appKey, String request, String orientation, String base) {
        Integer any = null;
        for (Map.Entry<Integer, Map<String, String>> e : ads.entrySet()) {
            Map<String, String> ad = e.getValue();
            if (!Arrays.asList(ad.get("app").split("\\s*,\\s*")).contains(appKey)
                    || !ad.get("request").equals(request)) {
                continue;
            }
            String o = ad.get("orientation");
            if (o != null && o.equals(orientation)) {
                return reply(e.getKey(), base);
            } else if (o == null && any == null) {
                any = e.getKey();
            }
        }
        return any == null ? new HashMap<String, Object>() : reply(any, base);
    }

    /** The ad's {lat, long}, or null if the ad is unknown or has no coordinates. */
    double[] location(int adId) {
        Map<String, String> ad = ads.get(adId);
        if (ad == null || ad.get("lat") == null || ad.get("long") == null) {
            return null;
        }
        return new double[] {Double.parseDouble(ad.get("lat")), Double.parseDouble(ad.get("long"))};
    }

    private HashMap<String, Object> reply(int id, String base) {
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("ad_id", Integer.toString(id));
        for (Map.Entry<String, String> f : ads.get(id).entrySet()) {
            if (!SELECTION.contains(f.getKey())) {
                m.put(f.getKey(), f.getValue().replace("{base}", base));
            }
        }
        return m;
    }
}
