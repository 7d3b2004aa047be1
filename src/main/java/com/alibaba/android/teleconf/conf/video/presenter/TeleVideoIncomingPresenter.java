/*
 * Drives the screen for an incoming video conference invite: when an invite is present it starts
 * ringing on construction, loads caller and member profiles into the fragment, and arms a
 * 60-second timeout. initData starts the profile load and the timeout, joinConf and rejectConf
 * resolve the invite, and onViewDestroy stops the ring and the timeout. Every asynchronous
 * callback rechecks isViewActive before touching the fragment, because profile lookups and the
 * join request can complete after the fragment is detached. The ringtone and the pending timeout
 * are the shared state, and each path that settles the invite clears both.
 */
package com.alibaba.android.teleconf.conf.video.presenter;

import android.os.Handler;
import android.os.Looper;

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
import com.alibaba.android.teleconf.conf.util.RingUtilV3;
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.video.fragment.TeleVideoIncomingFragment;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceJoinReqModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleConfListManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeleVideoIncomingPresenter extends BaseTelePresenter {

    /**
     * Target of every UI update; it is only called after isViewActive confirms it is still
     * attached.
     */
    private final TeleVideoIncomingFragment fragment;
    /**
     * Bound to the main looper, so the timeout runnable always runs on the UI thread, whichever
     * thread schedules it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * May be null; the constructor then closes the fragment and skips ringing, and joinConf
     * returns at once.
     */
    private final VideoConfInviteObject inviteObject;
    /**
     * Chooses between loading a member profile list and loading a single caller profile, and is
     * passed on to forwardRunning; it stays false when the invite is null.
     */
    private boolean isMultiParty;
    /**
     * Blocks duplicate join requests from repeated taps; it is set before the network check and
     * cleared on each exit: offline, request failure and request success.
     */
    private boolean isJoinRunning = false;
    /**
     * Non-null only while a timeout is armed; cancelTimeout nulls it so the next scheduleTimeout
     * builds a fresh runnable.
     */
    private Runnable timeoutRunnable;

    public TeleVideoIncomingPresenter(TeleVideoIncomingFragment fragment, VideoConfInviteObject inviteObject) {
        this.fragment = fragment;
        this.inviteObject = inviteObject;

        // With no invite the fragment is finished with a null reason and no ringing or tracking
        // happens.
        if (null == this.inviteObject) {
            if (isViewActive()) {
                this.fragment.finish(null);
            }
            return;
        }

        // Ringing begins here at construction, before initData arms the timeout that will stop it.
        isMultiParty = inviteObject.calltype == 1;

        RingUtilV3.getInstance().playRingtone(VoipConfContract.RingType.RING_INCOMING);

        // Compares the caller with the current user so the exposure event records whether this
        // account placed the call.
        boolean caller = inviteObject.callerId == UserEngine.getInstance().getCurrentUid();
        VideoConfSeerUtil.trackNewConfIncomingExpose(VideoConfSeerUtil.getBizMap(inviteObject.conferenceId, isMultiParty, caller));
    }

    private void initCallerInfo() {
        if (!isViewActive()) {
            return;
        }
        LogUtil.logD("TeleVideoIncomingPresenter", "initCallerInfo: " + inviteObject);

        if (null == inviteObject) {
            LogUtil.logW("TeleVideoIncomingPresenter","initCallerInfo mInviteInfoObj is null");
            return;
        }

        // Indexes the invite's conference users by uid so fetched profiles can be linked back to
        // them; a duplicate uid keeps the last entry.
        final Map<Long, ConfUserObject> userMap = new HashMap<Long, ConfUserObject>();
        for (ConfUserObject confUserObject: inviteObject.getConfUserList()) {
            userMap.put(confUserObject.uid, confUserObject);
        }

        if(isMultiParty){//多人会议
            // An empty member id list means no request is made and nothing is shown.
            List<Long> uidLst = VideoConfInviteObject.getMemberIdList(inviteObject);
            if (CollectionUtil.isEmpty(uidLst)) {
                LogUtil.logW("TeleVideoIncomingPresenter","initCallerInfo uidLst is empty");
                return;
            }
            LogUtil.logD("TeleVideoIncomingPresenter", "initCallerInfo uidLst size = " + uidLst.size());

            // All profiles come back in one request; the callback splits them into the caller and
            // the other members.
            ContactInterface.getInterfaceImpl().getUserProfileList(uidLst, new ApiEventListener<List<UserProfileObject>>(){
                @Override
                public void onException(String errorCode, String reason) {
                    LogUtil.logD("TeleVideoIncomingPresenter", StringUtils.getAppendString("getUserProfileList fail ", errorCode, ",", reason));
                }

                @Override
                public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                    if(CollectionUtil.isEmpty(userProfileObjects)){
                        LogUtil.logW("TeleVideoIncomingPresenter", "userProfileObjects is empty");
                        return;
                    }

                    LogUtil.logD("TeleVideoIncomingPresenter", "getUserProfileList userProfileObjects size = " + userProfileObjects.size());

                    // Checked before any fragment access, since the response can arrive after the
                    // view is detached.
                    if(!isViewActive()) {
                        return;
                    }

                    List<UserIdentityObject> memberInfoLst = new ArrayList<UserIdentityObject>();
                    UserIdentityObject callerInfo = null;
                    for (UserProfileObject obj : userProfileObjects) {
                        if (obj == null) {
                            continue;
                        }
                        // Profiles whose uid has no conference user are still displayed, just not
                        // linked.
                        ConfUserObject confUser = userMap.get(obj.uid);
                        UserIdentityObject identityObject = UserIdentityObject.getUserIdentityObject(obj);
                        if (null != confUser) {
                            confUser.linkIdentity(identityObject);
                        }
                        // Example: profiles for uids 7, 8 and 9 with callerId 7 give callerInfo 7
                        // and members [8, 9]; if the caller's profile is absent, callerInfo is
                        // passed as null.
                        if(obj.uid == inviteObject.callerId){
                            callerInfo = identityObject;
                        }else{
                            memberInfoLst.add(identityObject);
                        }
                    }
                    fragment.showConfMemberInfo(callerInfo, memberInfoLst);
                }

                @Override
                public void onProgress(Object o, int i) {

                }
            });
        } else {//一对一
            // In a one-to-one call the video layout is shown immediately, before the caller's
            // profile arrives.
            fragment.showVideoLayout();
            LogUtil.logD("TeleVideoIncomingPresenter", "initCallerInfo mInviteInfoObj.callerId = " + inviteObject.callerId);
            ContactInterface.getInterfaceImpl().getUserProfile(inviteObject.callerId, new ApiEventListener<UserProfileObject>() {
                @Override
                public void onException(String errorCode, String reason) {
                    LogUtil.logD("TeleVideoIncomingPresenter", StringUtils.getAppendString("get userProfileObject fail ", errorCode, ",", reason));
                }

                @Override
                public void onDataReceived(UserProfileObject userProfileObject) {
                    if(!isViewActive()) {
                        return;
                    }
                    // A null profile leaves the screen without caller info; it is only logged.
                    if (null != userProfileObject) {
                        ConfUserObject confUser = userMap.get(userProfileObject.uid);
                        UserIdentityObject identityObject = UserIdentityObject.getUserIdentityObject(userProfileObject);
                        if (null != confUser) {
                            confUser.linkIdentity(identityObject);
                        }
                        fragment.showCallerInfo(identityObject);
                    } else {
                        LogUtil.logD("TeleVideoIncomingPresenter", "userProfileObject is null");
                    }
                }

                @Override
                public void onProgress(Object o, int i) {

                }
            });
        }
    }

    /**
     * Used once a join response settles the invite, so neither the ring nor the automatic leave
     * continues.
     */
    private void stopIncomingRing() {
        cancelTimeout();
        RingUtilV3.getInstance().stopRingtone();
    }

    // leaves the conference automatically if the call is not answered within 60 seconds
    private void scheduleTimeout() {
        // Reusing an existing runnable removes its pending post first, so a reschedule restarts
        // the 60-second window instead of queueing two.
        if (null == timeoutRunnable) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // Stops the ring, leaves the conference, closes the view if attached, then
                    // nulls the runnable so a later scheduleTimeout creates a new one.
                    RingUtilV3.getInstance().stopRingtone();
                    VideoConfEngine.getInstance().leaveConf(false, 3, inviteObject.conferenceId);
                    if (isViewActive()) {
                        fragment.finish("");
                    }
                    cancelTimeout();
                }
            };
        }else{
            handler.removeCallbacks(timeoutRunnable);
        }
        // 60 * 1000 = 60000 ms.
        handler.postDelayed(timeoutRunnable, 60 * 1000);
    }

    private void cancelTimeout() {
        if (null != timeoutRunnable) {
            // Removing and nulling makes repeated calls harmless.
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    public void initData() {
        // Profile loading is skipped if the view is not attached at this moment, but the timeout
        // is armed regardless.
        initCallerInfo();

        scheduleTimeout();
    }

    @Override
    protected boolean isViewActive() {
        // The single liveness test used before every fragment call, including those in
        // asynchronous callbacks.
        return AndTools.isFragmentAttached(fragment);
    }

    public void joinConf() {
        if (null == inviteObject) {
            return;
        }

        if(isJoinRunning) {
            LogUtil.logD("TeleVideoIncomingPresenter", "joinConf but isJoinConferenceRunning: conferenceId = " + inviteObject.conferenceId);
            return;
        }
        isJoinRunning = true;

        LogUtil.logD("TeleVideoIncomingPresenter", "joinConf: conferenceId = " + inviteObject.conferenceId);
        // The offline check runs before any request and clears the guard so the user can tap
        // again.
        if(!AndTools.isNetworkConnected(null)) {
            LogUtil.logW("TeleVideoIncomingPresenter","joinConf: isNetworkConnected = false");
            AndTools.showToast(R.string.dt_conference_no_network_exp);
            isJoinRunning = false;
            return;
        }
        MultiVideoConferenceGetModel req = new MultiVideoConferenceGetModel();
        req.conferenceId = inviteObject.conferenceId;

        // The join request takes camera and mic defaults from the invite and sends the current uid
        // as a string.
        MultiVideoConferenceJoinReqModel joinReqModel = new MultiVideoConferenceJoinReqModel();
        joinReqModel.conferenceId = inviteObject.conferenceId;
        joinReqModel.confUserId = String.valueOf(UserEngine.getInstance().getCurrentUid());
        joinReqModel.cameraStatus = inviteObject.defaultMemberCameraStatus;
        joinReqModel.micStatus = inviteObject.defaultMemberMicStatus;
        joinReqModel.joinMode = 0;

        MeetingConfMgrAPIImpl.joinConference(joinReqModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceInfoModel>() {
            @Override
            public void onOperFailed(String errorCode, String reason, Throwable throwable) {
                // The guard is cleared first so a retry is possible, and the conference list is
                // refreshed on every failure code.
                isJoinRunning = false;
                LogUtil.logD("TeleVideoIncomingPresenter", StringUtils.getAppendString("joinConference failed ", errorCode, ", reason ", reason));
                TeleConfListManager.getInstance().notifyListChange();

                // 400072 and 4500001 stop ringing and the timeout even when the view is detached.
                // For other codes, ringing and the timeout keep running.
                if ("400072".equals(errorCode)) {
                    stopIncomingRing();
                    if(isViewActive()) {
                        fragment.finish(reason);
                    }
                }else if("4500001".equals(errorCode)){
                    stopIncomingRing();
                    if(isViewActive()) {
                        fragment.finish(reason);
                    }
                }else{
                    // Any other code is handed to CheckCertifyUtil for a tip while the invite
                    // screen stays open for another attempt.
                    CheckCertifyUtil.showTipCheckConfPermission(errorCode, reason);
                }
            }

            @Override
            public void onOperSuccess(MultiVideoConferenceInfoModel infoModel) {
                // Cleared before the null check so even an empty response allows another join.
                isJoinRunning = false;

                // A null response returns before stopIncomingRing, so ringing and the timeout keep
                // running.
                if (null == infoModel) {
                    LogUtil.logW("TeleVideoIncomingPresenter","joinConference infoModel is null");
                    return;
                }

                // Any real response stops the ring and timeout, whether the conference is still
                // live or has ended.
                stopIncomingRing();

                // Only status 1 proceeds to the running screen; any other value refreshes the list
                // and closes with the terminated text.
                if(infoModel.confStatus.intValue() != 1){
                    LogUtil.logD("TeleVideoIncomingPresenter", "joinConference: conf is end");
                    TeleConfListManager.getInstance().notifyListChange();
                    if(isViewActive()) {
                        fragment.finish(ResHelper.getString(R.string.conf_txt_terminated));
                    }
                } else {
                    if(isViewActive()) {
                        // The response is converted back into an invite object for the running
                        // screen.
                        fragment.forwardRunning(isMultiParty, VideoConfInviteObject.fromIDL(infoModel));
                    }
                }
            }
        });

    }

    @Override
    public void onViewDestroy() {
        LogUtil.logD("TeleVideoIncomingPresenter", "onViewDestroy");

        // Stops the timer and the ring so neither outlives the view; it neither leaves nor rejects
        // the conference.
        cancelTimeout();

        RingUtilV3.getInstance().stopRingtone();

    }

    public void rejectConf(){
        LogUtil.logD("TeleVideoIncomingPresenter", "rejectConf");
        // The rejection is sent first, then the ring stops and the timeout is cancelled so the
        // automatic leave never follows a rejection.
        VideoConfEngine.getInstance().rejectConf(true, inviteObject.conferenceId);

        RingUtilV3.getInstance().stopRingtone();

        cancelTimeout();

        SessionUtilV3.notifyApmtRecordsUpdate(false);
    }

}
