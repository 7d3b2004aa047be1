/*
 * Keeps one process-wide multi-party voice conference session and its conference state, and drives
 * that session's lifecycle against the conference server. createVoipConf (as host) and acceptConf
 * (as invitee) build a VoipConfSession and ask the server to create or acknowledge the conference.
 * Only when the server succeeds do they call joinChat and hand the session to the caller's
 * callback. endConf, leaveConf and rejectConf lead into terminateConf, which records the hang-up,
 * releases the session, then either sends a control request or reports a status, and resets to
 * idle. The session field and videoConfState are shared by these methods and by the asynchronous
 * observers.
 */
package com.alibaba.android.teleconf.conf.voip.session;

import android.text.TextUtils;

import cn.alrebex.rtc.conf.api.data.StRtcVideoConfAuthInfo;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleReportStatusManager;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.seer.VoipSeerUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多人通话管理端
 */
public class VoipConfEngine {

    /**
     * When AndroidInstantRuntime.support reports a handler for a method's key string, each method
     * below passes its arguments to ipc$dispatch and returns that result instead of running its
     * own body.
     */
    private static transient IpChange $ipChange;
    public static final String TAG = "VoipConfEngine";
    /**
     * Within this class it is only ever cleared, by resetConfState, so each new conference starts
     * with it false.
     */
    public boolean mHasRemindNetWaring;
    /**
     * The current conference session, or null when none is active. createSession sets it and
     * releaseSession nulls it, so observer callbacks recheck it for null before use.
     */
    private VoipConfSession session;
    /**
     * Starts at STATE_IDE and is set back to STATE_IDE on every teardown path below.
     */
    private VideoConfContract.VideoConfState videoConfState = VideoConfContract.VideoConfState.STATE_IDE;

