// Server stand-in: the services of the app's long-connection server that the cloud drive and the
// sport part call, with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.qgsport.api.idl.req.BillboardDetailReq;
import com.alibaba.android.qgsport.api.idl.req.GetUserSettingsReq;
import com.alibaba.android.qgsport.api.idl.req.LikeReq;
import com.alibaba.android.qgsport.api.idl.req.ModifyUserSettingsReq;
import com.alibaba.android.qgsport.api.idl.req.UserStepReportReq;
import com.alibaba.android.qgsport.api.idl.req.UserStepReq;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The sport part's services (answers in the signed form, see ShellServices.signed, as
 * {"data": {...}}):
 * <ul>
 * <li>Step/report: takes the caller's step count of the day with the report fields the app sends
 * (source, last_upload_step, ...), keeps every report of each user in order; status 1, or 0 for a
 * negative count.</li>
 * <li>Billboard/getUserStep: the caller's steps of today (its last report today, else 0).</li>
 * <li>SportUser/queryUserSettings, modifyUserSettings: whether the user is on the rank and gets rank
 * and like notices (all on until the user changes them); a change answers status 1.</li>
 * <li>Billboard/getBillboardDetail: today's rank of the users who reported steps today and are on
 * the rank, most steps first (paged by offset and size), with the likes each got today and
 * whether the caller gave one; my_rank is the caller's own line (rank 0 when not on it). The rank
 * is of all the server's users: the request's org is not used to narrow it.</li>
 * <li>SportLike/like: the caller likes a user's steps of today, once a day; status 1, or 0 for a
 * second like or an unknown user.</li>
 * </ul>
 * The cloud drive's services:
 * <ul>
 * <li>CSpace/getToken: a new drive session for the caller, as the JSON text
 * {"sessionId", "expireTime"} (valid for DRIVE_SESSION_TTL_MS); the server keeps each user's
 * sessions.</li>
 * <li>Shared-folder changes (shareFolder, unshareFolder) are pushed to the member's connections
 * as drive sync items (object type 17001, CSpaceSyncPushModel: command 1 added to a shared
 * folder, 2 removed) on the "synca" channel, as an unreliable package the client applies at
 * once.</li>
 * </ul>
 */
public final class DriveServices {

    /** One step report the server took. */
    public static final class StepReport {
        public final int step;
        public final long time;
        public final Map<String, String> params;

        StepReport(int step, long time, Map<String, String> params) {
            this.step = step;
            this.time = time;
            this.params = params;
        }
    }

    /** A user's sport settings (1 on, 0 off). */
    private static final class Settings {
        int joinRank = 1;
        int receiveRankNotice = 1;
        int receiveLikeNotice = 1;
    }

    /** Sync object type of a drive change (CSpaceSyncHandler). */
    public static final int SYNC_DRIVE_CHANGED = 17001;
    /** Lifetime of a drive session, in milliseconds. */
    public static final long DRIVE_SESSION_TTL_MS = 2 * 60 * 60 * 1000L;

    private static final Object LOCK = new Object();
    /** drive session id to the user it was issued to */
    private static final Map<String, Long> driveSessions = new LinkedHashMap<>();
    /** shared folder (space id) to its members */
    private static final Map<Long, Set<Long>> sharedFolders = new LinkedHashMap<>();
    private static final Map<Long, List<StepReport>> stepReports = new LinkedHashMap<>();
    private static final Map<Long, Settings> settings = new LinkedHashMap<>();
    /** day + target uid to the uids that liked the target's steps that day */
    private static final Map<String, Set<Long>> likes = new LinkedHashMap<>();

