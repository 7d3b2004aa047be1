// Server stand-in, state in memory: the sport part's access to a phone maker's health data
// (ThirdAuth). Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.qgsport.api.idl.req.ThirdAuthReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * ThirdAuth/getAccessInfo (ThirdAuthReq: app, strategy, authCode, openId): the caller's access to
 * the health data of the given app ("HONOR"), as {"data": ThirdAccessInfo} in the signed form. A
 * first authorization (strategy "3") with the sign-in's authorization code and open id gives the
 * user an access token for the step scope, valid for ACCESS_TTL_MS (the exchange of the code at
 * the maker's account server is that server's part); later calls answer the user's token with next
 * strategy "0" while it is valid. A user without a valid authorization is answered next strategy
 * "3": the app must have the user sign in with the maker's account first.
 */
public final class SportAuthServices {

    /** Lifetime of an access token, in milliseconds. */
    public static final long ACCESS_TTL_MS = 2 * 60 * 60 * 1000L;
    static final String STEP_SCOPE = "https://www.hihonor.com/healthkit/step.read";

    private static final class Access {
        String openId;
        String token;
        long expire;
    }

    private static final Object LOCK = new Object();
    /** uid + app to the user's access */
    private static final Map<String, Access> accesses = new LinkedHashMap<>();
    /** uid to the strategies of the user's requests, in order */
    private static final Map<Long, List<String>> requests = new LinkedHashMap<>();

    private SportAuthServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/ThirdAuth/getAccessInfo", (uid, req, cast) -> {
            ThirdAuthReq in = (ThirdAuthReq) LwpServer.args(cast, req, ThirdAuthReq.class)[0];
            String app = in == null || in.app == null ? "" : in.app;
            String strategy = in == null ? null : in.strategy;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("app", app);
            synchronized (LOCK) {
                requests.computeIfAbsent(uid, k -> new ArrayList<>()).add(strategy);
                String key = uid + "/" + app;
                if ("3".equals(strategy) && in.authCode != null && !in.authCode.isEmpty() && in.openId != null) {
                    Access a = new Access();
                    a.openId = in.openId;
                    a.token = UUID.randomUUID().toString();
                    a.expire = System.currentTimeMillis() + ACCESS_TTL_MS;
                    accesses.put(key, a);
                }
                Access a = accesses.get(key);
                if (a != null && a.expire > System.currentTimeMillis()) {
                    data.put("openId", a.openId);
                    data.put("accessToken", a.token);
                    data.put("expire", a.expire);
                    data.put("scope", Collections.singletonList(STEP_SCOPE));
                    data.put("nextStrategy", "0");
                } else {
                    data.put("nextStrategy", "3");
                }
            }
            return LwpServer.ok(req, cast, ShellServices.signed(Collections.singletonMap("data", data)));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                accesses.clear();
                requests.clear();
            }
        });
    }

    /** The strategies of the user's access requests, oldest first. */
    public static List<String> requests(long uid) {
        synchronized (LOCK) {
            List<String> r = requests.get(uid);
            return r == null ? new ArrayList<>() : new ArrayList<>(r);
        }
    }
}
