// Server stand-in: the calls and conferences the call screens create and steer on the app's
// long-connection server (MeetingConfMgrI createConference, controlConference), the comments
// members write in a conference (CommentI createConfComment, pullConfCommentList, pushed on
// biz/confComment) and the comments viewers write on a live (LiveCommentI createLiveComment), with
// state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.teleconf.data.ConfCommentContentListResultModel;
import com.alibaba.android.teleconf.data.ConfCommentContentModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentParamModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMemberInfoModel;
import com.selrovel.pack.common.CastFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * createConference opens a call or conference for the caller (its host) with the callees, who wait
 * to answer: confType 2 is a voice call, any other a video one; callType 0 is a one-to-one call, 1 a
 * conference. It answers the conference id, a fresh join token, the title and the members (the
 * caller on, with the microphone and camera it says it has open, the callees waiting).
 * controlConference applies one control of a member of a running call: 1 removes the uids (host
 * only), 2/3 closes/opens their microphones, 4 hangs up (the host's hang-up, or the last other
 * member's, ends the call), 5 invites the uids (they wait to answer), 9 or 11/10 mutes/unmutes
 * every member but the host (host only); it answers the members after it.
 * <p>
 * createConfComment stores a member's comment on a running conference (the conference id is its
 * topic) and pushes it to the other members; pullConfCommentList answers at most maxCount of a
 * conference's comments written before the cursor (a time), newest first.
 * <p>
 * createLiveComment stores a user's comment (type 1000, at most 100 characters) on a live channel
 * and answers it with its id, author and time.
 */
public final class TeleConfMoreServices {

    /** Member status (MultiVideoConferenceMemberInfoModel.status). */
    static final int MEMBER_IN = 1;
    static final int MEMBER_WAITING = 2;
    static final int MEMBER_LEFT = 5;
    /** Member role. */
    static final int ROLE_USER = 0;
    static final int ROLE_HOST = 2;

    /** A call or conference the app created. */
    private static final class Call {
        final String id;
        final long hostUid;
        final boolean voice;
        final boolean conference;
        final String title;
        final String cid;
        final long startTime;
        /** uid to member status, in joining order. */
        final Map<Long, Integer> members = new LinkedHashMap<>();
        /** uid to microphone on. */
        final Map<Long, Boolean> mics = new LinkedHashMap<>();
        /** uid to camera on. */
        final Map<Long, Boolean> cameras = new LinkedHashMap<>();
        /** The controls the call got, as "uid:control:[uids]". */
        final List<String> controls = new ArrayList<>();
        boolean ended;

