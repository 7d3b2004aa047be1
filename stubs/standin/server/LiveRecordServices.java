// Server stand-in: the group lives of the live part (Adaptor/LiveRecord, Adaptor/LiveStatistics and the
// link calls of Adaptor/LiveStream) on the long-connection server, with state in memory. Registered from LwpServer.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.CommonResult;
import unnamed.EndTimingRequest;
import unnamed.EndTimingResponse;
import unnamed.StartTimingRequest;
import unnamed.StartTimingResponse;
import unnamed.ListApplyWheatUserRequest;
import unnamed.ListApplyWheatUserResponse;
import unnamed.ListLiveRecordsRequest;
import unnamed.ListLiveRecordsResponse;
import unnamed.ListLiveViewersRequest;
import unnamed.ListLiveViewersResponse;
import unnamed.LiveDetail;
import unnamed.LiveStatisticsResult;
import unnamed.LiveViewerModel;
import unnamed.ListSharedCidsRequest;
import unnamed.ListSharedCidsResponse;
import unnamed.ShareTarget;
import unnamed.ShareToRequest;
import unnamed.StartLiveRequest;
import unnamed.StartLiveResponse;
import unnamed.StopLiveRequest;
import unnamed.StopLiveResponse;
import unnamed.StreamShareToRequest;
import unnamed.StreamShareToResponse;
import unnamed.ShareToResponse;

/**
 * The lives given in group conversations, with their replays. A live belongs to a conversation
 * and its anchor; it keeps its title, length, praise and message counts, whether its replay was
 * saved, whether the replay is public, who watched it and the conversations it was shared to.
 * <ul>
 * <li>LiveRecord/listLiveRecords(req): a page (offset, count) of the conversation's replays,
 * newest first, only the anchor's when openId is given; isEnd when no page follows.</li>
 * <li>LiveRecord/delLiveRecord(cid, uuids): the anchor deletes replays; anyone else gets 403.</li>
 * <li>LiveRecord/getPublicTypeInfo(cid, uuid) and updatePublicType(cid, uuid, type): whether the
 * replay is public (1) and its public link; only the anchor changes it.</li>
 * <li>LiveRecord/shareTo(req): shares a replay into a conversation.</li>
 * <li>LiveRecord/getLiveRecord(cid, uuid): the replay with its play URL and play key.</li>
 * <li>LiveStatistics/getLiveStatistics(cid, uuid): counts of the live, with viewers (uv) and
 * members who did not watch.</li>
 * <li>LiveStatistics/startTimingV2(req) and endTimingV2(req): a member starts (and ends) watching
 * a live or its replay; the member counts as a viewer.</li>
 * <li>LiveStatistics/listLiveViewers(req): a page of viewers (stat 1) or of the conversation's
 * members who did not watch (stat 2).</li>
 * <li>LiveStream/listSharedCids(req): the conversations a running live is linked (shared) to, and
 * those where it was stopped.</li>
 * <li>LiveStream/shareTo(req): the anchor links the running live into conversations the anchor is
 * a member of (not its own, not one where it was stopped); the answer names those linked now.</li>
 * <li>LiveStream/startLive(req): a member starts a live in the conversation (one at a time); the
 * answer names the live and the address its stream is pushed to. While it runs, the group's
 * extension holds its float window ("floatingWindow").</li>
 * <li>LiveStream/getLiveDetail(cid, uuid): the live with its viewers and praise so far.</li>
 * <li>LiveEvenWheat/listApplyWheatUser(req): the anchor of a running live gets the viewers who
 * raised a hand (oldest first); anyone else gets 403.</li>
 * <li>LiveStream/stopLive(req): the anchor stops the live in a linked conversation, or, in the
 * live's own conversation, ends it.</li>
 * </ul>
 */
public final class LiveRecordServices {

    private static final Object LOCK = new Object();
    private static final List<Live> lives = new ArrayList<>();
    private static final List<String> recordRequests = new ArrayList<>();
    private static int nextLive = 1;

    private static final class Live {
        String cid;
        String uuid;
        long anchor;
        String title;
        long duration;
        int praise;
        int messages;
        boolean saved = true;
        final String playKey = LwpServer.hex(8);
        int publicType;
        long createdAt;
        final Set<Long> viewers = new LinkedHashSet<>();
        final List<String> sharedTo = new ArrayList<>();
        boolean living;
        final Set<String> linked = new LinkedHashSet<>();
        final Set<String> stopped = new LinkedHashSet<>();
        /** Viewers who raised a hand to join the anchor on the microphone, oldest first. */
        final Set<Long> hands = new LinkedHashSet<>();
    }

