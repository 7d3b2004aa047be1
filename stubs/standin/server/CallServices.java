// Server stand-in: the calls of the call links and incoming calls on the app's long-connection
// server: UserMixI getUserProfileExtensionByMobile (who owns a phone number, for a call to a bare
// number), the invite a callee's devices get when someone calls (sync object 3430 on "/s/sync") and
// MeetingConfMgrI statusIndication (a member's state in a call, such as busy), and CallAdminI
// getConfig (the user's call settings), putCallFeedback and getCallFeedbackInfo (call-quality ratings).
// State is the users LwpServer holds and the calls of TeleConfMoreServices. Registered from
// LwpServer's static block.
package standin.server;

import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallFeedbackModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigRspModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.wukong.idl.sync.models.SyncDataModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * getUserProfileExtensionByMobile answers the profile (with the organisations) of the user whose
 * mobile is the given number, or code 404 when nobody has it. {@link #callFrom} opens a call the way
 * a caller's createConference does and invites the callees: the conference info (action 100, an
 * invite) goes to the callees' connections as a sync item; a callee's app then reads the call with
 * its members (checkVideoConferenceInfo). statusIndication records a member's state in a call the
 * server holds (6 busy, 7 busy in a phone call, ...) and answers code 200, or 404 for another call.
 * getConfig answers, of the asked config types (2 most members of a phone conference, 11 fewest,
 * 12 most members of a video conference, ...), those the user's call settings hold.
 * putCallFeedback keeps a user's rating of a call (its session and the problem it had; a rating
 * needs both); getCallFeedbackInfo answers how many ratings the user has given.
 */
public final class CallServices {

    /** Sync object type of a conference invite (VideoConfPushInviteHandler). */
    public static final int SYNC_CONF_INVITE = 3430;
    /** Conference action of an invite. */
    static final int ACTION_INVITE = 100;
    public static final String SYNC_TOPIC = "/s/sync";

    private static final Object LOCK = new Object();
    /** statusIndication calls, as "uid:conferenceId:status". */
    private static final List<String> indications = new ArrayList<>();
    /** Ratings of calls, as "uid:sessionId:feedbackType". */
    private static final List<String> feedbacks = new ArrayList<>();
    /** Per user, the call settings by config type. */
    private static final Map<Long, Map<Integer, String>> configs = new LinkedHashMap<>();

    private CallServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/UserMixI/getUserProfileExtensionByMobile", (uid, req, cast) -> {
            LwpServer.User u = UserServices.userByMobile((String) LwpServer.args(cast, req, String.class)[0]);
            if (u == null) {
                return LwpServer.error(req, cast, 400, "404", "No user has this number");
            }
            return LwpServer.ok(req, cast, ContactJoinServices.profileOf(u.uid));
        });
        LwpServer.serve("/r/Adaptor/MeetingConfMgrI/statusIndication", (uid, req, cast) -> {
            MultiVideoConferenceStatusModel q = (MultiVideoConferenceStatusModel)
                    LwpServer.args(cast, req, MultiVideoConferenceStatusModel.class)[0];
            MultiVideoConferenceStatusResultModel r = new MultiVideoConferenceStatusResultModel();
            r.responseTime = System.currentTimeMillis();
            MultiVideoConferenceInfoModel call = q == null ? null : TeleConfMoreServices.info(q.conferenceId);
            if (call == null || !(uid == call.hostId || call.calleeIds.contains(uid))) {
                r.code = 404;
                r.msg = "The conference does not exist";
            } else {
                synchronized (LOCK) {
                    indications.add(uid + ":" + q.conferenceId + ":" + q.status);
                }
                r.code = 200;
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/CallAdminI/getConfig", (uid, req, cast) -> {
            ConfigReqModel q = (ConfigReqModel) LwpServer.args(cast, req, ConfigReqModel.class)[0];
            ConfigRspModel r = new ConfigRspModel();
            r.enable = Boolean.TRUE;
            r.configMap = new LinkedHashMap<>();
            synchronized (LOCK) {
                Map<Integer, String> mine = configs.getOrDefault(uid, new LinkedHashMap<>());
                if (q != null && q.configTypes != null) {
                    for (Integer type : q.configTypes) {
                        if (mine.containsKey(type)) {
                            r.configMap.put(type, mine.get(type));
                        }
                    }
                }
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/CallAdminI/putCallFeedback", (uid, req, cast) -> {
            CallFeedbackModel q = (CallFeedbackModel) LwpServer.args(cast, req, CallFeedbackModel.class)[0];
            ResultModel r = new ResultModel();
            if (q == null || q.sessionId == null || q.sessionId.isEmpty() || q.feedbackType == null) {
                r.code = 400;
                r.cause = "no call or no problem";
            } else {
                synchronized (LOCK) {
                    feedbacks.add(uid + ":" + q.sessionId + ":" + q.feedbackType.valueOf());
                }
                r.code = 0;
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/CallAdminI/getCallFeedbackInfo", (uid, req, cast) -> {
            CallFeedbackInfoModel r = new CallFeedbackInfoModel();
            int n = 0;
            synchronized (LOCK) {
                for (String f : feedbacks) {
                    if (f.startsWith(uid + ":")) {
                        n++;
                    }
                }
            }
            r.count = n;
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                indications.clear();
                feedbacks.clear();
                configs.clear();
            }
        });
    }

    /**
     * The caller calls the callees (voice or video; a conference, or a one-to-one call); their
     * devices are invited. The call's id.
     */
    public static String callFrom(long callerUid, boolean voice, boolean conference, long... calleeUids) {
        String id = TeleConfMoreServices.open(callerUid, voice, conference, calleeUids);
        MultiVideoConferenceInfoModel invite = TeleConfMoreServices.info(id);
        invite.action = ACTION_INVITE;
        invite.syncTime = System.currentTimeMillis();
        try {
            Cast pack = CastFactory.getCast(CastFactory.TYPE_PACK);
            SyncDataModel data = new SyncDataModel();
            data.objectType = SYNC_CONF_INVITE;
            data.data = pack.cast(invite, false);
            SyncPushPackageModel pkg = new SyncPushPackageModel();
            // no sequence and no pts: the client applies the package at once
            pkg.startSeq = 0L;
            pkg.endSeq = 0L;
            pkg.maxPts = 0L;
            pkg.maxHighPts = 0L;
            pkg.hasMore = false;
            pkg.timestamp = invite.syncTime;
            pkg.data = new ArrayList<>();
            pkg.data.add(data);
            SyncPushModel push = new SyncPushModel();
            push.syncPushPackage = pkg;
            byte[] payload = pack.cast(push, false);
            for (long callee : calleeUids) {
                LwpServer.pushTo(callee, SYNC_TOPIC, payload);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the invite", e);
        }
        return id;
    }

    /** statusIndication calls of members of calls the server holds, as "uid:conferenceId:status". */
    public static List<String> indications() {
        synchronized (LOCK) {
            return new ArrayList<>(indications);
        }
    }

    /** Sets one of the user's call settings (a config type of getConfig). */
    public static void setCallConfig(long uid, int type, String value) {
        synchronized (LOCK) {
            configs.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(type, value);
        }
    }

    /** Ratings of calls, as "uid:sessionId:feedbackType", oldest first. */
    public static List<String> feedbacks() {
        synchronized (LOCK) {
            return new ArrayList<>(feedbacks);
        }
    }
}
