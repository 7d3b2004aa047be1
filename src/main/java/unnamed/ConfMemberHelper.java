package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.activities.TeleConfRunningActivity;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.sdk.idl.model.ConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfMemberInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfPullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;

/**
 * The running page's requests about its phone (PSTN) conference and what their answers change:
 * the creation (then the members are pulled), the member pull (each member's state on the grid
 * and the owner's avatar), calling members in, muting, ending or leaving. Results go to the
 * page's ConfOperCallback: oper 1 create, 2 a member operation (its type: 21 call in, 23 remove,
 * 24/25 mute or unmute all, 26/27 mute or unmute one, 28 end, 29 quit), 3 the member pull (31).
 */
public class ConfMemberHelper {

    public static final String TAG = "ConfMemberHelper";

    public final TeleConfRunningActivity activity;
    public final OwnerAvatarHolder ownerAvatar;
    public final TeleConferenceAdapter memberAdapter;
    private final TeleConfRunningActivity.ConfOperCallback callback;
    /** Most callees besides the caller. */
    public final int memberLimit;
    public final ConferenceRequester requester = new ConferenceRequester();
    public final ConfIdlService confService = requester;

    public final ConfResultListeners.OnCreateListener createListener = new ConfResultListeners.OnCreateListener() {
        @Override
        public void onCreated(ConfCreateModel result) {
            ConferenceManager manager = ConferenceManager.getInstance();
            manager.setConferenceId(result.conferenceId);
            manager.setStartTime(System.currentTimeMillis());
            manager.createFinished = true;
            AppLogger2.log("tele_conf", TAG, "created " + result.conferenceId);
            callback.onConfOperSuccess(1, 0);
            requester.pullMembers(manager.getConferenceObject().toIDLModel(), pullListener);
        }

        @Override
        public void onCreateFailed(String code, String reason) {
            ConferenceManager.getInstance().createFinished = true;
            callback.onConfOperFailed(1, 0, code, reason);
        }
    };

    public final ConfResultListeners.OnPullListener pullListener = new ConfResultListeners.OnPullListener() {
        @Override
        public void onPulled(ConfPullListModel result) {
            if (result.status != null && result.status == 0) {
                // The conference is over on the server.
                ConferenceManager.getInstance().setState(ConfState.ENDED);
                callback.onFinishActivity(false);
                return;
            }
            if (result.userList != null) {
                for (ConfMemberInfoModel info : result.userList) {
                    showMember(info);
                }
            }
            memberAdapter.notifyDataSetChanged();
            callback.onConfOperSuccess(3, 31);
        }

        @Override
        public void onPullFailed(String code, String reason) {
            callback.onConfOperFailed(3, 31, code, reason);
        }
    };

    public ConfMemberHelper(TeleConfRunningActivity activity, OwnerAvatarHolder ownerAvatar,
                            TeleConferenceAdapter memberAdapter, TeleConfRunningActivity.ConfOperCallback callback) {
        this.activity = activity;
        this.ownerAvatar = ownerAvatar;
        this.memberAdapter = memberAdapter;
        this.callback = callback;
        this.memberLimit = activity.maxMembers - 1;
    }

    private void showMember(ConfMemberInfoModel info) {
        if (info == null || info.uid == null) {
            return;
        }
        int status = info.status == null ? ConfAvatar.STATUS_OUT : info.status;
        boolean muted = info.canSpeek != null && !info.canSpeek;
        if (ownerAvatar.isOwner(info.uid)) {
            ownerAvatar.setStatus(info.uid, status, true);
            ownerAvatar.setMuted(info.uid, muted, true);
            return;
        }
        if (!memberAdapter.containsUser(info.uid)) {
            UserIdentityObject user = new UserIdentityObject();
            user.uid = info.uid;
            user.nick = info.nickName;
            user.mediaId = info.mediaId;
            memberAdapter.removeTail(false);
            memberAdapter.addMember(user, false, status);
        }
        memberAdapter.setStatus(info.uid, status, false);
        memberAdapter.setMuted(info.uid, muted, false);
    }

    /** The answer of one member operation, handed to the page as oper 2 with its type. */
    public final class OperationCallback implements ConfIdlService.ResultCallback {
        public int operation;
        boolean reportFailure = true;

        public OperationCallback(byte unused) {
        }

        @Override
        public void onSuccess() {
            callback.onConfOperSuccess(2, operation);
        }

        @Override
        public void onFailed(String code, String reason) {
            AppLogger2.log("tele_conf", TAG, "oper " + operation + " failed " + code + " " + reason);
            if (reportFailure && !TextUtils.isEmpty(reason)) {
                DisplayUtils.showToast(reason);
            }
            callback.onConfOperFailed(2, operation, code, reason);
        }
    }

    private OperationCallback operation(int type) {
        OperationCallback result = new OperationCallback((byte) 0);
        result.operation = type;
        return result;
    }

    private static ConferenceModel model(Long calleeId) {
        ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
        ConferenceModel model = conference.toIDLModel();
        model.calleeId = calleeId;
        return model;
    }

    /** Calls a member added to the running conference. */
    public void inviteMember(UserIdentityObject user) {
        AppLogger2.log("tele_conf", TAG, "invite " + user.uid);
        requester.inviteMember(model(user.uid), operation(21));
    }

    /** Calls a member who left or hung up again. */
    public void recall(UserIdentityObject user) {
        AppLogger2.log("tele_conf", TAG, "recall " + user.uid);
        requester.inviteMember(model(user.uid), operation(21));
    }

    /** Calls the user in again (the conference's callee is set to the user). */
    public void recallSelf() {
        long uid = UserInfoManager.getInstance().getCurrentUid();
        AppLogger2.log("tele_conf", TAG, "recall self " + uid);
        requester.inviteMember(model(uid), operation(21));
    }

    /** Mutes or unmutes every member, on the grid at once and on the server. */
    public void setAllMuted(boolean muted) {
        for (int i = 0; i < memberAdapter.getCount(); i++) {
            ConfAvatar avatar = memberAdapter.getMember(i);
            if (avatar != null && avatar.user != null) {
                avatar.muted = muted;
            }
        }
        memberAdapter.notifyDataSetChanged();
        requester.muteAll(model(null), muted, operation(muted ? 24 : 25));
    }

    /**
     * The host ends the conference for everybody; the page closes at once ({@code force}) or
     * after showing everybody hung up. With {@code reportFailure} a refused request is shown.
     */
    public void endConference(boolean force, boolean reportFailure) {
        OperationCallback result = operation(28);
        result.reportFailure = reportFailure;
        requester.endConference(model(null), result);
        ConferenceManager.getInstance().setState(ConfState.ENDED);
        callback.onFinishActivity(force);
    }

    /** The user leaves the conference (it goes on for the others). */
    public void quitConference(boolean force, boolean reportFailure) {
        OperationCallback result = operation(29);
        result.reportFailure = reportFailure;
        requester.quitConference(model(UserInfoManager.getInstance().getCurrentUid()), result);
        ConferenceManager.getInstance().setState(ConfState.ENDED);
        callback.onFinishActivity(force);
    }

    /** A create request that could not be sent (no network). */
    public void onCreateFailed(boolean noNetwork) {
        ConferenceManager.getInstance().createFinished = true;
        callback.onConfOperFailed(1, 0, noNetwork ? "408" : "", null);
    }
}
