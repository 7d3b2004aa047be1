// Server stand-in: the speech-input token service (AppSearch/chatVoiceToken) and the video
// conferences joined by code (MeetingConfMgrI/checkPermission, getTokenByCode) of the app's
// long-connection server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AppSearch/chatVoiceToken (the client's AppSearchService; also AppAssistant/chatVoiceToken, the AI
 * assistant's AppAssistantService) hands a caller the token of the speech
 * recognition service for its source ("search_app", ...): {"data":{"app_key","token",
 * "expire_time" (seconds),"current_time"}}, signed like the app's server signs (see
 * {@link ShellServices#signed}). A token still valid for that caller and source is handed out
 * again unless the client asks for a forced refresh, which issues a new one.
 * MeetingConfMgrI/checkPermission lets a caller use video conferences unless barred;
 * getTokenByCode redeems a conference's join code: the conference (id, title, host, status 1
 * running / 2 ended) with a fresh join token while it runs, or an error for an unknown code.
 */
public final class DevServices {

    /** A chatVoiceToken call: who asked, for which source, forced or not. */
    public static final class TokenRequest {
        public final long uid;
        public final String from;
        public final boolean forceRefresh;

        TokenRequest(long uid, String from, boolean forceRefresh) {
            this.uid = uid;
            this.from = from;
            this.forceRefresh = forceRefresh;
        }
    }

    private static final class Issued {
        final String token;
        final long expireSeconds;

        Issued(String token, long expireSeconds) {
            this.token = token;
            this.expireSeconds = expireSeconds;
        }
    }

    /** A video conference the server holds: who opened it, its title, its code; running or ended. */
    private static final class Conference {
        final String id;
        final String code;
        final long hostUid;
        final String title;
        final long startTime;
        boolean ended;

        Conference(String id, String code, long hostUid, String title, long startTime) {
            this.id = id;
            this.code = code;
            this.hostUid = hostUid;
            this.title = title;
            this.startTime = startTime;
        }
    }

    /** Conference status as the client reads it: 1 running, 2 ended. */
    private static final int CONF_RUNNING = 1;
    private static final int CONF_ENDED = 2;
    private static final long DEFAULT_TOKEN_SECONDS = 3600;
    private static final Map<String, Conference> conferencesByCode = new HashMap<>();
    private static final Set<Long> barredFromConferences = new HashSet<>();
    private static final List<String> codeRedemptions = new ArrayList<>();
    private static final Object LOCK = new Object();
    private static final List<TokenRequest> tokenRequests = new ArrayList<>();
    private static final Map<String, Issued> tokens = new HashMap<>();
    private static String asrAppKey = LwpServer.hex(8);
    private static long tokenSeconds = DEFAULT_TOKEN_SECONDS;

    private DevServices() {
    }