    private LiveRecordServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                lives.clear();
                recordRequests.clear();
                nextLive = 1;
            }
        });
        LwpServer.serve("/r/Adaptor/LiveRecord/listLiveRecords", (uid, req, cast) -> {
            ListLiveRecordsRequest r = (ListLiveRecordsRequest) LwpServer.args(cast, req, ListLiveRecordsRequest.class)[0];
            ListLiveRecordsResponse rsp = new ListLiveRecordsResponse();
            rsp.records = new ArrayList<>();
            synchronized (LOCK) {
                List<Live> all = new ArrayList<>();
                for (int i = lives.size() - 1; i >= 0; i--) {
                    Live l = lives.get(i);
                    if (l.cid.equals(r.cid) && (r.openId == null || r.openId <= 0 || r.openId == l.anchor)) {
                        all.add(l);
                    }
                }
                int offset = r.offset == null ? 0 : Math.max(0, r.offset);
                int count = r.count == null ? 30 : Math.max(0, r.count);
                for (int i = offset; i < all.size() && i < offset + count; i++) {
                    rsp.records.add(detail(all.get(i), uid));
                }
                rsp.isEnd = offset + count >= all.size();
            }
            return LwpServer.ok(req, cast, rsp);
        });
        LwpServer.serve("/r/Adaptor/LiveRecord/delLiveRecord", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, List.class);
            @SuppressWarnings("unchecked")
            List<Object> uuids = a[1] == null ? new ArrayList<>() : (List<Object>) a[1];
            synchronized (LOCK) {
                for (Object uuid : uuids) {
                    Live l = find((String) a[0], String.valueOf(uuid));
                    if (l == null || l.anchor != uid) {
                        return LwpServer.error(req, cast, 400, "403", "only the anchor deletes a replay");
                    }
                }
                for (Object uuid : uuids) {
                    lives.remove(find((String) a[0], String.valueOf(uuid)));
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/LiveRecord/getPublicTypeInfo", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            synchronized (LOCK) {
                Live l = find((String) a[0], (String) a[1]);
                if (l == null) {
                    return LwpServer.error(req, cast, 400, "404", "no such live");
                }
                return LwpServer.ok(req, cast, result(l, uid));
            }
        });
        LwpServer.serve("/r/Adaptor/LiveRecord/updatePublicType", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class, Integer.class);
            synchronized (LOCK) {
                Live l = find((String) a[0], (String) a[1]);
                if (l == null) {
                    return LwpServer.error(req, cast, 400, "404", "no such live");
                }
                if (l.anchor != uid) {
                    return LwpServer.error(req, cast, 400, "403", "only the anchor makes a replay public");
                }
                l.publicType = a[2] == null ? 0 : (Integer) a[2];
                return LwpServer.ok(req, cast, result(l, uid));
            }
        });
        LwpServer.serve("/r/Adaptor/LiveRecord/shareTo", (uid, req, cast) -> {
            ShareToRequest r = (ShareToRequest) LwpServer.args(cast, req, ShareToRequest.class)[0];
            ShareToResponse rsp = new ShareToResponse();
            synchronized (LOCK) {
                Live l = null;
                for (Live x : lives) {
                    if (x.uuid.equals(r.liveUuid)) {
                        l = x;
                    }
                }
                if (l == null || !l.saved) {
                    return LwpServer.error(req, cast, 400, "404", "no replay of this live");
                }
                l.sharedTo.add(r.cid);
                rsp.result = true;
            }
            return LwpServer.ok(req, cast, rsp);
        });
        LwpServer.serve("/r/Adaptor/LiveStream/listSharedCids", (uid, req, cast) -> {
            ListSharedCidsRequest r = (ListSharedCidsRequest) LwpServer.args(cast, req, ListSharedCidsRequest.class)[0];
            ListSharedCidsResponse rsp = new ListSharedCidsResponse();
            synchronized (LOCK) {
                Live l = find(r.cid, r.liveUuid);
                if (l == null || !l.living) {
                    return LwpServer.error(req, cast, 400, "404", "no such live");
                }
                rsp.sharedCids = new ArrayList<>(l.linked);
                rsp.stoppedCids = new ArrayList<>(l.stopped);
            }
            return LwpServer.ok(req, cast, rsp);
        });
        LwpServer.serve("/r/Adaptor/LiveStream/shareTo", (uid, req, cast) -> {
            StreamShareToRequest r = (StreamShareToRequest) LwpServer.args(cast, req, StreamShareToRequest.class)[0];
            StreamShareToResponse rsp = new StreamShareToResponse();
            rsp.sharedCids = new ArrayList<>();
            synchronized (LOCK) {
                Live l = find(r.cid, r.liveUuid);
                if (l == null || !l.living) {
                    return LwpServer.error(req, cast, 400, "404", "no such live");
                }
                if (l.anchor != uid) {
                    return LwpServer.error(req, cast, 400, "403", "only the anchor shares the live");
                }
                if (r.targets != null) {
                    for (ShareTarget t : r.targets) {
                        if (t != null && t.cid != null && !t.cid.equals(l.cid) && !l.stopped.contains(t.cid)
                                && LwpServer.members(t.cid).contains(uid)) {
                            l.linked.add(t.cid);
                            rsp.sharedCids.add(t.cid);
                        }
                    }
                }
            }
            return LwpServer.ok(req, cast, rsp);
        });
        LwpServer.serve("/r/Adaptor/LiveStream/stopLive", (uid, req, cast) -> {
            StopLiveRequest r = (StopLiveRequest) LwpServer.args(cast, req, StopLiveRequest.class)[0];
            StopLiveResponse rsp = new StopLiveResponse();
            synchronized (LOCK) {
                Live l = null;
                for (Live x : lives) {
                    if (x.uuid.equals(r.liveUuid) && x.living) {
                        l = x;
                    }
                }
                if (l != null && l.cid.equals(r.cid) && l.anchor == uid) {
                    l.living = false;
                    l.duration = System.currentTimeMillis() - l.createdAt;
                    l.linked.clear();
                    floatWindow(l);
                    rsp.cid = r.cid;
                    return LwpServer.ok(req, cast, rsp);
                }
                if (l == null || !l.linked.contains(r.cid)) {
                    return LwpServer.error(req, cast, 400, "404", "the live is not in this conversation");
                }
                if (l.anchor != uid) {
                    return LwpServer.error(req, cast, 400, "403", "only the anchor stops the live");
                }
                l.linked.remove(r.cid);
                l.stopped.add(r.cid);
                rsp.cid = r.cid;
            }
            return LwpServer.ok(req, cast, rsp);
        });
        LwpServer.serve("/r/Adaptor/LiveStream/startLive", (uid, req, cast) -> {
            StartLiveRequest r = (StartLiveRequest) LwpServer.args(cast, req, StartLiveRequest.class)[0];
            if (r == null || r.cid == null || !LwpServer.members(r.cid).contains(uid)) {
                return LwpServer.error(req, cast, 400, "403", "not a member of the conversation");
            }
            if (r.title == null || r.title.trim().isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "the live has no title");
            }
            StartLiveResponse rsp = new StartLiveResponse();
            synchronized (LOCK) {
                for (Live x : lives) {
                    if (x.cid.equals(r.cid) && x.living) {
                        return LwpServer.error(req, cast, 400, "409", "a live is running in the conversation");
                    }
                }
                Live l = new Live();
                l.cid = r.cid;
                l.uuid = "live-" + (nextLive++);
                l.anchor = uid;
                l.title = r.title;
                l.saved = !Boolean.FALSE.equals(r.saveReplay);
                l.createdAt = System.currentTimeMillis();
                l.living = true;
                lives.add(l);
                rsp.liveUuid = l.uuid;
                rsp.liveUrl = "rtmp://127.0.0.1/live/" + l.uuid + "?key=" + l.playKey;
                floatWindow(l);
            }
            return LwpServer.ok(req, cast, rsp);
        });
        LwpServer.serve("/r/Adaptor/LiveEvenWheat/listApplyWheatUser", (uid, req, cast) -> {
            ListApplyWheatUserRequest r = (ListApplyWheatUserRequest) LwpServer.args(cast, req, ListApplyWheatUserRequest.class)[0];
            synchronized (LOCK) {
                Live l = r == null ? null : find(r.cid, r.liveUuid);
                if (l == null || !l.living) {
                    return LwpServer.error(req, cast, 400, "404", "the live has ended");
                }
                if (l.anchor != uid) {
                    return LwpServer.error(req, cast, 400, "403", "only the anchor sees the raised hands");
                }
                ListApplyWheatUserResponse rsp = new ListApplyWheatUserResponse();
                rsp.uids = new ArrayList<>(l.hands);
                return LwpServer.ok(req, cast, rsp);
            }
        });
        LwpServer.serve("/r/Adaptor/LiveStream/getLiveDetail", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            synchronized (LOCK) {
                Live l = find((String) a[0], (String) a[1]);
                if (l == null) {
                    return LwpServer.error(req, cast, 400, "404", "no such live");
                }
                return LwpServer.ok(req, cast, detail(l, uid));
            }
        });
        LwpServer.serve("/r/Adaptor/LiveRecord/getLiveRecord", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            synchronized (LOCK) {
                Live l = find((String) a[0], (String) a[1]);
                if (l == null) {
                    return LwpServer.error(req, cast, 400, "404", "no such live");
                }
                recordRequests.add(l.uuid);
                return LwpServer.ok(req, cast, result(l, uid));
            }
        });
        // a member starts watching a live or its replay: the member counts as a viewer
        LwpServer.serve("/r/Adaptor/LiveStatistics/startTimingV2", (uid, req, cast) -> {
            StartTimingRequest r = (StartTimingRequest) LwpServer.args(cast, req, StartTimingRequest.class)[0];
            synchronized (LOCK) {
                Live l = find(r.cid, r.liveUuid);
                if (l == null) {
                    return LwpServer.error(req, cast, 400, "404", "no such live");
                }
                l.viewers.add(uid);
            }
            return LwpServer.ok(req, cast, new StartTimingResponse());
        });
        LwpServer.serve("/r/Adaptor/LiveStatistics/endTimingV2", (uid, req, cast) -> {
            EndTimingRequest r = (EndTimingRequest) LwpServer.args(cast, req, EndTimingRequest.class)[0];
            synchronized (LOCK) {
                if (find(r.cid, r.liveUuid) == null) {
                    return LwpServer.error(req, cast, 400, "404", "no such live");
                }
            }
            return LwpServer.ok(req, cast, new EndTimingResponse());
        });
        LwpServer.serve("/r/Adaptor/LiveStatistics/getLiveStatistics", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            synchronized (LOCK) {
                Live l = find((String) a[0], (String) a[1]);
                if (l == null) {
                    return LwpServer.error(req, cast, 400, "404", "no such live");
                }
                LiveStatisticsResult s = new LiveStatisticsResult();
                s.liveUuid = l.uuid;
                s.title = l.title;
                s.duration = l.duration;
                s.praiseCount = l.praise;
                s.messageCount = l.messages;
                s.uv = l.viewers.size();
                s.pv = l.viewers.size();
                s.allViewCount = l.viewers.size();
                s.unViewAllCount = notWatched(l).size();
                s.recordSeenLevel = l.saved ? 0 : 1;
                s.recordSeenLevelReason = l.saved ? 0 : 1;
                return LwpServer.ok(req, cast, s);
            }
        });
        LwpServer.serve("/r/Adaptor/LiveStatistics/listLiveViewers", (uid, req, cast) -> {
            ListLiveViewersRequest r = (ListLiveViewersRequest) LwpServer.args(cast, req, ListLiveViewersRequest.class)[0];
            synchronized (LOCK) {
                Live l = find(r.cid, r.liveUuid);
                if (l == null) {
                    return LwpServer.error(req, cast, 400, "404", "no such live");
                }
                boolean watched = r.stat == null || r.stat == 1;
                List<Long> who = watched ? new ArrayList<>(l.viewers) : notWatched(l);
                int offset = r.offset == null ? 0 : Math.max(0, r.offset);
                int count = r.count == null ? 100 : Math.max(0, r.count);
                ListLiveViewersResponse rsp = new ListLiveViewersResponse();
                rsp.viewers = new ArrayList<>();
                for (int i = offset; i < who.size() && i < offset + count; i++) {
                    LiveViewerModel v = new LiveViewerModel();
                    v.openId = who.get(i);
                    LwpServer.User u = LwpServer.user(v.openId);
                    v.nick = u == null ? null : u.nick;
                    v.watched = watched;
                    rsp.viewers.add(v);
                }
                rsp.isEnd = offset + count >= who.size();
                return LwpServer.ok(req, cast, rsp);
            }
        });
    }

    private static Live find(String cid, String uuid) {
        for (Live l : lives) {
            if (l.uuid.equals(uuid) && (cid == null || l.cid.equals(cid))) {
                return l;
            }
        }
        return null;
    }

    private static List<Long> notWatched(Live l) {
        List<Long> out = new ArrayList<>();
        for (long member : LwpServer.members(l.cid)) {
            if (member != l.anchor && !l.viewers.contains(member)) {
                out.add(member);
            }
        }
        return out;
    }

    private static LiveDetail detail(Live l, long caller) {
        LiveDetail d = new LiveDetail();
        d.cid = l.cid;
        d.liveUuid = l.uuid;
        d.title = l.title;
        d.anchorId = l.anchor;
        LwpServer.User u = LwpServer.user(l.anchor);
        d.nick = u == null ? null : u.nick;
        d.status = l.living ? 1 : 2;
        d.duration = l.duration;
        d.datetime = l.createdAt;
        d.praiseCount = l.praise;
        d.pv = l.viewers.size();
        d.hasWatched = l.viewers.contains(caller);
        d.publicType = l.publicType;
        d.publicLandingUrl = l.publicType == 1 ? "https://live.example/replay/" + l.uuid : null;
        d.playUrl = l.saved ? "https://live.example/replay/" + l.uuid + "/index.m3u8" : null;
        d.token = l.saved ? l.playKey : null;
        return d;
    }

    private static CommonResult result(Live l, long caller) {
        CommonResult r = new CommonResult();
        r.result = true;
        r.liveDetail = detail(l, caller);
        return r;
    }

    // ------------------------------------------------------------------ test set-up and reads

    /** A live the anchor gave in the conversation, lasting {@code durationMs}; its uuid. */
    public static String addLive(String cid, long anchor, String title, long durationMs, int praise, int messages) {
        Live l = new Live();
        synchronized (LOCK) {
            l.cid = cid;
            l.uuid = "live-" + (nextLive++);
            l.anchor = anchor;
            l.title = title;
            l.duration = durationMs;
            l.praise = praise;
            l.messages = messages;
            l.createdAt = System.currentTimeMillis();
            lives.add(l);
        }
        return l.uuid;
    }

    /** A live the anchor is giving now in the conversation; its uuid. */
    public static String startLive(String cid, long anchor, String title) {
        String uuid = addLive(cid, anchor, title, 0L, 0, 0);
        synchronized (LOCK) {
            Live l = find(cid, uuid);
            l.living = true;
            floatWindow(l);
        }
        return uuid;
    }

    /**
     * The group's float window of a running live ("floatingWindow" in the conversation's
     * extension, a LIVING window with the live's play object) while the live runs; none after.
     */
    private static void floatWindow(Live l) {
        String window = null;
        if (l.living) {
            JsonObject play = new JsonObject();
            play.addProperty("uuid", l.uuid);
            play.addProperty("anchor", l.anchor);
            play.addProperty("title", l.title);
            play.addProperty("liveUrlNormal", "rtmp://127.0.0.1/live/" + l.uuid);
            JsonObject living = new JsonObject();
            living.addProperty("type", 1);
            living.addProperty("bizType", "live");
            living.add("extension", play);
            JsonArray windows = new JsonArray();
            windows.add(living);
            JsonObject all = new JsonObject();
            all.add("windows", windows);
            window = all.toString();
        }
        ImServices.putExtension(l.cid, "floatingWindow", window);
    }

    /** A member of the live's conversation raises a hand to join the anchor on the microphone. */
    public static void raiseHand(String uuid, long uid) {
        synchronized (LOCK) {
            Live l = find(null, uuid);
            if (l.living && l.anchor != uid && LwpServer.members(l.cid).contains(uid)) {
                l.hands.add(uid);
            }
        }
    }

    /** The uuid of the live running in the conversation, or null. */
    public static String runningLive(String cid) {
        synchronized (LOCK) {
            for (Live l : lives) {
                if (l.cid.equals(cid) && l.living) {
                    return l.uuid;
                }
            }
            return null;
        }
    }

    /** The title of the live. */
    public static String title(String uuid) {
        synchronized (LOCK) {
            return find(null, uuid).title;
        }
    }

    /** The conversations the running live is linked to now. */
    public static List<String> linkedTo(String uuid) {
        synchronized (LOCK) {
            return new ArrayList<>(find(null, uuid).linked);
        }
    }

    /** The member watched the live. */
    public static void watch(String uuid, long uid) {
        synchronized (LOCK) {
            find(null, uuid).viewers.add(uid);
        }
    }

    /** The replays the conversation still holds, oldest first. */
    public static List<String> liveUuids(String cid) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Live l : lives) {
                if (l.cid.equals(cid)) {
                    out.add(l.uuid);
                }
            }
        }
        return out;
    }

    /** The replays whose record (play URL) was asked for, in order. */
    public static List<String> recordRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(recordRequests);
        }
    }

    /** 1 when the live's replay is public, else 0. */
    public static int publicType(String uuid) {
        synchronized (LOCK) {
            return find(null, uuid).publicType;
        }
    }

    /** The conversations the live's replay was shared to. */
    public static List<String> sharedTo(String uuid) {
        synchronized (LOCK) {
            return new ArrayList<>(find(null, uuid).sharedTo);
        }
    }
}
