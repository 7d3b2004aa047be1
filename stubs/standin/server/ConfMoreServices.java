// Server stand-in: the call checks of the app's long-connection server that run before a call starts
// (MeetingConfMgrI checkUnknowContacts, ConferenceI getSupportedCallType), with state in memory.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Users may refuse calls from given callers. getSupportedCallType answers the call types the caller
 * may use towards the callees: none, with the refusing callees in preventList and a cause naming
 * them, when any callee refuses the caller; otherwise voice, one-to-one video (one callee only) and
 * video conference. checkUnknowContacts answers code 404080 for a callee the server does not know.
 */
public final class ConfMoreServices {

    /** Call types (CallTypeEnum values). */
    static final int TYPE_VOIP = 1;
    static final int TYPE_VIDEO_P2P = 5;
    static final int TYPE_VIDEO_CONF = 6;

    private static final Object LOCK = new Object();
    /** Callee uid to the callers whose calls the callee refuses. */
    private static final Map<Long, Set<Long>> refused = new LinkedHashMap<>();
    private static final List<String> typeChecks = new ArrayList<>();

    private ConfMoreServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/checkUnknowContacts", (uid, req, cast) -> {
            Long callee = (Long) LwpServer.args(cast, req, Long.class)[0];
            if (callee == null || LwpServer.user(callee) == null) {
                return LwpServer.error(req, cast, 400, "404080", "The user does not exist");
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/ConferenceI/getSupportedCallType", (uid, req, cast) -> {
            CallTypeReqModel q = (CallTypeReqModel) LwpServer.args(cast, req, CallTypeReqModel.class)[0];
            List<Long> callees = new ArrayList<>();
            if (q != null && q.calleeUidList != null) {
                callees.addAll(q.calleeUidList);
            }
            if (q != null && q.calleeUid != null && !callees.contains(q.calleeUid)) {
                callees.add(q.calleeUid);
            }
            CallTypeRspModel r = new CallTypeRspModel();
            r.callTypeList = new ArrayList<>();
            r.preventList = new ArrayList<>();
            synchronized (LOCK) {
                typeChecks.add(uid + ":" + (q == null ? null : q.preferType) + ":" + callees);
                for (long callee : callees) {
                    if (refused.getOrDefault(callee, new LinkedHashSet<>()).contains(uid)) {
                        r.preventList.add(callee);
                    }
                }
            }
            if (!r.preventList.isEmpty()) {
                List<String> nicks = new ArrayList<>();
                for (long p : r.preventList) {
                    LwpServer.User u = LwpServer.user(p);
                    nicks.add(u == null ? String.valueOf(p) : u.nick);
                }
                r.cause = String.join(", ", nicks) + " does not take calls from you";
            } else if (!callees.isEmpty()) {
                r.callTypeList.add(TYPE_VOIP);
                if (callees.size() == 1) {
                    r.callTypeList.add(TYPE_VIDEO_P2P);
                }
                r.callTypeList.add(TYPE_VIDEO_CONF);
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                refused.clear();
                typeChecks.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** The callee refuses calls from the caller. */
    public static void refuseCallsFrom(long calleeUid, long callerUid) {
        synchronized (LOCK) {
            refused.computeIfAbsent(calleeUid, k -> new LinkedHashSet<>()).add(callerUid);
        }
    }

    /** getSupportedCallType calls, as "callerUid:preferType:[callees]". */
    public static List<String> typeChecks() {
        synchronized (LOCK) {
            return new ArrayList<>(typeChecks);
        }
    }
}
