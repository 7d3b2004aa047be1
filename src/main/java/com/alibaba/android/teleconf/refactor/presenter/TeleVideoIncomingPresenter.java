/*
 * Drives the incoming video-call screen from ringing to accept, reject or timeout. The constructor
 * checks the invite, starts the incoming ringtone and records an exposure event; initData then
 * loads the caller or member profiles and arms a 60000 timeout that leaves the conference and
 * closes the screen. joinConf and rejectConf handle the user's choice, and onViewDestroy stops the
 * ringtone and the timer. The timer fields and the joinInProgress flag are shared between these
 * paths and the asynchronous callbacks. Every fragment call from a callback is guarded by
 * isViewActive, because replies can arrive after the view has detached.
 */
package com.alibaba.android.teleconf.refactor.presenter;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.refactor.fragment.TeleVideoIncomingFragment;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.util.RingUtil;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceJoinReqModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.alibaba.android.teleconf.utils.TimerTool;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class TeleVideoIncomingPresenter extends BaseTelePresenter {
    /**
     * When the runtime reports support for a method's id on this field, each method forwards its
     * arguments to ipc$dispatch and returns without running its own body; isViewActive returns the
     * dispatched Boolean instead.
     */
    private static transient IpChange $ipChange;

    private final TeleVideoIncomingFragment fragment;
    /**
     * May be null; the constructor then finishes the view and returns early, so isGroupCall stays
     * false and no ringtone plays. joinConf and initCallerInfo check for null before using it.
     */
    private final VideoConfInviteObject inviteInfo;

    /**
     * Set once in the constructor. It chooses between the group member lookup and the
     * single-caller lookup, and is passed on to forwardRunning.
     */
    private boolean isGroupCall;

    /**
     * Makes repeated accept taps send only one join request. It is cleared on success, on failure
     * and when there is no network, so a later attempt is possible.
     */
    private boolean joinInProgress = false;

    /**
     * Set by startTimeout and cleared together with timeoutTask by cancelTimeout.
     */
    private ScheduledFuture<?> timeoutFuture;
    private TimerTask timeoutTask;

    public TeleVideoIncomingPresenter(TeleVideoIncomingFragment fragment, VideoConfInviteObject inviteInfo) {
        this.fragment = fragment;
        this.inviteInfo = inviteInfo;
        if (this.inviteInfo == null) {
            if(isViewActive()){
                this.fragment.finish(null);
            }
            return;
        }

        // For example, calltype 1 gives a group call; any other value, including 0, is treated as
        // one-to-one.
        this.isGroupCall = this.inviteInfo.calltype == 1;

        // make ring
        RingUtil.getInstance().playRingtone(VoipConfContract.RingType.RING_INCOMING);

        // track
        boolean isCaller = (this.inviteInfo.callerId == UserEngine.getInstance().getCurrentUid());
        // isCaller compares callerId with the current uid; it is fed into the tracking map
        // together with conferenceId and isGroupCall.
        VideoConfSeerUtil.trackNewConfIncomingExpose(VideoConfSeerUtil.getBizMap(this.inviteInfo.conferenceId, isGroupCall, isCaller));

    }

    /**
     * Indexes the invite's conference users by uid so that profiles fetched asynchronously can be
     * linked back through linkIdentity. Group calls fetch every member profile and split it into
     * caller and others; one-to-one calls fetch only the caller. Lookup failures are only logged,
     * and the view keeps whatever it already shows.
     */
    private void initCallerInfo() {
        if (AndroidInstantRuntime.support($ipChange, "60858")) {
            $ipChange.ipc$dispatch("60858", new Object[]{this});
            return;
        }
        if (!isViewActive()) {
            return;
        }

        LogUtil.logD("TeleVideoIncomingPresenter", "initCallerInfo: " + this.inviteInfo);

        if (this.inviteInfo == null) {
            LogUtil.logW("TeleVideoIncomingPresenter", "initCallerInfo mInviteInfoObj is null");
            return;
        }

        // If a uid appears twice, the later ConfUserObject overwrites the earlier one, so only
        // that one gets linked. The map is final so the anonymous listeners below can read it.
        final Map<Long, ConfUserObject> userMap = new HashMap<>();
        List<ConfUserObject> conferenceUserObjectList = this.inviteInfo.getConfUserList();
        for (ConfUserObject user : conferenceUserObjectList) {
            userMap.put(user.uid, user);
        }

        if (this.isGroupCall) {
            List<Long> uidLst = VideoConfInviteObject.getMemberIdList(this.inviteInfo);
            // With no member ids, no request is sent and showConfMemberInfo is never called.
            if (CollectionUtil.isEmpty(uidLst)) {
                LogUtil.logW("TeleVideoIncomingPresenter", "initCallerInfo uidLst is empty");
                return;
            }

            LogUtil.logD("TeleVideoIncomingPresenter", "initCallerInfo uidLst size = " + uidLst.size());
            ContactInterface.getInterfaceImpl().getUserProfileList(uidLst, new ApiEventListener<List<UserProfileObject>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String errorMsg) {
                    if (AndroidInstantRuntime.support($ipChange, "60785")) {
                        $ipChange.ipc$dispatch("60785", new Object[]{this, errorCode, errorMsg});
                        return;
                    }
                    LogUtil.logD("TeleVideoIncomingPresenter", StringUtils.getAppendString("getUserProfileList fail ", errorCode, ",", errorMsg));
                }

                @Override
                public void onDataReceived(List<UserProfileObject> list) {
                    if (AndroidInstantRuntime.support($ipChange, "60778")) {
                        $ipChange.ipc$dispatch("60778", new Object[]{this, list});
                        return;
                    }
                    if (CollectionUtil.isEmpty(list)) {
                        LogUtil.logW("TeleVideoIncomingPresenter", "userProfileObjects is empty");
                        return;
                    }

                    LogUtil.logD("TeleVideoIncomingPresenter", "getUserProfileList userProfileObjects size = " + list.size());

                    // Checked only after the data arrives, since the view may have detached while
                    // the request was pending.
                    if (!isViewActive()) {
                        return;
                    }

                    UserIdentityObject caller = null;
                    final List<UserIdentityObject> memberLst = new ArrayList<>();
                    for (UserProfileObject userProfileObject : list) {
                        if (null == userProfileObject) {
                            continue;
                        }
                        ConfUserObject confUserObject = userMap.get(userProfileObject.uid);
                        UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(userProfileObject);
                        if (confUserObject != null) {
                            confUserObject.linkIdentity(userIdentityObject);
                        }

                        // A profile whose uid equals callerId becomes the caller, and a repeated
                        // match overwrites it. Every other non-null profile goes to memberLst in
                        // response order. If the caller is absent from the reply, null is passed
                        // as the caller.
                        if (userProfileObject.uid == inviteInfo.callerId) {
                            caller = userIdentityObject;
                        } else {
                            memberLst.add(userIdentityObject);
                        }
                    }
                    fragment.showConfMemberInfo(caller, memberLst);
                }

                @Override
                public void onProgress(Object o, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "60792")) {
                        $ipChange.ipc$dispatch("60792", new Object[]{this, o, i});
                    }
                }
            });
        } else {
            // The video layout is shown before the request, so it appears even when the profile
            // lookup fails.
            fragment.showVideoLayout();
            LogUtil.logD("TeleVideoIncomingPresenter", "initCallerInfo mInviteInfoObj.callerId = " + this.inviteInfo.callerId);
            ContactInterface.getInterfaceImpl().getUserProfile(this.inviteInfo.callerId, new ApiEventListener<UserProfileObject>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String errorMsg) {
                    if (AndroidInstantRuntime.support($ipChange, "60808")) {
                        $ipChange.ipc$dispatch("60808", new Object[]{this, errorCode, errorMsg});
                        return;
                    }
                    LogUtil.logD("TeleVideoIncomingPresenter", StringUtils.getAppendString("get userProfileObject fail ", errorCode, ",", errorMsg));
                }

                @Override
                public void onDataReceived(UserProfileObject userProfileObject) {
                    if (AndroidInstantRuntime.support($ipChange, "60803")) {
                        $ipChange.ipc$dispatch("60803", new Object[]{this, userProfileObject});
                        return;
                    }

                    if (!isViewActive()) {
                        return;
                    }

                    // A null profile is only logged, and no caller info is shown.
                    if (userProfileObject != null) {
                        ConfUserObject confUserObject = userMap.get(userProfileObject.uid);
                        UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(userProfileObject);
                        if (confUserObject != null) {
                            confUserObject.linkIdentity(userIdentityObject);
                        }
                        fragment.showCallerInfo(userIdentityObject);
                    } else {
                        LogUtil.logD("TeleVideoIncomingPresenter", "userProfileObject is null");
                    }
                }

                @Override
                public void onProgress(Object o, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "60813")) {
                        $ipChange.ipc$dispatch("60813", new Object[]{this, o, i});
                    }
                }
            });
        }
    }

    /**
     * Ends the ringing state when a join outcome is final: the timer is cancelled first, then the
     * ringtone is stopped.
     */
    private void stopIncomingCall() {
        if (AndroidInstantRuntime.support($ipChange, "60880")) {
            $ipChange.ipc$dispatch("60880", new Object[]{this});
            return;
        }
        cancelTimeout();
        RingUtil.getInstance().stopRingtone();
    }

    private void startTimeout(){
        if (AndroidInstantRuntime.support($ipChange, "60895")) {
            $ipChange.ipc$dispatch("60895", new Object[]{this});
            return;
        }
        // A new task is built only when none exists; cancelTimeout nulls the field, so the next
        // start after a cancel creates a fresh task.
        if (timeoutTask == null) {
            timeoutTask = new TimerTask() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "60766")) {
                        $ipChange.ipc$dispatch("60766", new Object[]{this});
                        return;
                    }
                    // On expiry, the task stops the ringtone, leaves the conference through the
                    // engine for this conferenceId, and closes an attached view with an empty
                    // message. It then clears both timer fields through cancelTimeout.
                    RingUtil.getInstance().stopRingtone();
                    VideoConfEngine.getInstance().leaveConf(false, 3, inviteInfo.conferenceId);
                    if (isViewActive()) {
                        fragment.finish("");
                    }
                    cancelTimeout();
                }
            };
        }

        // set timeout to cancel invite
        this.timeoutFuture = TimerTool.getInstance().schedule(timeoutTask, 60 * 1000);
    }
    /**
     * Cancels the task and the future, interrupting the future if it is running, and nulls both. A
     * second call does nothing because both fields are then null.
     */
    private void cancelTimeout() {
        if (AndroidInstantRuntime.support($ipChange, "60899")) {
            $ipChange.ipc$dispatch("60899", new Object[]{this});
            return;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timeoutFuture != null) {
            timeoutFuture.cancel(true);
            timeoutFuture = null;
        }
    }

    /**
     * Call after construction. initCallerInfo returns early when the view is not attached, but the
     * timeout is armed either way.
     */
    public void initData() {
        if (AndroidInstantRuntime.support($ipChange, "60866")) {
            $ipChange.ipc$dispatch("60866", new Object[]{this});
            return;
        }
        this.initCallerInfo();
        this.startTimeout();
    }

    @Override
    protected boolean isViewActive() {
        if (AndroidInstantRuntime.support($ipChange, "60870")) {
            return ((Boolean) $ipChange.ipc$dispatch("60870", new Object[]{this})).booleanValue();
        }
        // The view counts as active exactly when AndTools reports the fragment attached.
        return AndTools.isFragmentAttached(fragment);
    }

    /**
     * Sends a single join request for the invite's conference. The reply either forwards to the
     * running screen, closes the screen, or shows a permission tip while the call keeps ringing.
     */
    public void joinConf() {
        if (AndroidInstantRuntime.support($ipChange, "60874")) {
            $ipChange.ipc$dispatch("60874", new Object[]{this});
            return;
        }

        if (this.inviteInfo == null) {
            return;
        }

        if (joinInProgress) {
            LogUtil.logD("TeleVideoIncomingPresenter", "joinConf but isJoinConferenceRunning: conferenceId = " + inviteInfo.conferenceId);
            return;
        }
        joinInProgress = true;
        LogUtil.logD("TeleVideoIncomingPresenter", "joinConf: conferenceId = " + inviteInfo.conferenceId);

        // The network check comes after the flag is set, which is why the no-network branch below
        // resets it.
        final boolean isNetworkConnected = AndTools.isNetworkConnected(null);
        if (!isNetworkConnected) {
            LogUtil.logW("TeleVideoIncomingPresenter", "joinConf: isNetworkConnected = " + isNetworkConnected);
            AndTools.showToast(R.string.dt_conference_no_network_exp);
            // allow a later retry once the network is back
            joinInProgress = false;
            return;
        }

        MultiVideoConferenceGetModel infoGetModel = new MultiVideoConferenceGetModel();
        infoGetModel.conferenceId = this.inviteInfo.conferenceId;

        MultiVideoConferenceJoinReqModel joinReqModel = new MultiVideoConferenceJoinReqModel();
        joinReqModel.conferenceId = this.inviteInfo.conferenceId;
        // The user id is the current uid as a string. Camera and mic states are copied from the
        // invite's defaults for members, and joinMode is 0.
        joinReqModel.confUserId = String.valueOf(UserEngine.getInstance().getCurrentUid());
        joinReqModel.cameraStatus = this.inviteInfo.defaultMemberCameraStatus;
        joinReqModel.micStatus = this.inviteInfo.defaultMemberMicStatus;
        joinReqModel.joinMode = 0;

        // start join
        MeetingConfMgrAPIImpl.joinConference(joinReqModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceInfoModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceInfoModel infoModel) {
                if (AndroidInstantRuntime.support($ipChange, "60840")) {
                    $ipChange.ipc$dispatch("60840", new Object[]{this, infoModel});
                    return;
                }

                // Cleared before the null check, so a null reply still allows another join
                // attempt.
                joinInProgress = false;

                if (infoModel == null) {
                    LogUtil.logW("TeleVideoIncomingPresenter", "joinConference infoModel is null");
                    return;
                }
                // Ringing and the timer stop for any non-null reply, before the status check, so
                // an ended conference also stops the ringtone.
                stopIncomingCall();

                // A confStatus of 1 is treated as ongoing. Any other value refreshes the
                // conference list and closes the view with the terminated text.
                if (infoModel.confStatus.intValue() != 1) {
                    LogUtil.logD("TeleVideoIncomingPresenter", "joinConference: conf is end");
                    TeleConfListManager.getInstance().notifyListChange();
                    if (isViewActive()) {
                        fragment.finish(ResHelper.getString(R.string.conf_txt_terminated));
                    }
                    return;
                }

                // The reply is converted back into an invite object for the running screen.
                if (isViewActive())
                    fragment.forwardRunning(isGroupCall, VideoConfInviteObject.fromIDL(infoModel));
            }

            @Override
            public void onOperFailed(String errorCode, String errorMsg, Throwable throwableInfo) {
                if (AndroidInstantRuntime.support($ipChange, "60832")) {
                    $ipChange.ipc$dispatch("60832", new Object[]{this, errorCode, errorMsg, throwableInfo});
                    return;
                }

                joinInProgress = false;

                LogUtil.logD("TeleVideoIncomingPresenter", StringUtils.getAppendString("joinConference failed ", errorCode, ", reason ", errorMsg));

                // The conference list is refreshed on every failure.
                TeleConfListManager.getInstance().notifyListChange();
                // These two codes end the incoming call and close the view with the server's
                // message. Any other code leaves the ringtone and the timer running and hands the
                // code to CheckCertifyUtil, so the user can still accept again.
                if ("400072".equals(errorCode)) {
                    stopIncomingCall();
                    if (isViewActive()) {
                        fragment.finish(errorMsg);
                    }
                } else if ("4500001".equals(errorCode)) {
                    stopIncomingCall();
                    if (isViewActive()) {
                        fragment.finish(errorMsg);
                    }
                } else {
                    CheckCertifyUtil.showTipCheckConfPermission(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Stops the timer and the ringtone only. A join reply that arrives later still clears the flag
     * and stops ringing, but touches the fragment only if it is attached.
     */
    @Override
    public void onViewDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "60885")) {
            $ipChange.ipc$dispatch("60885", new Object[]{this});
            return;
        }
        LogUtil.logD("TeleVideoIncomingPresenter", "onViewDestroy");

        // stop timeout and ring
        cancelTimeout();
        RingUtil.getInstance().stopRingtone();
    }

    /**
     * Tells the engine to reject this conference, stops the ringtone, cancels the timer and
     * notifies an appointment-records update with false. Closing the view is not done here.
     */
    public void rejectConf() {
        if (AndroidInstantRuntime.support($ipChange, "60890")) {
            $ipChange.ipc$dispatch("60890", new Object[]{this});
            return;
        }
        LogUtil.logD("TeleVideoIncomingPresenter", "rejectConf");
        VideoConfEngine.getInstance().rejectConf(true, this.inviteInfo.conferenceId);
        RingUtil.getInstance().stopRingtone();
        cancelTimeout();
        SessionUtil.notifyApmtRecordsUpdate(false);
    }
}
