// Server stand-in: the screen projection calls of the app's long-connection server
// (MeetingRoomI: LocalShareCreate, RemoteShareCreate, ShareTerminate, localShareStatusIndicationV2,
// queryMeetingUsersStatus; OpenDeviceI userHasRelatedDevices), with the sessions, the status
// reports and the organisations' projectors in memory. Tests add projectors with addProjector.
// Registered from LwpServer's static block.
package standin.server;

import unnamed.LocalShareCreateRequest;
import unnamed.LocalShareCreateResponse;
import unnamed.LocalShareStatusRequest;
import unnamed.LocalShareStatusResponse;
import unnamed.MeetingUsersStatus;
import unnamed.RemoteShareCreateRequest;
import unnamed.ShareTerminateRequest;
import unnamed.ShareTerminateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>"MeetingRoomI/LocalShareCreate": opens the caller's projection session under the id the app
 * made (code 200 and the id; code 400 without an id).</li>
 * <li>"RemoteShareCreate": adds remote projectors to the caller's open session (code 404 for a
 * session the caller does not hold or that ended).</li>
 * <li>"ShareTerminate": ends the caller's session (code 200; 404 as above).</li>
 * <li>"localShareStatusIndicationV2": keeps the report and answers the server's diagnosis from the
 * projectors it knows (the session may have ended): success or another's session gets code 0; a
 * failed projection to a cast code no projector holds gets 22 (wrong code), to a projector on
 * another Wi-Fi than the phone's 11 with the projector's Wi-Fi, else 0.</li>
 * <li>"queryMeetingUsersStatus": the session's remote projectors, each IDLE (0): no projector
 * here takes a projection.</li>
 * <li>"OpenDeviceI/userHasRelatedDevices": whether a projector belongs to the caller.</li>
 * </ul>
 */
public final class ProjectionServices {

    /** A projection session the server holds. */
    public static final class Session {
        public final long uid;
        public final String sessionId;
        public final int type;
        public final boolean quick;
        public final List<Long> remoteUids = new ArrayList<>();
        public boolean ended;

        Session(long uid, String sessionId, int type, boolean quick) {
            this.uid = uid;
            this.sessionId = sessionId;
            this.type = type;
            this.quick = quick;
        }
    }

    /** A projector: its cast code, the Wi-Fi it is on and the user it belongs to. */
    private static final class Projector {
        final String castCode;
        final String ssid;
        final long ownerUid;

