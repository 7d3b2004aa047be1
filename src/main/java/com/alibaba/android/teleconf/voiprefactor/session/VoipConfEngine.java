/*
 * Keeps one process-wide conference signalling engine that holds at most one VoipConfSession and
 * the current VideoConfState. acceptConf and createVoipConf each build a fresh session and then
 * make a server request. Only when the server succeeds do they call joinChat on the session and
 * pass it to the caller's TeleCallback; failures go to the callback and are tracked through
 * VoipSeerUtil. endConf, leaveConf and rejectConf all lead into terminateConf when a session
 * exists, which records hang-up tracking, releases the session, informs the server and resets
 * state, so the session field is null afterwards. Each method first checks AndroidInstantRuntime
 * and, when it reports support, forwards the call to $ipChange and skips its own body.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

import android.text.TextUtils;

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
import com.alivc.live.conf.data.AlivcVideoConfUserInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * function : 小循环信令层管理类
 */
public class VoipConfEngine {

    /**
     * Consulted at the top of each method: when AndroidInstantRuntime.support accepts it for the
     * given string, the method calls ipc$dispatch with this and its arguments and returns that
     * result instead of running its body.
     */
    private static transient IpChange $ipChange;
    public static final String TAG = "VoipConfEngine";
    /**
     * session
     */
    private VoipConfSession session;
    /**
     * Public flag; within this class it is only written by resetState, which clears it to false
     * when a conference is torn down.
     */
    public boolean mHasRemindNetWaring;

    /**
     * 记录当前视频会议状态
     */
    private VideoConfContract.VideoConfState videoConfState = VideoConfContract.VideoConfState.STATE_IDE;

    /**
     * Private so that the only instance is the one created by InstanceHolder.
     */
    private VoipConfEngine() {

    }

