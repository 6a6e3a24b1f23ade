/*
 * Stand-in for the ad servers, which are not part of this tree: an HTTP server on this machine,
 * at the address of the setting ads_server_base, that answers the ads SDK's calls from what they
 * send. It answers the zone probe (with the caller's address), the remote config of a known app
 * (the app id and token of the settings), the A/B config of an account (its group, the data per
 * placement and a ttl), the GDPR check (from the region of the caller's Accept-Language), and
 * takes the reports. Bodies pass through com.sm.up.decode.UpDecode. It also serves the files its
 * config names, with their sizes and md5s: the config archive, a zip of the icons' images (the
 * placeholder servers/ad_icon.png of the test resources), and a network module.
 */
package servers;

import android.content.Context;
import android.net.Uri;

import com.sm.up.decode.UpDecode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer {
    private static AdServer running;

    /** The networks whose SDKs have stand-ins; the config names them. */
    private static final String[] NETWORKS = {"admob", "facebook", "adcolony", "applovin", "chartboost",
            "ironsource", "unity", "maio", "nend", "vk", "amazon", "playableads"};
    /** The placements that have A/B data. */
    private static final String[] AB_PLACEMENTS = {"main_menu", "race_end", "reward"};
    /** The regions of the European Union, for the GDPR check. */
    private static final List<String> EU = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE");

    private final String appId;
    private final String appToken;
    /**
     * The config's placements (TYPE_placement): an interstitial and the rewarded video, each with
     * sources on several networks, tried in their order. A test may change them.
     */
    public final JSONArray placements;
    /** The reports taken, newest last: their form fields. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** How many requests each path prefix got. */
    private final Map<String, Integer> requests = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    /** The files served, by path. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final String base;

    private AdServer(Context context) {
        appId = setting(context, "ads_app_id");
        appToken = setting(context, "ads_app_token");
        try {
            placements = new JSONArray()
                    .put(new JSONObject().put("key", "INTERSTITIAL_race_end").put("remove_msg", true)
                            .put("trigger", new JSONObject().put("id", "race_end").put("delay", 0))
                            .put("sources", new JSONArray()
                                    .put(new JSONObject().put("name", "ironsource").put("appKey", "is_app").put("instanceId", "0").put("key", "ironsource_i_0"))
                                    .put(new JSONObject().put("name", "facebook").put("placementId", "1234_race_end"))
                                    .put(new JSONObject().put("name", "admob").put("adUnitId", "ca-app-pub-1/race_end"))))
                    .put(new JSONObject().put("key", "REWARDVIDEO_reward").put("min_watch_time", 15)
                            .put("sources", new JSONArray()
                                    .put(new JSONObject().put("name", "admob").put("unitId", "ca-app-pub-1/reward"))
                                    .put(new JSONObject().put("name", "chartboost").put("appId", "cb_app").put("appSignature", "cb_sig").put("placement", "Rewarded"))
                                    .put(new JSONObject().put("name", "adcolony").put("appKey", "adc_app").put("zoneIds", "vz1").put("zoneId", "vz1"))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        base = setting(context, "ads_server_base");
        try (InputStream icon = AdServer.class.getResourceAsStream("ad_icon.png")) {
            files.put("/files/config.zip", zip("ad_icon.png", read(icon)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put("/files/modules/dex_vungle_adapter.jar", zip("module.txt", "network=vungle\n".getBytes(StandardCharsets.UTF_8)));
    }

    private static String setting(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** Starts the server once per process, at the port of the setting ads_server_base. */
    public static synchronized AdServer start(Context context) throws IOException {
        if (running == null) {
            AdServer server = new AdServer(context);
            int port = Uri.parse(setting(context, "ads_server_base")).getPort();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", server::handle);
            http.start();
            running = server;
        }
        return running;
    }

    /** The next requests to paths starting with the prefix fail with 500, as many as given. */
    public synchronized void failNext(String prefix, int times) {
        failures.put(prefix, times);
    }

    public synchronized int requests(String prefix) {
        Integer count = requests.get(prefix);
        return count == null ? 0 : count;
    }

    private synchronized boolean count(String path) {
        for (String prefix : new String[]{"/probe", "/config", "/abtest", "/report", "/files"}) {
            if (path.startsWith(prefix)) {
                requests.put(prefix, requests(prefix) + 1);
                Integer fail = failures.get(prefix);
                if (fail != null && fail > 0) {
                    failures.put(prefix, fail - 1);
                    return false;
                }
            }
        }
        return true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        try {
            if (!count(path)) {
                status = 500;
                answer = "";
            } else if (path.startsWith("/probe/")) {
                answer = new JSONObject().put("ip", exchange.getRemoteAddress().getAddress().getHostAddress()).toString();
            } else if (path.startsWith("/config/")) {
                answer = config(path.substring("/config/".length()).split("/"), form(UpDecode.decodeTextForString(body(exchange), null)));
            } else if (path.equals("/abtest")) {
                answer = abConfig(form(body(exchange)));
            } else if (path.equals("/gdpr")) {
                String tag = exchange.getRequestHeaders().getFirst("Accept-Language");
                String region = tag == null ? "" : Locale.forLanguageTag(tag.split(",")[0].trim()).getCountry();
                answer = new JSONObject().put("code", 200).put("result", EU.contains(region) ? "1" : "0").toString();
            } else if (files.containsKey(path)) {
                answer = null;
            } else if (path.startsWith("/report/")) {
                Map<String, String> report = form(UpDecode.decodeTextForString(body(exchange), null));
                report.put("__path", path);
                reports.add(report);
                answer = new JSONObject().put("code", 200).toString();
            } else {
                status = 404;
                answer = "";
            }
        } catch (JSONException e) {
            status = 500;
            answer = "";
        }
        byte[] bytes = answer == null ? files.get(path) : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The config of the app named in the path (id, token), for the caller's package. */
    private String config(String[] idAndToken, Map<String, String> fields) throws JSONException {
        JSONObject answer = new JSONObject();
        if (idAndToken.length != 2 || !appId.equals(idAndToken[0]) || !appToken.equals(idAndToken[1])) {
            return UpDecode.encodeTextForString(answer.put("code", 403).toString(), null);
        }
        JSONObject config = new JSONObject()
                .put("enabled", true)
                .put("app_id", appId)
                .put("app_key", appToken)
                .put("channel", fields.containsKey("__pkg") ? fields.get("__pkg") : "")
                .put("host", "1")
                .put("ttl", 3600)
                .put("log", false)
                .put("coppa", true)
                .put("retry_limit", 3)
                .put("intervals", new JSONArray().put(2000).put(5000).put(10000))
                .put("cooldowns", new JSONObject().put("INTERSTITIAL", 0).put("REWARDVIDEO", 0).put("BANNER", 0))
                .put("networks", new JSONArray(NETWORKS))
                .put("placements", placements);
        putBannersIconsAndFiles(config);
        answer.put("code", 200).put("result", config.toString());
        return UpDecode.encodeTextForString(answer.toString(), null);
    }

    /**
     * The banner placements (main_menu, and race_end on wifi only, both on AdMob), the icons and
     * the files to download, each with its size and md5.
     */
    private void putBannersIconsAndFiles(JSONObject config) throws JSONException {
        JSONArray banners = new JSONArray();
        for (String placement : new String[]{"main_menu", "race_end"}) {
            banners.put(new JSONObject().put("key", "BANNER_" + placement).put("wifi_only", placement.equals("race_end"))
                    .put("sources", new JSONArray().put(new JSONObject().put("name", "admob").put("adUnitId", "banner-" + placement))));
        }
        byte[] archive = files.get("/files/config.zip");
        byte[] module = files.get("/files/modules/dex_vungle_adapter.jar");
        config.put("banners", banners)
                .put("icons", new JSONArray().put(new JSONObject().put("image", "ad_icon.png").put("title", "More games").put("url", "market://search?q=racing")))
                .put("config_url", base + "/files/config.zip").put("config_size", archive.length).put("config_md5", md5(archive))
                .put("adapters", new JSONArray().put(new JSONObject().put("first_url", base + "/files/modules/dex_vungle_adapter.jar")
                        .put("first_size", module.length).put("first_md5", md5(module))));
    }

    private static byte[] zip(String name, byte[] content) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The A/B config of the account: its group (a or b, from the account) and, per placement,
     * that group's data. An empty account gets group a.
     */
    private String abConfig(Map<String, String> fields) throws JSONException {
        String account = fields.containsKey("account") ? fields.get("account") : "";
        String group = account.isEmpty() || (account.hashCode() & 1) == 0 ? "a" : "b";
        JSONObject data = new JSONObject().put("ttl", 600);
        for (String placement : AB_PLACEMENTS) {
            data.put(placement, new JSONObject()
                    .put("group", group)
                    .put("reward_on_click", "b".equals(group) && placement.equals("reward") ? 1 : 0));
        }
        return UpDecode.encodeTextForString(new JSONObject().put("code", 200).put("data", data).toString(), null);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = stream) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