        Projector(String castCode, String ssid, long ownerUid) {
            this.castCode = castCode;
            this.ssid = ssid;
            this.ownerUid = ownerUid;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Session> sessions = new LinkedHashMap<>();
    private static final List<Projector> projectors = new ArrayList<>();
    /** The status reports, as "uid:sessionId:status:castCode:reason". */
    private static final List<String> reports = new ArrayList<>();

    private ProjectionServices() {
    }

    /** A projector the server knows (for a test). */
    public static void addProjector(String castCode, String ssid, long ownerUid) {
        synchronized (LOCK) {
            projectors.add(new Projector(castCode, ssid, ownerUid));
        }
    }

    /** The sessions opened, oldest first. */
    public static List<Session> sessions() {
        synchronized (LOCK) {
            return new ArrayList<>(sessions.values());
        }
    }

    /** The status reports received, oldest first. */
    public static List<String> reports() {
        synchronized (LOCK) {
            return new ArrayList<>(reports);
        }
    }

    private static Session own(long uid, String sessionId) {
        Session s = sessionId == null ? null : sessions.get(sessionId);
        return s != null && s.uid == uid && !s.ended ? s : null;
    }

    private static LocalShareCreateResponse answer(int code, String desc, String sessionId) {
        LocalShareCreateResponse r = new LocalShareCreateResponse();
        r.code = code;
        r.desc = desc;
        r.sessionId = sessionId;
        return r;
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/MeetingRoomI/LocalShareCreate", (uid, req, cast) -> {
            LocalShareCreateRequest q = (LocalShareCreateRequest) LwpServer.args(cast, req, LocalShareCreateRequest.class)[0];
            if (q == null || q.sessionId == null || q.sessionId.isEmpty()) {
                return LwpServer.ok(req, cast, answer(400, "no session id", null));
            }
            synchronized (LOCK) {
                sessions.put(q.sessionId, new Session(uid, q.sessionId, q.type == null ? 0 : q.type,
                        Boolean.TRUE.equals(q.quick)));
            }
            return LwpServer.ok(req, cast, answer(200, null, q.sessionId));
        });
        LwpServer.serve("/r/Adaptor/MeetingRoomI/RemoteShareCreate", (uid, req, cast) -> {
            RemoteShareCreateRequest q = (RemoteShareCreateRequest) LwpServer.args(cast, req, RemoteShareCreateRequest.class)[0];
            synchronized (LOCK) {
                Session s = q == null ? null : own(uid, q.sessionId);
                if (s == null) {
                    return LwpServer.ok(req, cast, answer(404, "no such session", q == null ? null : q.sessionId));
                }
                if (q.remoteUids != null) {
                    s.remoteUids.addAll(q.remoteUids);
                }
                return LwpServer.ok(req, cast, answer(200, null, s.sessionId));
            }
        });
        LwpServer.serve("/r/Adaptor/MeetingRoomI/ShareTerminate", (uid, req, cast) -> {
            ShareTerminateRequest q = (ShareTerminateRequest) LwpServer.args(cast, req, ShareTerminateRequest.class)[0];
            ShareTerminateResponse r = new ShareTerminateResponse();
            synchronized (LOCK) {
                Session s = q == null ? null : own(uid, q.sessionId);
                if (s == null) {
                    r.code = 404;
                    r.message = "no such session";
                } else {
                    s.ended = true;
                    r.code = 200;
                    r.message = "ended";
                }
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/MeetingRoomI/localShareStatusIndicationV2", (uid, req, cast) -> {
            LocalShareStatusRequest q = (LocalShareStatusRequest) LwpServer.args(cast, req, LocalShareStatusRequest.class)[0];
            LocalShareStatusResponse r = new LocalShareStatusResponse();
            r.code = 0;
            synchronized (LOCK) {
                reports.add(uid + ":" + q.sessionId + ":" + q.status + ":" + q.castCode + ":" + q.errorReason);
                Session s = q.sessionId == null ? null : sessions.get(q.sessionId);
                if (q.status != null && q.status != 0 && s != null && s.uid == uid && q.castCode != null) {
                    Projector found = null;
                    for (Projector p : projectors) {
                        if (p.castCode.equalsIgnoreCase(q.castCode)) {
                            found = p;
                        }
                    }
                    if (found == null) {
                        r.code = 22;
                    } else if (found.ssid != null && !found.ssid.equals(q.ssid)) {
                        r.code = 11;
                        r.wifiName = found.ssid;
                    }
                    r.castCode = found == null ? null : found.castCode;
                }
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/MeetingRoomI/queryMeetingUsersStatus", (uid, req, cast) -> {
            MeetingUsersStatus q = (MeetingUsersStatus) LwpServer.args(cast, req, MeetingUsersStatus.class)[0];
            MeetingUsersStatus r = new MeetingUsersStatus();
            r.calleeStatuses = new HashMap<>();
            synchronized (LOCK) {
                Session s = q == null ? null : own(uid, q.sessionId);
                if (s != null) {
                    r.sessionId = s.sessionId;
                    r.callerStatus = 0;
                    for (Long remote : s.remoteUids) {
                        r.calleeStatuses.put(remote, 0);
                    }
                }
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/OpenDeviceI/userHasRelatedDevices", (uid, req, cast) -> {
            boolean has = false;
            synchronized (LOCK) {
                for (Projector p : projectors) {
                    has |= p.ownerUid == uid;
                }
            }
            return LwpServer.ok(req, cast, has);
        });
    }
}
