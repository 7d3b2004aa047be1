/*
 * Drives the pre-join screen for entering a video conference by its code. init opens a local
 * preview session with camera and mic off, listens for session events and pushes them to the view.
 * Device toggles and queries go through the session and do nothing once it is null. joinVideoConf
 * sends the local camera and mic state with the join request and, on success, hands the conference
 * to the view. destroy leaves the conference unless setIntoConf(true) was called first.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSession;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionStatusListener;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleVoiceTipHelper;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceJoinReqModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleConfListManager;

public class TeleVideoConfCodeStartPresenterV3 implements TeleVideoConfCodeStartContract.Presenter {

    private static final String TAG = "TeleVideoConfCodeStartPresenterV3";

    @NonNull
    private final TeleVideoConfCodeStartContract.View view;

    /**
     * Null before init and after destroy; every getter then returns false and every toggle is
     * skipped.
     */
    private VideoConfSession session;
    /**
     * Set by the view through setIntoConf once the conference screen takes over; destroy reads it
     * to decide whether to leave.
     */
    private boolean intoConf = false;
    private final TeleVoiceTipHelper voiceTipHelper = new TeleVoiceTipHelper();

    /**
     * Blocks a second join while one is pending; both callbacks clear it so the user can retry.
     */
    private boolean joinRunning = false;

    public TeleVideoConfCodeStartPresenterV3(@NonNull TeleVideoConfCodeStartContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void destroy() {
        //退出时如果还没到会中，则退出当前会议
        if (session != null) {
            // Leaving here only when the user never reached the conference keeps the preview
            // session from lingering; once inside, the conference screen owns it.
            if (!intoConf) {
                VideoConfEngine.getInstance().leaveConfWhenStart();
            }
        }

        // Nulling the session makes isNoSession true and turns later calls into no-ops.
        session = null;
    }

    @Override
    public void enableCamera(boolean enable) {
        if (session != null) {
            session.enableCamera(enable);
        }
    }

    @Override
    public void enableMic(boolean enable) {
        if (session != null) {
            session.enableMic(enable);
        }
    }

    @Override
    public void enableSpeaker(boolean enable) {
        if (session != null) {
            session.enableSpeaker(enable);
        }
    }

    @Override
    public void init() {
        session = VideoConfEngine.getInstance().createSession(true);
        TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATUS_READY);

        // The preview starts with camera and mic off, so a join right after init sends status 1
        // for both.
        session.enableCamera(false);
        session.enableMic(false);
        session.setSessionStatusListener(new VideoConfSessionStatusListener(){

            @Override
            public void onScreenOff() {
                LogUtil.logD(TAG, "onScreenOff");
                // Session callbacks can arrive after the page is gone, so each one checks isActive
                // before touching the view.
                if (view.isActive()) {
                    view.onScreenOff();
                }
            }

            @Override
            public void onShowTip(String msg) {
                LogUtil.logD(TAG, "onShowTip : " + msg);
                AndTools.showToast(msg);
            }

            @Override
            public void onAudioOutModeChanged(boolean isSpeakerOn, boolean isHeadSetPlugin, boolean isBluetoothHeadsetConnected) {
                LogUtil.logD(TAG, "onAudioOutModeChanged");
                if (view.isActive()) {
                    view.onAudioOutModeChanged(isSpeakerOn, isHeadSetPlugin, isBluetoothHeadsetConnected);
                    voiceTipHelper.onAudioOutModeChanged(isSpeakerOn, isHeadSetPlugin, isBluetoothHeadsetConnected);
                }
            }

            @Override
            public void onLocalVideoFrameDrawn() {
                LogUtil.logD(TAG, "onLocalVideoFrameDrawn");
                // With the camera off the cover stays over the preview even when a frame is drawn.
                if (view.isActive() && TeleVideoConfCodeStartPresenterV3.this.isCameraEnabled()) {
                    view.hideMainCoverView();
                }
            }

        });

        view.showMainSurfaceView(session.getLocalPreview());
        // Seeds the view and the tip helper with the current audio route, since the listener only
        // reports later changes.
        view.onAudioOutModeChanged(session.isSpeakerOn(), session.isHeadSetPlugin(), session.isBluetoothHeadsetConnected());
        voiceTipHelper.setAudioOutMode(session.isSpeakerOn(), session.isHeadSetPlugin(), session.isBluetoothHeadsetConnected());
    }

    @Override
    public boolean isBluetoothHeadsetConnected() {
        return session != null && session.isBluetoothHeadsetConnected();
    }

    @Override
    public boolean isCameraEnabled() {
        return session != null && session.isCameraEnabled();
    }

    @Override
    public boolean isHeadSetPlugin() {
        return session != null && session.isHeadSetPlugin();
    }

    @Override
    public boolean isMicOpen() {
        return session != null && session.isMicOpen();
    }

    @Override
    public boolean isNoSession() {
        return session == null;
    }

    @Override
    public boolean isSpeakerOn() {
        return session != null && session.isSpeakerOn();
    }

    @Override
    public void joinVideoConf(final String conferenceId, int model) {
        LogUtil.logD(TAG, "joinVideoConf: conferenceId = " + conferenceId);

        // Checked before joinRunning is set, so a failed network check never leaves the guard
        // stuck on.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW(TAG, "joinVideoConf: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }

        if (joinRunning) {
            LogUtil.logD(TAG, "joinConf but isJoinConferenceRunning: conferenceId = " + conferenceId);
            return;
        }

        joinRunning = true;

        MultiVideoConferenceJoinReqModel request = new MultiVideoConferenceJoinReqModel();
        request.conferenceId = conferenceId;
        request.confUserId = String.valueOf(UserEngine.getInstance().getCurrentUid());
        // The request uses 0 for on and 1 for off: camera enabled gives 0, disabled gives 1; the
        // same mapping applies to the mic.
        request.cameraStatus = isCameraEnabled() ? 0 : 1;
        request.micStatus = isMicOpen() ? 0 : 1;
        request.joinMode = model;

        MeetingConfMgrAPIImpl.joinConference(request, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceInfoModel>() {
            @Override
            public void onOperFailed(String errorCode, String errorReason, Throwable e) {
                // Cleared first so the user can retry even if the steps below fail.
                joinRunning = false;
                LogUtil.logD(TAG, StringUtils.getAppendString("pullVideoConferenceSimpleInfo failed ", errorCode, ", reason ", errorReason));
                // The conference list is refreshed after a failed join.
                TeleConfListManager.getInstance().notifyListChange();

                CheckCertifyUtil.showTipCheckConfPermission(errorCode, errorReason);

                // Only this error code sends a local broadcast with conf_type and reservation
                // action 1001; other codes only show the permission tip.
                if ("400078".equals(errorCode)) {
                    Intent intent = new Intent("com.workapp.teleconf.control.reservation");
                    intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA);
                    intent.putExtra("conf_reservation_action", 1001);
                    LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                }
            }

            @Override
            public void onOperSuccess(MultiVideoConferenceInfoModel conferenceInfo) {
                // Cleared before the null check so an empty result still allows another join.
                joinRunning = false;

                if (conferenceInfo == null) {
                    LogUtil.logW(TAG, "joinConference: result is null");
                    return;
                }

                // Any status other than 1 is handled as ended: the list is refreshed and, if the
                // page is active, a toast is shown and the page closed.
                if (conferenceInfo.confStatus.intValue() != 1) {
                    LogUtil.logD(TAG, "joinConference: conf is end");
                    TeleConfListManager.getInstance().notifyListChange();

                    if (view.isActive()) {
                        AndTools.showToast(R.string.conf_txt_terminated);
                        view.finishPage();
                    }
                    return;
                }

                if (view.isActive()) {
                    VideoConfInviteObject inviteObject = VideoConfInviteObject.fromIDL(conferenceInfo);
                    // The session may already be gone if destroy ran before the reply; the invite
                    // then keeps the defaults from fromIDL.
                    if (session != null) {
                        inviteObject.defaultMemberCameraStatus = isCameraEnabled() ? 0 : 1;
                        inviteObject.defaultMemberMicStatus = isMicOpen() ? 0 : 1;
                    }
                    view.intoConf(inviteObject);
                }
            }
        });
    }

    @Override
    public void setIntoConf(boolean intoConf) {
        this.intoConf = intoConf;
    }

    @Override
    public void switchCamera() {
        if (session != null) {
            session.switchCamera();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