    /**
     * 单例
     *
     * @return
     */
    public static VoipConfEngine getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "71710")) {
            return (VoipConfEngine) $ipChange.ipc$dispatch("71710", new Object[0]);
        }
        // The holder class is initialised on first access, so the instance is created lazily, and
        // Java class initialisation guarantees a single construction even with concurrent first
        // callers.
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final VoipConfEngine INSTANCE = new VoipConfEngine();
    }

    /**
     * 创建新会话
     *
     * @param isConf
     */
    private void createSession(boolean isConf) {
        if (AndroidInstantRuntime.support($ipChange, "71693")) {
            $ipChange.ipc$dispatch("71693", new Object[]{this, Boolean.valueOf(isConf)});
            return;
        }
        // Overwrites the session field; releasing a previous session happens only through
        // releaseSession, which terminateConf calls.
        session = new VoipConfSession();
        session.setIsConf(isConf);
    }

    /**
     * Copies the join credentials from an invite into the object later passed to session.joinChat;
     * returns null for a null invite, which acceptConf reports to its callback as a failure.
     */
    private AlivcVideoConfUserInfo buildUserInfo(VideoConfInviteObject videoConfInviteObject) {
        VideoConfInviteObject videoConfInviteObject2 = videoConfInviteObject;
        if (AndroidInstantRuntime.support($ipChange, "71719")) {
            return (AlivcVideoConfUserInfo) $ipChange.ipc$dispatch("71719", new Object[]{this, videoConfInviteObject2});
        }
        if (videoConfInviteObject2 == null) {
            return null;
        }
        AlivcVideoConfUserInfo alivcVideoConfUserInfo = new AlivcVideoConfUserInfo();
        alivcVideoConfUserInfo.setConferenceId(videoConfInviteObject2.conferenceId);
        alivcVideoConfUserInfo.setAppId(videoConfInviteObject2.appId);
        alivcVideoConfUserInfo.setNonce(videoConfInviteObject2.conferenceNonce);
        alivcVideoConfUserInfo.setTimestamp(videoConfInviteObject2.conferenceTimestamp);
        alivcVideoConfUserInfo.setUserId(videoConfInviteObject2.confUserId);
        // gslbs is optional: when null, the Gslb field is left unset rather than given an empty
        // array. Example: a list of two entries becomes a String[2] in the same order.
        if (videoConfInviteObject2.gslbs != null) {
            alivcVideoConfUserInfo.setGslb(videoConfInviteObject2.gslbs.toArray(new String[videoConfInviteObject2.gslbs.size()]));
        }
        alivcVideoConfUserInfo.setToken(videoConfInviteObject2.token);
        alivcVideoConfUserInfo.setSession(videoConfInviteObject2.sessionId);
        return alivcVideoConfUserInfo;
    }

    /**
     * 接听视频会议邀请
     *
     * @param isConf
     * @param videoConfInviteObject
     * @param callback
     */
    public void acceptConf(boolean isConf, final VideoConfInviteObject videoConfInviteObject, final TeleCallback<VoipConfSession> callback) {
        // Final copies let the anonymous observer below capture the flag and callback.
        final boolean isConf2 = isConf;
        VideoConfInviteObject videoConfInviteObject2 = videoConfInviteObject;
        final TeleCallback<VoipConfSession> teleCallback = callback;
        if (AndroidInstantRuntime.support($ipChange, "71685")) {
            $ipChange.ipc$dispatch("71685", new Object[]{this, Boolean.valueOf(isConf2), videoConfInviteObject2, teleCallback});
            return;
        }
        LogUtil.logD(TAG, "acceptConf isConf = " + isConf2 + " inviteObject = " + videoConfInviteObject2);
        final AlivcVideoConfUserInfo buildUserInfo = buildUserInfo(videoConfInviteObject2);
        // Fails at once through the callback with an empty code when the invite is null, before
        // any session or server work.
        if (buildUserInfo == null) {
            if (teleCallback != null) {
                teleCallback.onFail("", "alivcVideoConfUserInfo is null");
            }
            return;
        }
        // Remote switch read from AguaEntry, defaulting to true. When it is on and a session
        // already exists, the accept is ignored; when it is off, a new session is always created.
        // Example: flag true with a non-null session reaches only the final log line, and the
        // callback is not called.
        boolean booleanValue = AguaEntry.getInstance().getDictValue("st_conference_module", "accept_conf_with_check", Boolean.TRUE).booleanValue();
        LogUtil.logD(TAG, "acceptConf conferenceId = " + buildUserInfo.mConferenceId + " checkSession = " + booleanValue);
        if (!booleanValue || session == null) {
            createSession(isConf2);
            // The session is seeded from the invite before the server round trip, so the member
            // list, host and mute-all state are in place when joinChat runs. A confMicStatus of 1
            // maps to mute-all; any other value means not muted.
            if (session != null) {
                session.setMemberInfoList(videoConfInviteObject2.getConfUserList());
                session.setHostInfo(videoConfInviteObject2.hostId);
                session.setMuteAll(videoConfInviteObject2.confMicStatus == 1);
                boolean isMicOpen = videoConfInviteObject2.isMicOpen();
                // enableMic is called only when the invite's mic state differs from the session's
                // current one, so no redundant toggle is issued.
                if (session.isMicOpen() != isMicOpen) {
                    session.enableMic(isMicOpen);
                }
            }
            VideoMonitorUtil.beginStartConf();
            // Reports status 5 for the conference. The join happens only inside onOperSuccess, so
            // a failed report leaves the session created but not joined.
            TeleReportStatusManager.getInstance().statusIndication(buildUserInfo.getConferenceId(), 5, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceStatusResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperSuccess(MultiVideoConferenceStatusResultModel multiVideoConferenceStatusResultModel) {
                    MultiVideoConferenceStatusResultModel multiVideoConferenceStatusResultModel2 = multiVideoConferenceStatusResultModel;
                    if (AndroidInstantRuntime.support($ipChange, "71597")) {
                        $ipChange.ipc$dispatch("71597", new Object[]{this, multiVideoConferenceStatusResultModel2});
                        return;
                    }
                    // A null result counts as a failure; unlike onOperFailed, this path sends no
                    // tracking event.
                    if (multiVideoConferenceStatusResultModel2 == null) {
                        if (teleCallback != null) {
                            teleCallback.onFail("", "result is null");
                        }
                        return;
                    }
                    LogUtil.logD(VoipConfEngine.TAG, " accept conf success");
                    // Reads the field rather than a captured reference. If the session was
                    // released before the response arrives, joinChat is skipped and onSuccess
                    // receives null.
                    if (VoipConfEngine.this.session != null) {
                        VoipConfEngine.this.session.joinChat(buildUserInfo);
                    }
                    if (teleCallback != null) {
                        teleCallback.onSuccess(VoipConfEngine.this.session);
                    }
                }

                @Override
                public void onOperFailed(String str, String str2, Throwable th) {
                    String str3 = str;
                    String str4 = str2;
                    Throwable th2 = th;
                    if (AndroidInstantRuntime.support($ipChange, "71591")) {
                        $ipChange.ipc$dispatch("71591", new Object[]{this, str3, str4, th2});
                        return;
                    }
                    LogUtil.logE(VoipConfEngine.TAG, "Accept conf fail " + str3 + "," + str4);
                    if (teleCallback != null) {
                        teleCallback.onFail(str3, str4);
                    }
                    // The third getBizMap argument is the host flag, false for an accepted invite.
                    // The server code and reason are added before an lwp_error join failure is
                    // tracked.
                    Map<String, String> bizMap = VoipSeerUtil.getBizMap("", isConf2, false);
                    bizMap.put("code", str3);
                    bizMap.put("reason", str4);
                    VoipSeerUtil.trackNewJoinState(false, "lwp_error", bizMap);
                }
            });
            return;
        }
        LogUtil.logD(TAG, "acceptConf but mVoipSession not null");
    }

    /**
     * 创建视频会议
     *
     * @param isConf
     * @param conversationId
     * @param identities
     * @param callback
     */
    public void createVoipConf(boolean isConf, String conversationId, List<UserIdentityObject> identities, final TeleCallback<VoipConfSession> callback) {
        String str = conversationId;
        List<UserIdentityObject> list = identities;
        // Unlike acceptConf, this always starts a new session. It marks the local user as host and
        // opens the mic before the server is asked to create the conference.
        final boolean isConf2 = isConf;
        final TeleCallback<VoipConfSession> teleCallback = callback;
        if (AndroidInstantRuntime.support($ipChange, "71699")) {
            $ipChange.ipc$dispatch("71699", new Object[]{this, Boolean.valueOf(isConf), str, list, teleCallback});
            return;
        }
        LogUtil.logD(TAG, "createConf: isConf = " + isConf2 + " cid = " + str);
        createSession(isConf2);
        session.setIsHost(true);
        session.getConfUserIdentityCenter().addIdentityList(list);
        session.enableMic(true);
        final MultiVideoConferenceCreateModel multiVideoConferenceCreateModel = new MultiVideoConferenceCreateModel();
        multiVideoConferenceCreateModel.hostess = UserEngine.getInstance().getCurrentUid();
        multiVideoConferenceCreateModel.callerId = UserEngine.getInstance().getCurrentUid();
        multiVideoConferenceCreateModel.callerNick = UserEngine.getInstance().getCurrentNick();
        // confType is fixed at 2; callType is 1 for a conference and 0 otherwise.
        multiVideoConferenceCreateModel.confType = 2;
        multiVideoConferenceCreateModel.callType = isConf2 ? 1 : 0;
        multiVideoConferenceCreateModel.calleeIds = new ArrayList<>();
        // The callee list skips null entries and the current user. Example: identities for uids
        // 10, 20 and 30 with current uid 20 give calleeIds [10, 30].
        for (UserIdentityObject next : list) {
            if (next != null && next.uid != UserEngine.getInstance().getCurrentUid()) {
                multiVideoConferenceCreateModel.calleeIds.add(Long.valueOf(next.uid));
            }
        }
        // Provisional member list built from the identities; on success it is replaced by the
        // member list returned by the server.
        session.setMemberInfoList(ConfUserObject.fromIdentityList(list));
        // conversationId is set only when non-empty; otherwise the model keeps its default for
        // that field.
        if (!TextUtils.isEmpty(str)) {
            multiVideoConferenceCreateModel.conversationId = str;
        }
        VideoMonitorUtil.beginStartConf();
        MeetingConfMgrAPIImpl.createConference(multiVideoConferenceCreateModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceCreateResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceCreateResultModel multiVideoConferenceCreateResultModel) {
                MultiVideoConferenceCreateResultModel multiVideoConferenceCreateResultModel2 = multiVideoConferenceCreateResultModel;
                if (AndroidInstantRuntime.support($ipChange, "71578")) {
                    $ipChange.ipc$dispatch("71578", new Object[]{this, multiVideoConferenceCreateResultModel2});
                    return;
                }
                if (multiVideoConferenceCreateResultModel2 == null) {
                    if (teleCallback != null) {
                        teleCallback.onFail("", "create fail");
                    }
                    return;
                }
                if (VoipConfEngine.this.session != null) {
                    // The server's member list replaces the provisional one, and joinChat receives
                    // both the request model and the server's answer.
                    VoipConfEngine.this.session.setMemberInfoList(ConfUserObject.fromModelList(multiVideoConferenceCreateResultModel2.members));
                    VoipConfEngine.this.session.joinChat(multiVideoConferenceCreateModel, multiVideoConferenceCreateResultModel2);
                }
                if (teleCallback != null) {
                    teleCallback.onSuccess(VoipConfEngine.this.session);
                }
                // Exposure tracking uses the conferenceId assigned by the server, which exists
                // only after success, with the host flag set to true.
                VoipSeerUtil.trackNewCallingExposure(VoipSeerUtil.getBizMap(multiVideoConferenceCreateResultModel2.conferenceId, isConf2, true));
            }

            @Override
            public void onOperFailed(String str, String str2, Throwable th) {
                String str3 = str;
                String str4 = str2;
                Throwable th2 = th;
                if (AndroidInstantRuntime.support($ipChange, "71572")) {
                    $ipChange.ipc$dispatch("71572", new Object[]{this, str3, str4, th2});
                    return;
                }
                if (teleCallback != null) {
                    teleCallback.onFail(str3, str4);
                }
                // No conference id exists yet on failure, so an empty id is tracked with the host
                // flag true.
                Map<String, String> bizMap = VoipSeerUtil.getBizMap("", isConf2, true);
                bizMap.put("code", str3);
                bizMap.put("reason", str4);
                VoipSeerUtil.trackNewJoinState(false, "lwp_error", bizMap);
            }
        });
    }

    /**
     * 结束会议
     */
    public void endConf() {
        if (AndroidInstantRuntime.support($ipChange, "71704")) {
            $ipChange.ipc$dispatch("71704", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "endConf " + session);
        // With a session, leaves with the session's host flag and code 2. Without one, it only
        // sets the state to idle and skips resetState's data and list cleanup.
        if (session != null) {
            leaveConf(session.isHost(), 2);
        } else {
            setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        }
    }

    /**
     * @return VoipConfSession
     */
    public VoipConfSession getConfSession() {
        if (AndroidInstantRuntime.support($ipChange, "71707")) {
            return (VoipConfSession) $ipChange.ipc$dispatch("71707", new Object[]{this});
        }
        return session;
    }

    /**
     * @return VideoConfState
     */
    public VideoConfContract.VideoConfState getVideoConfState() {
        if (AndroidInstantRuntime.support($ipChange, "71714")) {
            return (VideoConfContract.VideoConfState) $ipChange.ipc$dispatch("71714", new Object[]{this});
        }
        return videoConfState;
    }

    /**
     * 离开视频会议
     *
     * @param isHostess
     * @param code      int -1:sdk错误
     */
    public void leaveConf(boolean isHostess, int code) {
        // isHostess becomes terminateConf's notify flag, so only a host leave sends the control
        // request to the server; other leaves report status 2 unless the code is 3.
        if (AndroidInstantRuntime.support($ipChange, "71724")) {
            $ipChange.ipc$dispatch("71724", new Object[]{this, Boolean.valueOf(isHostess), Integer.valueOf(code)});
            return;
        }
        LogUtil.logD(TAG, "leaveConf " + session);
        if (session != null) {
            terminateConf(isHostess, code, session.getConferenceId());
        } else {
            setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        }
    }

    /**
     * 拒绝视频会议邀请
     *
     * @param notifyServer
     * @param conferenceId
     */
    public void rejectConf(boolean notifyServer, String conferenceId) {
        boolean z = notifyServer;
        String str = conferenceId;
        if (AndroidInstantRuntime.support($ipChange, "71736")) {
            $ipChange.ipc$dispatch("71736", new Object[]{this, Boolean.valueOf(z), str});
            return;
        }
        // With notifyServer, status 3 is reported first. leaveConf(false, 4) then releases any
        // session, and because 4 is not 3, terminateConf also reports status 2, using the
        // session's conference id rather than this conferenceId argument.
        LogUtil.logD(TAG, "rejectConf notify = " + z + " conferenceId = " + str);
        if (z) {
            TeleReportStatusManager.getInstance().statusIndication(str, 3);
        }
        leaveConf(false, 4);
        // Also runs when leaveConf found no session and only set the idle state, so the data
        // center and list are reset after every reject.
        resetState();
    }

    /**
     * 结束会议
     *
     * @param notify_server 是否请求服务器终止会议
     * @param code          终止结果
     */
    private void terminateConf(boolean notify_server, int code, String conferenceId) {
        boolean z = notify_server;
        int i = code;
        String str = conferenceId;
        if (AndroidInstantRuntime.support($ipChange, "71731")) {
            $ipChange.ipc$dispatch("71731", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i), str});
            return;
        }
        // Logged under the leaveConf label although this is terminateConf.
        LogUtil.logD(TAG, "leaveConf " + z + "," + i + "," + str);
        // Tracking must be built before releaseSession nulls the field. Code -1 is tracked as an
        // sdk_error hang-up, with the session's sdk error string added as code when non-empty; any
        // other code is tracked as a normal hang-up.
        if (session != null) {
            Map<String, String> bizMap = VoipSeerUtil.getBizMap(session.getConferenceId(), session.isConf(), session.isHost());
            if (i == -1) {
                String sdkError = session.getSdkError();
                if (!TextUtils.isEmpty(sdkError)) {
                    bizMap.put("code", sdkError);
                }
                VoipSeerUtil.trackNewHangUpState(false, "sdk_error", bizMap);
            } else {
                VoipSeerUtil.trackNewHangUpState(true, "", bizMap);
            }
        }
        // The session is left and released before the server is informed, so the control request
        // relies on the conferenceId argument rather than the session.
        releaseSession();
        if (z) {
            // Sends control value 4 for the conference. The observer only logs the outcome, so a
            // server failure does not change local state, which resetState clears below in either
            // case.
            MultiVideoConferenceControlModel multiVideoConferenceControlModel = new MultiVideoConferenceControlModel();
            multiVideoConferenceControlModel.control = 4;
            multiVideoConferenceControlModel.conferenceId = str;
            MeetingConfMgrAPIImpl.controlConference(multiVideoConferenceControlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperSuccess(MultiVideoConferenceControlResultModel multiVideoConferenceControlResultModel) {
                    MultiVideoConferenceControlResultModel multiVideoConferenceControlResultModel2 = multiVideoConferenceControlResultModel;
                    if (AndroidInstantRuntime.support($ipChange, "71676")) {
                        $ipChange.ipc$dispatch("71676", new Object[]{this, multiVideoConferenceControlResultModel2});
                        return;
                    }
                    LogUtil.logD(VoipConfEngine.TAG, "Terminate conference success conferenceId = " + conferenceId);
                }

                @Override
                public void onOperFailed(String str, String str2, Throwable th) {
                    String str3 = str;
                    String str4 = str2;
                    Throwable th2 = th;
                    if (AndroidInstantRuntime.support($ipChange, "71674")) {
                        $ipChange.ipc$dispatch("71674", new Object[]{this, str3, str4, th2});
                        return;
                    }
                    LogUtil.logE(VoipConfEngine.TAG, "Terminate conference fail code = " + str3 + " reason = " + str4 + " conferenceId = " + conferenceId);
                }
            });
        } else if (i != 3) {
            // Reached only without the notify flag: status 2 is reported for every code except 3.
            // Example: rejectConf's code 4 reports it, while code 3 skips it.
            TeleReportStatusManager.getInstance().statusIndication(str, 2);
        }
        // Runs right after the request is issued, without waiting for its response.
        resetState();
    }

    /**
     * 释放session
     */
    private void releaseSession() {
        if (AndroidInstantRuntime.support($ipChange, "71741")) {
            $ipChange.ipc$dispatch("71741", new Object[]{this});
            return;
        }
        // Calls leaveChat before release. The field is nulled even when it was already null, so a
        // second call does nothing further.
        LogUtil.logD(TAG, "releaseSession " + session);
        if (session != null) {
            session.leaveChat();
            session.release();
        }
        session = null;
    }

    /**
     * 重置状态
     */
    private void resetState() {
        if (AndroidInstantRuntime.support($ipChange, "71744")) {
            $ipChange.ipc$dispatch("71744", new Object[]{this});
            return;
        }
        // Returns the state to idle, clears the shared TeleVideoConfDataCenter, calls
        // notifyListChange on TeleConfListManager and clears the network warning flag.
        setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        TeleVideoConfDataCenter.getInstance().reset();
        TeleConfListManager.getInstance().notifyListChange();
        mHasRemindNetWaring = false;
    }

    /**
     * 设置视频会议状态
     *
     * @param videoConfState
     */
    public void setVideoConfState(VideoConfContract.VideoConfState videoConfState) {
        VideoConfContract.VideoConfState videoConfState2 = videoConfState;
        if (AndroidInstantRuntime.support($ipChange, "71747")) {
            $ipChange.ipc$dispatch("71747", new Object[]{this, videoConfState2});
            return;
        }
        // No transition check: any value, including null, is stored as given and returned by
        // getVideoConfState.
        this.videoConfState = videoConfState2;
    }
}
