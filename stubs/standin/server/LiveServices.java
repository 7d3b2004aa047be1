// Server stand-in: the group-live calls of the app's long-connection server that an anchor's page
// makes before and while it broadcasts (UserI funcGray, VideoLiveMgrI checkPermission,
// createLiveChannel, controlLiveChannel) and that a viewer makes to join the anchor on the
// microphone (LiveEvenWheatI applyForWheat), with state
// in memory (the lives themselves are ConfServices'). Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.livebase.data.model.LiveChannelCreateResultModel;
import com.alibaba.android.livebase.data.model.LiveChannelInfoModel;
import com.alibaba.android.livebase.data.model.LiveSyncChannelModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveChannelControlModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveChannelCreateModel;
import com.alibaba.android.livestream.rpc.idl.model.ListLiveMemberInfoReqModel;
import com.alibaba.android.livestream.rpc.idl.model.ListLiveMemberInfoRspModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveChannelStatusModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatModel;
import com.alibaba.android.livestream.rpc.idl.model.MPUChannelModel;
import com.alibaba.android.livestream.rpc.idl.model.gray.FuncGrayModel;
import com.alibaba.android.livestream.rpc.idl.model.share.ListLiveSharedCidsModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareErrorModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareToInfo;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareToReqModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareToRspModel;

import com.alibaba.wukong.idl.sync.models.SyncDataModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import standin.rtc.RtcMediaService;

/**
 * funcGray answers whether a feature is open in a group (the request is a JSON object with "cid"
 * and "funcType"): group lives ("LIVE_GROUP") are open in every group. checkPermission answers
 * whether the caller may start a live in the group: code 400169 with the server's notice when the
 * group's lives need a newer client. createLiveChannel starts the caller's live in the group
 * (ConfServices holds it; the group's members may watch it), tells the other members (a live-change
 * sync item, object 10005 on "/s/synca") and answers its channel id with a join token for the media
 * side. controlLiveChannel with control 4 ends a playing live, for its anchor only; other controls
 * are not served, but 1, the anchor starting to push its live. openMPULive answers the anchor its
 * playing live; statusIndication keeps the members who watch it (watchStatus 1), and
 * listLiveMembersInfo pages its members who have watched it (attendStatus 1) or not (0), the anchor
 * left out. listSharedCids, checkSharePermission, shareTo and stopShareTo: the other groups
 * the anchor shares a playing live to. applyForWheat records a viewer's request to join the anchor on the microphone of
 * a playing live (the anchor's own request is refused).
 */
public final class LiveServices {

    /** The error code of a client too old for the group's lives (the app asks the user to update). */
    public static final String CODE_UPDATE_NEEDED = "400169";
    /** How many other groups a live may be shared to. */
    static final int MAX_SHARED_GROUPS = 10;

    private static final Object LOCK = new Object();
    /** Groups (cids) whose lives need a newer client, with the notice the server gives. */
    private static final Map<String, String> updateNeeded = new LinkedHashMap<>();
    /** checkPermission calls, as "uid:cid:title". */
    private static final List<String> checks = new ArrayList<>();
    /** The lives created, as "uid:cid:title:channelId". */
    private static final List<String> created = new ArrayList<>();
    /** controlLiveChannel calls served, as "uid:channelId:control". */
    private static final List<String> controls = new ArrayList<>();
    /** Requests to join the microphone, as "uid:channelId", oldest first. */
    private static final List<String> micRequests = new ArrayList<>();

