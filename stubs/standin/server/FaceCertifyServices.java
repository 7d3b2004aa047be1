// Server stand-in: the face-check sessions behind the web runtime's face verification service
// ("/r/Adaptor/LoginI/initFaceCertifyId", "queryFaceCertifyWithBizId" of the client's
// LoginIService), with state in memory: the certify ids issued to each user and which of them the
// face-check service confirmed. The face check itself is a host (its SDK stand-in never passes), so
// nothing confirms a session here unless a test says the check passed.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.FaceModel;
import com.alibaba.android.dingtalk.userbase.idl.LoginAuthModel;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * <ul>
 * <li>"/r/Adaptor/LoginI/initFaceCertifyId" (the caller's meta info): FaceModel {certifyId} of a
 * new session of the caller.</li>
 * <li>"/r/Adaptor/LoginI/queryFaceCertifyWithBizId" (bizId, certifyId, extension): LoginAuthModel
 * {authResult: whether the session is the caller's and was confirmed, authCode when it was}; a
 * certifyId of another user or none issued: authResult false.</li>
 * </ul>
 */
public final class FaceCertifyServices {

    private static final Object LOCK = new Object();
    /** certifyId to the user it was issued to. */
    private static final Map<String, Long> sessions = new LinkedHashMap<>();
    private static final Set<String> confirmed = new LinkedHashSet<>();
    private static final Map<String, Integer> queries = new LinkedHashMap<>();

    private FaceCertifyServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                sessions.clear();
                confirmed.clear();
                queries.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/LoginI/initFaceCertifyId", (uid, req, cast) -> {
            FaceModel out = new FaceModel();
            out.certifyId = "cert-" + LwpServer.hex(8);
            synchronized (LOCK) {
                sessions.put(out.certifyId, uid);
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/LoginI/queryFaceCertifyWithBizId", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, String.class, String.class, String.class);
            LoginAuthModel out = new LoginAuthModel();
            synchronized (LOCK) {
                String certifyId = null;
                for (Object arg : in) {
                    if (arg != null && sessions.containsKey(String.valueOf(arg))) {
                        certifyId = String.valueOf(arg);
                    }
                }
                if (certifyId != null) {
                    queries.merge(certifyId, 1, Integer::sum);
                }
                boolean ok = certifyId != null && uid == sessions.get(certifyId) && confirmed.contains(certifyId);
                out.authResult = ok;
                out.authCode = ok ? "face-" + LwpServer.hex(6) : null;
            }
            return LwpServer.ok(req, cast, out);
        });
    }

    /** The face-check service confirmed the session (the check passed on its side). */
    public static void confirm(String certifyId) {
        synchronized (LOCK) {
            confirmed.add(certifyId);
        }
    }

    /** The sessions issued to the user. */
    public static Set<String> sessionsOf(long uid) {
        Set<String> out = new LinkedHashSet<>();
        synchronized (LOCK) {
            for (Map.Entry<String, Long> e : sessions.entrySet()) {
                if (e.getValue() == uid) {
                    out.add(e.getKey());
                }
            }
        }
        return out;
    }

    /** How many times the app asked for the result of the session. */
    public static int queriesOf(String certifyId) {
        synchronized (LOCK) {
            return queries.getOrDefault(certifyId, 0);
        }
    }
}