    /**
     * Private so that the holder's instance is the only one.
     */
    private VoipConfEngine() {
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, under its
     * class-initialisation lock.
     */
    private static final class InstanceHolder {
        private static final VoipConfEngine instance = new VoipConfEngine();
    }

    /**
     * Replaces the field unconditionally without releasing any previous session; acceptConf
     * decides beforehand whether an existing session should block a new one.
     */
    private void createSession(boolean isConf) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49183")) {
            ipChange.ipc$dispatch("49183", new Object[]{this, isConf});
            return;
        }
        this.session = new VoipConfSession();
        this.session.setIsConf(isConf);
    }

    /**
     * Copies the invite's conference id, app id, timestamp, user id and token into RTC auth info.
     * Only the first gslb entry is used: gslbs ["a","b"] gives "a", while a null or empty list
     * leaves gslb unset. A null invite yields null, which acceptConf reports as a failure.
     */
    private StRtcVideoConfAuthInfo buildAuthInfo(VideoConfInviteObject inviteObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49261")) {
            return (StRtcVideoConfAuthInfo) ipChange.ipc$dispatch("49261", new Object[]{this, inviteObject});
        } else if (inviteObject == null) {
            return null;
        } else {
            StRtcVideoConfAuthInfo authInfo = new StRtcVideoConfAuthInfo();
            authInfo.setChannelId(inviteObject.conferenceId);
            authInfo.setAppId(inviteObject.appId);
            authInfo.setTimestamp(inviteObject.conferenceTimestamp);
            authInfo.setUserId(inviteObject.confUserId);
            authInfo.setToken(inviteObject.token);
            List<String> list = inviteObject.gslbs;
            if (list != null && !list.isEmpty()) {
                authInfo.setGslb(inviteObject.gslbs.get(0));
            }
            return authInfo;
        }
    }

    /**
     * Order matters: the tracking step reads conferenceId and host flags from the session, so it
     * must run before releaseSession nulls it. The conferenceId is therefore passed in rather than
     * read afterwards.
     */
    private void terminateConf(boolean sendByMe, int stopFlag, final String conferenceId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49278")) {
            ipChange.ipc$dispatch("49278", new Object[]{this, sendByMe, stopFlag, conferenceId});
            return;
        }
        LogUtil.logD(TAG, "leaveConf " + sendByMe + "," + stopFlag + "," + conferenceId);
        if (this.session != null) {
            Map<String, String> bizMap = VoipSeerUtil.getBizMap(this.session.getConferenceId(), this.session.isConf(), this.session.isHost());
            // stopFlag -1 is tracked as a failure with reason sdk_error, plus the session's SDK
            // error code when it is non-empty. Any other flag is tracked as a normal hang-up.
            if (stopFlag == -1) {
                String sdkErrorCode = this.session.getSdkError();
                if (!TextUtils.isEmpty(sdkErrorCode)) {
                    bizMap.put("code", sdkErrorCode);
                }
                VoipSeerUtil.trackNewHangUpState(false, "sdk_error", bizMap);
            } else {
                VoipSeerUtil.trackNewHangUpState(true, "", bizMap);
            }
        }
        // Local media is left before any server request is made, and that request's reply is only
        // logged, so local teardown never waits on or depends on the network.
        releaseSession();
        // When this side ends the call, a control request with control 4 is sent for the captured
        // conferenceId. Otherwise status 2 is reported, except when stopFlag is 3.
        if (sendByMe) {
            MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
            controlModel.control = 4;
            controlModel.conferenceId = conferenceId;
            // Both outcomes are only logged; a failed request is not retried and does not change
            // local state.
            MeetingConfMgrAPIImpl.controlConference(controlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter.OperConfObserver
                public void onOperFailed(String errorCode, String errorMsg, Throwable tr) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49163")) {
                        ipChange.ipc$dispatch("49163", new Object[]{this, errorCode, errorMsg, tr});
                        return;
                    }
                    LogUtil.logE(VoipConfEngine.TAG, "Terminate conference fail code = " + errorCode + " reason = " + errorMsg + " conferenceId = " + conferenceId);
                }

                @Override
                public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49167")) {
                        ipChange.ipc$dispatch("49167", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD(VoipConfEngine.TAG, "Terminate conference success conferenceId = " + conferenceId);
                }
            });
        } else if (stopFlag != 3) {
            TeleReportStatusManager.getInstance().statusIndication(conferenceId, 2);
        }
        // Runs on every path, after the session is already gone.
        resetConfState();
    }

    /**
     * Leaves the chat first and then releases the session's resources. With no session it only
     * logs, and the field stays null.
     */
    private void releaseSession() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49313")) {
            ipChange.ipc$dispatch("49313", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "releaseSession " + this.session);
        if (this.session != null) {
            this.session.leaveChat2();
            this.session.releaseSession();
        }
        this.session = null;
    }

    /**
     * Returns the engine to its starting condition: state idle, shared conference data cleared,
     * list observers notified, and the network warning flag cleared.
     */
    private void resetConfState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49317")) {
            ipChange.ipc$dispatch("49317", new Object[]{this});
            return;
        }
        setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        TeleVideoConfDataCenter.getInstance().reset();
        TeleConfListManager.getInstance().notifyListChange();
        this.mHasRemindNetWaring = false;
    }

    /**
     * Returns the single holder instance.
     */
    public static VoipConfEngine getInstance() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "49249") ? (VoipConfEngine) ipChange.ipc$dispatch("49249", new Object[0]) : InstanceHolder.instance;
    }

    /**
     * Invitee path. Builds auth info from the invite, prepares a local session from the invite's
     * members, host and mic settings, then asks the server to acknowledge with status 5. The chat
     * is joined only in that request's success callback.
     */
    public void acceptConf(final boolean isConf, VideoConfInviteObject inviteObject, final TeleCallback<VoipConfSession> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49176")) {
            ipChange.ipc$dispatch("49176", new Object[]{this, isConf, inviteObject, callback});
            return;
        }
        LogUtil.logD(TAG, "acceptConf isConf = " + isConf + " inviteObject = " + inviteObject);
        final StRtcVideoConfAuthInfo authInfo = buildAuthInfo(inviteObject);
        // A null invite gives null auth info, so the later uses of inviteObject below can rely on
        // it being non-null.
        if (authInfo == null) {
            if (callback != null) {
                callback.onFail("", "alivcVideoConfUserInfo is null");
            }
            return;
        }
        // Remote switch that defaults to true. When it is on and a session already exists, the
        // call returns without creating anything and without invoking the callback.
        boolean checkSession = AguaEntry.getInstance().getDictValue("st_conference_module", "accept_conf_with_check", true).booleanValue();
        LogUtil.logD(TAG, "acceptConf conferenceId = " + authInfo.getChannelId() + " checkSession = " + checkSession);
        if (checkSession && this.session != null) {
            LogUtil.logD(TAG, "acceptConf but mVoipSession not null");
            return;
        }
        createSession(isConf);
        if (this.session != null) {
            this.session.setMemberInfoList(inviteObject.getConfUserList());
            this.session.setHostInfo(inviteObject.hostId);
            // Mute-all is set only when confMicStatus equals 1.
            this.session.setMuteAll(inviteObject.confMicStatus == 1);
            boolean need = inviteObject.isMicOpen();
            // enableMic is called only when the session's current mic state differs from the one
            // the invite asks for.
            if (this.session.isMicOpen() != need) {
                this.session.enableMic(need);
            }
        }
        VideoMonitorUtil.beginStartConf();
        TeleReportStatusManager.getInstance().statusIndication(authInfo.getChannelId(), 5, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceStatusResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceStatusResultModel result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49155")) {
                    ipChange.ipc$dispatch("49155", new Object[]{this, result});
                } else if (result == null) {
                    TeleCallback teleCallback = callback;
                    if (teleCallback != null) {
                        teleCallback.onFail("", "result is null");
                    }
                } else {
                    LogUtil.logD(VoipConfEngine.TAG, " accept conf success");
                    // If the session was released while the request was pending, joinChat is
                    // skipped, but onSuccess is still called and receives null.
                    if (VoipConfEngine.this.session != null) {
                        VoipConfEngine.this.session.joinChat(authInfo);
                    }
                    TeleCallback teleCallback2 = callback;
                    if (teleCallback2 != null) {
                        teleCallback2.onSuccess(VoipConfEngine.this.session);
                    }
                }
            }

            @Override // com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter.OperConfObserver
            public void onOperFailed(String errorCode, String errorMsg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49150")) {
                    ipChange.ipc$dispatch("49150", new Object[]{this, errorCode, errorMsg, tr});
                    return;
                }
                // The local session created above is kept in place here; only the callback and the
                // join-state tracking are informed.
                LogUtil.logE(VoipConfEngine.TAG, "Accept conf fail " + errorCode + "," + errorMsg);
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg);
                }
                // Tracked with an empty conference id and host false, because the invitee has no
                // confirmed conference at this point.
                Map<String, String> map = VoipSeerUtil.getBizMap("", isConf, false);
                map.put("code", errorCode);
                map.put("reason", errorMsg);
                VoipSeerUtil.trackNewJoinState(false, "lwp_error", map);
            }
        });
    }

    /**
     * Host path. Creates a host session with the mic on and builds a create request with confType
     * 2 and callType 1 for a conference or 0 otherwise. The chat is joined only after the server
     * returns the created conference.
     */
    public void createVoipConf(final boolean isConf, String cid, List<UserIdentityObject> userIdentityObjectList, final TeleCallback<VoipConfSession> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49221")) {
            ipChange.ipc$dispatch("49221", new Object[]{this, isConf, cid, userIdentityObjectList, callback});
            return;
        }
        LogUtil.logD(TAG, "createConf: isConf = " + isConf + " cid = " + cid);
        createSession(isConf);
        this.session.setIsHost(true);
        this.session.getConfUserIdentityCenter().addIdentityList(userIdentityObjectList);
        this.session.enableMic(true);
        final MultiVideoConferenceCreateModel createModel = new MultiVideoConferenceCreateModel();
        createModel.hostess = UserEngine.getInstance().getCurrentUid();
        createModel.callerId = UserEngine.getInstance().getCurrentUid();
        createModel.callerNick = UserEngine.getInstance().getCurrentNick();
        createModel.confType = 2;
        createModel.callType = isConf ? 1 : 0;
        createModel.calleeIds = new ArrayList<>();
        // The current user is left out of the callees, and null entries are skipped: [me, A, null,
        // B] gives calleeIds [A, B].
        for (UserIdentityObject identityObject : userIdentityObjectList) {
            if (identityObject != null && identityObject.uid != UserEngine.getInstance().getCurrentUid()) {
                createModel.calleeIds.add(Long.valueOf(identityObject.uid));
            }
        }
        // This provisional member list comes from the local identities; on success it is replaced
        // by the server's member list.
        this.session.setMemberInfoList(ConfUserObject.fromIdentityList(userIdentityObjectList));
        // conversationId is set only for a non-empty cid and otherwise keeps the model's default.
        if (!TextUtils.isEmpty(cid)) {
            createModel.conversationId = cid;
        }
        VideoMonitorUtil.beginStartConf();
        MeetingConfMgrAPIImpl.createConference(createModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceCreateResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceCreateResultModel result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49142")) {
                    ipChange.ipc$dispatch("49142", new Object[]{this, result});
                    return;
                }
                // A null result is reported as "create fail", and the already-created local
                // session is left as it is.
                if (result == null) {
                    TeleCallback teleCallback = callback;
                    if (teleCallback != null) {
                        teleCallback.onFail("", "create fail");
                    }
                    return;
                }
                // joinChat receives both the request and the server result, so the session can
                // take the conference details from them.
                if (VoipConfEngine.this.session != null) {
                    VoipConfEngine.this.session.setMemberInfoList(ConfUserObject.fromModelList(result.members));
                    VoipConfEngine.this.session.joinChat(createModel, result);
                }
                TeleCallback teleCallback2 = callback;
                if (teleCallback2 != null) {
                    teleCallback2.onSuccess(VoipConfEngine.this.session);
                }
                // Exposure is tracked with the conference id issued by the server and host true.
                VoipSeerUtil.trackNewCallingExposure(VoipSeerUtil.getBizMap(result.conferenceId, isConf, true));
            }

            @Override // com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter.OperConfObserver
            public void onOperFailed(String errorCode, String errorMsg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49139")) {
                    ipChange.ipc$dispatch("49139", new Object[]{this, errorCode, errorMsg, tr});
                    return;
                }
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg);
                }
                // Tracked with an empty conference id because the server never assigned one.
                Map<String, String> map = VoipSeerUtil.getBizMap("", isConf, true);
                map.put("code", errorCode);
                map.put("reason", errorMsg);
                VoipSeerUtil.trackNewJoinState(false, "lwp_error", map);
            }
        });
    }

    /**
     * Passes isHost as sendByMe, so only the host sends the control request that ends the
     * conference. A non-host instead reports status 2, since stopFlag here is 2.
     */
    public void endConf() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49235")) {
            ipChange.ipc$dispatch("49235", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "endConf " + this.session);
        if (this.session != null) {
            leaveConf(this.session.isHost(), 2);
        } else {
            setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        }
    }

    /**
     * Null when no conference is active or after any teardown.
     */
    public VoipConfSession getConfSession() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "49242") ? (VoipConfSession) ipChange.ipc$dispatch("49242", new Object[]{this}) : this.session;
    }

    public VideoConfContract.VideoConfState getVideoConfState() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "49255") ? (VideoConfContract.VideoConfState) ipChange.ipc$dispatch("49255", new Object[]{this}) : this.videoConfState;
    }

    /**
     * With no session, nothing is sent or tracked and only the state returns to idle. Otherwise
     * the conferenceId is read here, before terminateConf releases the session.
     */
    public void leaveConf(boolean sendByMe, int stopFlag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49269")) {
            ipChange.ipc$dispatch("49269", new Object[]{this, sendByMe, stopFlag});
            return;
        }
        LogUtil.logD(TAG, "leaveConf " + this.session);
        if (this.session != null) {
            terminateConf(sendByMe, stopFlag, this.session.getConferenceId());
        } else {
            setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        }
    }

    /**
     * Status 3 is reported only when the user declined. leaveConf then runs with sendByMe false
     * and stopFlag 4, so no control request is sent, but status 2 is reported if a session
     * existed.
     */
    public void rejectConf(boolean isByMyself, String conferenceId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49304")) {
            ipChange.ipc$dispatch("49304", new Object[]{this, isByMyself, conferenceId});
            return;
        }
        if (isByMyself) {
            TeleReportStatusManager.getInstance().statusIndication(conferenceId, 3);
        }
        leaveConf(false, 4);
        // Needed for the case with no session, where leaveConf only sets the state and does not
        // clear shared data or notify lists.
        resetConfState();
    }

    /**
     * A plain assignment: it does not notify anyone or check which state came before.
     */
    public void setVideoConfState(VideoConfContract.VideoConfState videoConfState2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49323")) {
            ipChange.ipc$dispatch("49323", new Object[]{this, videoConfState2});
            return;
        }
        this.videoConfState = videoConfState2;
    }
}
