// Server stand-in: the open-platform services the web container (com.alibaba.lightapp) calls over
// the long connection, with state in memory: the apps published on the open platform, the scopes
// each user granted each app, the auth codes issued to pages, the share tokens issued for pages and
// the state (online / taken down) of each published mini-app.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.lightapp.runtime.idl.model.AuthRequest;
import com.alibaba.lightapp.runtime.idl.model.ConfirmAuthRequest;
import com.alibaba.lightapp.runtime.idl.model.GetAuthPopupRequest;
import com.alibaba.lightapp.runtime.safe.ShareRemoteParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * "/r/Adaptor/OpenAuth/*": OpenAuthService (the client's com.alibaba.lightapp.runtime.idl.OpenAuthService, answered in the
 * signed LwpResponse form, see {@link ShellServices#signingKey()}):
 * <ul>
 * <li>"getAuthPopupV2" / "getAuthPopup" / "getNativeAuthPopup" (GetAuthPopupRequest appkey, scopes):
 * for an app not published: status 11004 "app not found"; for a scope the app may not ask for:
 * status 11005. When the user already granted every scope asked, {"status":0, "data":
 * {"need_popup":false, "auth_code"}} with a fresh code; otherwise {"status":0, "data":
 * {"need_popup":true, "popup": {"popup_style":102 (a list), "title", "auth_hints": one per scope
 * not granted yet (its title as published), "app_info": {"name"}}}}.</li>
 * <li>"confirmAuth" (ConfirmAuthRequest appkey, scopes): the user consented: keeps the grant and
 * answers {"status":0, "data": {"auth_code"}}.</li>
 * </ul>
 * An auth code is single-use, tied to the user and the app ({@link #redeem}).
 * <p>
 * "/r/Adaptor/OpenShare/*": OpenShareService (com.alibaba.lightapp.runtime.safe), signed the same way:
 * <ul>
 * <li>"share" (ShareRemoteParams app_key, url, title, content, image, back): a page asks to share
 * its url. A url that is not http(s) with a host, or whose host is blocked ({@link #blockShareHost}),
 * gets status "40301" and no data. Otherwise status "0"; when back is "1" (the page wants a
 * callback token) data {"token"} holds a fresh token that stands for the url.</li>
 * <li>"back" (ShareCallbackTokenParams: field 1 token): a share callback hands the token back: status "0",
 * data {"url"} for a token the server issued; status "40401" without data for any other.</li>
 * </ul>
 * <p>
 * "/r/Adaptor/CheckMiniProgram/checkMiniProgramStatus" (AuthRequest app_key, version, ...): the state
 * of a mini-app on the open platform, signed: {"status":0, "data": {"app_key", "app_title", "version",
 * "status": 0 online / 1 taken down, "process": {"show_method": 1 open page_url / 2 show message,
 * "page_url", "message"} while taken down}}; a mini-app not published: {"status":404, "message"}
 * without data. Each check is counted ({@link #statusChecks}).
 */
public final class LightAppServices {

    /** An app of the open platform: its name and the scopes it may ask for (scope to its title). */
    private static final class App {
        final String name;
        final Map<String, String> scopes;

        App(String name, Map<String, String> scopes) {
            this.name = name;
            this.scopes = scopes;
        }
    }

    /** An issued auth code: to which user and app it was issued. */
    public static final class AuthCode {
        public final String code;
        public final long uid;
        public final String appKey;
        public final List<String> scopes;

        AuthCode(String code, long uid, String appKey, List<String> scopes) {
            this.code = code;
            this.uid = uid;
            this.appKey = appKey;
            this.scopes = scopes;
        }
    }

    static final int STATUS_OK = 0;
    static final int STATUS_APP_NOT_FOUND = 11004;
    static final int STATUS_SCOPE_DENIED = 11005;

    private static final Object LOCK = new Object();
    private static final Map<String, App> apps = new LinkedHashMap<>();
    /** "uid appKey" to the scopes granted. */
    private static final Map<String, Set<String>> grants = new LinkedHashMap<>();
    private static final Map<String, AuthCode> codes = new LinkedHashMap<>();
    /** The popups the server asked the app to show: "uid appKey". */
    private static final List<String> popups = new ArrayList<>();
    /** Share token to the shared url, and who shared it. */
    private static final Map<String, String> shareUrls = new LinkedHashMap<>();
    private static final Map<String, Long> sharers = new LinkedHashMap<>();
    private static final Set<String> blockedShareHosts = new LinkedHashSet<>();
    /** Mini-app key to its state on the platform (the "data" the status check answers). */
    private static final Map<String, JsonObject> miniApps = new LinkedHashMap<>();
    private static final Map<String, Integer> statusChecks = new LinkedHashMap<>();

    private LightAppServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                apps.clear();
                grants.clear();
                codes.clear();
                popups.clear();
                shareUrls.clear();
                sharers.clear();
                blockedShareHosts.clear();
                miniApps.clear();
                statusChecks.clear();
            }
        });
        LwpServer.Service popup = (uid, req, cast) -> {
            GetAuthPopupRequest in = (GetAuthPopupRequest) LwpServer.args(cast, req, GetAuthPopupRequest.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(authPopup(uid, in)));
        };
        LwpServer.serve("/r/Adaptor/OpenAuth/getAuthPopupV2", popup);
        LwpServer.serve("/r/Adaptor/OpenAuth/getAuthPopup", popup);
        LwpServer.serve("/r/Adaptor/OpenAuth/getNativeAuthPopup", popup);
        LwpServer.serve("/r/Adaptor/OpenAuth/confirmAuth", (uid, req, cast) -> {
            ConfirmAuthRequest in = (ConfirmAuthRequest) LwpServer.args(cast, req, ConfirmAuthRequest.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(confirm(uid, in)));
        });
        LwpServer.serve("/r/Adaptor/CheckMiniProgram/checkMiniProgramStatus", (uid, req, cast) -> {
            AuthRequest in = (AuthRequest) LwpServer.args(cast, req, AuthRequest.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(miniAppStatus(in)));
        });
        LwpServer.serve("/r/Adaptor/OpenShare/share", (uid, req, cast) -> {
            ShareRemoteParams in = (ShareRemoteParams) LwpServer.args(cast, req, ShareRemoteParams.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(share(uid, in)));
        });
        LwpServer.serve("/r/Adaptor/OpenShare/back", (uid, req, cast) -> {
            // ShareCallbackTokenParams has no no-arg constructor: its field 1 (token) is read from the map
            Map<?, ?> in = (Map<?, ?>) LwpServer.args(cast, req, Map.class)[0];
            Object token = null;
            if (in != null) {
                for (Map.Entry<?, ?> e : in.entrySet()) {
                    if ("1".equals(String.valueOf(e.getKey()))) {
                        token = e.getValue();
                    }
                }
            }
            String url;
            synchronized (LOCK) {
                url = token == null ? null : shareUrls.get(String.valueOf(token));
            }
            JsonObject out = new JsonObject();
            if (url == null) {
                out.addProperty("status", "40401");
                out.addProperty("message", "unknown token");
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("url", url);
                out.addProperty("status", "0");
                out.add("data", data);
            }
            return LwpServer.ok(req, cast, ShellServices.signed(out));
        });
    }

    private static JsonObject miniAppStatus(AuthRequest in) {
        String appKey = in == null ? null : in.app_key;
        synchronized (LOCK) {
            if (appKey != null) {
                statusChecks.merge(appKey, 1, Integer::sum);
            }
            JsonObject state = appKey == null ? null : miniApps.get(appKey);
            if (state == null) {
                return status(404, "mini app not found");
            }
            JsonObject out = status(STATUS_OK, "ok");
            out.add("data", state.deepCopy());
            return out;
        }
    }

    private static JsonObject share(long uid, ShareRemoteParams in) {
        String url = in == null ? null : in.url;
        String host = null;
        try {
            URI u = url == null ? null : new URI(url);
            if (u != null && ("http".equalsIgnoreCase(u.getScheme()) || "https".equalsIgnoreCase(u.getScheme()))) {
                host = u.getHost();
            }
        } catch (Exception e) {
            host = null;
        }
        JsonObject out = new JsonObject();
        synchronized (LOCK) {
            if (host == null || host.isEmpty() || blockedShareHosts.contains(host)) {
                out.addProperty("status", "40301");
                out.addProperty("message", "this page may not be shared");
                return out;
            }
            out.addProperty("status", "0");
            if ("1".equals(in.back)) {
                String token = LwpServer.hex(12);
                shareUrls.put(token, url);
                sharers.put(token, uid);
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                out.add("data", data);
            }
        }
        return out;
    }

    private static JsonObject authPopup(long uid, GetAuthPopupRequest in) {
        String appKey = in == null ? null : in.appkey;
        List<String> scopes = in == null || in.scopes == null ? new ArrayList<>() : in.scopes;
        synchronized (LOCK) {
            App app = appKey == null ? null : apps.get(appKey);
            if (app == null) {
                return status(STATUS_APP_NOT_FOUND, "app not found");
            }
            for (String scope : scopes) {
                if (!app.scopes.containsKey(scope)) {
                    return status(STATUS_SCOPE_DENIED, "scope not allowed: " + scope);
                }
            }
            Set<String> granted = grants.getOrDefault(uid + " " + appKey, new LinkedHashSet<>());
            JsonObject data = new JsonObject();
            if (granted.containsAll(scopes)) {
                data.addProperty("need_popup", false);
                data.addProperty("auth_code", issue(uid, appKey, scopes));
            } else {
                JsonArray hints = new JsonArray();
                for (String scope : scopes) {
                    if (!granted.contains(scope)) {
                        JsonObject hint = new JsonObject();
                        hint.addProperty("title", app.scopes.get(scope));
                        hints.add(hint);
                    }
                }
                JsonObject info = new JsonObject();
                info.addProperty("name", app.name);
                JsonObject content = new JsonObject();
                content.addProperty("popup_style", 102);
                content.addProperty("title", app.name);
                content.add("auth_hints", hints);
                content.add("app_info", info);
                data.addProperty("need_popup", true);
                data.add("popup", content);
                popups.add(uid + " " + appKey);
            }
            JsonObject out = status(STATUS_OK, "ok");
            out.add("data", data);
            return out;
        }
    }

    private static JsonObject confirm(long uid, ConfirmAuthRequest in) {
        String appKey = in == null ? null : in.appkey;
        List<String> scopes = in == null || in.scopes == null ? new ArrayList<>() : in.scopes;
        synchronized (LOCK) {
            App app = appKey == null ? null : apps.get(appKey);
            if (app == null) {
                return status(STATUS_APP_NOT_FOUND, "app not found");
            }
            for (String scope : scopes) {
                if (!app.scopes.containsKey(scope)) {
                    return status(STATUS_SCOPE_DENIED, "scope not allowed: " + scope);
                }
            }
            grants.computeIfAbsent(uid + " " + appKey, k -> new LinkedHashSet<>()).addAll(scopes);
            JsonObject data = new JsonObject();
            data.addProperty("auth_code", issue(uid, appKey, scopes));
            JsonObject out = status(STATUS_OK, "ok");
            out.add("data", data);
            return out;
        }
    }

    private static String issue(long uid, String appKey, List<String> scopes) {
        String code = LwpServer.hex(16);
        codes.put(code, new AuthCode(code, uid, appKey, new ArrayList<>(scopes)));
        return code;
    }

    private static JsonObject status(int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("message", message);
        return out;
    }

    // ------------------------------------------------------------------ control, for tests

    /** Publishes an app on the open platform: its key, name and the scopes (scope, title, ...) it may ask for. */
    public static void publishApp(String appKey, String name, String... scopeAndTitle) {
        Map<String, String> scopes = new LinkedHashMap<>();
        for (int i = 0; i + 1 < scopeAndTitle.length; i += 2) {
            scopes.put(scopeAndTitle[i], scopeAndTitle[i + 1]);
        }
        synchronized (LOCK) {
            apps.put(appKey, new App(name, scopes));
        }
    }

    /** The scopes the user granted the app. */
    public static Set<String> grantsOf(long uid, String appKey) {
        synchronized (LOCK) {
            return new LinkedHashSet<>(grants.getOrDefault(uid + " " + appKey, new LinkedHashSet<>()));
        }
    }

    /** How many times the server asked the app to show the consent popup for this user. */
    public static int popupsShown(long uid, String appKey) {
        synchronized (LOCK) {
            int n = 0;
            for (String p : popups) {
                if (p.equals(uid + " " + appKey)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** Publishes a mini-app (online) with its title and package version. */
    public static void publishMiniApp(String appKey, String title, String version) {
        JsonObject state = new JsonObject();
        state.addProperty("app_key", appKey);
        state.addProperty("app_title", title);
        state.addProperty("version", version);
        state.addProperty("status", 0);
        synchronized (LOCK) {
            miniApps.put(appKey, state);
        }
    }

    /** Takes a published mini-app down: starts then open the notice page (or show the message without one). */
    public static void takeDownMiniApp(String appKey, String noticePageUrl, String message) {
        synchronized (LOCK) {
            JsonObject state = miniApps.get(appKey);
            if (state == null) {
                return;
            }
            JsonObject process = new JsonObject();
            process.addProperty("show_method", noticePageUrl != null ? 1 : 2);
            if (noticePageUrl != null) {
                process.addProperty("page_url", noticePageUrl);
            }
            process.addProperty("message", message);
            state.addProperty("status", 1);
            state.add("process", process);
        }
    }

    /** How many times the app checked the mini-app's state before starting it. */
    public static int statusChecks(String appKey) {
        synchronized (LOCK) {
            return statusChecks.getOrDefault(appKey, 0);
        }
    }

    /** Pages of this host may not be shared. */
    public static void blockShareHost(String host) {
        synchronized (LOCK) {
            blockedShareHosts.add(host);
        }
    }

    /** Who shared the url the token stands for, or null for a token the server did not issue. */
    public static Long sharerOf(String token) {
        synchronized (LOCK) {
            return sharers.get(token);
        }
    }

    /** What the app's own back end gets when it exchanges the code: the code's grant, once; null after. */
    public static AuthCode redeem(String code) {
        synchronized (LOCK) {
            return codes.remove(code);
        }
    }
}
