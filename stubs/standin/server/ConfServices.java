// Server stand-in: the video conferences of the app's long-connection server as the conference
// record page and the join paths read them (MeetingConfMgrI checkMemberGrayInfo,
// uniQueryVideoConferenceList, uniDeleteVideoConferenceRecord, checkVideoConferenceInfo), with
// state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.livebase.data.model.LiveChannelInfoModel;
import com.alibaba.android.livebase.data.model.LiveInfoRspModel;
import com.alibaba.android.livebase.data.model.LivePlayInfoModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveInfoReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CheckMemberGrayResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CheckMemberMultiDeviceJoinStatusReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CommonCheckResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceDetailInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceHistoryModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceJoinReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMemberInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceSimpleProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteResultModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Conferences a host opens (running), reserves (not started) or ends; each has a host, members, a
 * title and a start time (times go over the wire in seconds). uniQueryVideoConferenceList answers the caller's own conferences (as
 * host or member) of one kind (request type: 1 running, 2 ended, 4 reserved; 0 and 3 the
 * business conferences reserved and cancelled that ApmtServices holds, all at once; the client sends
 * ApmtPullType ordinals), newest first, a page of "count" after the cursor (recentTs, lastId),
 * with hasMore. uniDeleteVideoConferenceRecord removes ended conferences from the caller's own
 * records. checkVideoConferenceInfo answers a conference by id with its status (1 running, 2
 * ended) (a call TeleConfMoreServices holds with its members, an invite (action 100) to a member who
 * has not answered), or code 404 for an unknown id. checkMemberGrayInfo answers the caller's conference
 * feature switches (a JSON object, "{}" unless a test sets one). checkMemberMultiDeviceJoinStatus
 * answers 200, or 409 with a notice when the caller is already in the conference (on another
 * device); joinConference puts the caller into a running conference with its mic and camera
 * state and answers the conference, or its ended status.
 * <p>
 * Group lives: an anchor starts a live in a group chat whose members may watch it.
 * VideoLiveMgrI/getLiveInfo answers, for a conversation id, that group's latest live (status 1
 * playing, 3 ended) if the caller is a member; without one, the playing lives of all the
 * caller's groups, newest first. A playing live carries the stream's play URL (on loopback: the
 * media CDN is a host). CertifyI/certifyStatus answers whether the caller's identity is
 * certified (SdkHelperServices holds who is).
 */
public final class ConfServices {

    /** Conference status as the client reads it. */
    static final int STATUS_RUNNING = 1;
    static final int STATUS_ENDED = 2;
    /** Request types (ApmtPullType ordinals). */
    static final int PULL_APPOINTMENT = 0;
    static final int PULL_RUNNING = 1;
    static final int PULL_END = 2;
    static final int PULL_CANCEL = 3;
    static final int PULL_RESERVED = 4;
    /** Call type of a multi-member video conference (VideoConfInviteObject.calltype). */
    static final int CALLTYPE_CONF = 1;

    private static final class Conference {
        final String id;
        final long hostUid;
        final String title;
        final List<Long> members = new ArrayList<>();
        long startTime;
        long endTime;
        boolean reserved;
        boolean ended;
        final Set<Long> deletedBy = new HashSet<>();
        /** Members in the conference now: uid to "mic:camera" (0 on, 1 off) as they joined. */
        final Map<Long, String> joined = new LinkedHashMap<>();

        Conference(String id, long hostUid, String title, long startTime) {
            this.id = id;
            this.hostUid = hostUid;
            this.title = title;
            this.startTime = startTime;
        }

        boolean involves(long uid) {
            return hostUid == uid || members.contains(uid);
        }
    }

    /** Certification status (CertifyStatus). */
    static final int CERTIFY_NONE = 0;
    static final int CERTIFY_PASSED = 2;
    /** Live status as the client reads it (LiveStreamingConstant). */
    static final int LIVE_PLAYING = 1;
    static final int LIVE_ENDED = 3;

    private static final class Live {
        final String channelId;
        final String cid;
        final String groupTitle;
        final long anchorUid;
        final String title;
        final long startTime;
        final Set<Long> members = new LinkedHashSet<>();
        /** Other groups the anchor shares the live to. */
        final Set<String> sharedTo = new LinkedHashSet<>();
        /** Members who have watched it (statusIndication watchStatus 1), in that order. */
        final Set<Long> attended = new LinkedHashSet<>();
        boolean ended;
        /** The quality the anchor publishes at (1003: 720p, the client's default). */
        int codeLevel = 1003;

