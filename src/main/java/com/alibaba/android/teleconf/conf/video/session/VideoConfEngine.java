/*
 * Keeps at most one VideoConfSession at a time in a process-wide singleton and runs it through the
 * accept, create, end, leave and reject flows. acceptConf and createConf obtain a session through
 * createSession or requireSession and fill it from invite or server data. After an asynchronous
 * server answer they join the RTC channel and hand the session to the caller's TeleCallback. Every
 * leave path ends in releaseSession, and leaveConfInternal also resets the shared
 * TeleVideoConfDataCenter, the ringtone, the list and the notifications, and sets the state to
 * STATE_IDE. When planEndConfAndRetry was called, the next leave of a conference-mode session
 * schedules a rejoin.
 */
package com.alibaba.android.teleconf.conf.video.session;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.conf.api.data.StRtcVideoConfAuthInfo;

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
import com.alibaba.android.teleconf.conf.util.RingUtilV3;
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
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
import com.calteno.open.foundation.Foundation;

import java.util.ArrayList;
import java.util.Map;

/**
 * 视频会议引擎
 */

public class VideoConfEngine {
    /**
     * Cleared by releaseSession, so every new session starts with the flag false. Nothing in this
     * class sets it to true.
     */
    public boolean mHasRemindNetWaring;// 当前会话是否提示过断网提醒
    /**
     * The one active session. createSession replaces it, after releasing the previous one, and
     * releaseSession sets it to null. Async callbacks read this field when they run, so they may
     * see a different session or null.
     */
    private VideoConfSession session;
    /**
     * Inside this class it is only ever set to STATE_IDE, by endConf, leaveConf and
     * leaveConfInternal. Any other state arrives through setVideoConfState from outside.
     */
    private VideoConfContract.VideoConfState videoConfState=VideoConfContract.VideoConfState.STATE_IDE;
    /**
     * Set by planEndConfAndRetry and reset only in leaveConfInternal, once a conference-mode
     * session with a non-empty id is left. After any other leave it stays true for the next one.
     */
    private boolean needRetry = false;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation runs at most once even under concurrent access.
     */
    private static final class InstanceHolder {
        private static final VideoConfEngine INSTANCE = new VideoConfEngine();
    }

    /**
     * Private, so getInstance is the only way to obtain the engine.
     */
    private VideoConfEngine() {
    }

    public static VideoConfEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null before any session is created and after every release.
     */
    public VideoConfSession getConfSession() {
        return session;
    }

    /**
     * Copies the invite's channel, app, timestamp, user and token onto the RTC auth object. Only
     * the first gslb entry is used, so gslbs [a, b] gives a, and a null or empty list leaves gslb
     * unset. Returns null only when inviteObj is null.
     */
    private StRtcVideoConfAuthInfo buildAuthInfo(VideoConfInviteObject inviteObj) {
        StRtcVideoConfAuthInfo videoConfAuthInfo = null;
        if (inviteObj != null) {
            videoConfAuthInfo = new StRtcVideoConfAuthInfo();
            videoConfAuthInfo.setChannelId(inviteObj.conferenceId);
            videoConfAuthInfo.setAppId(inviteObj.appId);
            videoConfAuthInfo.setTimestamp(inviteObj.conferenceTimestamp);
            videoConfAuthInfo.setUserId(inviteObj.confUserId);
            if (inviteObj.gslbs != null && !inviteObj.gslbs.isEmpty()) {
                videoConfAuthInfo.setGslb(inviteObj.gslbs.get(0));
            }
            videoConfAuthInfo.setToken(inviteObj.token);
            LogUtil.logD("VideoConfEngine", "initConfInfoByInviteObj conferenceId = " + videoConfAuthInfo.getChannelId()
                    + " appId = " + videoConfAuthInfo.getAppId()
                    + " conferenceNonce = " + inviteObj.conferenceNonce
                    + " conferenceTimestamp = " + videoConfAuthInfo.getTimestamp()
                    + " gslb = " + videoConfAuthInfo.getGslb()
                    + " confUserId = " + videoConfAuthInfo.getUserId());
        }
        return videoConfAuthInfo;
    }

