/*
 * Drives one video conference or one-to-one call at a time, as a process-wide singleton. It holds
 * the current VideoConfSession and an overall state, and mirrors status and type into
 * TeleVideoConfDataCenter. Accepting an invite or creating a conference first obtains a session,
 * loads the invite or create fields into it, and then calls the server; the session joins the chat
 * only after the server succeeds. Every leave path except leaveConfWhenStart goes through
 * handleLeaveConf. That method records tracking data, releases the session, and reports to the
 * server, either with a terminate control or with a status report. It then resets shared state
 * and, if planEndConfAndRetry was called first, schedules a rejoin.
 */
package com.alibaba.android.teleconf.refactor.session;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ActivityUtils;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.impls.CommentAPIImpl;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.operation.TeleConfSwitchManager;
import com.alibaba.android.teleconf.operation.TeleReportStatusManager;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.refactor.util.RingUtil;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.sdk.Handlers.helper.VideoConfMembersPushHelper;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alivc.live.conf.data.AlivcVideoConfUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 视频会议总体流程类，可以认为管理视频会议的生命周期
 */
public class VideoConfEngine {

    /**
     * Starts idle. Inside this class it is only ever set back to STATE_IDE, on leave paths or when
     * no session exists; other values arrive through setVideoConfState from callers.
     */
    private VideoConfContract.VideoConfState state = VideoConfContract.VideoConfState.STATE_IDE;
    /**
     * The current session, or null when none exists. createSession replaces it, releaseSession
     * clears it, and async server callbacks read it when they fire, not when the request was made.
     */
    private VideoConfSession session;
    /**
     * Reset to false by each releaseSession call, so every new session starts with this flag
     * cleared.
     */
    public boolean mHasRemindNetWaring;

    /**
     * 是否正等待定时结束会议并重连
     */
    private boolean retryPending = false;

    /**
     * Private so that the only instance is the one held by SingletonHolder.
     */
    private VideoConfEngine() {
    }