    private DriveServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/Step/report", (uid, req, cast) -> {
            UserStepReportReq in = (UserStepReportReq) LwpServer.args(cast, req, UserStepReportReq.class)[0];
            int status = 0;
            if (in != null && in.step >= 0) {
                Map<String, String> params = in.paramMap == null ? Collections.emptyMap() : new LinkedHashMap<>(in.paramMap);
                synchronized (LOCK) {
                    stepReports.computeIfAbsent(uid, k -> new ArrayList<>())
                            .add(new StepReport(in.step, System.currentTimeMillis(), params));
                }
                status = 1;
            }
            return sport(req, cast, status(status));
        });
        LwpServer.serve("/r/Adaptor/Billboard/getUserStep", (uid, req, cast) -> {
            LwpServer.args(cast, req, UserStepReq.class);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("step", todaySteps(uid));
            return sport(req, cast, data);
        });
        LwpServer.serve("/r/Adaptor/SportUser/queryUserSettings", (uid, req, cast) -> {
            LwpServer.args(cast, req, GetUserSettingsReq.class);
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (LOCK) {
                Settings s = settings.computeIfAbsent(uid, k -> new Settings());
                data.put("join_rank", s.joinRank);
                data.put("receive_rank_notice", s.receiveRankNotice);
                data.put("receive_like_notice", s.receiveLikeNotice);
            }
            data.put("status", 1);
            return sport(req, cast, data);
        });
        LwpServer.serve("/r/Adaptor/SportUser/modifyUserSettings", (uid, req, cast) -> {
            ModifyUserSettingsReq in = (ModifyUserSettingsReq) LwpServer.args(cast, req, ModifyUserSettingsReq.class)[0];
            if (in == null) {
                return sport(req, cast, status(0));
            }
            synchronized (LOCK) {
                Settings s = settings.computeIfAbsent(uid, k -> new Settings());
                if (in.joinRank != null) {
                    s.joinRank = in.joinRank;
                }
                if (in.receiveRankNotice != null) {
                    s.receiveRankNotice = in.receiveRankNotice;
                }
                if (in.receiveLikeNotice != null) {
                    s.receiveLikeNotice = in.receiveLikeNotice;
                }
            }
            return sport(req, cast, status(1));
        });
        LwpServer.serve("/r/Adaptor/Billboard/getBillboardDetail", (uid, req, cast) -> {
            BillboardDetailReq in = (BillboardDetailReq) LwpServer.args(cast, req, BillboardDetailReq.class)[0];
            return sport(req, cast, rank(uid, in == null ? new BillboardDetailReq() : in));
        });
        LwpServer.serve("/r/Adaptor/SportLike/like", (uid, req, cast) -> {
            LikeReq in = (LikeReq) LwpServer.args(cast, req, LikeReq.class)[0];
            if (in == null || in.targetUid == null || LwpServer.user(in.targetUid) == null) {
                return sport(req, cast, status(0));
            }
            boolean added;
            synchronized (LOCK) {
                added = likes.computeIfAbsent(today() + ":" + in.targetUid, k -> new LinkedHashSet<>()).add(uid);
            }
            return sport(req, cast, status(added ? 1 : 0));
        });
        LwpServer.serve("/r/Adaptor/CSpace/getToken", (uid, req, cast) -> {
            String session = LwpServer.hex(16);
            long expires = System.currentTimeMillis() + DRIVE_SESSION_TTL_MS;
            synchronized (LOCK) {
                driveSessions.put(session, uid);
            }
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("sessionId", session);
            token.put("expireTime", expires);
            return LwpServer.ok(req, cast, new com.google.gson.Gson().toJson(token));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                driveSessions.clear();
                sharedFolders.clear();
                stepReports.clear();
                settings.clear();
                likes.clear();
            }
        });
    }

    private static LwpWire.Msg sport(LwpWire.Msg req, com.selrovel.pack.common.Cast cast, Map<String, Object> data)
            throws Exception {
        return LwpServer.ok(req, cast, ShellServices.signed(Collections.singletonMap("data", data)));
    }

    private static Map<String, Object> status(int status) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        return data;
    }

    private static String today() {
        return LocalDate.now(ZoneId.systemDefault()).toString();
    }

    private static boolean isToday(long time) {
        return LocalDate.ofInstant(java.time.Instant.ofEpochMilli(time), ZoneId.systemDefault())
                .equals(LocalDate.now(ZoneId.systemDefault()));
    }

    /** The user's steps of today: the last report made today, else 0. */
    private static int todaySteps(long uid) {
        synchronized (LOCK) {
            List<StepReport> list = stepReports.get(uid);
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (isToday(list.get(i).time)) {
                        return list.get(i).step;
                    }
                }
            }
            return 0;
        }
    }

    private static Map<String, Object> rank(long caller, BillboardDetailReq in) {
        List<Long> ranked = new ArrayList<>();
        synchronized (LOCK) {
            for (Long uid : stepReports.keySet()) {
                if (joinsRank(uid) && todaySteps(uid) > 0) {
                    ranked.add(uid);
                }
            }
        }
        ranked.sort((a, b) -> Integer.compare(todaySteps(b), todaySteps(a)));
        int offset = in.offset == null ? 0 : Math.max(0, in.offset.intValue());
        int size = in.size == null || in.size <= 0 ? 20 : in.size;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = offset; i < ranked.size() && i < offset + size; i++) {
            page.add(line(caller, ranked.get(i), i + 1));
        }
        int mine = ranked.indexOf(caller);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", "1");
        data.put("org_id", in.orgId == null ? 0L : in.orgId);
        data.put("timestamp", System.currentTimeMillis());
        data.put("offset", (double) (offset + page.size()));
        data.put("next", offset + page.size() < ranked.size());
        data.put("rank_list", page);
        data.put("my_rank", line(caller, caller, mine + 1));
        return data;
    }

    private static Map<String, Object> line(long caller, long uid, int rank) {
        LwpServer.User u = LwpServer.user(uid);
        Set<Long> likedBy;
        synchronized (LOCK) {
            likedBy = likes.getOrDefault(today() + ":" + uid, Collections.emptySet());
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("uid", String.valueOf(uid));
        line.put("nick_name", u == null ? "" : u.nick);
        line.put("step", todaySteps(uid));
        line.put("rank", rank);
        line.put("show_rank", rank > 0);
        line.put("like_num", likedBy.size());
        line.put("liked", likedBy.contains(caller));
        return line;
    }

    // ------------------------------------------------------------------ control and state, for tests

    /** The step reports the user's app sent, oldest first. */
    public static List<StepReport> stepReports(long uid) {
        synchronized (LOCK) {
            List<StepReport> list = stepReports.get(uid);
            return list == null ? Collections.emptyList() : new ArrayList<>(list);
        }
    }

    /** A user's app reports the user's steps of today (as Step/report does). */
    public static void reportSteps(long uid, int step) {
        synchronized (LOCK) {
            stepReports.computeIfAbsent(uid, k -> new ArrayList<>())
                    .add(new StepReport(step, System.currentTimeMillis(), Collections.emptyMap()));
        }
    }

    /**
     * The owner shares the folder (space id) with the member: the member's app is told (command 1).
     * Returns how many connections got the push.
     */
    public static int shareFolder(long owner, long spaceId, long member) {
        synchronized (LOCK) {
            sharedFolders.computeIfAbsent(spaceId, k -> new LinkedHashSet<>()).add(member);
        }
        return pushDriveChange(member, 1, spaceId, owner);
    }

    /** The owner takes the member off the shared folder: the member's app is told (command 2). */
    public static int unshareFolder(long owner, long spaceId, long member) {
        synchronized (LOCK) {
            Set<Long> members = sharedFolders.get(spaceId);
            if (members == null || !members.remove(member)) {
                return 0;
            }
        }
        return pushDriveChange(member, 2, spaceId, owner);
    }

    private static int pushDriveChange(long uid, int command, long spaceId, long operator) {
        try {
            com.selrovel.pack.common.Cast pack = com.selrovel.pack.common.CastFactory.getCast(
                    com.selrovel.pack.common.CastFactory.TYPE_PACK);
            com.alibaba.dingtalk.cspace.idl.model.CSpaceSyncPushModel change =
                    new com.alibaba.dingtalk.cspace.idl.model.CSpaceSyncPushModel();
            change.command = command;
            change.spaceId = spaceId;
            change.opUid = operator;
            change.opTime = System.currentTimeMillis();
            com.alibaba.wukong.idl.sync.models.SyncDataModel data = new com.alibaba.wukong.idl.sync.models.SyncDataModel();
            data.objectType = SYNC_DRIVE_CHANGED;
            data.data = pack.cast(change, false);
            com.alibaba.wukong.idl.sync.models.SyncPushPackageModel pkg =
                    new com.alibaba.wukong.idl.sync.models.SyncPushPackageModel();
            // no sequence and no pts: the client applies the package at once
            pkg.startSeq = 0L;
            pkg.endSeq = 0L;
            pkg.maxPts = 0L;
            pkg.maxHighPts = 0L;
            pkg.hasMore = false;
            pkg.timestamp = change.opTime;
            pkg.data = new ArrayList<>();
            pkg.data.add(data);
            com.alibaba.wukong.idl.sync.models.SyncPushModel push = new com.alibaba.wukong.idl.sync.models.SyncPushModel();
            push.syncPushPackage = pkg;
            return LwpServer.pushTo(uid, NotifyServices.SYNC_A_TOPIC, pack.cast(push, false));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the drive change", e);
        }
    }

    /** The user a drive session was issued to, or null. */
    static Long sessionUser(String session) {
        synchronized (LOCK) {
            return session == null ? null : driveSessions.get(session);
        }
    }

    /** The drive sessions issued to the user, oldest first. */
    public static List<String> driveSessions(long uid) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Map.Entry<String, Long> e : driveSessions.entrySet()) {
                if (e.getValue() == uid) {
                    out.add(e.getKey());
                }
            }
        }
        return out;
    }

    /** Whether the user is on the rank (SportUser settings). */
    public static boolean joinsRank(long uid) {
        synchronized (LOCK) {
            Settings s = settings.get(uid);
            return s == null || s.joinRank == 1;
        }
    }
}