        Live(String channelId, String cid, String groupTitle, long anchorUid, String title, long startTime) {
            this.channelId = channelId;
            this.cid = cid;
            this.groupTitle = groupTitle;
            this.anchorUid = anchorUid;
            this.title = title;
            this.startTime = startTime;
        }
    }

    private static final Object LOCK = new Object();
    private static final List<Live> lives = new ArrayList<>();
    private static final Map<String, Conference> conferences = new LinkedHashMap<>();
    private static final Map<Long, String> graySwitches = new LinkedHashMap<>();
    private static final List<String> deletions = new ArrayList<>();
    private static final List<String> infoChecks = new ArrayList<>();

    private ConfServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/checkMemberGrayInfo", (uid, req, cast) -> {
            CheckMemberGrayResultModel m = new CheckMemberGrayResultModel();
            m.code = 200;
            synchronized (LOCK) {
                m.appFunctionSwitch = graySwitches.getOrDefault(uid, "{}");
            }
            m.isGray = Boolean.TRUE;
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/uniQueryVideoConferenceList", (uid, req, cast) -> {
            UniMultiVideoConferenceQueryModel q = (UniMultiVideoConferenceQueryModel)
                    LwpServer.args(cast, req, UniMultiVideoConferenceQueryModel.class)[0];
            if (q == null || q.type == null) {
                return LwpServer.error(req, cast, 400, "400", "type missing");
            }
            UniMultiVideoConferenceListResultModel r = new UniMultiVideoConferenceListResultModel();
            r.code = 200;
            r.responseTime = System.currentTimeMillis();
            if (q.type == PULL_APPOINTMENT || q.type == PULL_CANCEL) {
                r.notStartedConfList = ApmtServices.reservations(uid, q.type == PULL_CANCEL);
                r.hasMore = Boolean.FALSE;
                return LwpServer.ok(req, cast, r);
            }
            synchronized (LOCK) {
                List<Conference> page = page(uid, q);
                r.hasMore = page.size() > count(q);
                if (r.hasMore) {
                    page = page.subList(0, count(q));
                }
                if (q.type == PULL_RUNNING) {
                    r.onGoingConfList = new ArrayList<>();
                    for (Conference c : page) {
                        r.onGoingConfList.add(info(c));
                    }
                } else if (q.type == PULL_END) {
                    r.endConfList = new ArrayList<>();
                    for (Conference c : page) {
                        r.endConfList.add(history(c, uid));
                    }
                } else if (q.type == PULL_RESERVED) {
                    r.notStartedConfList = new ArrayList<>();
                    for (Conference c : page) {
                        r.notStartedConfList.add(reserved(c));
                    }
                }
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/uniDeleteVideoConferenceRecord", (uid, req, cast) -> {
            UniVideoConferenceDeleteModel d = (UniVideoConferenceDeleteModel)
                    LwpServer.args(cast, req, UniVideoConferenceDeleteModel.class)[0];
            UniVideoConferenceDeleteResultModel r = new UniVideoConferenceDeleteResultModel();
            synchronized (LOCK) {
                for (String id : d == null || d.conferenceIdList == null ? new ArrayList<String>() : d.conferenceIdList) {
                    Conference c = conferences.get(id);
                    if (c == null || !c.ended || !c.involves(uid)) {
                        r.code = 400;
                        r.cause = "no ended conference " + id + " of this user";
                        return LwpServer.ok(req, cast, r);
                    }
                }
                for (String id : d.conferenceIdList) {
                    conferences.get(id).deletedBy.add(uid);
                    deletions.add(uid + ":" + id);
                }
            }
            r.code = 200;
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/checkVideoConferenceInfo", (uid, req, cast) -> {
            MultiVideoConferenceGetModel g = (MultiVideoConferenceGetModel)
                    LwpServer.args(cast, req, MultiVideoConferenceGetModel.class)[0];
            MultiVideoConferenceSimpleProfileModel r = new MultiVideoConferenceSimpleProfileModel();
            r.responseTime = System.currentTimeMillis();
            synchronized (LOCK) {
                Conference c = g == null || g.conferenceId == null ? null : conferences.get(g.conferenceId);
                infoChecks.add(uid + ":" + (g == null ? null : g.conferenceId));
                MultiVideoConferenceInfoModel call = c == null && g != null ? TeleConfMoreServices.info(g.conferenceId) : null;
                if (call != null) {
                    // a call created by createConference (TeleConfMoreServices), with its members;
                    // to a member who has not answered yet it is an invite
                    for (MultiVideoConferenceMemberInfoModel m : call.members) {
                        if (m.uid != null && m.uid == uid && m.status != null && m.status == TeleConfMoreServices.MEMBER_WAITING) {
                            call.action = CallServices.ACTION_INVITE;
                        }
                    }
                    r.code = 200;
                    r.videoConferenceInfo = call;
                } else if (c == null || c.reserved) {
                    r.code = 404;
                    r.cause = "The conference does not exist";
                } else {
                    r.code = 200;
                    r.videoConferenceInfo = info(c);
                }
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/checkMemberMultiDeviceJoinStatus", (uid, req, cast) -> {
            CheckMemberMultiDeviceJoinStatusReqModel q = (CheckMemberMultiDeviceJoinStatusReqModel)
                    LwpServer.args(cast, req, CheckMemberMultiDeviceJoinStatusReqModel.class)[0];
            CommonCheckResultModel r = new CommonCheckResultModel();
            synchronized (LOCK) {
                Conference c = q == null || q.conferenceId == null ? null : conferences.get(q.conferenceId);
                if (c == null) {
                    return LwpServer.error(req, cast, 400, "400001", "The conference does not exist");
                }
                if (c.joined.containsKey(uid)) {
                    r.code = 409;
                    r.message = "You are in this conference on another device";
                } else {
                    r.code = 200;
                }
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/joinConference", (uid, req, cast) -> {
            MultiVideoConferenceJoinReqModel q = (MultiVideoConferenceJoinReqModel)
                    LwpServer.args(cast, req, MultiVideoConferenceJoinReqModel.class)[0];
            synchronized (LOCK) {
                Conference c = q == null || q.conferenceId == null ? null : conferences.get(q.conferenceId);
                if (c == null || c.reserved) {
                    return LwpServer.error(req, cast, 400, "400001", "The conference does not exist");
                }
                if (!c.ended) {
                    c.joined.put(uid, (q.micStatus == null ? 1 : q.micStatus) + ":" + (q.cameraStatus == null ? 1 : q.cameraStatus));
                    if (uid != c.hostUid && !c.members.contains(uid)) {
                        c.members.add(uid);
                    }
                }
                MultiVideoConferenceInfoModel m = info(c);
                m.token = c.ended ? null : LwpServer.hex(16);
                return LwpServer.ok(req, cast, m);
            }
        });
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/getLiveInfo", (uid, req, cast) -> {
            LiveInfoReqModel q = (LiveInfoReqModel) LwpServer.args(cast, req, LiveInfoReqModel.class)[0];
            LiveInfoRspModel r = new LiveInfoRspModel();
            r.infoModels = new ArrayList<>();
            synchronized (LOCK) {
                String cid = q == null || q.cid == null || q.cid.isEmpty() ? null : q.cid;
                Live latest = null;
                for (Live l : lives) {
                    if (!l.members.contains(uid)) {
                        continue;
                    }
                    if (cid == null && !l.ended) {
                        r.infoModels.add(0, channel(l));
                    } else if (cid != null && cid.equals(l.cid)) {
                        latest = l;
                    }
                }
                if (latest != null) {
                    r.infoModels.add(channel(latest));
                }
            }
            return LwpServer.ok(req, cast, r);
        });
        // the identity certification status (CertifyStatus: 0 not certified, 2 passed) that
        // starting a conference checks; who is certified is SdkHelperServices' state
        LwpServer.serve("/r/Adaptor/CertifyI/certifyStatus", (uid, req, cast) ->
                LwpServer.ok(req, cast, SdkHelperServices.isCertified(uid) ? CERTIFY_PASSED : CERTIFY_NONE));
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                conferences.clear();
                lives.clear();
                graySwitches.clear();
                deletions.clear();
                infoChecks.clear();
            }
        });
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    private static int count(UniMultiVideoConferenceQueryModel q) {
        return q.count == null || q.count <= 0 ? 20 : q.count;
    }

    /** The caller's conferences of the asked kind after the cursor, newest first, one more than a page. */
    private static List<Conference> page(long uid, UniMultiVideoConferenceQueryModel q) {
        List<Conference> mine = new ArrayList<>();
        for (Conference c : conferences.values()) {
            boolean kind = q.type == PULL_RUNNING ? !c.ended && !c.reserved
                    : q.type == PULL_END ? c.ended && !c.deletedBy.contains(uid)
                    : q.type == PULL_RESERVED && c.reserved && !c.ended;
            if (kind && c.involves(uid)) {
                mine.add(c);
            }
        }
        mine.sort(Comparator.comparingLong((Conference c) -> c.startTime).reversed()
                .thenComparing(c -> c.id));
        long recentTs = q.recentTs == null ? 0 : q.recentTs;
        int last = -1;
        for (int i = 0; q.lastId != null && i < mine.size(); i++) {
            if (mine.get(i).id.equals(q.lastId)) {
                last = i;
            }
        }
        if (last >= 0) {
            mine = mine.subList(last + 1, mine.size());
        } else if (recentTs > 0) {
            List<Conference> after = new ArrayList<>();
            for (Conference c : mine) {
                if (c.startTime < recentTs) {
                    after.add(c);
                }
            }
            mine = after;
        }
        int n = Math.min(mine.size(), count(q) + 1);
        return new ArrayList<>(mine.subList(0, n));
    }

    private static String nick(long uid) {
        LwpServer.User u = LwpServer.user(uid);
        return u == null ? String.valueOf(uid) : u.nick;
    }

    private static MultiVideoConferenceInfoModel info(Conference c) {
        MultiVideoConferenceInfoModel m = new MultiVideoConferenceInfoModel();
        m.conferenceId = c.id;
        m.title = c.title;
        m.callerId = c.hostUid;
        m.hostId = c.hostUid;
        m.callerNick = nick(c.hostUid);
        m.calleeIds = new ArrayList<>(c.members);
        m.startTime = c.startTime;
        m.confDuration = (c.ended ? c.endTime : nowSeconds()) - c.startTime;
        m.calltype = CALLTYPE_CONF;
        m.confStatus = c.ended ? STATUS_ENDED : STATUS_RUNNING;
        return m;
    }

    private static MultiVideoConferenceHistoryModel history(Conference c, long uid) {
        MultiVideoConferenceHistoryModel m = new MultiVideoConferenceHistoryModel();
        m.conferenceId = c.id;
        m.title = c.title;
        m.callerId = c.hostUid;
        m.callerNick = nick(c.hostUid);
        m.calleeIds = new ArrayList<>(c.members);
        m.calleeNicks = new ArrayList<>();
        for (long member : c.members) {
            m.calleeNicks.add(nick(member));
        }
        m.startTime = c.startTime;
        m.confDuration = c.endTime - c.startTime;
        m.myUid = uid;
        return m;
    }

    private static MultiVideoConferenceDetailInfoModel reserved(Conference c) {
        MultiVideoConferenceDetailInfoModel m = new MultiVideoConferenceDetailInfoModel();
        m.conferenceId = c.id;
        m.title = c.title;
        m.callerId = c.hostUid;
        m.hostId = c.hostUid;
        m.callerNick = nick(c.hostUid);
        m.calleeIds = new ArrayList<>(c.members);
        m.startTime = c.startTime;
        m.reservedStartTime = c.startTime;
        m.reservedEndTime = c.endTime;
        return m;
    }

    private static LiveChannelInfoModel channel(Live l) {
        LiveChannelInfoModel m = new LiveChannelInfoModel();
        m.channelId = l.channelId;
        m.cid = l.cid;
        m.conversationTitle = l.groupTitle;
        m.creator = l.anchorUid;
        m.creatorNick = nick(l.anchorUid);
        m.title = l.title;
        m.startTime = l.startTime;
        m.status = l.ended ? LIVE_ENDED : LIVE_PLAYING;
        m.isShareLive = Boolean.FALSE;
        m.pv = l.attended.size();
        m.codeLevel = l.codeLevel;
        if (!l.ended) {
            // where viewers pull the stream (the media CDN is a host: nothing is served there)
            m.livePlayInfoModel = new LivePlayInfoModel();
            m.livePlayInfoModel.playUrlNormal = "http://127.0.0.1/live/" + l.channelId + ".flv";
            m.livePlayInfoModel.playUrlHigh = m.livePlayInfoModel.playUrlNormal;
        }
        return m;
    }

    private static Conference add(long hostUid, String title, long startTime, long... members) {
        Conference c = new Conference(LwpServer.hex(12), hostUid, title, startTime);
        for (long m : new LinkedHashSet<>(toList(members))) {
            if (m != hostUid) {
                c.members.add(m);
            }
        }
        conferences.put(c.id, c);
        return c;
    }

    private static List<Long> toList(long[] uids) {
        List<Long> l = new ArrayList<>();
        for (long u : uids) {
            l.add(u);
        }
        return l;
    }

    // ------------------------------------------------------------------ control, for tests

    /** Opens a running conference of the host with the members; its id. */
    public static String openConference(long hostUid, String title, long... members) {
        synchronized (LOCK) {
            return add(hostUid, title, nowSeconds(), members).id;
        }
    }

    /** Reserves a conference starting at startTime (ms) for durationMs; its id. */
    public static String reserveConference(long hostUid, String title, long startTime, long durationMs, long... members) {
        synchronized (LOCK) {
            Conference c = add(hostUid, title, startTime / 1000L, members);
            c.reserved = true;
            c.endTime = (startTime + durationMs) / 1000L;
            return c.id;
        }
    }

    /** Ends a running conference (a reserved one is cancelled). */
    public static void endConference(String id) {
        synchronized (LOCK) {
            Conference c = conferences.get(id);
            if (c != null && !c.ended) {
                c.ended = true;
                c.endTime = nowSeconds();
            }
        }
    }

    /** The conference feature switches (a JSON object) checkMemberGrayInfo answers the user. */
    public static void setGraySwitches(long uid, String json) {
        synchronized (LOCK) {
            graySwitches.put(uid, json);
        }
    }

    /** Ended conferences removed from a user's records, as "uid:conferenceId". */
    public static List<String> deletions() {
        synchronized (LOCK) {
            return new ArrayList<>(deletions);
        }
    }

    /** The anchor starts a live in the group chat (cid, title) whose members may watch; its channel id. */
    public static String startLive(long anchorUid, String cid, String groupTitle, String title, long... members) {
        synchronized (LOCK) {
            Live l = new Live(LwpServer.hex(8), cid, groupTitle, anchorUid, title, System.currentTimeMillis());
            l.members.add(anchorUid);
            for (long m : members) {
                l.members.add(m);
            }
            lives.add(l);
            return l.channelId;
        }
    }

    /** The anchor of the playing live on the channel, or null (LiveServices). */
    static Long playingLiveAnchor(String channelId) {
        synchronized (LOCK) {
            for (Live l : lives) {
                if (l.channelId.equals(channelId) && !l.ended) {
                    return l.anchorUid;
                }
            }
            return null;
        }
    }

    /** The playing live on the channel as its anchor gets it (LiveServices openMPULive), or null. */
    static LiveChannelInfoModel playingLive(String channelId) {
        synchronized (LOCK) {
            for (Live l : lives) {
                if (l.channelId.equals(channelId) && !l.ended) {
                    return channel(l);
                }
            }
            return null;
        }
    }

    /** The groups a playing live is shared to, for its anchor (synchronize on it); null otherwise. */
    public static Set<String> sharedTo(String channelId, long anchorUid) {
        synchronized (LOCK) {
            for (Live l : lives) {
                if (l.channelId.equals(channelId) && !l.ended && l.anchorUid == anchorUid) {
                    return l.sharedTo;
                }
            }
            return null;
        }
    }

    /** A member reports watching the live (true once kept); false for no such live or no member. */
    public static boolean attend(String channelId, long uid) {
        synchronized (LOCK) {
            for (Live l : lives) {
                if (l.channelId.equals(channelId) && l.members.contains(uid)) {
                    if (uid != l.anchorUid) {
                        l.attended.add(uid);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /** The live's members (not its anchor) who have watched it, or who have not; null for no such live. */
    static List<Long> liveMembers(String channelId, boolean attended) {
        synchronized (LOCK) {
            for (Live l : lives) {
                if (l.channelId.equals(channelId)) {
                    List<Long> out = new ArrayList<>();
                    for (long m : l.members) {
                        if (m != l.anchorUid && l.attended.contains(m) == attended) {
                            out.add(m);
                        }
                    }
                    return out;
                }
            }
            return null;
        }
    }

    public static void endLive(String channelId) {
        synchronized (LOCK) {
            for (Live l : lives) {
                if (l.channelId.equals(channelId)) {
                    l.ended = true;
                }
            }
        }
    }

    /** Who is in the conference now: uid to "mic:camera" (0 on, 1 off). */
    public static Map<Long, String> joined(String id) {
        synchronized (LOCK) {
            Conference c = conferences.get(id);
            return c == null ? new LinkedHashMap<>() : new LinkedHashMap<>(c.joined);
        }
    }

    /** checkVideoConferenceInfo calls, as "uid:conferenceId". */
    public static List<String> infoChecks() {
        synchronized (LOCK) {
            return new ArrayList<>(infoChecks);
        }
    }
}
