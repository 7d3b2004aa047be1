// Server stand-in: the phone (PSTN) conferences of the app's long-connection server (ConferenceI
// createConference, pullMembers and the member operations) and its two-party phone calls
// (createCall, cancelCall; a caller with no free call minutes left is refused), with state in memory.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.teleconf.sdk.idl.model.ConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfMemberInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfOperationModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfPullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatResultModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A phone conference: its caller (the host) and members in order, each member's state (1 being
 * called, 2 on the line, 0 hung up or removed) and whether muted. The server calls the members'
 * phones; the telephone network is a host, so a member is on the line only once a test says the
 * member answered ({@link #answer}). Only the host adds, removes, mutes others or ends; a member
 * may call themselves in again, mute themselves and leave. Operations answer code 0, or 403 for
 * someone not allowed, 404 for an unknown or ended conference.
 */
public final class PstnConfServices {

    private static final Object LOCK = new Object();
    private static final Map<Long, Conf> conferences = new LinkedHashMap<>();
    private static long nextId = 800000001L;

    /** One conference. */
    public static final class Conf {
        public final long id;
        public final long host;
        public final String conversationId;
        public final long startTime = System.currentTimeMillis();
        final Map<Long, Integer> status = new LinkedHashMap<>();
        final Set<Long> muted = new LinkedHashSet<>();
        boolean ended;
        long endTime;

        Conf(long id, long host, String conversationId) {
            this.id = id;
            this.host = host;
            this.conversationId = conversationId;
        }
    }

    /**
     * A two-party phone call: the server calls the caller back from its call-back number, then the
     * callee (the telephone network is a host: nobody picks up here). Cancelled by the caller.
     */
    public static final class Call {
        public final String uuid;
        public final long caller;
        public final long callee;
        public volatile boolean cancelled;

        Call(String uuid, long caller, long callee) {
            this.uuid = uuid;
            this.caller = caller;
            this.callee = callee;
        }
    }

    /** The number the server calls users back from. */
    public static final String CALLBACK_NUMBER = "057100000001";
    private static final Map<String, Call> calls = new LinkedHashMap<>();
    private static long nextCall = 1;

    private static final Map<Long, Integer> freeMinutes = new LinkedHashMap<>();

    /** Sets the free call minutes the user has left; a user with none left places no free call. */
    public static void setFreeMinutes(long uid, int minutes) {
        synchronized (LOCK) {
            freeMinutes.put(uid, minutes);
        }
    }

    /** The user's last two-party call as caller, or null. */
    public static Call lastCallBy(long uid) {
        synchronized (LOCK) {
            Call last = null;
            for (Call c : calls.values()) {
                if (c.caller == uid) {
                    last = c;
                }
            }
            return last;
        }
    }

    private static int freeMinutesLeft(long uid) {
        synchronized (LOCK) {
            Integer left = freeMinutes.get(uid);
            return left == null ? Integer.MAX_VALUE : left;
        }
    }

    private PstnConfServices() {
    }

    /** The user's last conference as host, or null. */
    public static Conf hostedBy(long uid) {
        synchronized (LOCK) {
            Conf last = null;
            for (Conf c : conferences.values()) {
                if (c.host == uid) {
                    last = c;
                }
            }
            return last;
        }
    }

    /** The members and their states, in order. */
    public static Map<Long, Integer> members(long confId) {
        synchronized (LOCK) {
            Conf c = conferences.get(confId);
            return c == null ? new LinkedHashMap<>() : new LinkedHashMap<>(c.status);
        }
    }

    /** The members the host or they themselves muted. */
    public static Set<Long> muted(long confId) {
        synchronized (LOCK) {
            Conf c = conferences.get(confId);
            return c == null ? new LinkedHashSet<>() : new LinkedHashSet<>(c.muted);
        }
    }

    public static boolean isEnded(long confId) {
        synchronized (LOCK) {
            Conf c = conferences.get(confId);
            return c == null || c.ended;
        }
    }

    /** The member picked up the phone the server called. */
    public static void answer(long confId, long uid) {
        synchronized (LOCK) {
            Conf c = conferences.get(confId);
            if (c != null && !c.ended && Integer.valueOf(1).equals(c.status.get(uid))) {
                c.status.put(uid, 2);
            }
        }
    }

    private static ConfOperationModel result(int code, String cause) {
        ConfOperationModel r = new ConfOperationModel();
        r.code = code;
        r.cause = cause;
        return r;
    }

    interface Operation {
        ConfOperationModel apply(long uid, Conf c, ConferenceModel m);
    }

    private static void operation(String name, Operation op) {
        LwpServer.serve("/r/Adaptor/ConferenceI/" + name, (uid, req, cast) -> {
            ConferenceModel m = (ConferenceModel) LwpServer.args(cast, req, ConferenceModel.class)[0];
            ConfOperationModel r;
            synchronized (LOCK) {
                Conf c = m == null || m.conferenceId == null ? null : conferences.get(m.conferenceId);
                if (c == null || c.ended) {
                    r = result(404, "The conference has ended");
                } else if (!c.status.containsKey(uid) && c.host != uid) {
                    r = result(403, "You are not in this conference");
                } else {
                    r = op.apply(uid, c, m);
                }
            }
            return LwpServer.ok(req, cast, r);
        });
    }

    private static final ConfOperationModel NOT_HOST = result(403, "Only the host may do this");

    static void register() {
        LwpServer.serve("/r/Adaptor/ConferenceI/createCall", (uid, req, cast) -> {
            TeleChatModel m = (TeleChatModel) LwpServer.args(cast, req, TeleChatModel.class)[0];
            TeleChatResultModel r = new TeleChatResultModel();
            long callee = m == null || m.calleeUid == null ? 0 : m.calleeUid;
            if (callee <= 0 || callee == uid) {
                r.code = 400;
                r.cause = "Choose someone to call";
            } else if (LwpServer.user(callee) == null) {
                r.code = 404;
                r.cause = "The user does not exist";
            } else if (freeMinutesLeft(uid) <= 0) {
                r.code = 400034;
                r.cause = "Your free call minutes are used up";
            } else {
                synchronized (LOCK) {
                    Call c = new Call("call-" + nextCall++, uid, callee);
                    calls.put(c.uuid, c);
                    r.callerUUid = c.uuid;
                }
                r.code = 200;
                r.callerNumber = CALLBACK_NUMBER;
                r.callbackNumbers = new ArrayList<>();
                r.callbackNumbers.add(CALLBACK_NUMBER);
                r.isSupportVoIP = Boolean.FALSE;
                r.canSystemCall = Boolean.TRUE;
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/ConferenceI/cancelCall", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            synchronized (LOCK) {
                Call c = a[0] == null ? null : calls.get((String) a[0]);
                if (c == null || c.caller != uid) {
                    return LwpServer.error(req, cast, 400, "404", "The call does not exist");
                }
                c.cancelled = true;
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/ConferenceI/createConference", (uid, req, cast) -> {
            ConferenceModel m = (ConferenceModel) LwpServer.args(cast, req, ConferenceModel.class)[0];
            ConfCreateModel r = new ConfCreateModel();
            List<Long> callees = new ArrayList<>();
            if (m != null && m.calleeIds != null) {
                for (Long callee : m.calleeIds) {
                    if (callee != null && callee != uid && !callees.contains(callee)) {
                        callees.add(callee);
                    }
                }
            }
            if (callees.isEmpty()) {
                r.code = 400;
                r.cause = "Choose someone to call";
                return LwpServer.ok(req, cast, r);
            }
            for (long callee : callees) {
                if (LwpServer.user(callee) == null) {
                    r.code = 404;
                    r.cause = "The user does not exist";
                    return LwpServer.ok(req, cast, r);
                }
            }
            synchronized (LOCK) {
                Conf c = new Conf(nextId++, uid, m.conversationId);
                c.status.put(uid, 1);
                for (long callee : callees) {
                    c.status.put(callee, 1);
                }
                conferences.put(c.id, c);
                r.conferenceId = c.id;
            }
            r.code = 0;
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/ConferenceI/pullMembers", (uid, req, cast) -> {
            ConferenceModel m = (ConferenceModel) LwpServer.args(cast, req, ConferenceModel.class)[0];
            ConfPullListModel r = new ConfPullListModel();
            synchronized (LOCK) {
                Conf c = m == null || m.conferenceId == null ? null : conferences.get(m.conferenceId);
                if (c == null || (!c.status.containsKey(uid) && c.host != uid)) {
                    r.code = 404;
                    r.cause = "No such conference";
                    return LwpServer.ok(req, cast, r);
                }
                r.code = 0;
                r.status = c.ended ? 0 : 1;
                r.duration = (int) (((c.ended ? c.endTime : System.currentTimeMillis()) - c.startTime) / 1000);
                r.userList = new ArrayList<>();
                for (Map.Entry<Long, Integer> e : c.status.entrySet()) {
                    ConfMemberInfoModel info = new ConfMemberInfoModel();
                    info.uid = e.getKey();
                    info.status = e.getValue();
                    LwpServer.User u = LwpServer.user(e.getKey());
                    info.nickName = u == null ? null : u.nick;
                    info.canSpeek = !c.muted.contains(e.getKey());
                    r.userList.add(info);
                }
            }
            return LwpServer.ok(req, cast, r);
        });
        operation("inviteMember", (uid, c, m) -> {
            if (m.calleeId == null || (c.host != uid && m.calleeId != uid)) {
                return NOT_HOST;
            }
            if (LwpServer.user(m.calleeId) == null) {
                return result(404, "The user does not exist");
            }
            c.status.put(m.calleeId, 1);
            return result(0, null);
        });
        operation("removeMember", (uid, c, m) -> {
            if (c.host != uid || m.calleeId == null || m.calleeId == c.host) {
                return NOT_HOST;
            }
            c.status.remove(m.calleeId);
            c.muted.remove(m.calleeId);
            return result(0, null);
        });
        operation("muteMember", (uid, c, m) -> {
            if (m.calleeId == null || (c.host != uid && m.calleeId != uid)) {
                return NOT_HOST;
            }
            c.muted.add(m.calleeId);
            return result(0, null);
        });
        operation("unmuteMember", (uid, c, m) -> {
            if (m.calleeId == null || (c.host != uid && m.calleeId != uid)) {
                return NOT_HOST;
            }
            c.muted.remove(m.calleeId);
            return result(0, null);
        });
        operation("muteAll", (uid, c, m) -> {
            if (c.host != uid) {
                return NOT_HOST;
            }
            for (long member : c.status.keySet()) {
                if (member != c.host) {
                    c.muted.add(member);
                }
            }
            return result(0, null);
        });
        operation("unmuteAll", (uid, c, m) -> {
            if (c.host != uid) {
                return NOT_HOST;
            }
            c.muted.clear();
            return result(0, null);
        });
        operation("endConference", (uid, c, m) -> {
            if (c.host != uid) {
                return NOT_HOST;
            }
            c.ended = true;
            c.endTime = System.currentTimeMillis();
            for (Map.Entry<Long, Integer> e : c.status.entrySet()) {
                e.setValue(0);
            }
            return result(0, null);
        });
        operation("quitConference", (uid, c, m) -> {
            c.status.put(uid, 0);
            return result(0, null);
        });
    }
}