        Call(String id, long hostUid, boolean voice, boolean conference, String title, String cid) {
            this.id = id;
            this.hostUid = hostUid;
            this.voice = voice;
            this.conference = conference;
            this.title = title;
            this.cid = cid;
            this.startTime = System.currentTimeMillis();
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Call> calls = new LinkedHashMap<>();
    /** Comment type of a user's own text (LiveCommentContentModel.commentType). */
    static final int COMMENT_USER = 1000;
    /** Channel id to its comments, oldest first. */
    private static final Map<String, List<LiveCommentContentModel>> comments = new LinkedHashMap<>();
    /** Comment ids the server gives (large, as a server's are: the watch page's local lines use small ids). */
    private static final long FIRST_COMMENT_ID = 700000001L;
    private static long nextCommentId = FIRST_COMMENT_ID;

    /** Conference id to its members' comments, oldest first. */
    private static final Map<String, List<ConfCommentContentModel>> confComments = new LinkedHashMap<>();

    private TeleConfMoreServices() {
    }

    /** A member writes a comment in a running conference: stored and pushed to the other members; null if not allowed. */
    public static ConfCommentContentModel commentOnConference(long uid, String confId, String text) throws Exception {
        ConfCommentContentModel m = new ConfCommentContentModel();
        List<Long> others = new ArrayList<>();
        synchronized (LOCK) {
            Call c = confId == null ? null : calls.get(confId);
            if (c == null || c.ended || !c.members.containsKey(uid) || text == null || text.trim().isEmpty()) {
                return null;
            }
            m.id = nextCommentId++;
            m.type = COMMENT_USER;
            m.objectId = confId;
            m.creatorId = uid;
            m.creatorName = nick(uid);
            m.content = text.trim();
            m.createAt = m.createTime = m.modifyTime = System.currentTimeMillis();
            m.status = 0;
            confComments.computeIfAbsent(confId, k -> new ArrayList<>()).add(m);
            for (long member : c.members.keySet()) {
                if (member != uid) {
                    others.add(member);
                }
            }
        }
        for (long member : others) {
            LwpServer.pushTo(member, "/s/biz/confComment", CastFactory.getCast("p").cast(m, false));
        }
        return m;
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/createConference", (uid, req, cast) -> {
            MultiVideoConferenceCreateModel q = (MultiVideoConferenceCreateModel)
                    LwpServer.args(cast, req, MultiVideoConferenceCreateModel.class)[0];
            if (q == null || q.calleeIds == null || q.calleeIds.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "no callee");
            }
            for (Long callee : q.calleeIds) {
                if (callee == null || LwpServer.user(callee) == null) {
                    return LwpServer.error(req, cast, 400, "404080", "The user does not exist");
                }
            }
            Call c;
            synchronized (LOCK) {
                boolean conference = q.callType != null && q.callType == 1;
                String title = q.title;
                if (title == null || title.isEmpty()) {
                    title = nick(uid);
                }
                c = new Call(LwpServer.hex(12), uid, q.confType != null && q.confType == 2, conference, title, q.conversationId);
                c.members.put(uid, MEMBER_IN);
                c.mics.put(uid, !Integer.valueOf(1).equals(q.hostessMicStatus));
                c.cameras.put(uid, Integer.valueOf(0).equals(q.hostessCameraStatus));
                for (Long callee : q.calleeIds) {
                    if (callee != uid) {
                        c.members.put(callee, MEMBER_WAITING);
                        c.mics.put(callee, Boolean.TRUE);
                    }
                }
                calls.put(c.id, c);
            }
            MultiVideoConferenceCreateResultModel r = new MultiVideoConferenceCreateResultModel();
            r.conferenceId = c.id;
            r.appId = "standin";
            r.token = LwpServer.hex(16);
            r.sessionId = LwpServer.hex(8);
            r.conferenceNonce = LwpServer.hex(8);
            r.conferenceTimestamp = c.startTime;
            r.uid = uid;
            r.confUserId = String.valueOf(uid);
            r.startTime = c.startTime / 1000L;
            r.title = c.title;
            // the media side: the RTC engine stand-in joins with the paas token at this address
            r.paasToken = LwpServer.hex(16);
            r.paasNonce = LwpServer.hex(8);
            r.paasTimestamp = c.startTime;
            r.gslbs = new ArrayList<>();
            r.gslbs.add("127.0.0.1");
            synchronized (LOCK) {
                r.members = members(c);
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/controlConference", (uid, req, cast) -> {
            MultiVideoConferenceControlModel q = (MultiVideoConferenceControlModel)
                    LwpServer.args(cast, req, MultiVideoConferenceControlModel.class)[0];
            MultiVideoConferenceControlResultModel r = new MultiVideoConferenceControlResultModel();
            r.responseTime = System.currentTimeMillis();
            synchronized (LOCK) {
                Call c = q == null || q.conferenceId == null ? null : calls.get(q.conferenceId);
                if (c == null || !c.members.containsKey(uid)) {
                    return LwpServer.error(req, cast, 400, "400001", "The conference does not exist");
                }
                if (c.ended) {
                    return LwpServer.error(req, cast, 400, "400002", "The conference has ended");
                }
                int control = q.control == null ? 0 : q.control;
                List<Long> uids = q.uids == null ? new ArrayList<>() : q.uids;
                boolean host = uid == c.hostUid;
                if ((control == 1 || control >= 9 && control <= 11) && !host) {
                    return LwpServer.error(req, cast, 400, "400003", "Only the host may do this");
                }
                c.controls.add(uid + ":" + control + ":" + uids);
                switch (control) {
                    case 1:
                        for (Long u : uids) {
                            if (u != null && u != c.hostUid && c.members.containsKey(u)) {
                                c.members.put(u, MEMBER_LEFT);
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        for (Long u : uids.isEmpty() ? java.util.Collections.singletonList(uid) : uids) {
                            if (c.members.containsKey(u)) {
                                c.mics.put(u, control == 3);
                            }
                        }
                        break;
                    case 4:
                        c.members.put(uid, MEMBER_LEFT);
                        int others = 0;
                        for (Map.Entry<Long, Integer> e : c.members.entrySet()) {
                            if (e.getValue() != MEMBER_LEFT) {
                                others++;
                            }
                        }
                        if (host || others <= 1) {
                            c.ended = true;
                        }
                        break;
                    case 5:
                        for (Long u : uids) {
                            if (u != null && LwpServer.user(u) != null
                                    && (!c.members.containsKey(u) || c.members.get(u) == MEMBER_LEFT)) {
                                c.members.put(u, MEMBER_WAITING);
                                c.mics.put(u, Boolean.TRUE);
                            }
                        }
                        break;
                    case 9:
                    case 10:
                    case 11:
                        for (Long u : c.members.keySet()) {
                            if (u != c.hostUid) {
                                c.mics.put(u, control == 10);
                            }
                        }
                        break;
                    default:
                        return LwpServer.error(req, cast, 400, "400", "unknown control " + control);
                }
                r.code = 200;
                r.members = members(c);
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/LiveCommentI/createLiveComment", (uid, req, cast) -> {
            LiveCommentParamModel q = (LiveCommentParamModel) LwpServer.args(cast, req, LiveCommentParamModel.class)[0];
            String text = q == null || q.content == null ? "" : q.content.trim();
            if (q == null || q.channelId == null || q.channelId.isEmpty() || text.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "no channel or no text");
            }
            if (text.length() > 100) {
                return LwpServer.error(req, cast, 400, "400", "the comment is too long");
            }
            LiveCommentContentModel m = new LiveCommentContentModel();
            long now = System.currentTimeMillis();
            synchronized (LOCK) {
                m.id = nextCommentId++;
            }
            m.commentType = COMMENT_USER;
            m.channelId = q.channelId;
            m.creatorId = uid;
            m.creatorName = nick(uid);
            m.content = text;
            m.createTime = now;
            m.modifyTime = now;
            m.createAtTime = now;
            synchronized (LOCK) {
                comments.computeIfAbsent(q.channelId, k -> new ArrayList<>()).add(m);
            }
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/CommentI/createConfComment", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            ConfCommentContentModel m = commentOnConference(uid, (String) a[0], (String) a[1]);
            return m == null ? LwpServer.error(req, cast, 400, "400", "not in this conference, or no text")
                    : LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/CommentI/pullConfCommentList", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Integer.class, String.class, Integer.class, Integer.class);
            int max = a[1] == null ? 20 : (Integer) a[1];
            long before = Long.MAX_VALUE;
            try {
                before = a[2] == null ? before : Long.parseLong((String) a[2]);
            } catch (NumberFormatException ignored) {
                // no cursor: from the newest
            }
            ConfCommentContentListResultModel r = new ConfCommentContentListResultModel();
            r.items = new ArrayList<>();
            synchronized (LOCK) {
                Call c = a[0] == null ? null : calls.get((String) a[0]);
                if (c == null || !c.members.containsKey(uid)) {
                    return LwpServer.error(req, cast, 404, "404", "not in this conference");
                }
                List<ConfCommentContentModel> all = confComments.getOrDefault(c.id, new ArrayList<>());
                for (int i = all.size() - 1; i >= 0 && r.items.size() < max; i--) {
                    if (all.get(i).createAt <= before) {
                        r.items.add(all.get(i));
                    }
                }
                r.total = (long) all.size();
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                calls.clear();
                confComments.clear();
                comments.clear();
                nextCommentId = FIRST_COMMENT_ID;
            }
        });
    }

    private static String nick(long uid) {
        LwpServer.User u = LwpServer.user(uid);
        return u == null ? String.valueOf(uid) : u.nick;
    }

    private static List<MultiVideoConferenceMemberInfoModel> members(Call c) {
        List<MultiVideoConferenceMemberInfoModel> out = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : c.members.entrySet()) {
            MultiVideoConferenceMemberInfoModel m = new MultiVideoConferenceMemberInfoModel();
            m.uid = e.getKey();
            m.confUserId = String.valueOf(e.getKey());
            m.confUserNick = nick(e.getKey());
            m.role = e.getKey() == c.hostUid ? ROLE_HOST : ROLE_USER;
            m.status = e.getValue();
            m.micStatus = Boolean.TRUE.equals(c.mics.get(e.getKey())) ? 0 : 1;
            m.micState = m.micStatus;
            m.cameraStatus = Boolean.TRUE.equals(c.cameras.get(e.getKey())) ? 0 : 1;
            m.cameraState = m.cameraStatus;
            out.add(m);
        }
        return out;
    }