    private LiveServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/UserI/funcGray", (uid, req, cast) -> {
            String json = (String) LwpServer.args(cast, req, String.class)[0];
            FuncGrayModel r = new FuncGrayModel();
            try {
                JSONObject q = new JSONObject(json == null ? "{}" : json);
                String cid = q.optString("cid", "");
                r.match = "LIVE_GROUP".equals(q.optString("funcType")) && !cid.isEmpty();
            } catch (Exception e) {
                return LwpServer.error(req, cast, 400, "400", "bad request");
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/checkPermission", (uid, req, cast) -> {
            LiveChannelCreateModel q = (LiveChannelCreateModel) LwpServer.args(cast, req, LiveChannelCreateModel.class)[0];
            String cid = q == null ? null : q.conversationId;
            if (cid == null || cid.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "no group");
            }
            String notice;
            synchronized (LOCK) {
                checks.add(uid + ":" + cid + ":" + q.title);
                notice = updateNeeded.get(cid);
            }
            if (notice != null) {
                return LwpServer.error(req, cast, 400, CODE_UPDATE_NEEDED, notice);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/createLiveChannel", (uid, req, cast) -> {
            LiveChannelCreateModel q = (LiveChannelCreateModel) LwpServer.args(cast, req, LiveChannelCreateModel.class)[0];
            String cid = q == null ? null : q.conversationId;
            List<Long> group = cid == null ? null : ImServices.typeTagMembers(cid);
            if (group == null || !group.subList(2, group.size()).contains(uid)) {
                return LwpServer.error(req, cast, 400, "400", "not a member of the group");
            }
            List<Long> members = group.subList(2, group.size());
            long[] viewers = new long[members.size()];
            for (int i = 0; i < viewers.length; i++) {
                viewers[i] = members.get(i);
            }
            String channel = start(uid, cid, q.title, viewers);
            LiveChannelCreateResultModel r = new LiveChannelCreateResultModel();
            r.appId = "standin";
            r.channelId = channel;
            r.channelNonce = LwpServer.hex(8);
            r.channelTimestamp = System.currentTimeMillis();
            r.token = LwpServer.hex(16);
            r.gslbs = new ArrayList<>();
            r.gslbs.add("127.0.0.1");
            r.newRtcSwitch = Boolean.TRUE;
            // the channel is opened on the RTC media service with the anchor's join token
            RtcMediaService.open(r.appId, channel, r.token);
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/controlLiveChannel", (uid, req, cast) -> {
            LiveChannelControlModel q = (LiveChannelControlModel) LwpServer.args(cast, req, LiveChannelControlModel.class)[0];
            Long anchor = q == null ? null : ConfServices.playingLiveAnchor(q.channelId);
            if (anchor == null) {
                return LwpServer.error(req, cast, 400, "400", "The live has ended");
            }
            if (q.control != null && q.control == 1 && anchor == uid) {
                // the anchor starts pushing the live it created: it plays on
                synchronized (LOCK) {
                    controls.add(uid + ":" + q.channelId + ":" + q.control);
                }
                return LwpServer.ok(req, cast, null);
            }
            if (q.control == null || q.control != 4) {
                return LwpServer.error(req, cast, 400, "400", "unsupported control " + q.control);
            }
            if (anchor != uid) {
                return LwpServer.error(req, cast, 400, "400", "Only the anchor may end the live");
            }
            ConfServices.endLive(q.channelId);
            synchronized (LOCK) {
                controls.add(uid + ":" + q.channelId + ":" + q.control);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/LiveEvenWheatI/applyForWheat", (uid, req, cast) -> {
            LiveEvenWheatModel q = (LiveEvenWheatModel) LwpServer.args(cast, req, LiveEvenWheatModel.class)[0];
            Long anchor = q == null ? null : ConfServices.playingLiveAnchor(q.channelId);
            if (anchor == null) {
                return LwpServer.error(req, cast, 400, "400", "The live has ended");
            }
            if (anchor == uid) {
                return LwpServer.error(req, cast, 400, "400", "The anchor is on the microphone already");
            }
            synchronized (LOCK) {
                micRequests.add(uid + ":" + q.channelId);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/openMPULive", (uid, req, cast) -> {
            MPUChannelModel q = (MPUChannelModel) LwpServer.args(cast, req, MPUChannelModel.class)[0];
            Long anchor = q == null ? null : ConfServices.playingLiveAnchor(q.channelId);
            if (anchor == null || anchor != uid) {
                return LwpServer.error(req, cast, 400, "400", "not the anchor of a playing live");
            }
            return LwpServer.ok(req, cast, ConfServices.playingLive(q.channelId));
        });
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/statusIndication", (uid, req, cast) -> {
            LiveChannelStatusModel q = (LiveChannelStatusModel) LwpServer.args(cast, req, LiveChannelStatusModel.class)[0];
            if (q == null || q.watchStatus == null || q.watchStatus != 1) {
                return LwpServer.ok(req, cast, null);
            }
            if (!ConfServices.attend(q.channelId, uid)) {
                return LwpServer.error(req, cast, 400, "400", "not a member of the live");
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/listLiveMembersInfo", (uid, req, cast) -> {
            ListLiveMemberInfoReqModel q = (ListLiveMemberInfoReqModel) LwpServer.args(cast, req, ListLiveMemberInfoReqModel.class)[0];
            Long anchor = q == null ? null : ConfServices.playingLiveAnchor(q.channelId);
            List<Long> all = anchor == null ? null : ConfServices.liveMembers(q.channelId, q.attendStatus != null && q.attendStatus == 1);
            if (all == null) {
                return LwpServer.error(req, cast, 400, "400", "The live has ended");
            }
            int size = q.pageSize == null || q.pageSize <= 0 ? 20 : q.pageSize;
            int from = Math.min(all.size(), (q.pageIndex == null ? 0 : q.pageIndex) * size);
            int to = Math.min(all.size(), from + size);
            ListLiveMemberInfoRspModel r = new ListLiveMemberInfoRspModel();
            r.list = new ArrayList<>(all.subList(from, to));
            r.pageIndex = q.pageIndex;
            r.pageSize = size;
            r.totalCount = all.size();
            r.hasMore = to < all.size();
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/listSharedCids", (uid, req, cast) -> {
            LiveShareModel q = (LiveShareModel) LwpServer.args(cast, req, LiveShareModel.class)[0];
            Set<String> shared = q == null ? null : ConfServices.sharedTo(q.channelId, uid);
            if (shared == null) {
                return LwpServer.error(req, cast, 400, "400", "not the anchor of a playing live");
            }
            ListLiveSharedCidsModel r = new ListLiveSharedCidsModel();
            synchronized (shared) {
                r.cids = new ArrayList<>(shared);
            }
            r.maxSharedGroupSize = MAX_SHARED_GROUPS;
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/checkSharePermission", (uid, req, cast) -> share(uid, req, cast, false));
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/shareTo", (uid, req, cast) -> share(uid, req, cast, true));
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/stopShareTo", (uid, req, cast) -> {
            LiveShareModel q = (LiveShareModel) LwpServer.args(cast, req, LiveShareModel.class)[0];
            Set<String> shared = q == null ? null : ConfServices.sharedTo(q.channelId, uid);
            if (shared == null) {
                return LwpServer.error(req, cast, 400, "400", "not the anchor of a playing live");
            }
            synchronized (shared) {
                shared.remove(q.cid);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                updateNeeded.clear();
                checks.clear();
                created.clear();
                controls.clear();
                micRequests.clear();
            }
        });
    }

    /**
     * checkSharePermission (share false) or shareTo: each target group takes the anchor's live if
     * the anchor is one of its members, it is not the live's own group and the live is not shared
     * there yet, up to MAX_SHARED_GROUPS; the others come back with the reason.
     */
    private static LwpWire.Msg share(long uid, LwpWire.Msg req, Cast cast, boolean share) throws Exception {
        LiveShareToReqModel q = (LiveShareToReqModel) LwpServer.args(cast, req, LiveShareToReqModel.class)[0];
        Set<String> shared = q == null ? null : ConfServices.sharedTo(q.channelId, uid);
        if (shared == null) {
            return LwpServer.error(req, cast, 400, "400", "not the anchor of a playing live");
        }
        LiveShareToRspModel r = new LiveShareToRspModel();
        r.successCids = new ArrayList<>();
        r.shareErrorModels = new ArrayList<>();
        synchronized (shared) {
            int room = MAX_SHARED_GROUPS - shared.size();
            for (LiveShareToInfo to : q.shareToInfos == null ? new ArrayList<LiveShareToInfo>() : q.shareToInfos) {
                String reason = to == null || to.cid == null || !LwpServer.members(to.cid).contains(uid)
                        ? "not a member of the group" : to.cid.equals(q.srcCid) ? "the live's own group"
                        : shared.contains(to.cid) ? "shared already" : r.successCids.size() >= room
                        ? "too many groups" : null;
                if (reason == null) {
                    r.successCids.add(to.cid);
                } else {
                    LiveShareErrorModel e = new LiveShareErrorModel();
                    e.cid = to == null ? null : to.cid;
                    e.errorCode = "400";
                    e.errorMsg = reason;
                    r.shareErrorModels.add(e);
                }
            }
            if (share) {
                shared.addAll(r.successCids);
            }
        }
        return LwpServer.ok(req, cast, r);
    }

    /** Starts the anchor's live in the group for its members and tells them; the channel id. */
    private static String start(long anchorUid, String cid, String title, long[] members) {
        String groupTitle = ImServices.conversation(anchorUid, cid).baseConversation.title;
        String channel = ConfServices.startLive(anchorUid, cid, groupTitle, title, members);
        synchronized (LOCK) {
            created.add(anchorUid + ":" + cid + ":" + title + ":" + channel);
        }
        LiveChannelInfoModel live = new LiveChannelInfoModel();
        live.channelId = channel;
        live.cid = cid;
        live.creator = anchorUid;
        LwpServer.User u = LwpServer.user(anchorUid);
        live.creatorNick = u == null ? null : u.nick;
        live.conversationTitle = groupTitle;
        live.title = title;
        live.startTime = System.currentTimeMillis();
        live.newRtcSwitch = Boolean.TRUE;
        live.status = 1;
        live.syncTime = live.startTime;
        LiveSyncChannelModel item = new LiveSyncChannelModel();
        item.liveChannelInfoModel = live;
        item.syncTime = live.syncTime;
        try {
            Cast pack = CastFactory.getCast(CastFactory.TYPE_PACK);
            SyncDataModel data = new SyncDataModel();
            data.objectType = NotifyServices.SYNC_LIVE_CHANGED;
            data.data = pack.cast(item, false);
            SyncPushPackageModel pkg = new SyncPushPackageModel();
            // no sequence and no pts: the client applies the package at once
            pkg.startSeq = 0L;
            pkg.endSeq = 0L;
            pkg.maxPts = 0L;
            pkg.maxHighPts = 0L;
            pkg.hasMore = false;
            pkg.timestamp = live.syncTime;
            pkg.data = new ArrayList<>();
            pkg.data.add(data);
            SyncPushModel push = new SyncPushModel();
            push.syncPushPackage = pkg;
            byte[] payload = pack.cast(push, false);
            for (long m : members) {
                if (m != anchorUid) {
                    LwpServer.pushTo(m, NotifyServices.SYNC_A_TOPIC, payload);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the live change", e);
        }
        return channel;
    }

    // ------------------------------------------------------------------ control, for tests

    /** The anchor (a user of the group, on another device) starts a live in the group; its channel id. */
    public static String startLiveAs(long anchorUid, String cid, String title) {
        List<Long> group = ImServices.typeTagMembers(cid);
        List<Long> members = group.subList(2, group.size());
        long[] viewers = new long[members.size()];
        for (int i = 0; i < viewers.length; i++) {
            viewers[i] = members.get(i);
        }
        return start(anchorUid, cid, title, viewers);
    }

    /** Lives in the group need a newer client; checkPermission answers the notice. */
    public static void requireNewerClient(String cid, String notice) {
        synchronized (LOCK) {
            updateNeeded.put(cid, notice);
        }
    }

    /** checkPermission calls, as "uid:cid:title". */
    public static List<String> checks() {
        synchronized (LOCK) {
            return new ArrayList<>(checks);
        }
    }

    /** The lives created, as "uid:cid:title:channelId". */
    public static List<String> created() {
        synchronized (LOCK) {
            return new ArrayList<>(created);
        }
    }

    /** controlLiveChannel calls served, as "uid:channelId:control". */
    public static List<String> controls() {
        synchronized (LOCK) {
            return new ArrayList<>(controls);
        }
    }

    /** Requests to join the microphone, as "uid:channelId", oldest first. */
    public static List<String> micRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(micRequests);
        }
    }
}