    /**
     * The holder class is loaded on the first call, so the engine is built lazily, and JVM class
     * initialisation makes sure it is built exactly once.
     */
    public static VideoConfEngine getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 接听视频/语音会议
     *
     * @param isConf 是否是会议
     */
    public void acceptConf(boolean isConf, VideoConfInviteObject inviteObject, final TeleCallback<VideoConfSession> callback) {

        LogUtil.logD("VideoConfEngine", "acceptConf isConf = " + isConf + " inviteObject = " + inviteObject);
        // buildUserInfo returns null only for a null invite, so a null invite fails here with an
        // empty code; below this point inviteObject is non-null.
        final AlivcVideoConfUserInfo userInfo = buildUserInfo(inviteObject);
        if (userInfo == null) {
            if (callback != null) {
                callback.onFail("", "videoConfUserInfo is null");
            }
            return;
        }

        // A conference reuses the existing session when it is also a conference; otherwise
        // requireSession releases it and makes a new one.
        if (isConf) {
            requireSession(true);
        } else {
            // The dictionary switch defaults to true. When it is on and a session already exists,
            // the method returns without calling the callback at all.
            Boolean checkSession = AguaEntry.getInstance().getDictValue("st_conference_module", "accept_conf_with_check", true);
            LogUtil.logD("VideoConfEngine", "acceptConf conferenceId = " + userInfo.mConferenceId + " checkSession = " + checkSession);
            if (checkSession && session != null) {
                LogUtil.logD("VideoConfEngine", "acceptConf but mConfSession not null");
                return;
            }
            // Reached only when the check is off or there is no session; createSession releases
            // any existing session before it builds the new one.
            createSession(false);
        }
        TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATUS_ONGOING);
        // Type 0 means a conference and 1 means a call, the same mapping that createSession and
        // createConf use.
        TeleVideoConfDataCenter.getInstance().setType(isConf ? 0 : 1);
        if (session != null) {
            // Only a conference whose invite flag equals 1 counts as reserved, and a reserved
            // conference skips the call timer further down.
            boolean reservedConf = isConf && inviteObject.isReservedConf == 1;
            session.setReservedConf(reservedConf);
            // The invite's integer flags use 1 for true; for example confMicStatus 1 mutes
            // everyone.
            session.setMuteAll(inviteObject.confMicStatus == 1);
            session.setEnableOpenMic(inviteObject.confMicEnable == 1);
            session.setIntoMute(inviteObject.confMicDefaultStatus == 1);
            session.setMultiGray(inviteObject.multiConferenceGrayFlag);
            session.setFuncGrayInfo(TeleConfSwitchManager.getInstance().getGrayInfoFromJson(inviteObject.appFunctionSwitch));
            boolean readMic = inviteObject.isMicOpen();
            // Mic and camera are toggled only when the session's current state differs from the
            // invite's, so a session that already matches gets no enable calls.
            if (session.isMicOpen() != readMic) {
                session.enableMic(readMic);
            }
            boolean isCameraEnabled = inviteObject.isCameraOpen();
            if (session.isCameraEnabled() != isCameraEnabled) {
                session.enableCamera(isCameraEnabled);
            }
            session.setConferenceCode(inviteObject.conferenceCode);
            session.setConfTitle(inviteObject.title);
            session.setSpecialInvite(inviteObject.inviteMode == 1);
            session.setMemberInfoList(inviteObject.getConfUserList());
            if (!reservedConf) {
                session.startCallTimerTask();
            }
            // The host is matched by uid. This only ever sets the flag to true, so a reused
            // session keeps whatever host flag it already had.
            if (inviteObject.hostId == UserEngine.getInstance().getCurrentUid()) {
                session.setIsHost(true);
            }
            session.setCreatorNick(inviteObject.callerNick);
            LogUtil.logD("VideoConfEngine", "isMultiGray " + session.isMultiGray());
        }
        VideoMonitorUtil.beginStartConf();
        // Reports status code 5 for this conference. The session joins the chat only inside the
        // success callback, after the server has answered.
        TeleReportStatusManager.getInstance().statusIndication(userInfo.getConferenceId(), 5, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceStatusResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceStatusResultModel model) {
                // A null model returns silently, so the caller's callback is never invoked.
                if (null == model) {
                    return;
                }

                LogUtil.logE("VideoConfEngine", "Accept conf success");
                // Reads the field at callback time. If the session was released in the meantime,
                // joinChat is skipped and onSuccess receives null.
                if (session != null) {
                    session.joinChat(userInfo);
                }

                if (callback != null) {
                    callback.onSuccess(session);
                }
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable exception) {
                LogUtil.logE("VideoConfEngine", "Accept conf fail " + code + "," + reason);

                if (callback != null) {
                    callback.onFail(code, reason);
                }
                // The failure is tracked as a failed join with isHost false, using the conference
                // id taken from the invite.
                Map<String, String> bizMap = VideoConfSeerUtil.getBizMap(userInfo.getConferenceId(), isConf, false);
                bizMap.put("code", code);
                bizMap.put("reason", reason);
                VideoConfSeerUtil.trackNewJoinState(false, "lwp_error", bizMap);
            }
        });
    }

    /**
     * 创建视频/语音会议
     */
    public void createConf(boolean isConf, String conversationId, String title, boolean inviteMode,
                           ArrayList<UserIdentityObject> userIdentityList, final TeleCallback<VideoConfSession> callback) {
        LogUtil.logD("VideoConfEngine", "createConf: isConf = " + isConf + " cid = " + conversationId);

        // Unlike acceptConf, an existing session is reused even when its isConf differs from the
        // request; a new one is made only when none exists.
        if (session == null) {
            createSession(isConf);
        }

        // The creator is always the host, and the given identities are registered before the
        // request is sent.
        session.setIsHost(true);
        session.getConfUserIdentityCenter().addIdentityList(userIdentityList);
        session.setCreatorNick(UserEngine.getInstance().getCurrentNick());
        TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATUS_ONGOING);
        TeleVideoConfDataCenter.getInstance().setType(isConf ? 0 : 1);
        if (!isConf) {
            // Only a one-to-one call plays the outgoing ringtone; conferences do not.
            RingUtil.getInstance().playRingtone(VoipConfContract.RingType.RING_CALLING);
        }
        final MultiVideoConferenceCreateModel createModel = new MultiVideoConferenceCreateModel();
        createModel.hostess = UserEngine.getInstance().getCurrentUid();
        createModel.callerId = UserEngine.getInstance().getCurrentUid();
        createModel.callerNick = UserEngine.getInstance().getCurrentNick();
        // confType is always 0. callType uses the reverse of the data-center mapping: a conference
        // sends 1, while setType above stores 0 for it.
        createModel.confType = 0;
        createModel.callType = isConf ? 1 : 0;
        createModel.calleeIds = new ArrayList<>();
        // The for-each needs a non-null list. Null entries and the current user are left out, so a
        // list holding only the caller sends no callees.
        for (UserIdentityObject identityObject : userIdentityList) {
            if (identityObject != null && identityObject.uid != UserEngine.getInstance().getCurrentUid()) {
                createModel.calleeIds.add(identityObject.uid);
            }
        }
        if (!TextUtils.isEmpty(conversationId)) {
            createModel.conversationId = conversationId;
        }

        // inviteMode is sent only for conferences, while a call always starts with mic and camera
        // turned on.
        if (isConf) {
            createModel.inviteMode = inviteMode ? 1 : 0;
        } else {
            session.enableMic(true);
            session.enableCamera(true);
        }
        // The local title is cleared until the server's result supplies model.title in the success
        // callback.
        session.setConfTitle("");
        if (!TextUtils.isEmpty(title)) {
            createModel.title = title;
        }
        // The server fields use 0 for on and 1 for off, so an open mic and a disabled camera send
        // 0 and 1.
        createModel.hostessMicStatus = session.isMicOpen() ? 0 : 1;
        createModel.hostessCameraStatus = session.isCameraEnabled() ? 0 : 1;
        VideoMonitorUtil.beginStartConf();
        MeetingConfMgrAPIImpl.createConference(createModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceCreateResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceCreateResultModel model) {
                // With a null model the session never joins the chat and the callback is not
                // called.
                if (null == model) {
                    return;
                }

                LogUtil.logD("VideoConfEngine", "create video conf success");

                if (session != null) {
                    session.setConfTitle(model.title);
                    session.setSpecialInvite(ConvertVoUtil.convertInteger(model.inviteMode) == 1);
                    session.setMultiGray(ConvertVoUtil.convertBoolean(model.multiConferenceGrayFlag));
                    session.setFuncGrayInfo(TeleConfSwitchManager.getInstance().getGrayInfoFromJson(model.appFunctionSwitch));
                    session.setConferenceCode(model.conferenceCode);
                    session.setMemberInfoList(ConfUserObject.fromModelList(model.members));
                    // joinChat receives both the request and the server result, and only after
                    // that does the call timer start.
                    session.joinChat(createModel, model);
                    session.startCallTimerTask();
                    LogUtil.logD("VideoConfEngine", "isMultiGray " + session.isMultiGray());
                    VideoConfSeerUtil.trackNewConfCallingExpose(VideoConfSeerUtil.getBizMap(session.getConferenceId(), session.isConf(), true));
                }

                if (callback != null) {
                    callback.onSuccess(session);
                }

                // The comment topic is created after the caller has been told of success. Its
                // failure only shows the returned message as a toast and is logged; the conference
                // itself is not affected.
                CommentAPIImpl.getInstance().createConfCommentTopic(model.conferenceId, new ApiEventListener<Long>() {
                    @Override
                    public void onDataReceived(Long aLong) {
                        LogUtil.logE("comment_list", "createConfCommentTopic success long:" + aLong);
                    }

                    @Override
                    public void onException(String s, String s1) {

                        AndTools.showToast(s1);
                        LogUtil.logE("comment_list", "createConfCommentTopic fail s:" + s + " s1:" + s1);
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }
                });
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable exception) {
                LogUtil.logE("VideoConfEngine", "createConference fail code = " + code + " reason = " + reason);

                if (callback != null) {
                    callback.onFail(code, reason);
                }
                // No conference id exists after a failed create, so the failure is tracked with an
                // empty id and isHost true.
                Map<String, String> bizMap = VideoConfSeerUtil.getBizMap("", isConf, true);
                bizMap.put("code", code);
                bizMap.put("reason", reason);
                VideoConfSeerUtil.trackNewJoinState(false, "lwp_error", bizMap);
            }
        });
    }

    /**
     * 创建视频会议
     */
    public VideoConfSession createSession(boolean isConf) {
        // The previous session is released and replaced; callers that want to keep a matching
        // session should use requireSession. The status is set to creating until acceptConf or
        // createConf moves it on.
        releaseSession();
        session = VideoConfSession.createSession(isConf);
        TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATUS_CREATING);
        TeleVideoConfDataCenter.getInstance().setType(isConf ? 0 : 1);
        return session;
    }

    /**
     * 结束会议，当前没有会话时将状态置为空闲
     */
    public void endConf() {
        // With a session present this leaves with result 2, passing the session's host flag as
        // isHostEnd: a host sends a terminate control, anyone else sends status report 2. With no
        // session it only sets the state to idle.
        LogUtil.logD("VideoConfEngine", "endConf " + session);
        if (session != null) {
            leaveConf(session.isHost(), 2);
        } else {
            setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        }
    }

    /**
     * @param callback 结束API回调
     */
    public void endConfBySelf(TeleCallback<VideoConfSession> callback) {
        // Without a session nothing happens, and the callback is never invoked.
        if (session == null) {
            return;
        }
        final String conferenceId = session.getConferenceId();
        LogUtil.logD("VideoConfEngine", "endConfBySelf conferenceId = " + conferenceId);

        final MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
        // Control 4 is the same code that handleLeaveConf sends for a host-ended leave.
        controlModel.control = 4;
        controlModel.conferenceId = conferenceId;
        LogUtil.logD("VideoConfEngine", "Terminate the conference,conferenceId: " + conferenceId);
        final TeleCallback<VideoConfSession> finalCallback = callback;
        MeetingConfMgrAPIImpl.controlConference(controlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel model) {
                LogUtil.logD("VideoConfEngine", "Terminate conference success conferenceId = " + conferenceId);

                // onSuccess runs only if a session still exists when the server answers.
                if (finalCallback != null && session != null) {
                    finalCallback.onSuccess(session);
                }
                // needNotify is false, so handleLeaveConf takes its else branch: reason 2 is not
                // 3, so status 2 is reported instead of a second terminate. On failure nothing is
                // released and the session stays.
                handleLeaveConf(true, 2, conferenceId, false);
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable exception) {
                LogUtil.logE("VideoConfEngine", "Terminate conference fail code = " + code + " reason = " + reason + " conferenceId = " + conferenceId);

                if (finalCallback != null) {
                    finalCallback.onFail(code, reason);
                }
            }
        });
    }

    /**
     * 获取当前会话，可能为空
     */
    public VideoConfSession getConfSession() {
        return session;
    }

    /**
     * 获取视频会议整体状态
     */
    public VideoConfContract.VideoConfState getVideoConfState() {
        return state;
    }

    /**
     * 离开会议
     *
     * @param result 完成结果
     */
    public void leaveConf(boolean isHostEnd, int result) {
        // The conference id is taken from the session. With no session there is no server call and
        // only the idle state is set.
        LogUtil.logD("VideoConfEngine", "leaveConf " + session);
        if (session != null) {
            leaveConf(isHostEnd, result, session.getConferenceId());
        } else {
            setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        }
    }

    /**
     * 主动结束会议
     */
    public void leaveConf(boolean isHostEnd, int reason, String conferenceId) {
        // needNotify is true, so a host-ended leave sends the terminate control and any other
        // leave sends a status report.
        handleLeaveConf(isHostEnd, reason, conferenceId, true);
    }

    /**
     * 会议初始化未进行时leave
     */
    public void leaveConfWhenStart() {
        // Unlike handleLeaveConf, this sends no server report and no tracking, leaves the state
        // field unchanged and never triggers a retry; it only releases the session, the ringtone
        // and the data center.
        LogUtil.logD("VideoConfEngine", "leaveConfWhenStart " + session);
        releaseSession();
        RingUtil.getInstance().releaseRingtone();
        TeleVideoConfDataCenter.getInstance().reset();
    }

    /**
     * 当前的定时结束会议并重连
     */
    public void planEndConfAndRetry() {
        // The flag is consumed only by a later handleLeaveConf whose session was a conference and
        // whose conference id is non-empty; after any other leave it stays set.
        retryPending = true;
    }

    /**
     * 拒绝会议邀请，主叫通过conferenceId上报拒绝
     */
    public void rejectConf(boolean isHostEnd, String conferenceId) {
        // Status 3 goes out only when isHostEnd is true. leaveConf(false, 4) then reports status 2
        // as well, because 4 is not the skipped reason 3, and it uses the session's conference id
        // rather than this parameter.
        if (isHostEnd) {
            TeleReportStatusManager.getInstance().statusIndication(conferenceId, 3);
        }
        leaveConf(false, 4);
    }

    @NonNull
    public VideoConfSession requireSession(boolean isConf) {
        // The existing session is returned only when its type matches. Otherwise createSession
        // releases it and builds a fresh one, so the result is never null.
        if (session == null || session.isConf() != isConf) {
            return createSession(isConf);
        }
        return session;
    }

    public void setVideoConfState(VideoConfContract.VideoConfState state) {
        this.state = state;
    }

    /**
     * 释放当前的会话和资源
     */
    private void releaseSession() {
        // leaveChat runs before release, and the member push cache is cleared only when a session
        // existed. With no session this only resets the warning flag and the field.
        LogUtil.logD("VideoConfEngine", "release " + session);
        if (session != null) {
            session.leaveChat();
            session.release();
            VideoConfMembersPushHelper.getInstance().clearCache();
        }
        mHasRemindNetWaring = false;
        session = null;
    }

    /**
     * 重新加入当前会议
     */
    private void retryJoinConf(final String conferenceId) {
        LogUtil.logD("VideoConfEngine", "retryEnterConf conferenceId = " + conferenceId);
        // Rejoining needs a valid activity. If none is found the retry is dropped after a log
        // entry; if the network is down, only a toast is shown.
        ActivityUtils.findValidActivity(new ActivityUtils.Finder() {
            @Override
            public void onFind(@NonNull Activity activity) {
                if (AndTools.isNetworkConnected(activity)) {
                    LogUtil.logD("VideoConfEngine", "retryEnterConf isNetworkConnected true conferenceId = " + conferenceId);
                    TelConfInterface.getInterfaceImpl().joinVideoConf(activity, conferenceId);
                } else {
                    LogUtil.logD("VideoConfEngine", "retryEnterConf isNetworkConnected false");
                    AndTools.showToast(ResHelper.getString(R.string.dt_conference_no_network_exp));
                }
            }

            @Override
            public void onNonFind() {
                LogUtil.logD("VideoConfEngine", "retryEnterConf onNonFind conferenceId = " + conferenceId);
            }
        });
    }

    /**
     * 离开会议内部实现
     *
     * @param isHostEnd    是否是会议主持人手动主动结束
     * @param conferenceId 会议meetingId
     * @param needNotify   是否通知后台结束会议
     */
    private void handleLeaveConf(boolean isHostEnd, int reason, String conferenceId, boolean needNotify) {
        // Tracking runs before releaseSession because it reads the session's id, type and host
        // flag.
        LogUtil.logD("VideoConfEngine", "leaveConf " + isHostEnd + "," + reason + "," + conferenceId + "," + needNotify);
        if (this.session != null) {
            Map<String, String> bizMap = VideoConfSeerUtil.getBizMap(this.session.getConferenceId(), this.session.isConf(), this.session.isHost());
            // Reason -1 marks an SDK failure. The session's SDK error code is attached when it is
            // non-empty, and the hang-up is tracked as unsuccessful.
            if (reason == -1) {
                String sdkError = this.session.getSdkError();
                if (!TextUtils.isEmpty(sdkError)) {
                    bizMap.put("code", sdkError);
                }
                VideoConfSeerUtil.trackNewHangUpState(false, "sdk_error", bizMap);
            } else {
                VideoConfSeerUtil.trackNewHangUpState(true, "", bizMap);
            }
        }
        // Captured before releaseSession sets the field to null, because the retry check at the
        // end needs it.
        boolean isConf = this.session != null && this.session.isConf();
        releaseSession();
        // An empty id skips every server call, but the local cleanup below still runs.
        if (TextUtils.isEmpty(conferenceId)) {
            LogUtil.logW("VideoConfEngine", "leaveConf: conferenceId is empty");
        } else {
            // Only a host-ended leave that asks for notification terminates the conference on the
            // server with control 4; every other leave falls through to the status report.
            if (isHostEnd && needNotify) {
                MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
                controlModel.control = 4;
                controlModel.conferenceId = conferenceId;
                LogUtil.logD("VideoConfEngine", "Terminate the conference,conferenceId: " + conferenceId);
                MeetingConfMgrAPIImpl.controlConference(controlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
                    @Override
                    public void onOperSuccess(MultiVideoConferenceControlResultModel model) {
                        LogUtil.logD("VideoConfEngine", "Terminate conference success  conferenceId = " + conferenceId);
                    }

                    @Override
                    public void onOperFailed(String code, String reason, Throwable exception) {
                        LogUtil.logE("VideoConfEngine", "Terminate conference fail code = " + code
                                + " reason = " + reason + " conferenceId = " + conferenceId);
                    }
                });
            } else {
                LogUtil.logD("VideoConfEngine", "End the conference : conferenceId = " + conferenceId);
                // Reason 3 skips the report; any other reason, such as 2 from endConf or 4 from
                // rejectConf, reports status 2.
                if (reason != 3) {
                    int reportType = 2;
                    TeleReportStatusManager.getInstance().statusIndication(conferenceId, reportType);
                }
            }
        }
        RingUtil.getInstance().releaseRingtone();
        SessionUtil.notifyApmtRecordsUpdate(!isHostEnd);
        // getInstance returns this same object, so this resets this engine's state to idle.
        VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        TeleVideoConfDataCenter.getInstance().reset();
        TeleConfListManager.getInstance().notifyListChange();
        TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).stopNotificationService();

        // Retry needs a pending request, a conference session and a non-empty id. The flag is
        // cleared before scheduling, so each request triggers at most one rejoin.
        if (retryPending && isConf && !TextUtils.isEmpty(conferenceId)) {
            retryPending = false;
            LogUtil.logD("VideoConfEngine", "leaveConf need retry conferenceId = " + conferenceId);
            // 延时后重新加入会议
            MainLooperHandler.instance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryJoinConf(conferenceId);
                }
            }, 500);
        }
    }

    /**
     * A null invite yields null, which acceptConf treats as a failure.
     */
    private AlivcVideoConfUserInfo buildUserInfo(VideoConfInviteObject inviteObject) {
        if (null == inviteObject) {
            return null;
        }

        AlivcVideoConfUserInfo videoConfUserInfo = new AlivcVideoConfUserInfo();
        videoConfUserInfo.setConferenceId(inviteObject.conferenceId);
        videoConfUserInfo.setAppId(inviteObject.appId);
        videoConfUserInfo.setNonce(inviteObject.conferenceNonce);
        videoConfUserInfo.setTimestamp(inviteObject.conferenceTimestamp);
        videoConfUserInfo.setUserId(inviteObject.confUserId);

        // The gslb list is copied into an array only when it is non-null; otherwise the field is
        // left unset.
        if (inviteObject.gslbs != null) {
            String[] gslbs = new String[inviteObject.gslbs.size()];
            videoConfUserInfo.setGslb(inviteObject.gslbs.toArray(gslbs));
        }
        videoConfUserInfo.setToken(inviteObject.token);
        videoConfUserInfo.setSession(inviteObject.sessionId);

        // The token is logged as "***" or "empty", never as its value.
        LogUtil.logD("VideoConfEngine", "initConfInfoByInviteObj conferenceId = "
                + videoConfUserInfo.mConferenceId
                + " appId = " + videoConfUserInfo.getAppId()
                + " token = " + (TextUtils.isEmpty(videoConfUserInfo.getToken()) ? "empty" : "***")
                + " conferenceNonce = " + videoConfUserInfo.getNonce()
                + " conferenceTimestamp = " + videoConfUserInfo.getTimestamp()
                + " gslbs = " + Arrays.toString(videoConfUserInfo.mGslb)
                + " confUserId = " + videoConfUserInfo.getUserId());

        return videoConfUserInfo;
    }

    /**
     * The holder idiom: INSTANCE is built the first time getInstance touches this class.
     */
    private static final class SingletonHolder {
        private static final VideoConfEngine INSTANCE = new VideoConfEngine();
    }
}