    /**
     * Opens a call (a one-to-one call, or a conference) of the host with the callees, as
     * createConference does (CallServices); its id.
     */
    static String open(long hostUid, boolean voice, boolean conference, long... callees) {
        synchronized (LOCK) {
            Call c = new Call(LwpServer.hex(12), hostUid, voice, conference, nick(hostUid), null);
            c.members.put(hostUid, MEMBER_IN);
            c.mics.put(hostUid, Boolean.TRUE);
            for (long callee : callees) {
                c.members.put(callee, MEMBER_WAITING);
                c.mics.put(callee, Boolean.TRUE);
            }
            calls.put(c.id, c);
            return c.id;
        }
    }

    /**
     * The call as the server describes it to its members (ConfServices' checkVideoConferenceInfo,
     * CallServices' invite): status 1 running or 2 ended, with its members; null for an unknown id.
     */
    static MultiVideoConferenceInfoModel info(String id) {
        synchronized (LOCK) {
            Call c = id == null ? null : calls.get(id);
            if (c == null) {
                return null;
            }
            MultiVideoConferenceInfoModel m = new MultiVideoConferenceInfoModel();
            m.conferenceId = c.id;
            m.title = c.title;
            m.callerId = c.hostUid;
            m.hostId = c.hostUid;
            m.callerNick = nick(c.hostUid);
            m.calleeIds = new ArrayList<>();
            for (Long u : c.members.keySet()) {
                if (u != c.hostUid) {
                    m.calleeIds.add(u);
                }
            }
            m.startTime = c.startTime / 1000L;
            m.calltype = c.conference ? 1 : 0;
            m.confType = c.voice ? 2 : 1;
            m.confStatus = c.ended ? 2 : 1;
            m.members = members(c);
            return m;
        }
    }

