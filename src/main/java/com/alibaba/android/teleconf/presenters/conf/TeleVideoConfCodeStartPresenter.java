/*
 * Drives the pre-join screen for a video conference: it opens a local preview session, lets the
 * view toggle camera, mic, speaker and camera side, and then asks the server to join a conference
 * by id. init() must run before the media controls do anything. Until then, and again after
 * destroy(), each control call is ignored and each state query answers false. joinVideoConf sends
 * a join request built from the current camera and mic state and routes the result back to the
 * view. destroy() tears the preview down through the engine unless setIntoConf(true) was called
 * first.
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
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleVoiceTipHelper;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.session.VideoConfSession;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceJoinReqModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class TeleVideoConfCodeStartPresenter implements TeleVideoConfCodeStartContract.Presenter {
    /**
     * Hot-patch hook shared by all instances: in every method below, when
     * AndroidInstantRuntime.support reports a replacement for that method's key, the call is
     * forwarded through ipc$dispatch and the rest of the body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Screen this presenter reports to. It is fixed at construction, and the constructor registers
     * this presenter on it. Callbacks check view.isActive() before touching it, so results that
     * arrive after the screen is gone are dropped.
     */
    @NonNull
    private final TeleVideoConfCodeStartContract.View view;
    /**
     * Set by the view through setIntoConf. When true, destroy() leaves the engine's conference
     * alone so the next screen can keep using the session.
     */
    private boolean intoConf = false;
    /**
     * Receives the audio output mode once in init and then on every later change the view sees, so
     * its tips follow the same speaker, headset and Bluetooth state as the view.
     */
    private final TeleVoiceTipHelper voiceTipHelper = new TeleVoiceTipHelper();
    /**
     * Guards against duplicate join requests. It is set just before the request is sent and
     * cleared at the start of both the success and the failure callback.
     */
    private boolean joinRunning = false;
    /**
     * Preview session created in init and cleared in destroy. Every media method null-checks it,
     * so calls made before init or after destroy do nothing and the getters return false.
     */
    private VideoConfSession session;

    /**
     * Ends the preview. If a session exists and the user has not moved into the conference, the
     * engine is told to leave the conference it began at start. The reference is dropped either
     * way, so later control calls become no-ops.
     */
    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56630")) {
            ipChange.ipc$dispatch("56630", new Object[]{this});
            return;
        }
        // Order matters for callers: a screen that hands off to the conference must call
        // setIntoConf(true) before destroy, or this branch leaves the conference the next screen
        // expects to join.
        if (this.session != null && !this.intoConf) {
            VideoConfEngine.getInstance().leaveConfWhenStart();
        }
        // Cleared even when intoConf is true, so isNoSession() reports true after destroy in both
        // cases.
        this.session = null;
    }

    /**
     * Forwards to the preview session. Its value is later read back through isCameraEnabled() to
     * fill the join request's cameraStatus.
     */
    @Override
    public void enableCamera(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56636")) {
            ipChange.ipc$dispatch("56636", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            videoConfSession.enableCamera(enable);
        }
    }

    /**
     * Forwards to the preview session. Its value is later read back through isMicOpen() to fill
     * the join request's micStatus.
     */
    @Override
    public void enableMic(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56643")) {
            ipChange.ipc$dispatch("56643", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            videoConfSession.enableMic(enable);
        }
    }

    /**
     * Forwards to the preview session only. The view and the voice tips learn of the new output
     * mode through the listener's onAudioOutModeChanged callback, not from here.
     */
    @Override
    public void enableSpeaker(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56646")) {
            ipChange.ipc$dispatch("56646", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            videoConfSession.enableSpeaker(enable);
        }
    }

    /**
     * Creates the preview session and wires it to the view. It must run once before the media
     * controls and getters do anything. A second call replaces the session reference without
     * ending the earlier one here.
     */
    @Override
    public void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56655")) {
            ipChange.ipc$dispatch("56655", new Object[]{this});
            return;
        }
        this.session = VideoConfEngine.getInstance().createSession(true);
        // Marks the shared conference data as ready before any listener callback can fire.
        TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATUS_READY);
        // Camera and mic start off, so a join sent without any toggling reports camera 1 and mic
        // 1, meaning both off.
        this.session.enableCamera(false);
        this.session.enableMic(false);
        // The listener only logs most session events. It forwards just three kinds: screen-off and
        // audio-mode changes go to the view while it is active, and tip messages are shown as
        // toasts.
        this.session.setSessionStatusListener(new VideoConfSessionStatusListener() {
            private static transient IpChange $ipChange;

            // Passes the screen-off event to the view only while the view is active. A late event
            // after the screen closes is only logged.
            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onScreenOff() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56572")) {
                    ipChange.ipc$dispatch("56572", new Object[]{this});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onScreenOff");
                if (TeleVideoConfCodeStartPresenter.this.view.isActive()) {
                    TeleVideoConfCodeStartPresenter.this.view.onScreenOff();
                }
            }

            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onNetworkChanged(boolean isConnected) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56564")) {
                    ipChange.ipc$dispatch("56564", new Object[]{this, Boolean.valueOf(isConnected)});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onNetworkChanged " + isConnected);
            }

            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onUserWillResignActive(VideoConfSessionInfo info) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56589")) {
                    ipChange.ipc$dispatch("56589", new Object[]{this, info});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onUserWillResignActive" + info);
            }

            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onUserWillBecomeActive(VideoConfSessionInfo info) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56584")) {
                    ipChange.ipc$dispatch("56584", new Object[]{this, info});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onUserWillBecomeActive" + info);
            }

            // Uses if/else rather than an early return, but behaves like the other callbacks: the
            // event is only logged.
            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onEndSession() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56538")) {
                    ipChange.ipc$dispatch("56538", new Object[]{this});
                } else {
                    LogUtil.logD("TeleVideoConfCodeStartPresenter", "onEndSession");
                }
            }

            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onSessionChanged() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56576")) {
                    ipChange.ipc$dispatch("56576", new Object[]{this});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onSessionChanged");
            }

            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onGetRemoteInfo(VideoConfSessionInfo info) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56542")) {
                    ipChange.ipc$dispatch("56542", new Object[]{this, info});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onGetRemoteInfo" + info);
            }

            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onMemberListChanged(List<VideoConfSessionInfo> list) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56558")) {
                    ipChange.ipc$dispatch("56558", new Object[]{this, list});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onMemberListChanged");
            }

            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onMemberJoin(VideoConfSessionInfo info) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56549")) {
                    ipChange.ipc$dispatch("56549", new Object[]{this, info});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onMemberJoin" + info);
            }

            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onMemberLeave(VideoConfSessionInfo info) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56554")) {
                    ipChange.ipc$dispatch("56554", new Object[]{this, info});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onMemberLeave " + info);
            }

            // Conference action results are only logged here, with just the action name. The info
            // argument and, in the exception callback, the error code and message are not used.
            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onConfActionSuccess(VoipConfContract.ConfAction action, VideoConfSessionInfo info) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56521")) {
                    ipChange.ipc$dispatch("56521", new Object[]{this, action, info});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onConfActionSuccess: action = " + action);
            }

            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onConfActionException(VoipConfContract.ConfAction action, String errorCode, String errorMessage) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56513")) {
                    ipChange.ipc$dispatch("56513", new Object[]{this, action, errorCode, errorMessage});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onConfActionException " + action);
            }

            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onConfError(int error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56525")) {
                    ipChange.ipc$dispatch("56525", new Object[]{this, Integer.valueOf(error)});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onConfError " + error);
            }

            // The busy flag is ignored. The log line reads "offHook" whatever the value.
            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onPhoneCall(boolean isBusy) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56568")) {
                    ipChange.ipc$dispatch("56568", new Object[]{this, Boolean.valueOf(isBusy)});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "offHook");
            }

            // Updates both the view and the voice tip helper, and only while the view is active.
            // This keeps them in step with the initial values pushed at the end of init.
            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onAudioOutModeChanged(boolean isSpeakerOn, boolean isHeadSetPLug, boolean isBluetoothSpeakerOn) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56501")) {
                    ipChange.ipc$dispatch("56501", new Object[]{this, Boolean.valueOf(isSpeakerOn), Boolean.valueOf(isHeadSetPLug), Boolean.valueOf(isBluetoothSpeakerOn)});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onAudioOutModeChanged");
                if (TeleVideoConfCodeStartPresenter.this.view.isActive()) {
                    TeleVideoConfCodeStartPresenter.this.view.onAudioOutModeChanged(isSpeakerOn, isHeadSetPLug, isBluetoothSpeakerOn);
                    TeleVideoConfCodeStartPresenter.this.voiceTipHelper.onAudioOutModeChanged(isSpeakerOn, isHeadSetPLug, isBluetoothSpeakerOn);
                }
            }

            // Shows the message as a toast even if the view is no longer active, because it does
            // not depend on the screen.
            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onShowTip(String message) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56580")) {
                    ipChange.ipc$dispatch("56580", new Object[]{this, message});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onShowTip : " + message);
                AndTools.showToast(message);
            }

            @Override // com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener
            public void onConfTimeCount(String timeStr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56532")) {
                    ipChange.ipc$dispatch("56532", new Object[]{this, timeStr});
                    return;
                }
                LogUtil.logD("TeleVideoConfCodeStartPresenter", "onConfTimeCount " + timeStr);
            }
        });
        // Hands the local camera preview to the view's main surface.
        this.view.showMainSurfaceView(this.session.getLocalPreview());
        // Seeds the view and the voice tip helper with the current output mode, since the listener
        // only reports later changes. For example, with a wired headset plugged in both start with
        // the headset flag set, not the default.
        this.view.onAudioOutModeChanged(this.session.isSpeakerOn(), this.session.isHeadSetPlugin(), this.session.isBluetoothHeadsetConnected());
        this.voiceTipHelper.setAudioOutMode(this.session.isSpeakerOn(), this.session.isHeadSetPlugin(), this.session.isBluetoothHeadsetConnected());
    }

    /**
     * The state getters below all share one rule: they delegate to the session and return false
     * when there is no session, so "false" may also mean "not initialised".
     */
    @Override
    public boolean isBluetoothHeadsetConnected() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56660")) {
            return ((Boolean) ipChange.ipc$dispatch("56660", new Object[]{this})).booleanValue();
        }
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            return videoConfSession.isBluetoothHeadsetConnected();
        }
        return false;
    }

    @Override
    public boolean isCameraEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56664")) {
            return ((Boolean) ipChange.ipc$dispatch("56664", new Object[]{this})).booleanValue();
        }
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            return videoConfSession.isCameraEnabled();
        }
        return false;
    }

    @Override
    public boolean isHeadSetPlugin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56670")) {
            return ((Boolean) ipChange.ipc$dispatch("56670", new Object[]{this})).booleanValue();
        }
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            return videoConfSession.isHeadSetPlugin();
        }
        return false;
    }

    @Override
    public boolean isMicOpen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56675")) {
            return ((Boolean) ipChange.ipc$dispatch("56675", new Object[]{this})).booleanValue();
        }
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            return videoConfSession.isMicOpen();
        }
        return false;
    }

    /**
     * True before init and after destroy. It lets the view tell a missing session apart from a
     * session whose getters happen to return false.
     */
    @Override
    public boolean isNoSession() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56683")) {
            return ((Boolean) ipChange.ipc$dispatch("56683", new Object[]{this})).booleanValue();
        }
        return this.session == null;
    }

    @Override
    public boolean isSpeakerOn() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56686")) {
            return ((Boolean) ipChange.ipc$dispatch("56686", new Object[]{this})).booleanValue();
        }
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            return videoConfSession.isSpeakerOn();
        }
        return false;
    }

    @Override
    public void joinVideoConf(String conferenceId, int joinMode) {
        // This older presenter knows only video (1) and non-video joins.
        joinVideoConf(conferenceId, joinMode == 1);
    }

    /**
     * Sends one join request for the given conference id and hands the server's answer to the
     * view. Nothing is sent without a network connection or while an earlier request is still
     * pending.
     */
    public void joinVideoConf(String conferenceId, boolean isVideo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56691")) {
            ipChange.ipc$dispatch("56691", new Object[]{this, conferenceId, Boolean.valueOf(isVideo)});
            return;
        }
        // Captured as final so the anonymous callback below can log under the same tag.
        final String logTag = TeleVideoConfCodeStartPresenter.class.getSimpleName();
        LogUtil.logD(logTag, "joinVideoConf: conferenceId = " + conferenceId);
        // Offline case: a toast is shown and joinRunning stays false, so the user can retry at
        // once.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW(logTag, "joinVideoConf: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
        } else if (this.joinRunning) {
            LogUtil.logD(logTag, "joinConf but isJoinConferenceRunning: conferenceId = " + conferenceId);
        } else {
            this.joinRunning = true;
            MultiVideoConferenceJoinReqModel model = new MultiVideoConferenceJoinReqModel();
            model.conferenceId = conferenceId;
            // The current user's uid is sent as a string.
            model.confUserId = String.valueOf(UserEngine.getInstance().getCurrentUid());
            // The status encodings are inverted: 1 means off and 0 means on. For example, a camera
            // disabled since init gives cameraStatus 1, and so does a null session, because
            // isCameraEnabled() then returns false.
            model.cameraStatus = !isCameraEnabled() ? 1 : 0;
            model.micStatus = !isMicOpen() ? 1 : 0;
            // Join mode is 1 for video and 0 otherwise. This matches the int overload above, which
            // maps only mode 1 to video.
            model.joinMode = isVideo ? 1 : 0;
            MeetingConfMgrAPIImpl.joinConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceInfoModel>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter.OperConfObserver
                public void onOperSuccess(MultiVideoConferenceInfoModel model) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "56609")) {
                        ipChange.ipc$dispatch("56609", new Object[]{this, model});
                        return;
                    }
                    // Cleared first, so even a null or ended-conference result allows a new join
                    // attempt.
                    TeleVideoConfCodeStartPresenter.this.joinRunning = false;
                    // A null result is only logged. The page stays open and nothing further
                    // happens.
                    if (model == null) {
                        LogUtil.logW(logTag, "joinConference: result is null");
                    } else if (model.confStatus.intValue() != 1) {
                        LogUtil.logD(logTag, "joinConference: conf is end");
                        TeleConfListManager.getInstance().notifyListChange();
                        if (TeleVideoConfCodeStartPresenter.this.view.isActive()) {
                            AndTools.showToast(R.string.conf_txt_terminated);
                            TeleVideoConfCodeStartPresenter.this.view.finishPage();
                        }
                    } else if (TeleVideoConfCodeStartPresenter.this.view.isActive()) {
                        VideoConfInviteObject info = VideoConfInviteObject.fromIDL(model);
                        // When the preview session is still alive, its camera and mic state
                        // override the member defaults using the same 1-means-off encoding as the
                        // request. This way the conference opens with what the user last chose on
                        // this screen.
                        if (TeleVideoConfCodeStartPresenter.this.session != null) {
                            info.defaultMemberCameraStatus = !TeleVideoConfCodeStartPresenter.this.isCameraEnabled() ? 1 : 0;
                            info.defaultMemberMicStatus = !TeleVideoConfCodeStartPresenter.this.isMicOpen() ? 1 : 0;
                        }
                        TeleVideoConfCodeStartPresenter.this.view.intoConf(info);
                    }
                }

                // Failure path: clears the guard, logs the code and message, refreshes the
                // conference list and lets CheckCertifyUtil decide whether a permission tip is
                // needed. The view is not finished or updated here.
                @Override // com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter.OperConfObserver
                public void onOperFailed(String errorCode, String errorMessage, Throwable throwable) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "56601")) {
                        ipChange.ipc$dispatch("56601", new Object[]{this, errorCode, errorMessage, throwable});
                        return;
                    }
                    TeleVideoConfCodeStartPresenter.this.joinRunning = false;
                    LogUtil.logD(logTag, StringUtils.getAppendString("pullVideoConferenceSimpleInfo failed ", errorCode, ", reason ", errorMessage));
                    TeleConfListManager.getInstance().notifyListChange();
                    CheckCertifyUtil.showTipCheckConfPermission(errorCode, errorMessage);
                    // Only for this exact error code, a local broadcast is sent in-process to the
                    // reservation control action. It carries the video conference type and
                    // reservation action 1001. Other codes send no broadcast.
                    if ("400078".equals(errorCode)) {
                        Intent intent = new Intent("com.workapp.teleconf.control.reservation");
                        intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA);
                        intent.putExtra("conf_reservation_action", 1001);
                        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                    }
                }
            });
        }
    }

    /**
     * Records whether the user has moved into the conference. destroy() reads this flag to decide
     * whether to leave the engine's conference, so it must be set before destroy runs.
     */
    @Override
    public void setIntoConf(boolean intoConf) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56709")) {
            ipChange.ipc$dispatch("56709", new Object[]{this, Boolean.valueOf(intoConf)});
            return;
        }
        this.intoConf = intoConf;
    }

    /**
     * Toggles the camera side on the preview session, and does nothing when there is no session.
     */
    @Override
    public void switchCamera() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56716")) {
            ipChange.ipc$dispatch("56716", new Object[]{this});
            return;
        }
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            videoConfSession.switchCamera();
        }
    }

    /**
     * Apart from the hot-patch check this does nothing, so the preview session is not paused when
     * the screen goes to the background.
     */
    @Override
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56699")) {
            ipChange.ipc$dispatch("56699", new Object[]{this});
        }
    }

    /**
     * Likewise does nothing apart from the hot-patch check. Nothing is restarted on resume because
     * pause stops nothing.
     */
    @Override
    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56704")) {
            ipChange.ipc$dispatch("56704", new Object[]{this});
        }
    }

    /**
     * Binds this presenter to the view in both directions: the view is stored here and, through
     * setPresenter, receives this presenter at once. The view therefore holds it before init() is
     * called.
     */
    public TeleVideoConfCodeStartPresenter(@NonNull TeleVideoConfCodeStartContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }
}