    /**
     * 接受会议邀请
     */
    public void acceptConf(boolean isConf, VideoConfInviteObject inviteObj, TeleCallback<VideoConfSession> callback) {
        // The flow is: build the auth info, obtain a session, copy the invite settings into it,
        // report status 5, and only on server success join RTC and call back.
        LogUtil.logD("VideoConfEngine", "acceptConf isConf = " + isConf + " inviteObject = " + inviteObj);
        final StRtcVideoConfAuthInfo videoConfUserInfo = buildAuthInfo(inviteObj);
        // A null auth info means the invite was null. The caller gets onFail with an empty code
        // before any session or data-center change.
        if (videoConfUserInfo == null) {
            if (callback != null) {
                callback.onFail("", "videoConfUserInfo is null");
            }
            return;
        }
        // Conference mode keeps an existing conference session through requireSession. Call mode
        // goes through createSession, which releases any existing session, unless the dictionary
        // check below applies.
        if (isConf) {
            requireSession(true);
        } else {
            // A remote dictionary switch that defaults to true. When it is on and a session
            // already exists, the method returns without invoking the callback and leaves that
            // session as it is.
            final boolean checkSession = AguaEntry.getInstance().getDictValue("st_conference_module", "accept_conf_with_check",
                    true);
            LogUtil.logD("VideoConfEngine", "acceptConf conferenceId = " + videoConfUserInfo.getChannelId()
                    + " checkSession = " + checkSession);
            if (checkSession) {
                if (session != null) {
                    LogUtil.logD("VideoConfEngine", "acceptConf but mConfSession not null");
                    return;
                }
            }
            createSession(false);
        }
        // Type 0 marks a conference and 1 a call. createConf and createSession use the same
        // mapping.
        TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATUS_ONGOING);
        TeleVideoConfDataCenter.getInstance().setType(isConf ? 0 : 1);
        // At this point inviteObj is non-null, because buildAuthInfo succeeded, so its fields can
        // be read directly.
        if (session != null) {
            // Reserved status applies only in conference mode: a call invite with isReservedConf 1
            // still gives false. Reserved conferences skip the call timer below.
            boolean isReservedConf = isConf && inviteObj.isReservedConf == 1;
            session.setReservedConf(isReservedConf);
            // Each integer flag is true only when it equals 1. Zero or any other value gives
            // false.
            session.setMuteAll(inviteObj.confMicStatus == 1);
            session.setEnableOpenMic(inviteObj.confMicEnable == 1);
            session.setIntoMute(inviteObj.confMicDefaultStatus == 1);
            // 是否是多人会议灰度
            session.setMultiGray(inviteObj.multiConferenceGrayFlag);
            session.setFuncGrayInfo(TeleConfSwitchManager.getInstance().getGrayInfoFromJson(inviteObj.appFunctionSwitch));

            // The mic and camera are toggled only when the session differs from the invite, so a
            // matching state causes no enable call.
            boolean isMicOpen = inviteObj.isMicOpen();
            if (session.isMicOpen() != isMicOpen) {
                session.enableMic(isMicOpen);
            }
            boolean isCameraOpen = inviteObj.isCameraOpen();
            if (session.isCameraEnabled() != isCameraOpen) {
                session.enableCamera(isCameraOpen);
            }
            session.setConferenceCode(inviteObj.conferenceCode);
            session.setConfTitle(inviteObj.title);
            boolean isSpecialInvite = inviteObj.inviteMode == 1;
            session.setSpecialInvite(isSpecialInvite);
            session.setMemberInfoList(inviteObj.getConfUserList());
            if (!isReservedConf) {
                session.startCallTimerTask();
            }
            // Host is only ever set to true here. A non-matching hostId leaves the session's host
            // flag unchanged.
            if (inviteObj.hostId == UserEngine.getInstance().getCurrentUid()) {
                session.setIsHost(true);
            }
            session.setCreatorNick(inviteObj.callerNick);
            LogUtil.logD("VideoConfEngine", "isMultiGray " + session.isMultiGray());
        }
        // The monitor timer starts before the status report, so any timing it records includes the
        // server round trip.
        VideoMonitorUtil.beginStartConf();
        // joinChat runs only inside onOperSuccess and only with a non-null result, so the RTC
        // channel is joined after the server accepts the status report.
        TeleReportStatusManager.getInstance().statusIndication(videoConfUserInfo.getChannelId(), 5,
                new ConfObserverCenter.OperConfObserver<MultiVideoConferenceStatusResultModel>() {
                    @Override
                    public void onOperSuccess(MultiVideoConferenceStatusResultModel result) {
                        if (result == null) {
                            return;
                        }
                        LogUtil.logE("VideoConfEngine", "Accept conf success");
                        // Reads the field when the callback runs, so a session released in the
                        // meantime is skipped.
                        if (session != null) {
                            session.joinChat(videoConfUserInfo);
                        }
                        if (callback != null) {
                            callback.onSuccess(session);
                        }
                    }

                    @Override
                    public void onOperFailed(String code, String reason, Throwable exp) {
                        LogUtil.logE("VideoConfEngine", "Accept conf fail " + code + "," + reason);
                        if (callback != null) {
                            callback.onFail(code, reason);
                        }

                        // Failure tracking passes isHost as false, since an accepting user is
                        // tracked as a non-host.
                        Map<String, String> trackMap = VideoConfSeerUtil.getBizMap(videoConfUserInfo.getChannelId(), isConf, false);
                        trackMap.put("code", code);
                        trackMap.put("reason", reason);
                        VideoConfSeerUtil.trackNewJoinState(false, "lwp_error", trackMap);
                    }
                });
    }

    /**
     * 创建会议
     */
    public void createConf(boolean isConf, String cid, String title, boolean isSpecialInvite, ArrayList<UserIdentityObject> identityList, TeleCallback<VideoConfSession> callback) {
        // Unlike acceptConf, an existing session is reused whatever its mode, and a new one is
        // created only when the field is null.
        LogUtil.logD("VideoConfEngine", "createConf: isConf = " + isConf + " cid = " + cid);
        if (session == null) {
            createSession(isConf);
        }
        session.setIsHost(true);
        session.getConfUserIdentityCenter().addIdentityList(identityList);
        session.setCreatorNick(UserEngine.getInstance().getCurrentNick());
        TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATUS_ONGOING);
        TeleVideoConfDataCenter.getInstance().setType(isConf ? 0 : 1);
        // Only call mode plays the calling ring. leaveConfInternal and leaveConfWhenStart release
        // it later.
        if (!isConf) {
            RingUtilV3.getInstance().playRingtone(VoipConfContract.RingType.RING_CALLING);
        }
        // The current user is both hostess and caller. callType is 1 for a conference and 0 for a
        // call, while confType is always 0.
        final MultiVideoConferenceCreateModel createModel = new MultiVideoConferenceCreateModel();
        createModel.hostess = UserEngine.getInstance().getCurrentUid();
        createModel.callerId = UserEngine.getInstance().getCurrentUid();
        createModel.callerNick = UserEngine.getInstance().getCurrentNick();
        createModel.confType = 0;
        createModel.callType = isConf ? 1 : 0;

        createModel.calleeIds = new ArrayList<>();
        // Null entries and the current user are skipped. For example, identities [me, A, null, B]
        // give calleeIds [A, B].
        for (UserIdentityObject identity : identityList) {
            if (identity == null) {
                continue;
            }
            if (identity.uid != UserEngine.getInstance().getCurrentUid()) {
                createModel.calleeIds.add(identity.uid);
            }
        }

        // conversationId stays unset for a null or empty cid.
        if (!TextUtils.isEmpty(cid)) {
            createModel.conversationId = cid;
        }
        // inviteMode is sent only for conferences. Call mode forces the mic and camera on, which
        // is why it has to happen before the status fields are read below.
        if (isConf) {
            createModel.inviteMode = isSpecialInvite ? 1 : 0;
        } else {// 非会议模式默认打开麦克风和摄像头
            session.enableMic(true);
            session.enableCamera(true);
        }
        // Cleared locally. The server's title is applied from the result on success.
        session.setConfTitle("");
        if (!TextUtils.isEmpty(title)) {
            createModel.title = title;
        }
        // The values are inverted: 1 means closed and 0 means open. A running mic therefore sends
        // hostessMicStatus 0.
        createModel.hostessMicStatus = !session.isMicOpen() ? 1 : 0;
        createModel.hostessCameraStatus = !session.isCameraEnabled() ? 1 : 0;
        VideoMonitorUtil.beginStartConf();
        MeetingConfMgrAPIImpl.createConference(createModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceCreateResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceCreateResultModel result) {
                // A null result ends the flow without the callback or a comment topic.
                if (result == null) {
                    return;
                }
                LogUtil.logD("VideoConfEngine", "create video conf success");
                if (session != null) {
                    session.setConfTitle(result.title);
                    // The boxed server values are converted first. Special invite is true only
                    // when inviteMode converts to 1.
                    boolean isSpecialInvite = ConvertVoUtil.convertInteger(result.inviteMode) == 1;
                    session.setSpecialInvite(isSpecialInvite);
                    // 是否是多人会议灰度
                    session.setMultiGray(ConvertVoUtil.convertBoolean(result.multiConferenceGrayFlag));
                    session.setFuncGrayInfo(TeleConfSwitchManager.getInstance().getGrayInfoFromJson(result.appFunctionSwitch));
                    session.setConferenceCode(result.conferenceCode);
                    session.setMemberInfoList(ConfUserObject.fromModelList(result.members));
                    // joinChat gets both the request model and the server result. The call timer
                    // is always started here, unlike the reserved-conference case in acceptConf.
                    session.joinChat(createModel, result);
                    session.startCallTimerTask();
                    LogUtil.logD("VideoConfEngine", "isMultiGray " + session.isMultiGray());
                    VideoConfSeerUtil.trackNewConfCallingExpose(VideoConfSeerUtil.getBizMap(session.getConferenceId(), session.isConf(), true));
                }
                if (callback != null) {
                    callback.onSuccess(session);
                }
                // The comment topic is created after the caller's callback has fired. Its failure
                // only shows a toast with the second argument and logs it, and does not affect the
                // conference.
                CommentAPIImpl.getInstance().createConfCommentTopic(result.conferenceId, new ApiEventListener<Long>() {
                    @Override
                    public void onException(String s, String s1) {
                        AndTools.showToast(s1);
                        LogUtil.logE("comment_list", "createConfCommentTopic fail" + " s:" + s + " s1:" + s1);
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                    }

                    @Override
                    public void onDataReceived(Long aLong) {
                        LogUtil.logE("comment_list", "createConfCommentTopic success" + " long:" + aLong);
                    }
                });
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable exp) {
                LogUtil.logE("VideoConfEngine", "createConference fail" + " code = " + code + " reason = " + reason);
                if (callback != null) {
                    callback.onFail(code, reason);
                }

                // The conference id is empty because nothing was created, and isHost is true
                // because the creator would have been host.
                Map<String, String> trackMap = VideoConfSeerUtil.getBizMap("", isConf, true);
                trackMap.put("code", code);
                trackMap.put("reason", reason);
                VideoConfSeerUtil.trackNewJoinState(false, "lwp_error", trackMap);
            }
        });
    }

    /**
     * Any existing session is released first, which leaves its chat. The status is set to
     * CREATING, and the accept and create flows then raise it to ONGOING.
     */
    public VideoConfSession createSession(boolean isConf) {
        if (session != null) {
            releaseSession();
        }
        session = VideoConfSession.createSession(isConf);
        TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATUS_CREATING);
        TeleVideoConfDataCenter.getInstance().setType(isConf ? 0 : 1);
        // The toast appears only in debug builds.
        if (Foundation.isDebug()) {
            AndTools.showToast("当前使用RTC 3.x");
        }
        return session;
    }

    /**
     * 结束会议
     */
    public void endConf() {
        // Delegates with reason 2 and the session's own host flag, so a host also terminates the
        // conference on the server.
        LogUtil.logD("VideoConfEngine", "endConf " + session);
        if (session != null) {
            leaveConf(session.isHost(), 2);
        } else {
            setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        }
    }

    /**
     * 结束会议(自己点击了结束会议，需要调用结束的接口)
     *
     * @param callback 不抛异常，失败在回掉里透传
     */
    public void endConfBySelf(final TeleCallback<VideoConfSession> callback) {
        // Does nothing, not even the callback, when there is no session. The server is asked to
        // terminate first, and the local leave happens only on success.
        if (session == null) {
            return;
        }
        final String conferenceId = session.getConferenceId();
        LogUtil.logD("VideoConfEngine", "endConfBySelf conferenceId = " + conferenceId);
        MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
        controlModel.control = 4;
        controlModel.conferenceId = conferenceId;
        LogUtil.logD("VideoConfEngine", "Terminate the conference,conferenceId: " + conferenceId);

        MeetingConfMgrAPIImpl.controlConference(controlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                LogUtil.logD("VideoConfEngine", "Terminate conference success conferenceId = " + conferenceId);
                // The callback fires before leaveConfInternal, so the caller still gets the live
                // session, which is released right after.
                if (callback != null && session != null) {
                    callback.onSuccess(session);
                }
                // needTerminate is false because the server terminate has already succeeded, which
                // avoids sending a second control request.
                leaveConfInternal(true, 2, conferenceId, false);
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable exp) {
                LogUtil.logE("VideoConfEngine", "Terminate conference fail code = " + code + " reason = " + reason
                        + " conferenceId = " + conferenceId);
                if (callback != null) {
                    // On failure the session stays open and only the caller is told.
                    callback.onFail(code, reason);
                }
            }
        });
    }

    /**
     * 离开会议
     */
    public void leaveConf(boolean isHost, int reason) {
        // Uses the current session's id. With no session it only resets the state to STATE_IDE,
        // with no tracking or server call.
        LogUtil.logD("VideoConfEngine", "leaveConf " + session);
        if (session != null) {
            leaveConf(isHost, reason, session.getConferenceId());
        } else {
            setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        }
    }

    public void leaveConf(boolean isHost, int reason, String conferenceId) {
        // Every public leave path asks for termination, so a host leaving here always sends the
        // terminate control.
        leaveConfInternal(isHost, reason, conferenceId, true);
    }

    /**
     * The order matters: track, then release, then notify the server, then run the shared cleanup,
     * then the optional retry.
     */
    private void leaveConfInternal(boolean isHost, int reason, String conferenceId, boolean needTerminate) {
        LogUtil.logD("VideoConfEngine", "leaveConf " + isHost + "," + reason + "," + conferenceId + "," + needTerminate);
        if (session != null) {
            // Tracking has to happen before releaseSession, because it reads the session. Reason
            // -1 is tracked as sdk_error, with the SDK error code when there is one.
            Map<String, String> trackMap = VideoConfSeerUtil.getBizMap(session.getConferenceId(), session.isConf(), session.isHost());
            if (reason == -1) {
                String error = session.getSdkError();
                if (!TextUtils.isEmpty(error)) {
                    trackMap.put("code", error);
                }
                VideoConfSeerUtil.trackNewHangUpState(false, "sdk_error", trackMap);
            } else {
                VideoConfSeerUtil.trackNewHangUpState(true, "", trackMap);
            }
        }
        // Captured before the release sets the field to null, because the retry check needs it.
        boolean isConf = session != null && session.isConf();
        releaseSession();

        // There are three branches. An empty id only logs. A host with needTerminate sends the
        // terminate control. Anything else reports status 2 for the id.
        if (TextUtils.isEmpty(conferenceId)) {
            LogUtil.logW("VideoConfEngine", "leaveConf: conferenceId is empty");
        } else if (isHost && needTerminate) {
            MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
            controlModel.control = 4;
            controlModel.conferenceId = conferenceId;
            LogUtil.logD("VideoConfEngine", "Terminate the conference,conferenceId: " + conferenceId);

            MeetingConfMgrAPIImpl.controlConference(controlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
                @Override
                public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                    LogUtil.logD("VideoConfEngine", "Terminate conference success " + " conferenceId = " + conferenceId);
                }

                @Override
                public void onOperFailed(String code, String reason, Throwable exp) {
                    LogUtil.logE("VideoConfEngine", "Terminate conference fail" + " code = " + code
                            + " reason = " + reason + " conferenceId = " + conferenceId);
                }
            });
        } else {
            LogUtil.logD("VideoConfEngine", "End the conference :" + " conferenceId = " + conferenceId);
            // Reason 3 skips the report. For example, rejectConf passes reason 4, so status 2 is
            // still reported.
            if (reason != 3) {
                TeleReportStatusManager.getInstance().statusIndication(conferenceId, 2);
            }
        }
        // This cleanup runs on every branch, including an empty conference id.
        RingUtilV3.getInstance().releaseRingtone();
        // Passes !isHost, so a non-host leave passes true.
        SessionUtilV3.notifyApmtRecordsUpdate(!isHost);
        VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
        TeleVideoConfDataCenter.getInstance().reset();
        TeleConfListManager.getInstance().notifyListChange();
        TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).stopNotificationService();

        // 检查是否需要重新进入会议
        if (needRetry && isConf && !TextUtils.isEmpty(conferenceId)) {
            needRetry = false;
            LogUtil.logD("VideoConfEngine", "leaveConf need retry conferenceId = " + conferenceId);
            // The rejoin runs 500 ms later on the main looper, using the captured conferenceId.
            MainLooperHandler.instance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryEnterConf(conferenceId);
                }
            }, 500);
        }
    }

    /**
     * leaveChat runs before release, and the members push cache is cleared. With a null session it
     * only resets the flag and the field.
     */
    private void releaseSession() {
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
     * 会议开始前，提前离开会议
     */
    public void leaveConfWhenStart() {
        // A lighter teardown than leaveConfInternal. It does no tracking, sends no server report,
        // leaves videoConfState unchanged, and skips the list and notification updates.
        LogUtil.logD("VideoConfEngine", "leaveConfWhenStart " + session);
        releaseSession();
        RingUtilV3.getInstance().releaseRingtone();
        TeleVideoConfDataCenter.getInstance().reset();
    }

    // 标记needRetry，离开会议后重新进入
    public void planEndConfAndRetry() {
        // Only takes effect on a later leaveConfInternal that leaves a conference-mode session
        // with a non-empty id.
        needRetry = true;
    }

    /**
     * 拒绝会议
     */
    public void rejectConf(boolean notify, String conferenceId) {
        // With notify true it reports status 3 for the given id. The leave that follows uses the
        // session's own id, not the parameter, and as a non-host it reports status 2 for that id.
        LogUtil.logD("VideoConfEngine", "rejectConf notify = " + notify + " conferenceId = " + conferenceId);
        if (notify) {
            TeleReportStatusManager.getInstance().statusIndication(conferenceId, 3);
        }
        leaveConf(false, 4);
    }

    /**
     * Needs a valid Activity. If none is found it only logs. Without network it shows a toast
     * instead of joining.
     */
    private void retryEnterConf(final String conferenceId) {
        LogUtil.logD("VideoConfEngine", "retryEnterConf conferenceId = " + conferenceId);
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
     * 需要一个Session。已有Session且类型一致时直接返回，否则新建
     */
    @NonNull
    public VideoConfSession requireSession(boolean isConf) {
        // Example: a call-mode session with isConf true is released and replaced by a new
        // conference session. A session of the same mode is returned unchanged.
        if (session == null || session.isConf() != isConf) {
            return createSession(isConf);
        }
        return session;
    }

    public VideoConfContract.VideoConfState getVideoConfState() {
        return videoConfState;
    }

    public void setVideoConfState(VideoConfContract.VideoConfState videoConfState) {
        // A plain assignment that notifies no one, so callers poll getVideoConfState.
        this.videoConfState = videoConfState;
    }
}
