// Server stand-in: the video play-authorisation service of the app's long-connection server
// (YPSAuthLwpService/getAuthInfo). The player asks it for a signed play URL of each video it is
// about to play; the server answers one per requested URL, signed with its own key and valid for
// a limited time, and remembers what it issued to whom. State in memory. Registered from
// LwpServer's static block.
package standin.server;

import com.alibaba.android.uc.service.dataservice.yps.remote.YPSAuthReqParams;
import com.alibaba.android.uc.service.dataservice.yps.remote.YPSAuthResponse;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * YPSAuthLwp/getAuthInfo takes the play URLs (resUrls) of one request and answers, for each
 * http(s) URL, an auth item: the origin URL and the play URL with an auth_key (expiry, nonce and
 * an HMAC of path, expiry and nonce under the server's key), and the validity in seconds. A
 * request without a usable URL gets status 1. The answer is signed with the app's LWP signing key
 * (the body as data_str, its RSA signature as sign), as the app checks it.
 */
public final class PlayerServices {

    /** How long a signed play URL stays valid, in seconds. */
    static final long AUTH_TIMEOUT_SECONDS = 3600;

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] KEY = new byte[32];
    private static final Map<Long, List<String>> issued = new LinkedHashMap<>();

    static {
        RANDOM.nextBytes(KEY);
    }

    private PlayerServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/YPSAuthLwp/getAuthInfo", (uid, req, cast) -> {
            YPSAuthReqParams p = (YPSAuthReqParams) LwpServer.args(cast, req, YPSAuthReqParams.class)[0];
            List<Map<String, Object>> items = new ArrayList<>();
            if (p != null && p.resUrls != null) {
                for (String url : p.resUrls) {
                    if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                        continue;
                    }
                    String signed = sign(url.trim(), System.currentTimeMillis() / 1000 + AUTH_TIMEOUT_SECONDS);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("originUrl", url);
                    item.put("authUrl", signed);
                    item.put("authTimeout", String.valueOf(AUTH_TIMEOUT_SECONDS));
                    item.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    item.put("controlType", 0);
                    items.add(item);
                    synchronized (LOCK) {
                        issued.computeIfAbsent(uid, k -> new ArrayList<>()).add(signed);
                    }
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", items.isEmpty() ? 1 : 0);
            body.put("message", items.isEmpty() ? "no playable url" : "OK");
            body.put("data", new Gson().toJson(items));
            return LwpServer.ok(req, cast, answer(body));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                issued.clear();
            }
        });
    }

    /** The body as the app reads it: plain JSON in data_str, signed with the LWP signing key. */
    private static YPSAuthResponse answer(Object body) throws Exception {
        com.alibaba.android.dingtalkbase.security.LwpResponse s = ShellServices.signed(body);
        YPSAuthResponse r = new YPSAuthResponse();
        r.code = "0";
        r.data_str = new String(Base64.getDecoder().decode(s.data_str), StandardCharsets.UTF_8);
        r.sign = s.sign;
        return r;
    }

    private static String sign(String url, long expiry) throws Exception {
        String nonce = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        String path = java.net.URI.create(url).getRawPath();
        String key = expiry + "-" + nonce + "-" + hmac(path + "-" + expiry + "-" + nonce);
        return url + (url.contains("?") ? "&" : "?") + "auth_key=" + key;
    }

    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ------------------------------------------------------------------ control, for tests

    /** Whether the URL carries a valid, unexpired auth_key of this server. */
    public static boolean isAuthorised(String url) {
        try {
            java.net.URI uri = java.net.URI.create(url);
            String query = uri.getRawQuery();
            if (query == null) {
                return false;
            }
            for (String part : query.split("&")) {
                if (part.startsWith("auth_key=")) {
                    String[] key = part.substring(9).split("-", 3);
                    long expiry = Long.parseLong(key[0]);
                    return key.length == 3 && expiry >= System.currentTimeMillis() / 1000
                            && hmac(uri.getRawPath() + "-" + expiry + "-" + key[1]).equals(key[2]);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** The play URLs issued to the user, oldest first. */
    public static List<String> issuedTo(long uid) {
        synchronized (LOCK) {
            return new ArrayList<>(issued.getOrDefault(uid, new ArrayList<>()));
        }
    }
}