    // ------------------------------------------------------------------ control, for tests

    /** The ids of the calls the user created, oldest first. */
    public static List<String> callsBy(long hostUid) {
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            for (Call c : calls.values()) {
                if (c.hostUid == hostUid) {
                    out.add(c.id);
                }
            }
            return out;
        }
    }

    /** Whether the call is a voice call (not video). */
    public static boolean isVoice(String id) {
        synchronized (LOCK) {
            return calls.get(id).voice;
        }
    }

    /** Whether the call has ended. */
    public static boolean isEnded(String id) {
        synchronized (LOCK) {
            return calls.get(id).ended;
        }
    }

    /** The call's members (host first) with their status (1 in, 2 waiting, 5 left). */
    public static Map<Long, Integer> members(String id) {
        synchronized (LOCK) {
            return new LinkedHashMap<>(calls.get(id).members);
        }
    }

    /** The controls the call got, as "uid:control:[uids]". */
    public static List<String> controls(String id) {
        synchronized (LOCK) {
            return new ArrayList<>(calls.get(id).controls);
        }
    }

    /** The comments on a live channel, as "authorUid:text", oldest first. */
    public static List<String> comments(String channelId) {
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            for (LiveCommentContentModel m : comments.getOrDefault(channelId, new ArrayList<>())) {
                out.add(m.creatorId + ":" + m.content);
            }
            return out;
        }
    }
}
