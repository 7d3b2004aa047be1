// Server stand-in: the ding, calendar and OA parts' calls (IDLDingService, IDLDingMeetingService and
// IDLCalendarService, app name "DD", under /r/Adaptor/; the OA conversation settings' two
// IDLConversation calls) on the long-connection server, with state in memory. Registered from
// LwpServer's static block.
package standin.server;

import com.alibaba.android.ding.base.objects.idl.AttendeeModel;
import com.alibaba.android.ding.base.objects.idl.EventModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CalendarSharersModel;
import unnamed.CheckInCodeModel;
import unnamed.CheckInMeetingResultModel;
import unnamed.CheckInQRCodeTimelinessModel;
import unnamed.CreateEventsWrapperModel;
import unnamed.CreateEventsWrapperResultModel;
import unnamed.DingCommentListModel;
import unnamed.DingListItemModel;
import unnamed.DingWrapperModel;
import unnamed.DingWrapperRequestModel;
import unnamed.SendDingCommentModel;
import unnamed.SendDingCommentResultModel;
import unnamed.SendDingModel;
import unnamed.SendDingResultModel;
import unnamed.ShareReceiverModel;
import unnamed.UnreadDingModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ding server. It keeps the dings users sent (plain dings, tasks, meetings) with their
 * receivers and who read them, and for meetings the check-in code the sender shows and who checked
 * in when; the calendar folders users share and with whom; each user's top and mute settings of
 * conversations.
 * <ul>
 * <li>IDLDing/sendDing(request): stores a ding of the caller to the receivers the server knows
 * (unknown uids come back as failed; none known is an error), with its content, remind type,
 * remind time and biz type; answers the new ding id.</li>
 * <li>IDLDing/createEventsWrapper(request): the caller calls a meeting: its subject, first event's
 * time and place, and the attendees the server knows (from the request and the event's attendee
 * list); a meeting needs a subject and an end after its start. Answers the meeting's ding id.</li>
 * <li>IDLDing/getDingWrapperModel(request): the ding as its sender or a receiver sees it (JSON of
 * sender, send time, status, biz type, content, receivers; for a meeting its event — subject,
 * start, end, place, whether outsiders may check in — and how many checked in); others get an
 * error.</li>
 * <li>IDLDing/pullDingListOrderBySendAt(forward, cursor, pageSize, fetch): a page of the dings
 * the caller sent or received (with the ding each sub task belongs under), newest first; going
 * back, those sent before {@code cursor} when it is set, going forward those sent after it.</li>
 * <li>IDLDing/confirmDing(dingId): a receiver confirms (reads) the ding.</li>
 * <li>IDLDing/listUnreadDing(timestamp, direction): the caller's received dings not confirmed yet,
 * newest first (sent before {@code timestamp} when it is set), with sender, text and time.</li>
 * <li>IDLDing/sendDingComment(request): the sender or a receiver comments on the ding (text, the
 * users it mentions, its type); answers the comment id and time.</li>
 * <li>IDLDing/removeDingComment(commentId, dingId): the sender of a comment removes it.</li>
 * <li>IDLDing/listDingCommentByType(dingId, direction, fromStart, time, limit): the ding's comments
 * as JSON, oldest first: from the start, before (0), around (1) or after (2) {@code time}.</li>
 * <li>IDLDing/readAllComment(): the caller has seen all comments.</li>
 * <li>IDLDing/updateInvitationStatus(orderId, status): a receiver of a meeting accepts (1) or
 * declines (2) it.</li>
 * <li>IDLDing/getDingReceiverUidsByRole(dingId, role, offset, count): a page of the ding's
 * receivers (role 0) or CCs (role 1), for the sender and receivers.</li>
 * <li>IDLDing/addReceiversForDing(dingId, uids, ignoreVip): the sender adds known users to the
 * ding's receivers; answers the ding id with the uids that could not be added.</li>
 * <li>IDLDing/getCheckInCode(orderId): the meeting's current check-in code, for its sender only;
 * a code that rotates is replaced once it expired.</li>
 * <li>IDLDing/checkInMeetingInvitation(code): checks the caller in to the meeting of a valid code
 * (receivers, the sender, or anyone when the sender allows non-participants); the first check-in
 * time stays.</li>
 * <li>IDLDingMeeting/setNonParticipantCheckInConfig(meetingId, allowed): the organizer lets
 * people outside the meeting check in, or not.</li>
 * <li>IDLDingMeeting/updateCheckInQRCodeTimeliness(request): the organizer makes the check-in
 * code rotate (a new one each {@link #CODE_TTL_MS}) or stay; the current code is replaced.</li>
 * <li>IDLCalendar/listShareReceivers(folderId): whom the caller's calendar folder is shared with,
 * and with which privilege (1 free/busy, 2 schedules); only the folder's owner asks.</li>
 * <li>IDLCalendar/createCalendarSharers(sharers): the owner shares the folder with known users;
 * answers how many were added. updateCalendarShare changes their privilege, deleteCalendarShare
 * ends their sharing.</li>
 * <li>IDLConversation/setTop(cid, top) and IDLConversation/updateNotificationOff(cid, off): the
 * caller's own settings of a conversation he is in (the OA conversation settings screen): stuck on
 * top (answers the top time, 0 when unstuck) and muted.</li>
 * </ul>
 */
public final class DingServices {

    /** Biz type of a meeting ding (DingTaskUtil: 0 ding, 1 task, 2 meeting, 3 sub task). */
    public static final int BIZ_MEETING = 2;
    /** How long a rotating check-in code stays valid. */
    public static final long CODE_TTL_MS = 60_000L;

    private static final Object LOCK = new Object();
    private static final Map<Long, Ding> dings = new LinkedHashMap<>();
    private static final Map<String, Long> codes = new LinkedHashMap<>();
    private static long nextId = 9_000_001L;
    /** Calendar folders: owner of each, and whom it is shared with (uid to privilege). */
    private static final Map<String, Long> folderOwners = new LinkedHashMap<>();
    private static final Map<String, Map<Long, Integer>> folderShares = new LinkedHashMap<>();
    /** Per user and conversation ("uid|cid"): top time and mute. */
    private static final Map<String, Long> conversationTop = new LinkedHashMap<>();
    private static final Map<String, Integer> conversationMute = new LinkedHashMap<>();

    /** One ding on the server. */
    static final class Ding {
        final long id;
        final long sender;
        final int bizType;
        final String content;
        final long sendAt;
        int remindType;
        long remindTime;
        final Set<Long> receivers = new LinkedHashSet<>();
        final Set<Long> ccs = new LinkedHashSet<>();
        long startTime;
        long endTime;
        String location;
        int status;
        String code;
        long codeExpires;
        boolean rotateCode;
        boolean nonReceiverCheckIn;
        final Map<Long, Long> checkIns = new LinkedHashMap<>();
        final Set<Long> confirmed = new LinkedHashSet<>();
        /** A meeting's receivers' answers: 1 accepted, 2 declined. */
        final Map<Long, Integer> answers = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();
        /** The meeting or task this ding is a sub task of, or 0. */
        long parentId;
        /** The ding's attachments as the client reads them (JSON array), or null. */
        String attachments;

        Ding(long id, long sender, int bizType, String content, long sendAt) {
            this.id = id;
            this.sender = sender;
            this.bizType = bizType;
            this.content = content;
            this.sendAt = sendAt;
        }

        boolean concerns(long uid) {
            return uid == sender || receivers.contains(uid) || ccs.contains(uid);
        }
    }

    /** One comment on a ding. */
    static final class Comment {
        final long id;
        final long sender;
        final String content;
        final List<Long> atUids;
        final int type;
        final long createAt;

        Comment(long id, long sender, String content, List<Long> atUids, int type, long createAt) {
            this.id = id;
            this.sender = sender;
            this.content = content;
            this.atUids = atUids;
            this.type = type;
            this.createAt = createAt;
        }
    }

    /** When each user last read all comments. */
    private static final Map<Long, Long> commentsReadAt = new LinkedHashMap<>();

    private DingServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                dings.clear();
                codes.clear();
                folderOwners.clear();
                folderShares.clear();
                conversationTop.clear();
                conversationMute.clear();
                commentsReadAt.clear();
            }
        });
        registerCalendar();
        registerConversationSettings();
        LwpServer.serve("/r/Adaptor/IDLDing/sendDing", (uid, req, cast) -> {
            SendDingModel in = (SendDingModel) LwpServer.args(cast, req, SendDingModel.class)[0];
            if (in == null || ((in.content == null || in.content.trim().isEmpty()) && in.attachmentsJson == null)) {
                return LwpServer.error(req, cast, 400, "431010", "a ding needs content");
            }
            Set<Long> known = new LinkedHashSet<>();
            for (LwpServer.User u : LwpServer.users()) {
                known.add(u.uid);
            }
            SendDingResultModel out = new SendDingResultModel();
            out.failedUids = new ArrayList<>();
            synchronized (LOCK) {
                Ding ding = new Ding(nextId++, uid, in.bizType == null ? 0 : in.bizType, in.content, System.currentTimeMillis());
                if (in.receiverUids != null) {
                    for (Long r : in.receiverUids) {
                        if (r != null && known.contains(r)) {
                            ding.receivers.add(r);
                        } else if (r != null) {
                            out.failedUids.add(r);
                        }
                    }
                }
                if (ding.receivers.isEmpty()) {
                    return LwpServer.error(req, cast, 400, "431011", "no receiver to send the ding to");
                }
                ding.remindType = in.remindType == null ? 0 : in.remindType;
                ding.remindTime = in.remindTime == null ? 0L : in.remindTime;
                dings.put(ding.id, ding);
                out.dingId = ding.id;
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/IDLDing/createEventsWrapper", (uid, req, cast) -> {
            CreateEventsWrapperModel in = (CreateEventsWrapperModel) LwpServer.args(cast, req, CreateEventsWrapperModel.class)[0];
            EventModel event = in == null || in.events == null || in.events.isEmpty() ? null : in.events.get(0);
            String title = in == null ? null : (in.title != null ? in.title : event != null ? event.subject : null);
            if (event == null || title == null || title.trim().isEmpty()) {
                return LwpServer.error(req, cast, 400, "431010", "a meeting needs a subject");
            }
            long start = event.startTime == null ? 0L : event.startTime;
            long end = event.endTime == null ? 0L : event.endTime;
            if (end <= start) {
                return LwpServer.error(req, cast, 400, "431012", "a meeting ends after it starts");
            }
            Set<Long> known = new LinkedHashSet<>();
            for (LwpServer.User u : LwpServer.users()) {
                known.add(u.uid);
            }
            List<Long> asked = new ArrayList<>();
            if (in.attendeeUids != null) {
                asked.addAll(in.attendeeUids);
            }
            if (event.attendeeList != null) {
                for (AttendeeModel a : event.attendeeList) {
                    if (a != null && a.uid != null) {
                        asked.add(a.uid);
                    }
                }
            }
            synchronized (LOCK) {
                Ding ding = new Ding(nextId++, uid, BIZ_MEETING, title, System.currentTimeMillis());
                ding.startTime = start;
                ding.endTime = end;
                ding.location = event.location;
                ding.remindType = in.remindType == null ? 0 : in.remindType;
                for (Long r : asked) {
                    if (r != null && r != uid && known.contains(r)) {
                        ding.receivers.add(r);
                    }
                }
                dings.put(ding.id, ding);
                CreateEventsWrapperResultModel out = new CreateEventsWrapperResultModel();
                out.dingId = ding.id;
                return LwpServer.ok(req, cast, out);
            }
        });
        LwpServer.serve("/r/Adaptor/IDLDing/getDingWrapperModel", (uid, req, cast) -> {
            DingWrapperRequestModel in = (DingWrapperRequestModel) LwpServer.args(cast, req, DingWrapperRequestModel.class)[0];
            synchronized (LOCK) {
                Ding ding = in == null || in.dingId == null ? null : dings.get(in.dingId);
                if (ding == null || !ding.concerns(uid)) {
                    return LwpServer.error(req, cast, 400, "431001", "no such ding");
                }
                DingWrapperModel out = new DingWrapperModel();
                out.dingId = ding.id;
                out.dingJson = json(ding);
                return LwpServer.ok(req, cast, out);
            }
        });
        LwpServer.serve("/r/Adaptor/IDLDing/pullDingListOrderBySendAt", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Boolean.class, Long.class, Integer.class, Integer.class);
            boolean forward = Boolean.TRUE.equals(a[0]);
            long cursor = a[1] == null ? 0L : (Long) a[1];
            int size = a[2] == null || (Integer) a[2] <= 0 ? 20 : (Integer) a[2];
            List<DingListItemModel> out = new ArrayList<>();
            synchronized (LOCK) {
                List<Ding> all = new ArrayList<>(dings.values());
                for (int i = all.size() - 1; i >= 0 && out.size() < size; i--) {
                    Ding d = all.get(i);
                    if (!d.concerns(uid) || (cursor > 0 && (forward ? d.sendAt <= cursor : d.sendAt >= cursor))
                            || DingMoreServices.status(uid, d.id) == DingMoreServices.CLEARED) {
                        continue;
                    }
                    DingListItemModel m = new DingListItemModel();
                    m.dingId = d.id;
                    m.senderUid = d.sender;
                    m.content = d.content;
                    m.sendTime = d.sendAt;
                    int own = DingMoreServices.status(uid, d.id);
                    m.status = own != DingMoreServices.NORMAL ? own : d.status;
                    m.bizType = d.bizType;
                    m.parentId = d.parentId;
                    out.add(m);
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/IDLDing/confirmDing", (uid, req, cast) -> {
            Long dingId = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (LOCK) {
                Ding ding = dingId == null ? null : dings.get(dingId);
                if (ding == null || !ding.receivers.contains(uid)) {
                    return LwpServer.error(req, cast, 400, "431001", "no such ding");
                }
                ding.confirmed.add(uid);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLDing/updateInvitationStatus", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            synchronized (LOCK) {
                Ding ding = a[0] == null ? null : dings.get((Long) a[0]);
                if (ding == null || ding.bizType != BIZ_MEETING || !ding.receivers.contains(uid)) {
                    return LwpServer.error(req, cast, 400, "431001", "no such meeting");
                }
                if (a[1] == null || ((Integer) a[1] != 1 && (Integer) a[1] != 2)) {
                    return LwpServer.error(req, cast, 400, "431002", "no such answer");
                }
                ding.answers.put(uid, (Integer) a[1]);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLDing/listUnreadDing", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            long before = a[0] == null ? 0L : (Long) a[0];
            List<UnreadDingModel> out = new ArrayList<>();
            synchronized (LOCK) {
                List<Ding> all = new ArrayList<>(dings.values());
                for (int i = all.size() - 1; i >= 0; i--) {
                    Ding d = all.get(i);
                    if (!d.receivers.contains(uid) || d.confirmed.contains(uid) || d.status != 0
                            || (before > 0 && d.sendAt >= before)) {
                        continue;
                    }
                    UnreadDingModel m = new UnreadDingModel();
                    m.dingId = d.id;
                    m.senderUid = d.sender;
                    m.content = d.content;
                    m.time = d.sendAt;
                    out.add(m);
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/IDLDing/sendDingComment", (uid, req, cast) -> {
            SendDingCommentModel in = (SendDingCommentModel) LwpServer.args(cast, req, SendDingCommentModel.class)[0];
            long now = System.currentTimeMillis();
            synchronized (LOCK) {
                Ding ding = in == null || in.dingId == null ? null : dings.get(in.dingId);
                if (ding == null || !ding.concerns(uid)) {
                    return LwpServer.error(req, cast, 400, "431001", "no such ding");
                }
                if (in.content == null || in.content.trim().isEmpty()) {
                    return LwpServer.error(req, cast, 400, "431013", "an empty comment");
                }
                Comment c = new Comment(nextId++, uid, in.content, in.atUids == null ? new ArrayList<>() : new ArrayList<>(in.atUids),
                        in.commentType == null ? 0 : in.commentType, now);
                ding.comments.add(c);
                SendDingCommentResultModel out = new SendDingCommentResultModel();
                out.commentId = c.id;
                out.createTime = c.createAt;
                return LwpServer.ok(req, cast, out);
            }
        });
        LwpServer.serve("/r/Adaptor/IDLDing/removeDingComment", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class);
            synchronized (LOCK) {
                Ding ding = a[1] == null ? null : dings.get((Long) a[1]);
                if (ding == null || !ding.concerns(uid)) {
                    return LwpServer.error(req, cast, 400, "431001", "no such ding");
                }
                // only the comment's own sender removes it
                if (!ding.comments.removeIf(c -> a[0] != null && c.id == (Long) a[0] && c.sender == uid)) {
                    return LwpServer.error(req, cast, 400, "431014", "no such comment of the caller");
                }
                return LwpServer.ok(req, cast, null);
            }
        });
        LwpServer.serve("/r/Adaptor/IDLDing/listDingCommentByType", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class, Boolean.class, Long.class, Integer.class);
            int direction = a[1] == null ? 1 : (Integer) a[1];
            boolean fromStart = Boolean.TRUE.equals(a[2]);
            long time = a[3] == null ? 0L : (Long) a[3];
            int limit = a[4] == null || (Integer) a[4] <= 0 ? 20 : (Integer) a[4];
            synchronized (LOCK) {
                Ding ding = a[0] == null ? null : dings.get((Long) a[0]);
                if (ding == null || !ding.concerns(uid)) {
                    return LwpServer.error(req, cast, 400, "431001", "no such ding");
                }
                List<Comment> page = new ArrayList<>();
                int more = 0;
                List<Comment> from = ding.comments;
                if (!fromStart && direction == 0) {
                    // the page just before {@code time}: the last {@code limit} comments older than it
                    from = new ArrayList<>();
                    for (Comment c : ding.comments) {
                        if (c.createAt < time) {
                            from.add(c);
                        }
                    }
                    more = Math.max(0, from.size() - limit);
                    from = from.subList(more, from.size());
                }
                for (Comment c : from) {
                    if (!fromStart && direction == 2 && time > 0 && c.createAt <= time) {
                        continue;
                    }
                    if (page.size() < limit) {
                        page.add(c);
                    } else {
                        more++;
                    }
                }
                DingCommentListModel out = new DingCommentListModel();
                out.comments = new ArrayList<>();
                for (Comment c : page) {
                    out.comments.add(commentJson(ding, c));
                }
                out.hasMore = more > 0;
                return LwpServer.ok(req, cast, out);
            }
        });
        LwpServer.serve("/r/Adaptor/IDLDing/readAllComment", (uid, req, cast) -> {
            synchronized (LOCK) {
                commentsReadAt.put(uid, System.currentTimeMillis());
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLDing/getDingReceiverUidsByRole", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class, Integer.class, Integer.class);
            int role = a[1] == null ? 0 : (Integer) a[1];
            int offset = a[2] == null ? 0 : Math.max(0, (Integer) a[2]);
            int count = a[3] == null ? 20 : Math.max(0, (Integer) a[3]);
            synchronized (LOCK) {
                Ding ding = a[0] == null ? null : dings.get((Long) a[0]);
                if (ding == null || !ding.concerns(uid)) {
                    return LwpServer.error(req, cast, 400, "431001", "no such ding");
                }
                List<Long> all = new ArrayList<>(role == 1 ? ding.ccs : ding.receivers);
                List<Long> page = new ArrayList<>();
                for (int i = offset; i < all.size() && page.size() < count; i++) {
                    page.add(all.get(i));
                }
                return LwpServer.ok(req, cast, page);
            }
        });
        LwpServer.serve("/r/Adaptor/IDLDing/addReceiversForDing", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, List.class, Boolean.class);
            Set<Long> known = new LinkedHashSet<>();
            for (LwpServer.User u : LwpServer.users()) {
                known.add(u.uid);
            }
            synchronized (LOCK) {
                Ding ding = a[0] == null ? null : dings.get((Long) a[0]);
                if (ding == null || ding.sender != uid) {
                    return LwpServer.error(req, cast, 400, "431002", "only the sender adds receivers");
                }
                SendDingResultModel out = new SendDingResultModel();
                out.dingId = ding.id;
                out.failedUids = new ArrayList<>();
                if (a[1] != null) {
                    for (Object o : (List<?>) a[1]) {
                        Long r = o instanceof Number ? ((Number) o).longValue() : null;
                        if (r != null && known.contains(r)) {
                            ding.receivers.add(r);
                        } else if (r != null) {
                            out.failedUids.add(r);
                        }
                    }
                }
                return LwpServer.ok(req, cast, out);
            }
        });
        LwpServer.serve("/r/Adaptor/IDLDing/getCheckInCode", (uid, req, cast) -> {
            Long orderId = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (LOCK) {
                Ding ding = orderId == null ? null : dings.get(orderId);
                if (ding == null || ding.bizType != BIZ_MEETING) {
                    return LwpServer.error(req, cast, 400, "431001", "no such meeting");
                }
                if (ding.sender != uid) {
                    return LwpServer.error(req, cast, 400, "431003", "only the organizer shows the check-in code");
                }
                CheckInCodeModel out = new CheckInCodeModel();
                out.code = currentCode(ding);
                out.expireTime = ding.rotateCode ? ding.codeExpires : 0L;
                out.refresh = ding.rotateCode;
                return LwpServer.ok(req, cast, out);
            }
        });
        LwpServer.serve("/r/Adaptor/IDLDingMeeting/setNonParticipantCheckInConfig", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Boolean.class);
            synchronized (LOCK) {
                Ding ding = a[0] == null ? null : dings.get((Long) a[0]);
                if (ding == null || ding.bizType != BIZ_MEETING || ding.sender != uid) {
                    return LwpServer.error(req, cast, 400, "431003", "only the organizer changes the check-in");
                }
                ding.nonReceiverCheckIn = Boolean.TRUE.equals(a[1]);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLDingMeeting/updateCheckInQRCodeTimeliness", (uid, req, cast) -> {
            CheckInQRCodeTimelinessModel in = (CheckInQRCodeTimelinessModel) LwpServer.args(cast, req, CheckInQRCodeTimelinessModel.class)[0];
            synchronized (LOCK) {
                Ding ding = in == null || in.dingId == null ? null : dings.get(in.dingId);
                if (ding == null || ding.bizType != BIZ_MEETING || ding.sender != uid) {
                    return LwpServer.error(req, cast, 400, "431003", "only the organizer changes the check-in");
                }
                ding.rotateCode = Boolean.TRUE.equals(in.refresh);
                if (ding.code != null) {
                    codes.remove(ding.code);
                    ding.code = null;
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/IDLDing/checkInMeetingInvitation", (uid, req, cast) -> {
            String code = (String) LwpServer.args(cast, req, String.class)[0];
            long now = System.currentTimeMillis();
            synchronized (LOCK) {
                Long dingId = code == null ? null : codes.get(code);
                Ding ding = dingId == null ? null : dings.get(dingId);
                if (ding == null || !code.equals(ding.code) || (ding.rotateCode && now > ding.codeExpires)) {
                    return LwpServer.error(req, cast, 400, "431004", "the check-in code is invalid or expired");
                }
                if (ding.status != 0) {
                    return LwpServer.error(req, cast, 400, "431005", "the meeting was cancelled");
                }
                if (!ding.concerns(uid) && !ding.nonReceiverCheckIn) {
                    return LwpServer.error(req, cast, 400, "431006", "you are not invited to this meeting");
                }
                Long at = ding.checkIns.get(uid);
                if (at == null) {
                    at = now;
                    ding.checkIns.put(uid, at);
                }
                CheckInMeetingResultModel out = new CheckInMeetingResultModel();
                out.orderId = ding.id;
                out.title = ding.content;
                out.checkInTime = at;
                return LwpServer.ok(req, cast, out);
            }
        });
    }

    private static void registerCalendar() {
        LwpServer.serve("/r/Adaptor/IDLCalendar/listShareReceivers", (uid, req, cast) -> {
            String folder = (String) LwpServer.args(cast, req, String.class)[0];
            synchronized (LOCK) {
                if (!ownsFolder(uid, folder)) {
                    return LwpServer.error(req, cast, 400, "432001", "not your calendar");
                }
                List<ShareReceiverModel> out = new ArrayList<>();
                for (Map.Entry<Long, Integer> e : folderShares.get(folder).entrySet()) {
                    ShareReceiverModel m = new ShareReceiverModel();
                    m.uid = e.getKey();
                    m.privilege = e.getValue();
                    out.add(m);
                }
                return LwpServer.ok(req, cast, out);
            }
        });
        LwpServer.serve("/r/Adaptor/IDLCalendar/createCalendarSharers", (uid, req, cast) -> {
            CalendarSharersModel in = (CalendarSharersModel) LwpServer.args(cast, req, CalendarSharersModel.class)[0];
            Set<Long> known = new LinkedHashSet<>();
            for (LwpServer.User u : LwpServer.users()) {
                known.add(u.uid);
            }
            synchronized (LOCK) {
                if (in == null || !ownsFolder(uid, in.folderId)) {
                    return LwpServer.error(req, cast, 400, "432001", "not your calendar");
                }
                int added = 0;
                Map<Long, Integer> shares = folderShares.get(in.folderId);
                if (in.uids != null) {
                    for (Long r : in.uids) {
                        if (r != null && r != uid && known.contains(r) && !shares.containsKey(r)) {
                            shares.put(r, in.privilege == null ? 2 : in.privilege);
                            added++;
                        }
                    }
                }
                return LwpServer.ok(req, cast, added);
            }
        });
        LwpServer.serve("/r/Adaptor/IDLCalendar/updateCalendarShare", (uid, req, cast) -> changeShares(uid, req, cast, false));
        LwpServer.serve("/r/Adaptor/IDLCalendar/deleteCalendarShare", (uid, req, cast) -> changeShares(uid, req, cast, true));
    }

    private static void registerConversationSettings() {
        LwpServer.serve("/r/IDLConversation/setTop", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Boolean.class);
            if (a[0] == null || !isMember((String) a[0], uid)) {
                return LwpServer.error(req, cast, 400, "101002", "not a member of the conversation");
            }
            long top = Boolean.TRUE.equals(a[1]) ? System.currentTimeMillis() : 0L;
            synchronized (LOCK) {
                conversationTop.put(uid + "|" + a[0], top);
            }
            return LwpServer.ok(req, cast, top);
        });
        LwpServer.serve("/r/IDLConversation/updateNotificationOff", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Integer.class);
            if (a[0] == null || !isMember((String) a[0], uid)) {
                return LwpServer.error(req, cast, 400, "101002", "not a member of the conversation");
            }
            synchronized (LOCK) {
                conversationMute.put(uid + "|" + a[0], a[1] == null ? 0 : (Integer) a[1]);
            }
            return LwpServer.ok(req, cast, null);
        });
    }

    /** A single chat "uidA:uidB" of the user, or a conversation the IM server holds him in. */
    private static boolean isMember(String cid, long uid) {
        String[] pair = cid.split(":");
        if (pair.length == 2 && (pair[0].equals(String.valueOf(uid)) || pair[1].equals(String.valueOf(uid)))) {
            return true;
        }
        for (com.alibaba.wukong.idl.im.models.ConversationModel m : ImServices.conversationsOf(uid)) {
            if (m.baseConversation != null && cid.equals(m.baseConversation.conversationId)) {
                return true;
            }
        }
        return false;
    }

    private static LwpWire.Msg changeShares(long uid, LwpWire.Msg req, com.selrovel.pack.common.Cast cast, boolean delete) throws Exception {
        CalendarSharersModel in = (CalendarSharersModel) LwpServer.args(cast, req, CalendarSharersModel.class)[0];
        synchronized (LOCK) {
            if (in == null || !ownsFolder(uid, in.folderId)) {
                return LwpServer.error(req, cast, 400, "432001", "not your calendar");
            }
            Map<Long, Integer> shares = folderShares.get(in.folderId);
            if (in.uids != null) {
                for (Long r : in.uids) {
                    if (r == null || !shares.containsKey(r)) {
                        continue;
                    }
                    if (delete) {
                        shares.remove(r);
                    } else if (in.privilege != null) {
                        shares.put(r, in.privilege);
                    }
                }
            }
        }
        return LwpServer.ok(req, cast, null);
    }

    private static boolean ownsFolder(long uid, String folder) {
        Long owner = folder == null ? null : folderOwners.get(folder);
        return owner != null && owner == uid;
    }

    private static String currentCode(Ding ding) {
        long now = System.currentTimeMillis();
        if (ding.code == null || (ding.rotateCode && now > ding.codeExpires)) {
            if (ding.code != null) {
                codes.remove(ding.code);
            }
            ding.code = LwpServer.hex(8);
            ding.codeExpires = now + CODE_TTL_MS;
            codes.put(ding.code, ding.id);
        }
        return ding.code;
    }

    private static String commentJson(Ding ding, Comment c) {
        try {
            JSONObject json = new JSONObject();
            json.put("commentId", c.id);
            json.put("dingId", ding.id);
            json.put("senderUid", c.sender);
            json.put("receiverUids", new JSONArray(c.atUids));
            json.put("createAt", c.createAt);
            json.put("commentType", c.type);
            json.put("content", c.content);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(Ding ding) {
        try {
            JSONObject json = new JSONObject();
            json.put("senderUid", ding.sender);
            json.put("sendTime", ding.sendAt);
            json.put("status", ding.status);
            json.put("bizType", ding.bizType);
            json.put("content", ding.content);
            json.put("receiverUids", new JSONArray(ding.receivers));
            if (ding.bizType == BIZ_MEETING) {
                JSONObject meeting = new JSONObject();
                meeting.put("subject", ding.content);
                meeting.put("startTime", ding.startTime);
                meeting.put("endTime", ding.endTime);
                if (ding.location != null) {
                    meeting.put("location", ding.location);
                }
                meeting.put("checkInEnable", ding.nonReceiverCheckIn ? "1" : "0");
                json.put("meeting", meeting);
                json.put("checkInCount", ding.checkIns.size());
            }
            if (ding.attachments != null) {
                json.put("attachments", new JSONArray(ding.attachments));
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ set-up and state for tests

    /** {@code owner}'s calendar folder shared with the given users at {@code privilege}. */
    public static void shareCalendar(long owner, String folderId, int privilege, long... receivers) {
        synchronized (LOCK) {
            folderOwners.put(folderId, owner);
            Map<Long, Integer> shares = folderShares.computeIfAbsent(folderId, k -> new LinkedHashMap<>());
            for (long r : receivers) {
                shares.put(r, privilege);
            }
        }
    }

    /** Whom the folder is shared with, with the privilege. */
    public static Map<Long, Integer> calendarShares(String folderId) {
        synchronized (LOCK) {
            Map<Long, Integer> shares = folderShares.get(folderId);
            return shares == null ? new LinkedHashMap<>() : new LinkedHashMap<>(shares);
        }
    }

    /**
     * A plain ding with attachments ({@code attachmentsJson}: a JSON array of attachment objects,
     * e.g. {@code [{"type":4,"linkContent":{"title":..,"linkUrl":..}}]}); its ding id.
     */
    public static long addDingWithAttachments(long sender, String content, String attachmentsJson, long... receivers) {
        long id = addDing(sender, content, receivers);
        synchronized (LOCK) {
            dings.get(id).attachments = attachmentsJson;
        }
        return id;
    }

    /**
     * The user's unread counts: received dings not confirmed yet, and others' comments on his dings
     * made after he last read all comments.
     */
    static int[] unreadCounts(long uid) {
        int unread = 0;
        int comments = 0;
        synchronized (LOCK) {
            long readAt = commentsReadAt.containsKey(uid) ? commentsReadAt.get(uid) : 0L;
            for (Ding d : dings.values()) {
                if (d.receivers.contains(uid) && !d.confirmed.contains(uid) && d.status == 0
                        && DingMoreServices.status(uid, d.id) == DingMoreServices.NORMAL) {
                    unread++;
                }
                if (d.concerns(uid)) {
                    for (Comment c : d.comments) {
                        if (c.sender != uid && c.createAt > readAt) {
                            comments++;
                        }
                    }
                }
            }
        }
        return new int[] {unread, comments};
    }

    /**
     * The ding's receivers that have (status 1) or have not (status 0) confirmed it, in order,
     * for its sender and receivers; null when the ding is unknown to the user.
     */
    static List<Long> receiversByConfirmation(long dingId, long uid, boolean confirmed) {
        synchronized (LOCK) {
            Ding d = dings.get(dingId);
            if (d == null || !d.concerns(uid)) {
                return null;
            }
            List<Long> out = new ArrayList<>();
            for (Long r : d.receivers) {
                if (d.confirmed.contains(r) == confirmed) {
                    out.add(r);
                }
            }
            return out;
        }
    }

    /**
     * The meeting's receivers that have (checkedIn) or have not checked in, in order, for its
     * sender and receivers; null when the ding is unknown to the user.
     */
    static List<Long> receiversByCheckIn(long dingId, long uid, boolean checkedIn) {
        synchronized (LOCK) {
            Ding d = dings.get(dingId);
            if (d == null || !d.concerns(uid)) {
                return null;
            }
            List<Long> out = new ArrayList<>();
            for (Long r : d.receivers) {
                if (d.checkIns.containsKey(r) == checkedIn) {
                    out.add(r);
                }
            }
            return out;
        }
    }

    /** The sender of the ding, or 0 when it is unknown. */
    static long senderOf(long dingId) {
        synchronized (LOCK) {
            Ding d = dings.get(dingId);
            return d == null ? 0L : d.sender;
        }
    }

    /**
     * Everyone the ding concerns, in order: its sender, receivers and CCs, each once; null when
     * the ding is unknown to the user.
     */
    static List<Long> relatedUids(long dingId, long uid) {
        synchronized (LOCK) {
            Ding d = dings.get(dingId);
            if (d == null || !d.concerns(uid)) {
                return null;
            }
            Set<Long> out = new LinkedHashSet<>();
            out.add(d.sender);
            out.addAll(d.receivers);
            out.addAll(d.ccs);
            return new ArrayList<>(out);
        }
    }

    /** Whether the ding exists and the user sent or received it. */
    static boolean concerns(long dingId, long uid) {
        synchronized (LOCK) {
            Ding d = dings.get(dingId);
            return d != null && d.concerns(uid);
        }
    }

    /** A sub task (biz type 3) of a meeting or task, sent by {@code sender} to the receivers; its ding id. */
    public static long addSubTask(long parent, long sender, String content, long... receivers) {
        long id = addDing(sender, content, receivers);
        synchronized (LOCK) {
            Ding sub = dings.get(id);
            Ding task = new Ding(sub.id, sub.sender, 3, sub.content, sub.sendAt);
            task.receivers.addAll(sub.receivers);
            task.parentId = parent;
            dings.put(id, task);
        }
        return id;
    }

    /** A plain ding {@code sender} sent to the receivers; its ding id. */
    public static long addDing(long sender, String content, long... receivers) {
        synchronized (LOCK) {
            Ding ding = new Ding(nextId++, sender, 0, content, System.currentTimeMillis());
            for (long r : receivers) {
                ding.receivers.add(r);
            }
            dings.put(ding.id, ding);
            return ding.id;
        }
    }

    /** A text comment of {@code sender} on the ding, made {@code createAt}; its comment id. */
    public static long addComment(long dingId, long sender, String content, long createAt) {
        synchronized (LOCK) {
            Comment c = new Comment(nextId++, sender, content, new ArrayList<>(), 0, createAt);
            dings.get(dingId).comments.add(c);
            return c.id;
        }
    }

    /** A meeting {@code sender} called with the given receivers; its ding id. */
    public static long addMeeting(long sender, String title, long startTime, long endTime, long... receivers) {
        synchronized (LOCK) {
            Ding ding = new Ding(nextId++, sender, BIZ_MEETING, title, System.currentTimeMillis());
            ding.startTime = startTime;
            ding.endTime = endTime;
            for (long r : receivers) {
                ding.receivers.add(r);
            }
            dings.put(ding.id, ding);
            return ding.id;
        }
    }

    /** The meeting's current check-in code, as its sender's check-in page gets it. */
    public static String checkInCode(long dingId) {
        synchronized (LOCK) {
            Ding ding = dings.get(dingId);
            return ding == null ? null : currentCode(ding);
        }
    }

    /** When {@code uid} stuck the conversation on top (0: not stuck). */
    public static long conversationTop(long uid, String cid) {
        synchronized (LOCK) {
            return conversationTop.getOrDefault(uid + "|" + cid, 0L);
        }
    }

    /** Whether {@code uid} muted the conversation. */
    public static boolean conversationMuted(long uid, String cid) {
        synchronized (LOCK) {
            return conversationMute.getOrDefault(uid + "|" + cid, 0) != 0;
        }
    }

    /** The comments on the ding as "senderUid: text", oldest first. */
    public static List<String> comments(long dingId) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            Ding ding = dings.get(dingId);
            if (ding != null) {
                for (Comment c : ding.comments) {
                    out.add(c.sender + ": " + c.content);
                }
            }
        }
        return out;
    }

    /** The users the ding's last comment @-names. */
    public static List<Long> lastCommentAtUids(long dingId) {
        synchronized (LOCK) {
            Ding ding = dings.get(dingId);
            return ding == null || ding.comments.isEmpty() ? new ArrayList<>()
                    : new ArrayList<>(ding.comments.get(ding.comments.size() - 1).atUids);
        }
    }

    /** The ding's receivers, in the order they were added. */
    public static List<Long> receivers(long dingId) {
        synchronized (LOCK) {
            Ding ding = dings.get(dingId);
            return ding == null ? new ArrayList<>() : new ArrayList<>(ding.receivers);
        }
    }

    /** {@code receiver} has read (confirmed) the ding. */
    public static void confirm(long dingId, long receiver) {
        synchronized (LOCK) {
            Ding ding = dings.get(dingId);
            if (ding != null && ding.receivers.contains(receiver)) {
                ding.confirmed.add(receiver);
            }
        }
    }

    /** {@code receiver}'s answer to the meeting: 0 none, 1 accepted, 2 declined. */
    public static int answer(long dingId, long receiver) {
        synchronized (LOCK) {
            Ding ding = dings.get(dingId);
            Integer answer = ding == null ? null : ding.answers.get(receiver);
            return answer == null ? 0 : answer;
        }
    }

    /** Whether {@code receiver} has read (confirmed) the ding. */
    public static boolean confirmed(long dingId, long receiver) {
        synchronized (LOCK) {
            Ding ding = dings.get(dingId);
            return ding != null && ding.confirmed.contains(receiver);
        }
    }

    /** {@code uid} checked in to the meeting now (by its code, on another device). */
    public static void checkIn(long dingId, long uid) {
        synchronized (LOCK) {
            Ding ding = dings.get(dingId);
            if (ding != null && ding.concerns(uid)) {
                ding.checkIns.putIfAbsent(uid, System.currentTimeMillis());
            }
        }
    }

    /** Whether the organizer lets people outside the meeting check in. */
    public static boolean nonParticipantCheckIn(long dingId) {
        synchronized (LOCK) {
            Ding ding = dings.get(dingId);
            return ding != null && ding.nonReceiverCheckIn;
        }
    }

    /** Who checked in to the meeting, with the check-in time. */
    public static Map<Long, Long> checkIns(long dingId) {
        synchronized (LOCK) {
            Ding ding = dings.get(dingId);
            return ding == null ? new LinkedHashMap<>() : new LinkedHashMap<>(ding.checkIns);
        }
    }

    /** A ding as the server holds it: id, sender, biz type, content, receivers, remind type and time, meeting time and place. */
    public static final class Sent {
        public final long id;
        public final long sender;
        public final int bizType;
        public final String content;
        public final List<Long> receivers;
        public final int remindType;
        public final long remindTime;
        public final long startTime;
        public final long endTime;
        public final String location;

        Sent(Ding d) {
            id = d.id;
            sender = d.sender;
            bizType = d.bizType;
            content = d.content;
            receivers = new ArrayList<>(d.receivers);
            remindType = d.remindType;
            remindTime = d.remindTime;
            startTime = d.startTime;
            endTime = d.endTime;
            location = d.location;
        }
    }

    /** The dings {@code sender} sent, oldest first. */
    public static List<Sent> sentBy(long sender) {
        List<Sent> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Ding d : dings.values()) {
                if (d.sender == sender) {
                    out.add(new Sent(d));
                }
            }
        }
        return out;
    }
}
