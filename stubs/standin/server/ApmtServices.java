// Server stand-in: the reserved business conferences (appointments) on the app's long-connection
// server: ApmtConfI createApmtConf, updateApmtConf and cancelApmtConf (the organizer reserves,
// changes and cancels), getApmtConfDetail (a reservation with its invitees by their answer) and
// replyApmtConf (an invitee accepts or rejects), and the open and cancelled reservations of a user
// for the conference list (ConfServices' uniQueryVideoConferenceList). State in memory; registered
// from LwpServer.
package standin.server;

import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfDetailModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfUpdateModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceDetailInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A reservation (createApmtConf by its organizer, or {@link #reserve}) has an organizer, a theme, a start and a planned length; its
 * invitees start unread. getApmtConfDetail answers it to the organizer and its invitees (404 for
 * anyone else or an unknown id); replyApmtConf moves the invitee who answers from unread to
 * accepted or rejected (code 0), and refuses the organizer, a stranger and a reservation no longer
 * open (code 400). createApmtConf answers the new reservation's id (400 without a theme or
 * invitees; start 0 is now); updateApmtConf replaces theme, start, length and invitees (those who
 * refused dropped, those who accepted keep their answer, the others unread); cancelApmtConf sets
 * status 3. Both answer code 0, or 400 for anyone but the organizer or a reservation no longer open.
 */
public final class ApmtServices {

    private static final Object LOCK = new Object();
    private static final Map<String, Appointment> appointments = new LinkedHashMap<>();

    private static final class Appointment {
        final String id;
        final long organizer;
        final String theme;
        final long startSeconds;
        final long plannedSeconds;
        int status;
        final List<Long> accepted = new ArrayList<>();
        final List<Long> rejected = new ArrayList<>();
        final List<Long> unread = new ArrayList<>();

        Appointment(String id, long organizer, String theme, long startSeconds, long plannedSeconds) {
            this.id = id;
            this.organizer = organizer;
            this.theme = theme;
            this.startSeconds = startSeconds;
            this.plannedSeconds = plannedSeconds;
        }

        boolean invited(long uid) {
            return accepted.contains(uid) || rejected.contains(uid) || unread.contains(uid);
        }
    }

    private ApmtServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/ApmtConfI/getApmtConfDetail", (uid, req, cast) -> {
            String id = (String) LwpServer.args(cast, req, String.class)[0];
            synchronized (LOCK) {
                Appointment a = appointments.get(id);
                if (a == null || (a.organizer != uid && !a.invited(uid))) {
                    return LwpServer.error(req, cast, 400, "404", "The reservation does not exist");
                }
                ApmtConfDetailModel m = new ApmtConfDetailModel();
                m.appointId = a.id;
                m.theme = a.theme;
                m.organizerUid = a.organizer;
                LwpServer.User o = LwpServer.user(a.organizer);
                m.organizerName = o == null ? null : o.nick;
                m.startTime = a.startSeconds;
                m.duration = a.plannedSeconds;
                m.plannedDuration = a.plannedSeconds;
                m.status = a.status;
                m.acceptedUids = new ArrayList<>(a.accepted);
                m.rejectedUids = new ArrayList<>(a.rejected);
                m.unreadUids = new ArrayList<>(a.unread);
                return LwpServer.ok(req, cast, m);
            }
        });
        LwpServer.serve("/r/Adaptor/ApmtConfI/replyApmtConf", (uid, req, cast) -> {
            Object[] args = LwpServer.args(cast, req, String.class, Boolean.class);
            ResultModel r = new ResultModel();
            synchronized (LOCK) {
                Appointment a = appointments.get((String) args[0]);
                if (a == null || a.status != 0 || a.organizer == uid || !a.invited(uid) || args[1] == null) {
                    r.code = 400;
                    r.cause = "not an open invitation of this user";
                } else {
                    a.accepted.remove(uid);
                    a.rejected.remove(uid);
                    a.unread.remove(uid);
                    (Boolean.TRUE.equals(args[1]) ? a.accepted : a.rejected).add(uid);
                    r.code = 0;
                }
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/ApmtConfI/createApmtConf", (uid, req, cast) -> {
            ApmtConfCreateModel m = (ApmtConfCreateModel) LwpServer.args(cast, req, ApmtConfCreateModel.class)[0];
            if (m == null || m.title == null || m.title.trim().isEmpty() || m.calleeIds == null || m.calleeIds.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "a reservation needs a theme and invitees");
            }
            long start = m.startTime == null || m.startTime == 0 ? System.currentTimeMillis() / 1000L : m.startTime;
            synchronized (LOCK) {
                Appointment a = new Appointment(LwpServer.hex(8), uid, m.title, start, m.duration == null ? 0 : m.duration);
                for (Long invitee : m.calleeIds) {
                    if (invitee != null && invitee != uid && !a.unread.contains(invitee)) {
                        a.unread.add(invitee);
                    }
                }
                appointments.put(a.id, a);
                return LwpServer.ok(req, cast, a.id);
            }
        });
        LwpServer.serve("/r/Adaptor/ApmtConfI/updateApmtConf", (uid, req, cast) -> {
            ApmtConfUpdateModel m = (ApmtConfUpdateModel) LwpServer.args(cast, req, ApmtConfUpdateModel.class)[0];
            ResultModel r = new ResultModel();
            synchronized (LOCK) {
                Appointment a = m == null ? null : appointments.get(m.appointId);
                if (a == null || a.organizer != uid || a.status != 0) {
                    r.code = 400;
                    r.cause = "not an open reservation of this organizer";
                    return LwpServer.ok(req, cast, r);
                }
                Appointment b = new Appointment(a.id, a.organizer, m.title == null ? a.theme : m.title,
                        m.startTime == null || m.startTime == 0 ? System.currentTimeMillis() / 1000L : m.startTime,
                        m.duration == null ? a.plannedSeconds : m.duration);
                for (Long invitee : m.calleeIds == null ? new ArrayList<Long>() : m.calleeIds) {
                    if (m.refuseIds != null && m.refuseIds.contains(invitee)) {
                        continue;
                    }
                    (a.accepted.contains(invitee) ? b.accepted : b.unread).add(invitee);
                }
                appointments.put(b.id, b);
                r.code = 0;
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/ApmtConfI/cancelApmtConf", (uid, req, cast) -> {
            String id = (String) LwpServer.args(cast, req, String.class)[0];
            ResultModel r = new ResultModel();
            synchronized (LOCK) {
                Appointment a = appointments.get(id);
                if (a == null || a.organizer != uid || a.status != 0) {
                    r.code = 400;
                    r.cause = "not an open reservation of this organizer";
                } else {
                    a.status = 3;
                    r.code = 0;
                }
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                appointments.clear();
            }
        });
    }

    /**
     * The reservations the user organizes or is invited to, as the conference list reads them:
     * those still open (status 0), or the cancelled ones (status 3); earliest start first.
     */
    public static List<MultiVideoConferenceDetailInfoModel> reservations(long uid, boolean cancelled) {
        List<MultiVideoConferenceDetailInfoModel> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Appointment a : appointments.values()) {
                if ((a.organizer != uid && !a.invited(uid)) || a.status != (cancelled ? 3 : 0)) {
                    continue;
                }
                MultiVideoConferenceDetailInfoModel m = new MultiVideoConferenceDetailInfoModel();
                m.appointId = a.id;
                m.title = a.theme;
                m.callerId = a.organizer;
                LwpServer.User o = LwpServer.user(a.organizer);
                m.callerNick = o == null ? null : o.nick;
                m.startTime = a.startSeconds;
                m.predDuration = a.plannedSeconds;
                m.apmtStatus = a.status;
                m.acceptCalleeIds = new ArrayList<>(a.accepted);
                m.rejectCalleeIds = new ArrayList<>(a.rejected);
                m.unreadCalleeIds = new ArrayList<>(a.unread);
                m.calleeIds = new ArrayList<>(a.accepted);
                m.calleeIds.addAll(a.rejected);
                m.calleeIds.addAll(a.unread);
                list.add(m);
            }
        }
        list.sort((x, y) -> Long.compare(x.startTime, y.startTime));
        return list;
    }

    /** The organizer reserves a business conference with the invitees; its id. */
    public static String reserve(long organizer, String theme, long startMillis, long plannedMillis, long... invitees) {
        synchronized (LOCK) {
            Appointment a = new Appointment(LwpServer.hex(8), organizer, theme, startMillis / 1000L, plannedMillis / 1000L);
            for (long uid : invitees) {
                a.unread.add(uid);
            }
            appointments.put(a.id, a);
            return a.id;
        }
    }

    /** The invitees of the reservation who accepted, rejected and have not answered. */
    public static String answers(String id) {
        synchronized (LOCK) {
            Appointment a = appointments.get(id);
            return a == null ? null : "accepted " + a.accepted + " rejected " + a.rejected + " unread " + a.unread;
        }
    }
}