    static void register() {
        LwpServer.Service voiceToken = (uid, req, cast) -> {
            // VoiceTokenSource has no no-arg constructor, so its fields are read by id from the
            // decoded map: 1 forceRefresh, 2 source (1 from, 2 referer), 3 type.
            Map<?, ?> in = (Map<?, ?>) LwpServer.args(cast, req, Map.class)[0];
            Object source = field(in, 2);
            Object fromValue = source instanceof Map ? field((Map<?, ?>) source, 1) : null;
            String from = fromValue == null ? null : String.valueOf(fromValue);
            boolean force = Boolean.TRUE.equals(field(in, 1));
            if (from == null || from.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "source.from missing");
            }
            long now = System.currentTimeMillis() / 1000L;
            Issued issued;
            String appKey;
            synchronized (LOCK) {
                tokenRequests.add(new TokenRequest(uid, from, force));
                String key = uid + "/" + from;
                issued = tokens.get(key);
                if (force || issued == null || issued.expireSeconds <= now) {
                    issued = new Issued(LwpServer.hex(16), now + tokenSeconds);
                    tokens.put(key, issued);
                }
                appKey = asrAppKey;
            }
            JsonObject data = new JsonObject();
            data.addProperty("app_key", appKey);
            data.addProperty("token", issued.token);
            data.addProperty("expire_time", issued.expireSeconds);
            data.addProperty("current_time", now);
            JsonObject body = new JsonObject();
            body.add("data", data);
            body.addProperty("message", "ok");
            return LwpServer.ok(req, cast, ShellServices.signed(body));
        };
        LwpServer.serve("/r/Adaptor/AppSearch/chatVoiceToken", voiceToken);
        // the AI assistant's pages ask the same service under their own name
        LwpServer.serve("/r/Adaptor/AppAssistant/chatVoiceToken", voiceToken);
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/checkPermission", (uid, req, cast) -> {
            boolean barred;
            synchronized (LOCK) {
                barred = barredFromConferences.contains(uid);
            }
            return barred ? LwpServer.error(req, cast, 400, "400089", "not allowed to use video conferences")
                    : LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/getTokenByCode", (uid, req, cast) -> {
            String code = (String) LwpServer.args(cast, req, String.class)[0];
            Conference c;
            synchronized (LOCK) {
                codeRedemptions.add(uid + ":" + code);
                c = code == null ? null : conferencesByCode.get(code.trim());
            }
            if (c == null) {
                return LwpServer.error(req, cast, 400, "400001", "no conference with this code");
            }
            MultiVideoConferenceInfoModel m = new MultiVideoConferenceInfoModel();
            m.conferenceId = c.id;
            m.title = c.title;
            m.callerId = c.hostUid;
            m.hostId = c.hostUid;
            m.startTime = c.startTime;
            m.confStatus = c.ended ? CONF_ENDED : CONF_RUNNING;
            m.token = c.ended ? null : LwpServer.hex(16);
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                conferencesByCode.clear();
                barredFromConferences.clear();
                codeRedemptions.clear();
                tokenRequests.clear();
                tokens.clear();
                asrAppKey = LwpServer.hex(8);
                tokenSeconds = DEFAULT_TOKEN_SECONDS;
            }
        });
    }

    private static Object field(Map<?, ?> model, int id) {
        if (model == null) {
            return null;
        }
        for (Map.Entry<?, ?> e : model.entrySet()) {
            if (e.getKey() != null && String.valueOf(id).equals(String.valueOf(e.getKey()))) {
                return e.getValue();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ control, for tests

    /** The app key of the speech service that tokens are issued for. */
    public static void setAsrAppKey(String appKey) {
        synchronized (LOCK) {
            asrAppKey = appKey;
        }
    }

    /** How long a newly issued token is valid, in seconds. */
    public static void setTokenSeconds(long seconds) {
        synchronized (LOCK) {
            tokenSeconds = seconds;
        }
    }

    public static List<TokenRequest> tokenRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(tokenRequests);
        }
    }

    /** Opens a running video conference of the host; its join code (nine digits). */
    public static String openConference(long hostUid, String title) {
        synchronized (LOCK) {
            String code;
            do {
                code = String.valueOf(100000000L + Long.parseLong(LwpServer.hex(4), 16) % 900000000L);
            } while (conferencesByCode.containsKey(code));
            conferencesByCode.put(code, new Conference(LwpServer.hex(12), code, hostUid, title,
                    System.currentTimeMillis()));
            return code;
        }
    }

    /** Opens a running video conference of the host with a join code of the given length (typed codes have eleven digits); its code. */
    public static String openConference(long hostUid, String title, int codeDigits) {
        synchronized (LOCK) {
            long low = (long) Math.pow(10, codeDigits - 1);
            String code;
            do {
                code = String.valueOf(low + Long.parseLong(LwpServer.hex(6), 16) % (9 * low));
            } while (conferencesByCode.containsKey(code));
            conferencesByCode.put(code, new Conference(LwpServer.hex(12), code, hostUid, title,
                    System.currentTimeMillis()));
            return code;
        }
    }

    /** The id of the conference with this code, or null. */
    public static String conferenceId(String code) {
        synchronized (LOCK) {
            Conference c = conferencesByCode.get(code);
            return c == null ? null : c.id;
        }
    }

    public static void endConference(String code) {
        synchronized (LOCK) {
            Conference c = conferencesByCode.get(code);
            if (c != null) {
                c.ended = true;
            }
        }
    }

    /** The user may no longer use video conferences (checkPermission answers 400089). */
    public static void barFromConferences(long uid) {
        synchronized (LOCK) {
            barredFromConferences.add(uid);
        }
    }

    /** Codes redeemed so far, as "uid:code". */
    public static List<String> codeRedemptions() {
        synchronized (LOCK) {
            return new ArrayList<>(codeRedemptions);
        }
    }

    /** The token currently issued to the caller for the source, or null. */
    public static String issuedToken(long uid, String from) {
        synchronized (LOCK) {
            Issued i = tokens.get(uid + "/" + from);
            return i == null ? null : i.token;
        }
    }
}
