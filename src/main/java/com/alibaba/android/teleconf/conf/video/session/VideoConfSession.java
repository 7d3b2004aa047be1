/*
 * Runs one video call or multi-person conference on a StRtcVideoConf instance. createSession
 * builds the local member record, registers SDK listeners, an identity tracker, a polling timer
 * and device, push and screen listeners, and release tears them down. joinChat stores the auth
 * info and joins the channel; the join-success callback pulls member status, reports status and
 * publishes the local stream. Server pushes, SDK callbacks and periodic pulls update member
 * records, mostly through updateSessionInfoStatus, where TeleVideoMemberObject.changeState decides
 * each transition. Flags live in SessionState, timers and listeners in SessionHandles, and UI
 * events go to one statusListener, mostly posted to the main looper.
 */
package com.alibaba.android.teleconf.conf.video.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfCamera;
import cn.alrebex.rtc.conf.api.StRtcVideoConfChat;
import cn.alrebex.rtc.conf.api.StRtcVideoConfEnv;
import cn.alrebex.rtc.conf.api.StRtcVideoConfPublisher;
import cn.alrebex.rtc.conf.api.StRtcVideoConfSubscriber;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfError;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfMediaProfile;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfNetworkStatus;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfStreamProfile;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfStreamType;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfAuthInfo;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfCameraInfo;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfPublishInfo;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfStats;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfSubscribeInfo;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.util.RingUtilV3;
import com.alibaba.android.teleconf.data.ConfUserIdentityCenter;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.legacy.AVDeviceStateManager;
import com.alibaba.android.teleconf.legacy.IAVService;
import com.alibaba.android.teleconf.operation.TeleConfSwitchManager;
import com.alibaba.android.teleconf.operation.TeleLoopSyncTimer;
import com.alibaba.android.teleconf.operation.TeleReportControlManager;
import com.alibaba.android.teleconf.operation.TeleReportStatusManager;
import com.alibaba.android.teleconf.operation.TeleVideoManagerV3;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMemberInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMembersResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferencePullMembersV2Model;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceSimpleProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.utils.BluetoothConnectUtil;
import com.alibaba.android.teleconf.utils.ConfDateUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.RoomUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;
import com.alibaba.android.teleconf.utils.TimerTool;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 * createSession is the path that runs initSession. The class declares no constructor, so an
 * instance made with new alone has no SDK handle and no root record, and most methods then fall
 * through their null checks and do nothing.
 */
public class VideoConfSession {

    /**
     * When AndroidInstantRuntime.support reports a replacement for a key, the method or callback
     * forwards its receiver and arguments to $ipChange.ipc$dispatch, returns that result where it
     * has one, and skips its own body. The same guard opens every method and anonymous callback in
     * this class.
     */
    private static transient IpChange $ipChange;
    /**
     * The holder object is fixed for the session's life while its fields change. release resets
     * only memberListInit and, through stopTimerCounter, startTimeMillis; every other flag keeps
     * its value after release.
     */
    final SessionState state = new SessionState();
    private final SessionHandles handles = new SessionHandles();
    /**
     * Set in initVideoConf from TeleVideoManagerV3 and nulled in release. Most SDK calls check it
     * for null first, so after release they do nothing instead of reaching a destroyed instance.
     */
    private StRtcVideoConf rtcVideoConf;
    /**
     * Record for the local user, created in initSession with initSelf. It also holds the list of
     * remote members, so every lookup by uid, conf user id or position goes through it, and
     * getAllSessionInfoList puts it at index 0. Null before initSession and after release.
     */
    private VideoConfSessionInfo rootSessionInfo;
    /**
     * The only UI callback target, replaced by setSessionStatusListener and nulled by release.
     * Runnables posted to the main looper read this field when they run, not when they are posted,
     * so events queued before release reach nobody; leaveChat captures the listener first so
     * onEndSession is still delivered.
     */
    VideoConfSessionStatusListener statusListener;

    /**
     * Plain mutable flags shared by the public methods, the SDK callbacks and the push handler.
     * There is no locking, and collectingStatus is the only volatile field.
     */
    static class SessionState {
        /**
         * Uids whose status push arrived while collectingStatus was true. pullMemberStatus keeps
         * their pushed state, mic and camera instead of the pulled snapshot, then clears the set.
         */
        final Set<Long> statusUids = new HashSet<>();
        boolean multiGray;
        /**
         * Null until setFuncGrayInfo is called; isUserNewUi reads its newUISwitch and returns
         * false while it is null.
         */
        TeleConfSwitchManager.FuncGrayInfo funcGrayInfo;
        /**
         * Conference-wide mute as last known locally. It is set from mute-all pushes, from the
         * pulled conference info and after a successful muteOpenConfAllMembers, which inverts it
         * to choose its target.
         */
        boolean muteAll;
        /**
         * Whether members may open their own mic. It becomes false only when mute-all is on and
         * forced: from a forced push, from confMicEnable other than 1 while muted, or after a
         * forced muteOpenConfAllMembers.
         */
        boolean enableOpenMic = true;
        /**
         * Mute-on-join flag, taken from confMicDefaultStatus == 1 in pushes and pulls, or set by
         * updateIntoMute once the server accepts the change.
         */
        boolean intoMute = false;
        /**
         * Taken from inviteMode == 1 in pushes and pulls, or set by updateSpecialInvite once the
         * server accepts the change.
         */
        boolean specialInvite = false;
        String confTitle;
        /**
         * Fixed by createSession: true for a multi-person conference, false for a one-to-one call.
         * Among other things it decides whether a callee's leave or reject ends the session and
         * whether a rejected member stays listed.
         */
        boolean isConf;
        /**
         * Set true as soon as publishStream sends the request, and false on publish failure or
         * unpublish success. updateMemberMicAndCamera syncs the local mic only while it is true.
         */
        boolean publishing;
        /**
         * Wired headset plug state, from onHandsetStateChanged or refreshed by isHeadSetPlugin.
         * While it is true, a Bluetooth disconnect does not bring the user's speaker choice back.
         */
        boolean headsetPlugged;
        /**
         * Bluetooth headset connection, from the Bluetooth callback or
         * isBluetoothHeadsetConnected, and passed to every onAudioOutModeChanged event.
         */
        boolean headsetConnected;
        /**
         * Bluetooth audio link state. While it is true, checkLowVolume measures the Bluetooth
         * stream instead of the voice-call stream.
         */
        boolean audioConnected;
        /**
         * Set when the server ends the session, through onCompleted or an end action push, and
         * read by the UI through isShouldShowEndTip.
         */
        boolean shouldShowEndTip;
        /**
         * Set by leaveChat; onCompleted reads it and calls leaveConf only while it is false.
         */
        boolean handledLeave;
        /**
         * The user's last speaker choice from enableSpeaker. Headset and Bluetooth removal restore
         * this value instead of forcing the speaker on.
         */
        boolean speakerEnabled = true;
        /**
         * Base for the on-screen call duration, read as milliseconds by getConfDurationStr. A
         * value of 0 or less means the next duration read starts counting from that moment.
         */
        long startTimeMillis;
        /**
         * Starts true, and the pullMemberStatus callbacks set it false. No code in this class sets
         * it back, so only pushes before the first member pull answers are recorded. Volatile, so
         * a write on one thread is seen by the others.
         */
        volatile boolean collectingStatus = true;
        /**
         * Set by the first pullMemberStatus response, success or failure. pullConferenceInfo,
         * pullConferenceInfoBySetting, pullConferenceMembers and the onMemberJoin event wait for
         * it, and release clears it.
         */
        boolean memberListInit;
        /**
         * Keeps pullConferenceInfo from overlapping itself when the loop timer ticks faster than
         * the server answers. It is set before the request and cleared in both callbacks.
         */
        boolean pullingInfo = false;
        /**
         * Inclusive window of positions that get video, 0 to 3 by default. subscribeMember
         * subscribes a member whose mPos falls outside it as audio only; handleSubscribeByPos
         * moves the window.
         */
        int startPos;
        int endPos = 3;
        /**
         * Last SDK error that broke the session: signal timeout, invalid session or publish
         * failure. getSdkError exposes it as text.
         */
        StRtcVideoConfError sdkError;
        String conferenceCode;
        /**
         * Set true in onJoinChatSuccess once the SDK confirms the join, unlike hasJoinChat, which
         * is set as soon as the join is requested.
         */
        boolean joinedChat = false;
        /**
         * Credentials passed to joinChat. Its channel id serves as the conference id everywhere
         * (an empty string while it is null), and its presence gates the member pulls and the
         * camera and mic reports.
         */
        StRtcVideoConfAuthInfo authInfo;
        String creatorNick;
        /**
         * Set when joinChat hands the auth info to the SDK and cleared by leaveChat. With the
         * join_chat_with_check switch on, a second joinChat before leaving is ignored.
         */
        boolean hasJoinChat = false;
        /**
         * Read by setMemberInfoList: remote members start NOT_JOINING when it is true and JOINING
         * otherwise, so it must be set before that call.
         */
        boolean reservedConf = false;
        boolean unusedFlag;
        /** Set once the first remote publish started the low-volume check. */
        boolean lowVolumeCheckStarted;
        boolean restartDisabled;
        /** Time of the last session restart; 0 means none pending. */
        long restartTime;

        /**
         * Only VideoConfSession creates this holder.
         */
        private SessionState() {
        }
    }

    /**
     * Timers, listeners and the identity tracker that release stops or unregisters.
     */
    private static class SessionHandles {
        /**
         * Bound to the main looper, so the call-timeout runnable runs on the UI thread; other UI
         * posts go through MainLooperHandler instead.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * The pending 60-second join timeout, kept so stopCallTimerTask can remove it; null when
         * none is queued.
         */
        Runnable callTimerTask;
        /**
         * Periodic runner of pullConferenceInfo. It is created in initConfManager, started by
         * pullMemberStatus and released in release.
         */
        TeleLoopSyncTimer loopSyncTimer;
        /**
         * Duration tick created by startTimeStamp and scheduled as timerFuture. stopTimerCounter
         * cancels and clears both, so the next startTimeStamp schedules a new tick.
         */
        TimerTask timerTask;
        ScheduledFuture<?> timerFuture;
        /**
         * Kept so the matching unregister call can remove the same listener object; the screen
         * receiver and event listener fields below serve the same purpose.
         */
        IAVService.IDeviceStateListener deviceStateListener;
        BroadcastReceiver screenReceiver;
        EventCenterAPI.EventListener eventListener;
        /**
         * Tracks user identities for the member list; its change listener refreshes the UI list.
         */
        ConfUserIdentityCenter identityCenter;
    }

    /**
     * Order matters. The root record is created first, so the listeners registered afterwards can
     * resolve members. The identity center and loop timer exist before any pull can start them.
     * Device, push and screen listeners come last, and release removes them again.
     */
    private void initSession(boolean isConf) {
        if (AndroidInstantRuntime.support($ipChange, "44656")) {
            $ipChange.ipc$dispatch("44656", new Object[]{this, Boolean.valueOf(isConf)});
            return;
        }
        LogUtil.logD("VideoConfSession", "VideoConfSession init: isConf = " + isConf);
        this.state.isConf = isConf;
        this.rootSessionInfo = new VideoConfSessionInfo();
        this.rootSessionInfo.initSelf();
        initVideoConf();
        initConfManager();
        registerDeviceStateListener();
        registerPushCallbacks();
        registerScreenListener();
    }

    /**
     * Creates the identity tracker and the loop timer but starts neither; pullMemberStatus starts
     * the timer after the first member pull is sent.
     */
    private void initConfManager() {
        if (AndroidInstantRuntime.support($ipChange, "44665")) {
            $ipChange.ipc$dispatch("44665", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "initConfManager");
        this.handles.identityCenter = new ConfUserIdentityCenter();
        this.handles.identityCenter.setOnUserIdentityChangeListener(new ConfUserIdentityCenter.OnUserIdentityChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onChanged(boolean isInit) {
                if (AndroidInstantRuntime.support($ipChange, "43624")) {
                    $ipChange.ipc$dispatch("43624", new Object[]{this, Boolean.valueOf(isInit)});
                } else if (!isInit && VideoConfSession.this.statusListener != null) {
                    VideoConfSession.this.statusListener.onMemberListChanged(VideoConfSession.this.getAllSessionInfoList());
                }
            }
        });
        // Each tick calls pullConferenceInfo, whose memberListInit, authInfo and pullingInfo
        // checks keep it from running before the first member pull or overlapping an earlier
        // request.
        this.handles.loopSyncTimer = new TeleLoopSyncTimer(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "43634")) {
                    $ipChange.ipc$dispatch("43634", new Object[]{this});
                    return;
                }
                VideoConfSession.this.pullConferenceInfo();
            }
        });
    }

    /**
     * Fetches the shared SDK instance and installs one listener per area: camera, error, network,
     * connection, chat, publish, subscribe and stats. If TeleVideoManagerV3 returns null, no
     * listener is installed and the session never receives SDK events.
     */
    private void initVideoConf() {
        if (AndroidInstantRuntime.support($ipChange, "44670")) {
            $ipChange.ipc$dispatch("44670", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "initVideoConf");
        VideoMonitorUtil.setRtcSwitch(true);
        this.rtcVideoConf = TeleVideoManagerV3.getVideoConfInstance(DingtalkBase.getInstance().getApplication(), false);
        StRtcVideoConf stRtcVideoConf = this.rtcVideoConf;
        if (stRtcVideoConf != null) {
            stRtcVideoConf.camera().setCameraListener(new StRtcVideoConfCamera.CameraListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onLocalVideoFrameDrawn(@NonNull StRtcVideoConf rtcVideoConf, int elapsed) {
                    if (AndroidInstantRuntime.support($ipChange, "42807")) {
                        $ipChange.ipc$dispatch("42807", new Object[]{this, rtcVideoConf, Integer.valueOf(elapsed)});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onLocalVideoFrameDrawn elapsed = " + elapsed);
                    if (VideoConfSession.this.rootSessionInfo != null && VideoConfSession.this.rootSessionInfo.mIsSelf) {
                        VideoConfSession.this.rootSessionInfo.frameDrawFinish();
                    }
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onLocalVideoFrameDrawn();
                    }
                }
            });
            this.rtcVideoConf.env().setErrorListener(new StRtcVideoConfEnv.ErrorListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSDKError(@NonNull StRtcVideoConf rtcVideoConf, int result, StRtcVideoConfError err) {
                    if (AndroidInstantRuntime.support($ipChange, "42842")) {
                        $ipChange.ipc$dispatch("42842", new Object[]{this, rtcVideoConf, Integer.valueOf(result), err});
                        return;
                    }
                    LogUtil.logE("VideoConfSession", "onSDKError errorCode = " + result + " error = " + err);
                    VideoMonitorUtil.onOccurError(result);
                    if (err == StRtcVideoConfError.SignalChannelTimeout || err == StRtcVideoConfError.SessionInvalid) {
                        VideoConfSession.this.state.sdkError = err;
                        if (VideoConfSession.this.statusListener != null) {
                            VideoConfSession.this.statusListener.onConfError(VideoConfContract.VideoConfError.ERR_ServerError.value());
                        }
                    }
                }
            });
            this.rtcVideoConf.env().setNetworkListener(new StRtcVideoConfEnv.NetworkListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onNetworkStatusUpdate(@NonNull StRtcVideoConf rtcVideoConf, String confUserId, StRtcVideoConfNetworkStatus networkStatus, StRtcVideoConfNetworkStatus prevStatus) {
                    if (AndroidInstantRuntime.support($ipChange, "42870")) {
                        $ipChange.ipc$dispatch("42870", new Object[]{this, rtcVideoConf, confUserId, networkStatus, prevStatus});
                    } else if (networkStatus == StRtcVideoConfNetworkStatus.Network_Poor) {
                        LogUtil.logD("VideoConfSession", "onNetworkStatusUpdate: confuserId = " + confUserId + " is Network_Poor!");
                        VideoConfSessionInfo sessionInfo = VideoConfSession.this.getSessionInfoByConfUserId(confUserId);
                        if (sessionInfo != null && sessionInfo.mIsSelf) {
                            MainLooperHandler.instance().post(new Runnable() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange, "42853")) {
                                        $ipChange.ipc$dispatch("42853", new Object[]{this});
                                    } else if (VideoConfSession.this.statusListener != null) {
                                        VideoConfSession.this.statusListener.onShowTip(ResHelper.getString(R.string.dt_conference_video_weak_net_warn));
                                    }
                                }
                            });
                        }
                    }
                }
            });
            this.rtcVideoConf.env().setConnectListener(new StRtcVideoConfEnv.ConnectListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onConnectionLost(@NonNull StRtcVideoConf rtcVideoConf) {
                    if (AndroidInstantRuntime.support($ipChange, "42986")) {
                        $ipChange.ipc$dispatch("42986", new Object[]{this, rtcVideoConf});
                        return;
                    }
                    VideoMonitorUtil.onConnectionLost();
                }

                @Override
                public void onConnectionRecovery(@NonNull StRtcVideoConf rtcVideoConf) {
                    if (AndroidInstantRuntime.support($ipChange, "42992")) {
                        $ipChange.ipc$dispatch("42992", new Object[]{this, rtcVideoConf});
                        return;
                    }
                    VideoMonitorUtil.onConnectionRecovery();
                }

                @Override
                public void onTryToReconnect(@NonNull StRtcVideoConf rtcVideoConf) {
                    if (AndroidInstantRuntime.support($ipChange, "42998")) {
                        $ipChange.ipc$dispatch("42998", new Object[]{this, rtcVideoConf});
                        return;
                    }
                    VideoMonitorUtil.onTryToReconnect();
                }
            });
            this.rtcVideoConf.chat().setChatListener(new StRtcVideoConfChat.ChatListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onCompleted(@NonNull StRtcVideoConf rtcVideoConf) {
                    if (AndroidInstantRuntime.support($ipChange, "43027")) {
                        $ipChange.ipc$dispatch("43027", new Object[]{this, rtcVideoConf});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onCompleted mHasHandleLeave = " + VideoConfSession.this.state.handledLeave);
                    VideoConfSession.this.state.shouldShowEndTip = true;
                    if (!VideoConfSession.this.state.handledLeave) {
                        VideoConfEngine.getInstance().leaveConf(VideoConfSession.this.isHost(), 2);
                    }
                }

                @Override
                public void onJoinChatFail(@NonNull StRtcVideoConf rtcVideoConf, StRtcVideoConfError err) {
                    if (AndroidInstantRuntime.support($ipChange, "43035")) {
                        $ipChange.ipc$dispatch("43035", new Object[]{this, rtcVideoConf, err});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onJoinChatFailure error = " + err);
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onConfError(VideoConfContract.VideoConfError.ERR_JoinFail.value());
                    }
                    Map<String, String> map = VideoConfSession.this.getSeerBizMap();
                    map.put("code", String.valueOf(err));
                    VideoConfSeerUtil.trackNewJoinState(false, "sdk_error", map);
                    VideoMonitorUtil.setInfo(VideoConfSession.this.isConf(), true, VideoConfSession.this.isHost(), VideoConfSession.this.getConferenceId(), true);
                    VideoMonitorUtil.failJoinChannel(String.valueOf(err.val));
                }

                @Override
                public void onJoinChatSuccess(@NonNull StRtcVideoConf rtcVideoConf) {
                    if (AndroidInstantRuntime.support($ipChange, "43043")) {
                        $ipChange.ipc$dispatch("43043", new Object[]{this, rtcVideoConf});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onJoinChatSuccess");
                    VideoConfSession.this.state.joinedChat = true;
                    VideoConfSession.this.pullMemberStatus();
                    TeleReportStatusManager.getInstance().statusIndication(VideoConfSession.this.getConferenceId(), 1);
                    // publishStream sets publishing before any publish callback, so from here on
                    // updateMemberMicAndCamera may change the local mic.
                    VideoConfSession.this.publishStream();
                    VideoConfSeerUtil.trackNewJoinState(true, "", VideoConfSession.this.getSeerBizMap());
                    VideoMonitorUtil.setInfo(VideoConfSession.this.isConf(), true, VideoConfSession.this.isHost(), VideoConfSession.this.getConferenceId(), true);
                    VideoMonitorUtil.successJoinChannel();
                }

                @Override
                public void onKickOut(@NonNull StRtcVideoConf stVideoConfClient) {
                    if (AndroidInstantRuntime.support($ipChange, "43058")) {
                        $ipChange.ipc$dispatch("43058", new Object[]{this, stVideoConfClient});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onKickOut");
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_KICK_MEM, VideoConfSession.this.rootSessionInfo);
                    }
                }

                @Override
                public void onKickOutByOtherDevice(@NonNull StRtcVideoConf stVideoConfClient) {
                    if (AndroidInstantRuntime.support($ipChange, "43064")) {
                        $ipChange.ipc$dispatch("43064", new Object[]{this, stVideoConfClient});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onKickOutByOtherDevice mHasHandleLeave = " + VideoConfSession.this.state.handledLeave);
                }

                @Override
                public void onLeaveChatFail(@NonNull StRtcVideoConf rtcVideoConf, StRtcVideoConfError err) {
                    if (AndroidInstantRuntime.support($ipChange, "43071")) {
                        $ipChange.ipc$dispatch("43071", new Object[]{this, rtcVideoConf, err});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onLeaveChatFailure error = " + err);
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onConfError(VideoConfContract.VideoConfError.ERR_LeaveFail.value());
                    }
                    VideoConfSeerUtil.trackFailStatus("LeaveChatFailure", String.valueOf(err.val), VideoConfSession.this.getSeerBizMap());
                }

                @Override
                public void onLeaveChatSuccess(@NonNull StRtcVideoConf rtcVideoConf) {
                    if (AndroidInstantRuntime.support($ipChange, "43076")) {
                        $ipChange.ipc$dispatch("43076", new Object[]{this, rtcVideoConf});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onLeaveChatSuccess");
                    VideoMonitorUtil.leaveConference();
                }

                @Override
                public void onRemoteUserBecomeActive(@NonNull StRtcVideoConf stVideoConfClient, String remoteUserId) {
                    if (AndroidInstantRuntime.support($ipChange, "43081")) {
                        $ipChange.ipc$dispatch("43081", new Object[]{this, stVideoConfClient, remoteUserId});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onRemoteUserBecomeActive enter foreground:" + remoteUserId);
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSessionInfo sessionInfo = VideoConfSession.this.getSessionInfoByConfUserId(remoteUserId);
                        if (VideoConfSession.this.statusListener != null) {
                            VideoConfSession.this.statusListener.onUserWillBecomeActive(sessionInfo);
                        }
                    }
                }

                @Override
                public void onRemoteUserJoinChat(@NonNull StRtcVideoConf stVideoConfClient, String remoteUserId) {
                    if (AndroidInstantRuntime.support($ipChange, "43106")) {
                        $ipChange.ipc$dispatch("43106", new Object[]{this, stVideoConfClient, remoteUserId});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onRemoteUserJoinChat id = " + remoteUserId + ",isMemberListInit = " + VideoConfSession.this.state.memberListInit);
                    VideoConfSessionInfo sessionInfo = VideoConfSession.this.getSessionInfoByConfUserId(remoteUserId);
                    if (sessionInfo != null) {
                        VideoConfSession.this.updateMemberState(sessionInfo, TeleVideoMemberObject.State.USER_STATE_JOINING);
                        if (VideoConfSession.this.state.memberListInit && VideoConfSession.this.statusListener != null) {
                            VideoConfSession.this.statusListener.onMemberJoin(sessionInfo);
                        }
                    }
                }

                @Override
                public void onRemoteUserLeaveChat(@NonNull StRtcVideoConf stVideoConfClient, String remoteUserId) {
                    if (AndroidInstantRuntime.support($ipChange, "43116")) {
                        $ipChange.ipc$dispatch("43116", new Object[]{this, stVideoConfClient, remoteUserId});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onRemoteUserLeaveChat id = " + remoteUserId);
                    VideoConfSessionInfo sessionInfo = VideoConfSession.this.getSessionInfoByConfUserId(remoteUserId);
                    if (sessionInfo != null) {
                        VideoConfSession.this.updateMemberState(sessionInfo, TeleVideoMemberObject.State.USER_STATE_LEAVED);
                    }
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onMemberLeave(sessionInfo);
                    }
                }

                @Override
                public void onRemoteUserResignActive(@NonNull StRtcVideoConf stVideoConfClient, String remoteUserId) {
                    if (AndroidInstantRuntime.support($ipChange, "43122")) {
                        $ipChange.ipc$dispatch("43122", new Object[]{this, stVideoConfClient, remoteUserId});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onRemoteUserResignActive enter background:" + remoteUserId);
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSessionInfo sessionInfo = VideoConfSession.this.getSessionInfoByConfUserId(remoteUserId);
                        if (VideoConfSession.this.statusListener != null) {
                            VideoConfSession.this.statusListener.onUserWillResignActive(sessionInfo);
                        }
                    }
                }

                @Override
                public void onSignalChannelTimeout(@NonNull StRtcVideoConf stVideoConfClient) {
                    if (AndroidInstantRuntime.support($ipChange, "43146")) {
                        $ipChange.ipc$dispatch("43146", new Object[]{this, stVideoConfClient});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onSignalChannelTimeout mHasHandleLeave = " + VideoConfSession.this.state.handledLeave);
                    StRtcVideoConfError err = StRtcVideoConfError.SignalChannelTimeout;
                    VideoMonitorUtil.onOccurError(err.val);
                    VideoConfSession.this.state.sdkError = err;
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onConfError(VideoConfContract.VideoConfError.ERR_ServerError.value());
                    }
                }
            });
            this.rtcVideoConf.publisher().setPublishListener(new StRtcVideoConfPublisher.PublishListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onVideoPublishFail(@NonNull StRtcVideoConf rtcVideoConf, String confUserId, StRtcVideoConfError err) {
                    boolean isHost = true;
                    if (AndroidInstantRuntime.support($ipChange, "43175")) {
                        $ipChange.ipc$dispatch("43175", new Object[]{this, rtcVideoConf, confUserId, err});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onVideoPublishFail confUserId = " + confUserId + "  error = " + err);
                    VideoConfSession.this.state.publishing = false;
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onConfError(VideoConfContract.VideoConfError.ERR_PublishFail.value());
                    }
                    if ((VideoConfSession.this.rootSessionInfo == null || !VideoConfSession.this.rootSessionInfo.mIsHost) && VideoConfSession.this.state.isConf) {
                        isHost = false;
                    }
                    VideoConfSession.this.state.sdkError = err;
                    // sdkError is stored before leaveConf runs with reason -1, so getSdkError can
                    // report it during the leave.
                    VideoConfEngine.getInstance().leaveConf(isHost, -1);
                    VideoConfSeerUtil.trackFailStatus("onPublishFailure", String.valueOf(err.val), VideoConfSession.this.getSeerBizMap());
                    VideoMonitorUtil.failPublishStream(String.valueOf(err.val));
                }

                @Override
                public void onVideoPublishSuccess(@NonNull StRtcVideoConf rtcVideoConf, String confUserId) {
                    if (AndroidInstantRuntime.support($ipChange, "43192")) {
                        $ipChange.ipc$dispatch("43192", new Object[]{this, rtcVideoConf, confUserId});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onVideoPublishSuccess confUserId = " + confUserId);
                    VideoConfSession.this.state.publishing = true;
                    if (VideoConfSession.this.rootSessionInfo == null) {
                        return;
                    }
                    if (VideoConfSession.this.isConf()) {
                        LogUtil.logD("VideoConfSession", "onPublishSuccess : isCameraEnabled " + VideoConfSession.this.isCameraEnabled() + " isMicOpen = " + VideoConfSession.this.isMicOpen());
                        VideoConfSession.this.enableCamera(VideoConfSession.this.isCameraEnabled());
                        VideoConfSession.this.enableMic(VideoConfSession.this.isMicOpen());
                    }
                    if (VideoConfSession.this.isCameraEnabled()) {
                        VideoConfSession.this.rootSessionInfo.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING);
                    } else {
                        VideoConfSession.this.rootSessionInfo.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                    }
                    VideoMonitorUtil.successPublishStream();
                }

                @Override
                public void onVideoUnPublishFail(@NonNull StRtcVideoConf rtcVideoConf, String confUserId, StRtcVideoConfError err) {
                    if (AndroidInstantRuntime.support($ipChange, "43205")) {
                        $ipChange.ipc$dispatch("43205", new Object[]{this, rtcVideoConf, confUserId, err});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onVideoUnPublishFail confUserId = " + confUserId + " error = " + err);
                    VideoConfSeerUtil.trackFailStatus("onUnPublishFailure", String.valueOf(err.val), VideoConfSession.this.getSeerBizMap());
                }

                @Override
                public void onVideoUnPublishSuccess(@NonNull StRtcVideoConf rtcVideoConf, String confUserId) {
                    if (AndroidInstantRuntime.support($ipChange, "43233")) {
                        $ipChange.ipc$dispatch("43233", new Object[]{this, rtcVideoConf, confUserId});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onVideoUnPublishSuccess confUserId = " + confUserId);
                    VideoConfSession.this.state.publishing = false;
                }
            });
            this.rtcVideoConf.subscriber().setSubscribeListener(new StRtcVideoConfSubscriber.SubscribeListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onAudioSubscribeFail(@NonNull StRtcVideoConf rtcVideoConf, String confUserId, StRtcVideoConfError err) {
                    if (AndroidInstantRuntime.support($ipChange, "43606")) {
                        $ipChange.ipc$dispatch("43606", new Object[]{this, rtcVideoConf, confUserId, err});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onAudioSubscribeFail called! confUserId:" + confUserId + "  error:" + err);
                    VideoMonitorUtil.failRemoteSubscribe(String.valueOf(err.val));
                }

                @Override
                public void onAudioSubscribeSuccess(@NonNull StRtcVideoConf rtcVideoConf, String confUserId) {
                    if (AndroidInstantRuntime.support($ipChange, "43622")) {
                        $ipChange.ipc$dispatch("43622", new Object[]{this, rtcVideoConf, confUserId});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onAudioSubscribeSuccess confUserId:" + confUserId);
                    VideoMonitorUtil.successRemoteSubscribe();
                }

                @Override
                public void onAudioUnSubscribeFail(@NonNull StRtcVideoConf rtcVideoConf, String confUserId, StRtcVideoConfError err) {
                    if (AndroidInstantRuntime.support($ipChange, "43618")) {
                        $ipChange.ipc$dispatch("43618", new Object[]{this, rtcVideoConf, confUserId, err});
                    } else {
                        LogUtil.logD("VideoConfSession", "onAudioUnSubscribeFail called! confUserId:" + confUserId + "  error:" + err);
                    }
                }

                @Override
                public void onAudioUnSubscribeSuccess(@NonNull StRtcVideoConf rtcVideoConf, String confUserId) {
                    if (AndroidInstantRuntime.support($ipChange, "43612")) {
                        $ipChange.ipc$dispatch("43612", new Object[]{this, rtcVideoConf, confUserId});
                    } else {
                        LogUtil.logD("VideoConfSession", "onAudioUnSubscribeSuccess confUserId:" + confUserId);
                    }
                }

                @Override
                public void onStreamProfileChanged(@NonNull StRtcVideoConf rtcVideoConf, String confUserId, StRtcVideoConfStreamType streamType, StRtcVideoConfStreamProfile streamProfile) {
                    if (AndroidInstantRuntime.support($ipChange, "43612")) {
                        $ipChange.ipc$dispatch("43612", new Object[]{this, rtcVideoConf, confUserId, streamType, streamProfile});
                    } else {
                        LogUtil.logD("VideoConfSession", "onStreamProfileChanged called! confUserId:" + confUserId + "  streamType:" + streamType + "  streamProfile:" + streamProfile);
                    }
                }

                @Override
                public void onVideoSubscribeFail(@NonNull StRtcVideoConf rtcVideoConf, String confUserId, StRtcVideoConfError err) {
                    if (AndroidInstantRuntime.support($ipChange, "43609")) {
                        $ipChange.ipc$dispatch("43609", new Object[]{this, rtcVideoConf, confUserId, err});
                    } else {
                        LogUtil.logD("VideoConfSession", "onVideoSubscribeFail called! confUserId:" + confUserId + "  error:" + err);
                    }
                }

                @Override
                public void onVideoSubscribeSuccess(@NonNull StRtcVideoConf rtcVideoConf, String confUserId) {
                    if (AndroidInstantRuntime.support($ipChange, "43616")) {
                        $ipChange.ipc$dispatch("43616", new Object[]{this, rtcVideoConf, confUserId});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "onVideoSubscribeSuccess confUserId:" + confUserId);
                    VideoMonitorUtil.successRemoteSubscribe();
                }

                @Override
                public void onVideoUnSubscribeFail(@NonNull StRtcVideoConf rtcVideoConf, String confUserId, StRtcVideoConfError err) {
                    if (AndroidInstantRuntime.support($ipChange, "43621")) {
                        $ipChange.ipc$dispatch("43621", new Object[]{this, rtcVideoConf, confUserId, err});
                    } else {
                        LogUtil.logD("VideoConfSession", "onVideoUnSubscribeFail called! confUserId:" + confUserId + "  error:" + err);
                    }
                }

                @Override
                public void onVideoUnSubscribeSuccess(@NonNull StRtcVideoConf rtcVideoConf, String confUserId) {
                    if (AndroidInstantRuntime.support($ipChange, "43612")) {
                        $ipChange.ipc$dispatch("43612", new Object[]{this, rtcVideoConf, confUserId});
                    } else {
                        LogUtil.logD("VideoConfSession", "onVideoUnSubscribeSuccess confUserId:" + confUserId);
                    }
                }
            });
            this.rtcVideoConf.env().setRTCStatsListener(new StRtcVideoConfEnv.RTCStatsListener() {
                private static transient IpChange $ipChange;

                // The stats callbacks forward each sample to VideoMonitorUtil and change no
                // session state.
                @Override
                public void onRtcLocalVideoStats(@NonNull StRtcVideoConf rtcVideoConf, @NonNull StRtcVideoConfStats.LocalVideoStats localVideoStats) {
                    if (AndroidInstantRuntime.support($ipChange, "43592")) {
                        $ipChange.ipc$dispatch("43592", new Object[]{this, rtcVideoConf, localVideoStats});
                        return;
                    }
                    LogUtil.d("RTCStatsListener", "onRtcLocalVideoStats: " + localVideoStats);
                    VideoMonitorUtil.onRtcLocalVideoStats(localVideoStats);
                }

                @Override
                public void onRtcRemoteVideoStats(@NonNull StRtcVideoConf rtcVideoConf, @NonNull StRtcVideoConfStats.RemoteVideoStats remoteVideoStats) {
                    if (AndroidInstantRuntime.support($ipChange, "43597")) {
                        $ipChange.ipc$dispatch("43597", new Object[]{this, rtcVideoConf, remoteVideoStats});
                        return;
                    }
                    LogUtil.d("RTCStatsListener", "onRtcRemoteVideoStats: " + remoteVideoStats);
                    VideoMonitorUtil.onRtcRemoteVideoStats(remoteVideoStats);
                }

                @Override
                public void onRtcStats(@NonNull StRtcVideoConf rtcVideoConf, @NonNull StRtcVideoConfStats.RtcStats rtcStats) {
                    if (AndroidInstantRuntime.support($ipChange, "43606")) {
                        $ipChange.ipc$dispatch("43606", new Object[]{this, rtcVideoConf, rtcStats});
                        return;
                    }
                    LogUtil.d("RTCStatsListener", "onRtcStats: " + rtcStats);
                    VideoMonitorUtil.onAliRtcStats(rtcStats);
                }
            });
        }
    }

    /**
     * Posts a volume check to the main looper that shows the low-volume tip when the active stream
     * is below half its maximum.
     */
    final void checkLowVolume() {
        if (AndroidInstantRuntime.support($ipChange, "45056")) {
            $ipChange.ipc$dispatch("45056", new Object[]{this});
        } else {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "44013")) {
                        $ipChange.ipc$dispatch("44013", new Object[]{this});
                        return;
                    }
                    // "audio" is Context.AUDIO_SERVICE; a null manager skips the check.
                    AudioManager am = (AudioManager) DingtalkBase.getInstance().getApplication().getSystemService("audio");
                    if (am != null) {
                        // Stream 0 is AudioManager.STREAM_VOICE_CALL and 6 is
                        // STREAM_BLUETOOTH_SCO, chosen while Bluetooth audio is connected.
                        int streamType = 0;
                        if (VideoConfSession.this.state.audioConnected) {
                            streamType = 6;
                        }
                        // The threshold uses integer halving. With a maximum of 7 the threshold is
                        // 3, so volume 2 shows the tip and 3 does not; a maximum of 1 gives 0,
                        // which never shows it.
                        if (am.getStreamVolume(streamType) < am.getStreamMaxVolume(streamType) / 2 && VideoConfSession.this.statusListener != null) {
                            VideoConfSession.this.statusListener.onShowTip(ResHelper.getString(R.string.dt_conference_low_volume_toast));
                        }
                    }
                }
            });
        }
    }

    /**
     * Called by the duration timer task. The string is built on the calling thread and only
     * delivered on the main looper.
     */
    private void notifyConfTimeCount() {
        if (AndroidInstantRuntime.support($ipChange, "44494")) {
            $ipChange.ipc$dispatch("44494", new Object[]{this});
            return;
        }
        final String durationStr = getConfDurationStr();
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "44029")) {
                    $ipChange.ipc$dispatch("44029", new Object[]{this});
                } else if (VideoConfSession.this.statusListener != null) {
                    VideoConfSession.this.statusListener.onConfTimeCount(durationStr);
                }
            }
        });
    }

    /**
     * Phone call hook from onCallStateChanged. It reports status 7 while on a call and 1
     * otherwise, and tells the UI. An off-hook during a running conference closes the camera and
     * mic; when the call ends, neither is reopened.
     */
    private void notifyPhoneCallStatus(final boolean isOnPhone) {
        if (AndroidInstantRuntime.support($ipChange, "44985")) {
            $ipChange.ipc$dispatch("44985", new Object[]{this, Boolean.valueOf(isOnPhone)});
            return;
        }
        LogUtil.logD("VideoConfSession", "notifyPhoneCallStatus " + isOnPhone);
        TeleReportStatusManager.getInstance().statusIndication(getConferenceId(), isOnPhone ? 7 : 1);
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "43997")) {
                    $ipChange.ipc$dispatch("43997", new Object[]{this});
                    return;
                }
                LogUtil.logD("VideoConfSession", "notifyPhoneCallStatus " + String.valueOf(VideoConfSession.this.statusListener));
                if (VideoConfSession.this.statusListener != null) {
                    VideoConfSession.this.statusListener.onPhoneCall(isOnPhone);
                }
            }
        });
        // enableCamera and enableMic are called only for a device that is on, so no extra SDK
        // calls or UI events are sent.
        if (isOnPhone && TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            if (isCameraEnabled()) {
                enableCamera(false);
            }
            if (isMicOpen()) {
                enableMic(false);
            }
        }
    }

    /**
     * Maps the publish_video_profile_config switch to a capture profile: 1 gives 480x640 at 15, 3
     * gives 720x1280 at 30, and any other value, including the default 2, gives 720x1280 at 15. It
     * is read again on each publish and each camera open.
     */
    private StRtcVideoConfMediaProfile getPublishMediaProfile() {
        if (AndroidInstantRuntime.support($ipChange, "44538")) {
            return (StRtcVideoConfMediaProfile) $ipChange.ipc$dispatch("44538", new Object[]{this});
        }
        int config = AguaEntry.getInstance().getDictValue("st_conference_module", "publish_video_profile_config", 2).intValue();
        LogUtil.logD("VideoConfSession", "getPublishMediaProfile config = " + config);
        if (config != 1) {
            return config != 3 ? StRtcVideoConfMediaProfile.Media_720x1280P_15 : StRtcVideoConfMediaProfile.Media_720x1280P_30;
        }
        return StRtcVideoConfMediaProfile.Media_480x640P_15;
    }

    /**
     * Tracking fields for the current conference id, conference type and role; callers add their
     * own keys, such as "code", to the returned map.
     */
    final Map<String, String> getSeerBizMap() {
        if (AndroidInstantRuntime.support($ipChange, "44518")) {
            return (Map) $ipChange.ipc$dispatch("44518", new Object[]{this});
        }
        return VideoConfSeerUtil.getBizMap(getConferenceId(), isConf(), isHost());
    }

    /**
     * Handles an action push for the current conference only. Actions 109 and 111 turn mute-all on
     * and 110 turns it off; 102, 103 and 104 end the session with the end tip; 105 stops ringing
     * through rejectConf. Any other action refreshes the invite and mute-on-join flags.
     */
    private void handleConfActionPush(MultiVideoConferenceInfoModel notify) {
        if (AndroidInstantRuntime.support($ipChange, "44590")) {
            $ipChange.ipc$dispatch("44590", new Object[]{this, notify});
            return;
        }
        LogUtil.logD("VideoConfSession", new StringBuilder().append("handleConfActionPush: ").append(notify != null ? String.valueOf(notify.action) : "null").toString());
        // A push without an action, without an id, or for another conference is dropped. Before
        // joinChat the current id is an empty string, so every push is dropped then.
        boolean valid = (notify == null || notify.action == null || TextUtils.isEmpty(notify.conferenceId) || !notify.conferenceId.equals(getConferenceId())) ? false : true;
        if (!valid) {
            LogUtil.logD("VideoConfSession", new StringBuilder().append("Invalid conf ").append(notify != null ? notify.conferenceId : "").append(",current id:").append(getConferenceId()).toString());
            return;
        }
        int action = ConvertVoUtil.convertInteger(notify.action);
        if (action == 109 || action == 110 || action == 111) {
            // isMute is action != 110 and isForceRequired is action == 111, so 109 mutes without
            // force, 110 unmutes and 111 mutes with force.
            handleMuteAllPush(action != 110, action == 111);
        } else if (action == 103 || action == 102 || action == 104) {
            this.state.shouldShowEndTip = true;
            // The first leaveConf argument is !isConf: true in a one-to-one call and false in a
            // conference, with reason 2 in both.
            VideoConfEngine.getInstance().leaveConf(!this.state.isConf, 2);
        } else if (action == 105) {
            LogUtil.logD("VideoConfSession", "action : stop-ring");
            VideoConfEngine.getInstance().rejectConf(false, "");
        } else {
            // This fallback reads inviteMode == 1 and confMicDefaultStatus == 1 from the push
            // without telling the listener.
            setSpecialInvite(ConvertVoUtil.convertInteger(notify.inviteMode) == 1);
            setIntoMute(ConvertVoUtil.convertInteger(notify.confMicDefaultStatus) == 1);
        }
    }

    /**
     * Applies a member status push for the current conference. Known members get their conf id,
     * nick, device type and role updated. Any action other than 0, 1 and 2 goes to camera or mic
     * handling and returns; those three go on to the state rules below. An unknown member is
     * fetched unless the status is 8 or 2, and a resulting JOINING state restarts the join
     * timeout.
     */
    private void handleConfStatusPush(MultiVideoConferenceStatusModel notify) {
        if (AndroidInstantRuntime.support($ipChange, "44598")) {
            $ipChange.ipc$dispatch("44598", new Object[]{this, notify});
            return;
        }
        LogUtil.logD("VideoConfSession", "handleConfStatusPush:" + notify);
        // Status, uid and a matching non-empty conference id are required: status drives the state
        // and uid drives the lookup.
        boolean valid = notify != null && notify.status != null && notify.uid != null && !TextUtils.isEmpty(notify.conferenceId) && notify.conferenceId.equals(getConferenceId());
        if (!valid) {
            LogUtil.logD("VideoConfSession", "Invalid conf " + " conferenceId = " + (notify != null ? notify.conferenceId : "") + " uid = " + (notify != null ? (Object) notify.uid : "") + " current id:" + getConferenceId());
            return;
        }
        VideoConfSessionInfo sessionInfo = getSessionInfoById(notify.uid.longValue());
        int status = notify.status.intValue();
        // nextState is computed before the lookup branch, so it also serves the unknown-member
        // path and the JOINING check at the end.
        TeleVideoMemberObject.State nextState = TeleVideoMemberObject.getUserStateByStatus(status);
        if (sessionInfo == null) {
            // For an unknown uid, status 8 or 2 adds nothing. Any other status fetches the member
            // by conf user id, and the fetched status, not nextState, becomes its state.
            boolean isBeKick = status == 8 || status == 2;
            if (!isBeKick) {
                addMemberIntoCacheByConfUserId(notify.confUserId, nextState, null);
            }
        } else {
            // Only non-empty fields overwrite the cached user, so a sparse push does not erase a
            // known nick or id.
            if (sessionInfo.getConfUser() != null) {
                if (!TextUtils.isEmpty(notify.confUserId)) {
                    sessionInfo.getConfUser().confUserId = notify.confUserId;
                }
                if (!TextUtils.isEmpty(notify.confUserNick)) {
                    sessionInfo.getConfUser().confUserNick = notify.confUserNick;
                }
                if (notify.deviceType != null) {
                    sessionInfo.getConfUser().deviceType = ConvertVoUtil.convertInteger(notify.deviceType);
                }
            }
            // Role 1 marks a manager, any other present role clears the flag, and an absent role
            // leaves it unchanged.
            if (notify.role != null) {
                sessionInfo.mIsManager = ConvertVoUtil.convertInteger(notify.role) == 1;
            }
            int action = ConvertVoUtil.convertInteger(notify.action);
            // Actions 1 and 2 refresh the list. For the local user on the new UI, a tip says
            // whether they are now a manager, based on the role just applied. Flow then continues
            // to the state rules below, as for action 0.
            if (1 == action || 2 == action) {
                if (this.statusListener != null) {
                    this.statusListener.onMemberListChanged(getAllSessionInfoList());
                    if (sessionInfo.mIsSelf && isUserNewUi()) {
                        if (sessionInfo.mIsManager) {
                            this.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_you_has_be_set_manager));
                        } else {
                            this.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_you_has_be_cancel_manager));
                        }
                    }
                }
            } else if (0 != action) {
                switch (action) {
                    case 3:
                        handleCameraPush(sessionInfo, true);
                        break;
                    case 4:
                        handleCameraPush(sessionInfo, false);
                        break;
                    case 5:
                        handleMicPush(sessionInfo, true, false, false);
                        break;
                    case 6:
                        handleMicPush(sessionInfo, false, false, false);
                        break;
                    case 8:
                        handleMicPush(sessionInfo, true, false, true);
                        break;
                    case 9:
                        handleMicPush(sessionInfo, false, false, true);
                        break;
                    case 10:
                        handleMicPush(sessionInfo, true, true, false);
                        break;
                    case 11:
                        handleMicPush(sessionInfo, false, true, false);
                        break;
                    default:
                        break;
                }
                return;
            }
            TeleVideoMemberObject.State curState = sessionInfo.getUserState();
            // Status 8 for the local user reports a kick. For a remote user, the main window falls
            // back to position 0 if it showed them, the record is removed and the list refreshed.
            // The state update below still runs afterwards.
            if (status == 8) {
                if (sessionInfo.mIsSelf) {
                    VideoConfSessionStatusListener listener = this.statusListener;
                    if (listener != null) {
                        listener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_KICK_MEM, sessionInfo);
                    }
                } else {
                    if (sessionInfo.mIsInMainWindow) {
                        setMainWindowByPos(0);
                    }
                    VideoConfSessionInfo root = this.rootSessionInfo;
                    if (root != null) {
                        root.removeMember(sessionInfo);
                    }
                    VideoConfSessionStatusListener listener = this.statusListener;
                    if (listener != null) {
                        listener.onMemberListChanged(getAllSessionInfoList());
                    }
                }
            } else if (nextState == TeleVideoMemberObject.State.USER_STATE_REJECTED) {
                if (this.state.isConf) {
                    updateMemberState(sessionInfo, TeleVideoMemberObject.State.USER_STATE_REJECTED);
                } else {
                    VideoConfSessionStatusListener listener = this.statusListener;
                    if (listener != null) {
                        listener.onConfError(VideoConfContract.VideoConfError.ERR_CalleeNotConnect.value());
                    }
                    VideoConfEngine.getInstance().leaveConf(true, 4);
                }
            } else if ((nextState == TeleVideoMemberObject.State.USER_STATE_RUNNING || nextState == TeleVideoMemberObject.State.USER_STATE_CONNECTED)
                    && (nextState != TeleVideoMemberObject.State.USER_STATE_RUNNING
                    || (curState != TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO && curState != TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL))) {
                LogUtil.logE("VideoConfSession", "dst " + nextState + " <-- " + curState + ", return.");
                return;
            }
            // A member in RUNNING_CALL takes the pushed state directly, bypassing changeState,
            // before updateMemberState posts ACTION_STATE_CHANGE.
            if (sessionInfo.getUserState() == TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL) {
                LogUtil.logD("VideoConfSession", "USER_STATE_RUNNING_CALL change to " + nextState);
                sessionInfo.setUserState(nextState);
            }
            updateMemberState(sessionInfo, nextState);
            // When the other side of a one-to-one call leaves, the host ends the session; a guest
            // does so only when video_leave_when_status_push is on, which it is not by default.
            if (nextState == TeleVideoMemberObject.State.USER_STATE_LEAVED && !isConf()) {
                boolean leaveWhenPush = AguaEntry.getInstance().getDictValue("st_conference_module", "video_leave_when_status_push", Boolean.FALSE).booleanValue();
                LogUtil.logD("VideoConfSession", "handleConfStatusPush leave session leaveWhenPush = " + leaveWhenPush);
                if (isHost() || leaveWhenPush) {
                    VideoConfEngine.getInstance().leaveConf(true, 2);
                }
            }
        }
        // Reached for known and unknown members alike. It restarts the 60-second timeout, counted
        // from this push, after which members still waiting are marked JOINING_FAIL.
        if (nextState == TeleVideoMemberObject.State.USER_STATE_JOINING) {
            startCallTimerTask();
        }
    }

    /**
     * Applies a pushed mic change on the main looper. It sets the record's flag, opens or closes
     * the SDK mic when the record is the local user, and reports ACTION_UNMUTE_MEM or
     * ACTION_MUTE_MEM. Nothing happens while the SDK handle is null.
     */
    private void handleMicPush(final VideoConfSessionInfo sessionInfo, final boolean micOpen, final boolean byHost, boolean byManager) {
        if (AndroidInstantRuntime.support($ipChange, "44622")) {
            $ipChange.ipc$dispatch("44622", new Object[]{this, sessionInfo, Boolean.valueOf(micOpen), Boolean.valueOf(byHost), Boolean.valueOf(byManager)});
            return;
        }
        // true when neither the host nor a manager changed the mic
        final boolean selfChange = !byHost && !byManager;
        if (sessionInfo != null) {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "43918")) {
                        $ipChange.ipc$dispatch("43918", new Object[]{this});
                    } else if (VideoConfSession.this.rtcVideoConf != null) {
                        // changed is computed before the flag is written, so a push that repeats
                        // the current value shows no tip but still sends the action event.
                        boolean changed = sessionInfo.mIsMicOpen != micOpen;
                        sessionInfo.mIsMicOpen = micOpen;
                        if (sessionInfo.mIsSelf) {
                            if (micOpen) {
                                VideoConfSession.this.rtcVideoConf.mic().openMic();
                            } else {
                                VideoConfSession.this.rtcVideoConf.mic().closeMic();
                            }
                        }
                        LogUtil.logD("VideoConfSession", "handlePushChangeMic : userId = " + sessionInfo.getUserId() + "  mIsMicOpen = " + sessionInfo.mIsMicOpen);
                        if (VideoConfSession.this.statusListener == null) {
                            return;
                        }
                        // Tips appear only for the local user, and only when the host or a manager
                        // made a real change; byHost picks the host text, otherwise the manager
                        // text is shown.
                        if (micOpen) {
                            if (sessionInfo.mIsSelf && !selfChange && changed) {
                                if (byHost) {
                                    VideoConfSession.this.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_cancel_mute_by_host_tip));
                                } else {
                                    VideoConfSession.this.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_cancel_mute_by_manager_tip));
                                }
                            }
                            VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_MEM, sessionInfo);
                            return;
                        }
                        if (sessionInfo.mIsSelf && !selfChange && changed) {
                            if (byHost) {
                                VideoConfSession.this.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_setting_mute_by_host_tip));
                            } else {
                                VideoConfSession.this.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_setting_mute_by_manager_tip));
                            }
                        }
                        VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_MEM, sessionInfo);
                    }
                }
            });
        }
    }

    /**
     * Remote camera change from a push; a push about the local user is ignored. The flag is set on
     * the main looper.
     */
    private void handleCameraPush(final VideoConfSessionInfo videoConfSessionInfo, final boolean show) {
        if (AndroidInstantRuntime.support($ipChange, "44616")) {
            $ipChange.ipc$dispatch("44616", new Object[]{this, videoConfSessionInfo, Boolean.valueOf(show)});
        } else if (videoConfSessionInfo != null && !videoConfSessionInfo.mIsSelf) {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "43911")) {
                        $ipChange.ipc$dispatch("43911", new Object[]{this});
                    } else if (VideoConfSession.this.rtcVideoConf != null) {
                        videoConfSessionInfo.mIsCameraOpen = show;
                        LogUtil.logD("VideoConfSession", "handlePushChangeCamera : userId = " + videoConfSessionInfo.getUserId() + "  mIsCameraOpen = " + videoConfSessionInfo.mIsCameraOpen);
                        // Asks for RUNNING without a callback, so changeState decides whether it
                        // applies; the UI learns of the change from the camera action event below
                        // instead.
                        VideoConfSession.this.updateSessionInfoStatus(videoConfSessionInfo, TeleVideoMemberObject.State.USER_STATE_RUNNING, false);
                        if (VideoConfSession.this.statusListener != null) {
                            if (show) {
                                VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_OPEN_CAM, videoConfSessionInfo);
                            } else {
                                VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_CLOSE_CAM, videoConfSessionInfo);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies a mute-all push. The new mute and open-mic flags are stored at once; then, on the
     * main looper, every non-host member's mic flag is set, the local SDK mic is moved to match,
     * and ACTION_MUTE_ALL or ACTION_UNMUTE_ALL is reported with the root record.
     */
    private void handleMuteAllPush(final boolean isMute, final boolean isForceRequired) {
        if (AndroidInstantRuntime.support($ipChange, "44626")) {
            $ipChange.ipc$dispatch("44626", new Object[]{this, Boolean.valueOf(isMute), Boolean.valueOf(isForceRequired)});
            return;
        }
        // Compared with the old flag before setMuteAll runs, so a repeated push still sends the
        // action event but shows no second tip.
        final boolean isChanged = isMute != isMuteAll();
        setMuteAll(isMute);
        // Only a forced mute blocks opening the mic: mute with force gives false, while mute
        // without force and unmute both give true.
        setEnableOpenMic(!isForceRequired || !isMute);
        // The flags above are set even without a root record; only the member loop and the UI
        // events need it.
        if (this.rootSessionInfo != null) {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "43929")) {
                        $ipChange.ipc$dispatch("43929", new Object[]{this});
                    } else if (VideoConfSession.this.rtcVideoConf != null) {
                        for (VideoConfSessionInfo memberInfo : VideoConfSession.this.getAllSessionInfoList()) {
                            // The host's mic flag is left alone. Unmuting all also opens the local
                            // SDK mic when the local user is not the host.
                            if (memberInfo != null && !memberInfo.mIsHost) {
                                memberInfo.mIsMicOpen = !isMute;
                                if (memberInfo.mIsSelf) {
                                    if (!isMute) {
                                        VideoConfSession.this.rtcVideoConf.mic().openMic();
                                    } else {
                                        VideoConfSession.this.rtcVideoConf.mic().closeMic();
                                    }
                                }
                            }
                        }
                        if (VideoConfSession.this.statusListener != null) {
                            if (isMute) {
                                if (isChanged) {
                                    if (isForceRequired) {
                                        VideoConfSession.this.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_open_mute_all_force));
                                    } else {
                                        VideoConfSession.this.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_open_all_member_mute));
                                    }
                                }
                                VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_ALL, VideoConfSession.this.rootSessionInfo);
                                return;
                            }
                            if (isChanged) {
                                VideoConfSession.this.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_close_all_member_mute));
                            }
                            VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_ALL, VideoConfSession.this.rootSessionInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * Publishes audio and video with the configured capture profile. publishing is set right after
     * the request, not on success; onVideoPublishFail clears it again and ends the session.
     */
    private void publishStream() {
        if (AndroidInstantRuntime.support($ipChange, "44989")) {
            $ipChange.ipc$dispatch("44989", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "publish " + this.state.publishing);
        if (this.rtcVideoConf != null) {
            StRtcVideoConfPublishInfo publishInfo = new StRtcVideoConfPublishInfo();
            publishInfo.setEnableAudio(true);
            publishInfo.setEnableVideo(true);
            // The profile is set before publish, so the published stream starts with it.
            this.rtcVideoConf.camera().setMediaProfile(getPublishMediaProfile());
            this.rtcVideoConf.publisher().publish(publishInfo);
            this.state.publishing = true;
        }
    }

    /**
     * Fetches one member by conf user id, with retries, and adds or updates it through
     * addMemberIntoCache. The cached state comes from the fetched status; userState appears only
     * in the failure log. An empty id is rejected before any request.
     */
    final void addMemberIntoCacheByConfUserId(final String confUserId, final TeleVideoMemberObject.State userState, final ConfObserverCenter.Callback<VideoConfSessionInfo> callback) {
        if (AndroidInstantRuntime.support($ipChange, "44489")) {
            $ipChange.ipc$dispatch("44489", new Object[]{this, confUserId, userState, callback});
            return;
        }
        LogUtil.logD("VideoConfSession", "addMemberIntoCacheByConfUserId " + confUserId + " userState = " + userState);
        if (TextUtils.isEmpty(confUserId)) {
            LogUtil.logW("VideoConfSession", "addMemberIntoCacheByConfUserId confUserId is empty");
            return;
        }
        MultiVideoConferencePullMembersV2Model model = new MultiVideoConferencePullMembersV2Model();
        model.conferenceId = getConferenceId();
        model.confUserIds = Collections.singletonList(confUserId);
        MeetingConfMgrAPIImpl.pullConferenceMembersWithRetry(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceMembersResultModel result) {
                if (AndroidInstantRuntime.support($ipChange, "43950")) {
                    $ipChange.ipc$dispatch("43950", new Object[]{this, result});
                } else if (result == null || result.userList == null || result.userList.size() <= 0 || result.userList.get(0) == null) {
                    LogUtil.logW("VideoConfSession", "pullConferenceMembers onOperSuccess nut no data");
                } else {
                    LogUtil.logW("VideoConfSession", "pullConferenceMembers onOperSuccess  confUserId = " + confUserId);
                    MultiVideoConferenceMemberInfoModel userInfo = result.userList.get(0);
                    ConfUserObject user = ConfUserObject.from(userInfo);
                    // The server status maps to a state, which addMemberIntoCache applies directly
                    // to a new record and through changeState to an existing one.
                    TeleVideoMemberObject.State newState = TeleVideoMemberObject.getUserStateByStatus(ConvertVoUtil.convertInteger(userInfo.status));
                    if (user != null) {
                        VideoConfSession.this.addMemberIntoCache(Collections.singletonList(user), newState, callback);
                    }
                }
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable error) {
                if (AndroidInstantRuntime.support($ipChange, "43942")) {
                    $ipChange.ipc$dispatch("43942", new Object[]{this, code, reason, error});
                    return;
                }
                LogUtil.logD("VideoConfSession", "pullConferenceMembers onOperFailed : " + confUserId + "," + String.valueOf(userState) + " code = " + code);
                // Only the failure path reports to the callback here; success reaches it from
                // addMemberIntoCache, once for the fetched user.
                if (callback != null) {
                    callback.onFailed(code, reason, error);
                }
            }
        });
    }

    /**
     * First full member pull after joining, with retries, and only once authInfo is set. Any
     * response marks the member list initialised and ends status collection. On a good response
     * each known member gets role, sort position, ids and avatar; remote members not pushed in the
     * meantime also get mic, camera and state.
     */
    private void pullMemberStatus() {
        if (AndroidInstantRuntime.support($ipChange, "45024")) {
            $ipChange.ipc$dispatch("45024", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "pullMemberStatus " + this.state.joinedChat);
        if (this.state.authInfo != null) {
            MultiVideoConferencePullMembersV2Model model = new MultiVideoConferencePullMembersV2Model();
            model.conferenceId = getConferenceId();
            MeetingConfMgrAPIImpl.pullConferenceMembersWithRetry(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperFailed(String code, String reason, Throwable error) {
                    if (AndroidInstantRuntime.support($ipChange, "43975")) {
                        $ipChange.ipc$dispatch("43975", new Object[]{this, code, reason, error});
                        return;
                    }
                    VideoConfSession.this.state.memberListInit = true;
                    LogUtil.logE("VideoConfSession", "Pull member status code = " + code + " reason = " + reason);
                    VideoConfSession.this.state.statusUids.clear();
                    VideoConfSession.this.state.collectingStatus = false;
                }

                @Override
                public void onOperSuccess(MultiVideoConferenceMembersResultModel members) {
                    if (AndroidInstantRuntime.support($ipChange, "43981")) {
                        $ipChange.ipc$dispatch("43981", new Object[]{this, members});
                        return;
                    }
                    VideoConfSession.this.state.memberListInit = true;
                    if (members == null || members.userList == null || members.userList.isEmpty()) {
                        LogUtil.logE("VideoConfSession", "pullMemberStatus result empty");
                        VideoConfSession.this.state.statusUids.clear();
                        VideoConfSession.this.state.collectingStatus = false;
                    } else if (ConvertVoUtil.convertInteger(members.code) != 200) {
                        LogUtil.logD("VideoConfSession", "pullMemberStatus onOperSuccess but code = " + members.code);
                        VideoConfSession.this.state.statusUids.clear();
                        VideoConfSession.this.state.collectingStatus = false;
                    } else {
                        LogUtil.logD("VideoConfSession", "pullMemberStatus onOperSuccess");
                        // The sort position counts only members found in the cache: with A known,
                        // B unknown and C known, A gets 0 and C gets 1.
                        int i = 0;
                        for (MultiVideoConferenceMemberInfoModel memberInfoModel : members.userList) {
                            if (memberInfoModel != null) {
                                long uid = ConvertVoUtil.convertLong(memberInfoModel.uid);
                                VideoConfSessionInfo sessionInfo = VideoConfSession.this.getSessionInfoById(uid);
                                LogUtil.logD("VideoConfSession", "pullMemberStatus sessionInfo = " + sessionInfo);
                                if (sessionInfo != null && sessionInfo.getConfUser() != null) {
                                    // Role 1 marks a manager and 2 the host; any other value
                                    // clears both flags.
                                    sessionInfo.mIsManager = ConvertVoUtil.convertInteger(memberInfoModel.role) == 1;
                                    sessionInfo.mIsHost = ConvertVoUtil.convertInteger(memberInfoModel.role) == 2;
                                    int i2 = i + 1;
                                    sessionInfo.mSortPos = i;
                                    sessionInfo.getConfUser().confUserId = memberInfoModel.confUserId;
                                    sessionInfo.getConfUser().confUserNick = memberInfoModel.confUserNick;
                                    sessionInfo.getConfUser().deviceType = ConvertVoUtil.convertInteger(memberInfoModel.deviceType);
                                    // An empty avatar id keeps the cached one.
                                    if (!TextUtils.isEmpty(memberInfoModel.avatarMediaId)) {
                                        sessionInfo.getConfUser().avatarMediaId = memberInfoModel.avatarMediaId;
                                    }
                                    // A status push already arrived for this uid during the pull,
                                    // so the pushed mic, camera and state are kept.
                                    if (VideoConfSession.this.state.statusUids.contains(Long.valueOf(uid))) {
                                        LogUtil.logD("VideoConfSession", "pullMemberStatus but in statusSet " + uid);
                                    } else if (!sessionInfo.getConfUser().isSelf()) {
                                        VideoConfSession.this.updateMemberMicAndCamera(sessionInfo, memberInfoModel);
                                        if (memberInfoModel.status != null) {
                                            TeleVideoMemberObject.State newState = TeleVideoMemberObject.getUserStateByStatusWithOld(memberInfoModel.status, sessionInfo.getUserState());
                                            // In a one-to-one call, a callee whose status maps to
                                            // NO_SUPPORT or BUSY ends the session with a tip; the
                                            // return also skips the rest of this method.
                                            if ((newState == TeleVideoMemberObject.State.USER_STATE_NO_SUPPORT || newState == TeleVideoMemberObject.State.USER_STATE_BUSY) && !VideoConfSession.this.state.isConf) {
                                                String tips = newState == TeleVideoMemberObject.State.USER_STATE_BUSY ? ResHelper.getString(R.string.dt_conference_voip_remote_is_reject_title) : ResHelper.getString(R.string.dt_conf_video_callee_version_un_support);
                                                if (VideoConfSession.this.statusListener != null) {
                                                    VideoConfSession.this.statusListener.onShowTip(tips);
                                                }
                                                VideoConfEngine.getInstance().leaveConf(true, -1);
                                                return;
                                            }
                                            TeleVideoMemberObject.State curState = sessionInfo.getUserState();
                                            // A pulled RUNNING is never applied, and a member
                                            // already RUNNING moves only when changeState allows
                                            // it. Everything else goes through updateMemberState,
                                            // which posts a state-change event. For example,
                                            // JOINING to LEAVED is tried and JOINING to RUNNING is
                                            // skipped.
                                            if ((curState == TeleVideoMemberObject.State.USER_STATE_RUNNING && !TeleVideoMemberObject.changeState(curState, newState)) || newState == TeleVideoMemberObject.State.USER_STATE_RUNNING) {
                                                LogUtil.logD("VideoConfSession", "Invalid state " + newState + " <-- " + curState);
                                            } else {
                                                VideoConfSession.this.updateMemberState(sessionInfo, newState);
                                            }
                                        }
                                    }
                                    i = i2;
                                }
                            }
                        }
                        VideoConfSession.this.state.statusUids.clear();
                        VideoConfSession.this.state.collectingStatus = false;
                        if (VideoConfSession.this.statusListener != null) {
                            VideoConfSession.this.statusListener.onMemberListChanged(VideoConfSession.this.getAllSessionInfoList());
                        }
                    }
                }
            });
            // The periodic conference-info pull starts right after this request is sent; its
            // memberListInit check holds it back until this response arrives.
            if (this.handles.loopSyncTimer != null) {
                LogUtil.logD("VideoConfSession", "pullMemberStatus mLoopSyncTimer.start()");
                this.handles.loopSyncTimer.start();
            }
        }
    }

    /**
     * Listens through AVDeviceStateManager to phone calls, wired and Bluetooth headsets and
     * network changes; the manager is initialised before the listener is registered. Each audio
     * route change adjusts the speaker and tells the UI on the main looper.
     */
    private void registerDeviceStateListener() {
        if (AndroidInstantRuntime.support($ipChange, "45025")) {
            $ipChange.ipc$dispatch("45025", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "registerDeviceStateListener");
        this.handles.deviceStateListener = new IAVService.IDeviceStateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (AndroidInstantRuntime.support($ipChange, "43717")) {
                    $ipChange.ipc$dispatch("43717", new Object[]{this, Integer.valueOf(state), incomingNumber});
                    return;
                }
                LogUtil.logD("VideoConfSession", "onCallStateChanged state = " + state + " incomingNumber = " + incomingNumber);
                if (state != 0) {
                    if (state != 1) {
                        if (state == 2) {
                            LogUtil.logD("VideoConfSession", "tele offHook");
                            VideoConfSession.this.notifyPhoneCallStatus(true);
                        }
                    } else {
                        LogUtil.logD("VideoConfSession", "tele ring");
                    }
                } else {
                    LogUtil.logD("VideoConfSession", "tele idle");
                    VideoConfSession.this.notifyPhoneCallStatus(false);
                }
            }

            @Override
            public void onHandsetStateChanged(boolean isPlugin, boolean isEarphone) {
                if (AndroidInstantRuntime.support($ipChange, "43724")) {
                    $ipChange.ipc$dispatch("43724", new Object[]{this, Boolean.valueOf(isPlugin), Boolean.valueOf(isEarphone)});
                    return;
                }
                LogUtil.logD("VideoConfSession", "onHandsetStateChanged isPlugin = " + isPlugin + " isEarphone = " + isEarphone);
                VideoConfSession.this.state.headsetPlugged = isPlugin;
                if (isPlugin) {
                    RingUtilV3.getInstance().enableSpeaker(false, VideoConfSession.this.rtcVideoConf);
                } else if (isEarphone) {
                    RingUtilV3.getInstance().enableSpeaker(VideoConfSession.this.state.speakerEnabled, VideoConfSession.this.rtcVideoConf);
                }
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "43644")) {
                            $ipChange.ipc$dispatch("43644", new Object[]{this});
                        } else if (VideoConfSession.this.statusListener != null) {
                            VideoConfSession.this.statusListener.onAudioOutModeChanged(VideoConfSession.this.isSpeakerOn(), VideoConfSession.this.state.headsetPlugged, VideoConfSession.this.state.headsetConnected);
                        }
                    }
                });
            }

            @Override
            public void onBluetoothHeadsetStateChanged(boolean enabled, boolean connected, boolean audioState) {
                if (AndroidInstantRuntime.support($ipChange, "43708")) {
                    $ipChange.ipc$dispatch("43708", new Object[]{this, Boolean.valueOf(enabled), Boolean.valueOf(connected), Boolean.valueOf(audioState)});
                    return;
                }
                LogUtil.logD("VideoConfSession", "onBluetoothHeadsetStateChanged bluetoothConnected = " + enabled + " headsetConnected = " + connected + " audioConnected = " + audioState);
                if (!TelePermissionCheckUtil.hasBluetoothConnectPermission()) {
                    LogUtil.logW("VideoConfSession", "onBluetoothHeadsetStateChanged but not has BluetoothConnectPermission");
                    return;
                }
                VideoConfSession.this.state.audioConnected = audioState;
                VideoConfSession.this.state.headsetConnected = connected;
                // When Bluetooth is off or disconnected and no wired headset is plugged, the
                // user's speaker choice is restored. Otherwise an active audio link turns the
                // speaker off, and without one nothing changes; for example, enabled and connected
                // without audio keeps the current route.
                if ((!enabled || !connected) && !VideoConfSession.this.state.headsetPlugged) {
                    RingUtilV3.getInstance().enableSpeaker(VideoConfSession.this.state.speakerEnabled, VideoConfSession.this.rtcVideoConf);
                } else if (audioState) {
                    RingUtilV3.getInstance().enableSpeaker(false, VideoConfSession.this.rtcVideoConf);
                }
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "43655")) {
                            $ipChange.ipc$dispatch("43655", new Object[]{this});
                        } else if (VideoConfSession.this.statusListener != null) {
                            VideoConfSession.this.statusListener.onAudioOutModeChanged(VideoConfSession.this.isSpeakerOn(), VideoConfSession.this.state.headsetPlugged, VideoConfSession.this.state.headsetConnected);
                        }
                    }
                });
            }

            @Override
            public void onNetworkStateChanged(boolean isConnected) {
                if (AndroidInstantRuntime.support($ipChange, "43734")) {
                    $ipChange.ipc$dispatch("43734", new Object[]{this, Boolean.valueOf(isConnected)});
                    return;
                }
                LogUtil.logD("VideoConfSession", "onNetworkStateChanged isConnected " + isConnected);
                if (VideoConfSession.this.statusListener != null) {
                    VideoConfSession.this.statusListener.onNetworkChanged(isConnected);
                }
            }
        };
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).initDeviceManager();
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).registerDeviceStateListener(this.handles.deviceStateListener);
        BluetoothConnectUtil.hasChecked = false;
    }

    /**
     * Routes conference pushes from ConfMessageCenter: status pushes go to handleConfStatusPush
     * after the uid is recorded, and action pushes go to handleConfActionPush. Other event codes,
     * and data of an unexpected type, are ignored.
     */
    private void registerPushCallbacks() {
        if (AndroidInstantRuntime.support($ipChange, "45026")) {
            $ipChange.ipc$dispatch("45026", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "registerPushCallbacks");
        this.handles.eventListener = new EventCenterAPI.EventListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onEvent(EventCenterAPI.MessageEvent message) {
                if (AndroidInstantRuntime.support($ipChange, "43746")) {
                    $ipChange.ipc$dispatch("43746", new Object[]{this, message});
                    return;
                }
                LogUtil.logD("VideoConfSession", "EventCenterAPI onEvent " + message);
                switch (message.what) {
                    // member status push
                    case 3431:
                        if (message.data instanceof MultiVideoConferenceStatusModel) {
                            MultiVideoConferenceStatusModel notify = (MultiVideoConferenceStatusModel) message.data;
                            // A uid is recorded while collectingStatus is true, including while
                            // the first member pull is in flight, until the pullMemberStatus
                            // callback clears the set. pullMemberStatus skips these uids, so the
                            // pushed state is not overwritten by the pulled snapshot.
                            if (VideoConfSession.this.state.collectingStatus) {
                                VideoConfSession.this.state.statusUids.add(notify.uid);
                            }
                            VideoConfSession.this.handleConfStatusPush(notify);
                            return;
                        }
                        return;
                    // conference action push
                    case 3430:
                        if (message.data instanceof MultiVideoConferenceInfoModel) {
                            VideoConfSession.this.handleConfActionPush((MultiVideoConferenceInfoModel) message.data);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        ConfMessageCenter.getInstance().registerListener(this.handles.eventListener);
    }

    /**
     * Registers a screen broadcast receiver unless screen_off_close_camera is off; it is on by
     * default. Only SCREEN_OFF acts, calling onScreenOff while the SDK handle and the listener
     * exist; SCREEN_ON and USER_PRESENT are only logged.
     */
    private void registerScreenListener() {
        if (AndroidInstantRuntime.support($ipChange, "45027")) {
            $ipChange.ipc$dispatch("45027", new Object[]{this});
        } else if (!AguaEntry.getInstance().getDictValue("st_conference_module", "screen_off_close_camera", Boolean.TRUE).booleanValue()) {
            LogUtil.logD("VideoConfSession", "registerScreenListener but screen_off_close_camera false");
        } else {
            LogUtil.logD("VideoConfSession", "registerScreenListener");
            this.handles.screenReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AndroidInstantRuntime.support($ipChange, "43762")) {
                        $ipChange.ipc$dispatch("43762", new Object[]{this, context, intent});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "ScreenListener onReceive action " + intent.getAction());
                    if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                        LogUtil.logD("VideoConfSession", "用户锁屏");
                        if (!(VideoConfSession.this.rtcVideoConf == null || VideoConfSession.this.statusListener == null)) {
                            VideoConfSession.this.statusListener.onScreenOff();
                        }
                    } else if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                        LogUtil.logD("VideoConfSession", "用户亮屏");
                    } else if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                        LogUtil.logD("VideoConfSession", "用户解锁屏幕");
                    }
                }
            };
            IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.USER_PRESENT");
            // Registered on the application context, so it stays active until
            // unregisterScreenListener removes it in release.
            DingtalkBase.getInstance().getApplication().registerReceiver(this.handles.screenReceiver, filter);
        }
    }

    /**
     * Arms one 60-second join timeout on the main handler, replacing any pending one. When it
     * fires, each remote member whose state may move to JOINING_FAIL is moved there; in a
     * one-to-one call that also ends the session.
     */
    public void startCallTimerTask() {
        if (AndroidInstantRuntime.support($ipChange, "45060")) {
            $ipChange.ipc$dispatch("45060", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "startCallTimerTask");
        // Removing the old runnable first keeps a single timeout, so the 60 seconds count from the
        // latest call.
        stopCallTimerTask();
        this.handles.callTimerTask = new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "42780")) {
                    $ipChange.ipc$dispatch("42780", new Object[]{this});
                    return;
                }
                LogUtil.logD("VideoConfSession", "handle time task ");
                List<VideoConfSessionInfo> list = VideoConfSession.this.getMemberSessionInfoList();
                if (list != null) {
                    for (VideoConfSessionInfo info : list) {
                        if (info != null) {
                            LogUtil.logD("VideoConfSession", "startCallTimerTask :" + info);
                            // changeState decides which current states may become JOINING_FAIL;
                            // members it refuses keep their state.
                            if (TeleVideoMemberObject.changeState(info.getUserState(), TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL)) {
                                LogUtil.logD("VideoConfSession", "time out set join fail");
                                VideoConfSession.this.updateMemberState(info, TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL);
                                if (!VideoConfSession.this.isConf()) {
                                    LogUtil.logD("VideoConfSession", "video talk wait time out,end session");
                                    VideoConfEngine.getInstance().leaveConf(VideoConfSession.this.isHost(), 2);
                                }
                            }
                        }
                    }
                }
            }
        };
        // 60000 ms, that is 60 seconds after this call.
        this.handles.handler.postDelayed(this.handles.callTimerTask, 60000);
    }

    /**
     * Does nothing when no timeout is pending.
     */
    private void stopCallTimerTask() {
        if (AndroidInstantRuntime.support($ipChange, "45063")) {
            $ipChange.ipc$dispatch("45063", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "stopCallTimerTask");
        if (this.handles.callTimerTask != null) {
            this.handles.handler.removeCallbacks(this.handles.callTimerTask);
            this.handles.callTimerTask = null;
        }
    }

    /**
     * Stops the duration tick and resets the start time to 0, so a later duration read starts
     * counting from the moment it is made.
     */
    private void stopTimerCounter() {
        if (AndroidInstantRuntime.support($ipChange, "45067")) {
            $ipChange.ipc$dispatch("45067", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "stopTimerCounter");
        if (this.handles.timerTask != null) {
            this.handles.timerTask.cancel();
            this.handles.timerTask = null;
        }
        if (this.handles.timerFuture != null) {
            // cancel(true) also interrupts a tick that is running.
            this.handles.timerFuture.cancel(true);
            this.handles.timerFuture = null;
        }
        this.state.startTimeMillis = 0;
    }

    /**
     * Subscribes to a remote member's stream by conf user id. A surface is created once per record
     * and reused. Outside the startPos..endPos window the stream is audio only; inside it, it is
     * large for a one-to-one call or the main window and small otherwise. The state then becomes
     * RUNNING or RUNNING_AUDIO from the camera flag.
     */
    final void subscribeMember(String memberId) {
        if (AndroidInstantRuntime.support($ipChange, "45070")) {
            $ipChange.ipc$dispatch("45070", new Object[]{this, memberId});
            return;
        }
        StRtcVideoConfStreamType streamType;
        LogUtil.logD("VideoConfSession", "subscribe " + memberId);
        if (TextUtils.isEmpty(memberId)) {
            LogUtil.logW("VideoConfSession", "subscribe confUserId is empty");
            return;
        }
        VideoConfSessionInfo memberInfo = getSessionInfoByConfUserId(memberId);
        LogUtil.logD("VideoConfSession", "memberInfo " + memberInfo);
        if (memberInfo == null) {
            LogUtil.logD("VideoConfSession", "memberInfo is null return");
            return;
        }
        SurfaceView profileView = memberInfo.mUserSurfaceView;
        if (profileView != null) {
            LogUtil.logD("VideoConfSession", "subscribe mUserSurfaceView not null");
        } else {
            profileView = this.rtcVideoConf.env().createSurfaceView(DingtalkBase.getInstance().getApplication());
            memberInfo.mUserSurfaceView = profileView;
            LogUtil.logD("VideoConfSession", "create_surface " + profileView.getHolder());
        }
        // mPos is compared with the window. With the default 0..3, mPos 5 gets AudioOnly, while
        // mPos 2 in a conference gets VideoSmall unless it is in the main window.
        if (memberInfo.mPos < this.state.startPos || memberInfo.mPos > this.state.endPos) {
            streamType = StRtcVideoConfStreamType.AudioOnly;
        } else if (!isConf() || memberInfo.mIsInMainWindow) {
            streamType = StRtcVideoConfStreamType.VideoLarge;
        } else {
            streamType = StRtcVideoConfStreamType.VideoSmall;
        }
        memberInfo.setSubscribeType(streamType);
        LogUtil.logD("VideoConfSession", "subscribe type = " + streamType + " startPos = " + this.state.startPos + " mEndPos = " + this.state.endPos);
        StRtcVideoConfSubscribeInfo profile = new StRtcVideoConfSubscribeInfo();
        profile.setStreamType(streamType);
        profile.setSubscribeView(profileView);
        profile.setUserId(memberId);
        if (this.rtcVideoConf != null) {
            // Monitoring starts a subscribe timer only for video streams.
            if (streamType != StRtcVideoConfStreamType.AudioOnly) {
                VideoMonitorUtil.beginSubscribe(String.valueOf(memberInfo.getUserId()));
            }
            this.rtcVideoConf.subscriber().subscribe(profile);
        }
        // Except in RUNNING_CALL, the state is set directly, bypassing changeState.
        // updateMemberState still runs in every case, so changeState decides for a RUNNING_CALL
        // member and a state-change event is posted either way.
        TeleVideoMemberObject.State dst = !memberInfo.mIsCameraOpen ? TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO : TeleVideoMemberObject.State.USER_STATE_RUNNING;
        if (memberInfo.getUserState() != TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL) {
            memberInfo.setUserState(dst);
        }
        updateMemberState(memberInfo, dst);
    }

    /**
     * Re-subscribes an existing subscription as VideoSmall for a member that enters the video
     * window. It needs a surface, an SDK handle, an existing subscription and a current type other
     * than VideoSmall; otherwise only a log line is written. The UI is told before the subscribe
     * call.
     */
    private void switchToVideoStream(VideoConfSessionInfo memberInfo) {
        if (AndroidInstantRuntime.support($ipChange, "45095")) {
            $ipChange.ipc$dispatch("45095", new Object[]{this, memberInfo});
            return;
        }
        LogUtil.logD("VideoConfSession", "switchToVideoStream " + memberInfo);
        if (memberInfo != null && memberInfo.mUserSurfaceView != null && this.rtcVideoConf != null) {
            StRtcVideoConfSubscribeInfo subscribeInfo = this.rtcVideoConf.subscriber().getSubscribeInfo(memberInfo.getConfUserId());
            if (subscribeInfo != null && memberInfo.getSubscribeType() != StRtcVideoConfStreamType.VideoSmall) {
                memberInfo.setSubscribeType(StRtcVideoConfStreamType.VideoSmall);
                memberInfo.resetNoRemoteVideo();
                if (this.statusListener != null) {
                    this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, memberInfo);
                }
                subscribeInfo.setUserId(memberInfo.getConfUserId());
                subscribeInfo.setStreamType(StRtcVideoConfStreamType.VideoSmall);
                subscribeInfo.setSubscribeView(memberInfo.mUserSurfaceView);
                VideoMonitorUtil.beginSubscribe(String.valueOf(memberInfo.getUserId()));
                this.rtcVideoConf.subscriber().subscribe(subscribeInfo);
                LogUtil.logD("VideoConfSession", "real switchToVideoStream " + memberInfo);
                return;
            }
            LogUtil.logD("VideoConfSession", "subscribeInfo is null");
        }
    }

    /**
     * Moves an existing subscription to AudioOnly through switchSubscribeType and marks the member
     * RUNNING_AUDIO. The preconditions match switchToVideoStream, with AudioOnly as the type that
     * must differ.
     */
    private void switchToVoiceStream(VideoConfSessionInfo memberInfo) {
        if (AndroidInstantRuntime.support($ipChange, "45097")) {
            $ipChange.ipc$dispatch("45097", new Object[]{this, memberInfo});
            return;
        }
        LogUtil.logD("VideoConfSession", "switchToVoiceStream " + memberInfo);
        if (memberInfo != null && memberInfo.mUserSurfaceView != null && this.rtcVideoConf != null) {
            StRtcVideoConfStreamType streamType = StRtcVideoConfStreamType.AudioOnly;
            if (this.rtcVideoConf.subscriber().getSubscribeInfo(memberInfo.getConfUserId()) != null && memberInfo.getSubscribeType() != streamType) {
                memberInfo.setSubscribeType(streamType);
                memberInfo.resetNoRemoteVideo();
                VideoMonitorUtil.beginUnSubscribe(String.valueOf(memberInfo.getUserId()));
                this.rtcVideoConf.subscriber().switchSubscribeType(memberInfo.getConfUserId(), streamType);
                LogUtil.logD("VideoConfSession", "real switchToVoiceStream");
                updateMemberState(memberInfo, TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                return;
            }
            LogUtil.logD("VideoConfSession", "switchToVoiceStream subscribeInfo is null");
        }
    }

    /**
     * Unregisters the listener and releases the device manager that registerDeviceStateListener
     * initialised.
     */
    private void unregisterDeviceStateListener() {
        if (AndroidInstantRuntime.support($ipChange, "45099")) {
            $ipChange.ipc$dispatch("45099", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "unregisterDeviceStateListener");
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterDeviceStateListener(this.handles.deviceStateListener);
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).releaseDeviceManager();
        this.handles.deviceStateListener = null;
    }

    /**
     * Removes the listener registered in registerPushCallbacks; later pushes reach neither
     * handler.
     */
    private void unregisterPushCallbacks() {
        if (AndroidInstantRuntime.support($ipChange, "45102")) {
            $ipChange.ipc$dispatch("45102", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "unregisterPushCallbacks");
        ConfMessageCenter.getInstance().unregisterListener(this.handles.eventListener);
        this.handles.eventListener = null;
    }

    /**
     * Skips the call when registration was skipped by the screen_off_close_camera switch or has
     * already been undone.
     */
    private void unregisterScreenListener() {
        if (AndroidInstantRuntime.support($ipChange, "45104")) {
            $ipChange.ipc$dispatch("45104", new Object[]{this});
        } else if (this.handles.screenReceiver != null) {
            LogUtil.logD("VideoConfSession", "unRegisterScreenListener");
            DingtalkBase.getInstance().getApplication().unregisterReceiver(this.handles.screenReceiver);
            this.handles.screenReceiver = null;
        }
    }

    /**
     * Applies a pulled conference-info snapshot. confMicStatus == 1 means mute-all, and only then
     * does confMicEnable == 1 decide whether members may open their mic. Members in the snapshot
     * are updated, and the forced-mute tip shows only in a conference when the flags have just
     * changed to muted and locked.
     */
    private void updateConfWithMuteAll(@NonNull MultiVideoConferenceInfoModel videoConferenceInfo) {
        if (AndroidInstantRuntime.support($ipChange, "45125")) {
            $ipChange.ipc$dispatch("45125", new Object[]{this, videoConferenceInfo});
            return;
        }
        LogUtil.logD("VideoConfSession", "updateConfWithMuteAll");
        // The old values are kept to detect a change. Going from muted and open to muted and
        // locked shows the tip, while a repeat of muted and locked does not.
        boolean oldMuteAll = isMuteAll();
        boolean oldEnableOpenMic = isEnableOpenMic();
        setMuteAll(ConvertVoUtil.convertInteger(videoConferenceInfo.confMicStatus) == 1);
        if (isMuteAll()) {
            setEnableOpenMic(ConvertVoUtil.convertInteger(videoConferenceInfo.confMicEnable) == 1);
        } else {
            setEnableOpenMic(true);
        }
        // forUpdate is isConf(), so mic and camera flags are synced only in a conference.
        if (videoConferenceInfo.members != null) {
            updateMembersStatus(videoConferenceInfo.members, isConf());
        }
        if (this.statusListener != null) {
            boolean statusChanged = oldMuteAll != isMuteAll() || oldEnableOpenMic != isEnableOpenMic();
            if (isConf() && statusChanged && isMuteAll() && !isEnableOpenMic()) {
                this.statusListener.onShowTip(ResHelper.getString(R.string.st_conference_open_mute_all_force));
            }
            this.statusListener.onMemberListChanged(getAllSessionInfoList());
        }
    }

    /**
     * Merges a member list from the server into the cached records: ids, nick, device type, role
     * and sort position for each known uid, a state move for remote members, and mic and camera
     * when forUpdate is set and the member is running. Unknown uids are skipped and do not count
     * toward the sort position.
     */
    private void updateMembersStatus(@NonNull List<MultiVideoConferenceMemberInfoModel> members, boolean forUpdate) {
        if (AndroidInstantRuntime.support($ipChange, "45152")) {
            $ipChange.ipc$dispatch("45152", new Object[]{this, members, Boolean.valueOf(forUpdate)});
            return;
        }
        int index = 0;
        for (MultiVideoConferenceMemberInfoModel model : members) {
            if (model != null) {
                long uid = ConvertVoUtil.convertLong(model.uid);
                VideoConfSessionInfo sessionInfo = getSessionInfoById(uid);
                if (sessionInfo != null && sessionInfo.getConfUser() != null) {
                    LogUtil.logD("VideoConfSession", "updateMembersStatus " + uid);
                    sessionInfo.getConfUser().confUserId = model.confUserId;
                    sessionInfo.getConfUser().confUserNick = model.confUserNick;
                    sessionInfo.getConfUser().deviceType = ConvertVoUtil.convertInteger(model.deviceType);
                    sessionInfo.mIsManager = ConvertVoUtil.convertInteger(model.role) == 1;
                    sessionInfo.mIsHost = ConvertVoUtil.convertInteger(model.role) == 2;
                    int index2 = index + 1;
                    sessionInfo.mSortPos = index;
                    if (!sessionInfo.getConfUser().isSelf() && model.status != null) {
                        TeleVideoMemberObject.State dst = TeleVideoMemberObject.getUserStateByStatusWithOld(model.status, sessionInfo.getUserState());
                        TeleVideoMemberObject.State curState = sessionInfo.getUserState();
                        // Same transition rule as pullMemberStatus: a pulled RUNNING is never
                        // applied, and a RUNNING member moves only when changeState allows it. The
                        // move runs without a callback, so the caller sends one list refresh
                        // instead.
                        if ((curState != TeleVideoMemberObject.State.USER_STATE_RUNNING || TeleVideoMemberObject.changeState(curState, dst)) && dst != TeleVideoMemberObject.State.USER_STATE_RUNNING) {
                            updateSessionInfoStatus(sessionInfo, dst, false);
                        } else {
                            LogUtil.logD("VideoConfSession", "Invalid state = " + dst + " <-- " + curState);
                        }
                    }
                    if (forUpdate && sessionInfo.isRunning()) {
                        updateMemberMicAndCamera(sessionInfo, model);
                    }
                    index = index2;
                }
            }
        }
    }

    /**
     * Syncs mic and camera from a server member model, where a status of 0 means on. For remote
     * members both flags are copied.
     */
    private void updateMemberMicAndCamera(@NonNull VideoConfSessionInfo sessionInfo, @NonNull MultiVideoConferenceMemberInfoModel model) {
        if (AndroidInstantRuntime.support($ipChange, "45144")) {
            $ipChange.ipc$dispatch("45144", new Object[]{this, sessionInfo, model});
            return;
        }
        if (sessionInfo.getConfUser() != null) {
            boolean micOpen = ConvertVoUtil.convertInteger(model.micStatus) == 0;
            boolean cameraOpen = ConvertVoUtil.convertInteger(model.cameraStatus) == 0;
            if (sessionInfo.mIsSelf) {
                // For the local user, the mic is changed through enableMic only while publishing
                // and only when it differs from the SDK's current mic.
                if (micOpen != isMicOpen() && this.state.publishing) {
                    LogUtil.logD("VideoConfSession", "updateMembersMicAndCameraByModel myself uid = " + sessionInfo.getUserId() + " oldMic = " + sessionInfo.mIsMicOpen + " newMic = " + micOpen);
                    enableMic(micOpen);
                    sessionInfo.mIsMicOpen = micOpen;
                }
                if (cameraOpen != isCameraEnabled()) {
                    LogUtil.logD("VideoConfSession", "updateMembersMicAndCameraByModel uid = " + sessionInfo.getUserId() + " oldCamera = " + sessionInfo.mIsCameraOpen + " newCamera = " + cameraOpen);
                    enableCamera(isCameraEnabled());
                    sessionInfo.mIsCameraOpen = isCameraEnabled();
                }
            } else {
                if (sessionInfo.mIsMicOpen != micOpen) {
                    LogUtil.logD("VideoConfSession", "updateMembersMicAndCameraByModel uid = " + sessionInfo.getUserId() + " oldMic = " + sessionInfo.mIsMicOpen + " newMic = " + micOpen);
                    sessionInfo.mIsMicOpen = micOpen;
                }
                if (sessionInfo.mIsCameraOpen != cameraOpen) {
                    LogUtil.logD("VideoConfSession", "updateMembersMicAndCameraByModel uid = " + sessionInfo.getUserId() + " oldCamera = " + sessionInfo.mIsCameraOpen + " newCamera = " + cameraOpen);
                    sessionInfo.mIsCameraOpen = cameraOpen;
                }
            }
        }
    }

    /**
     * Moves a member's state and posts ACTION_STATE_CHANGE, even when changeState refuses the
     * move.
     */
    final void updateMemberState(VideoConfSessionInfo sessionInfo, TeleVideoMemberObject.State dest) {
        if (AndroidInstantRuntime.support($ipChange, "45189")) {
            $ipChange.ipc$dispatch("45189", new Object[]{this, sessionInfo, dest});
        } else {
            updateSessionInfoStatus(sessionInfo, dest, true);
        }
    }

    /**
     * Central state move: TeleVideoMemberObject.changeState decides whether the current state may
     * become dest, and LEAVED also resets the record's status. With isCallBack,
     * ACTION_STATE_CHANGE is posted to the main looper whether or not the state changed. A null
     * record or a null dest does nothing.
     */
    private void updateSessionInfoStatus(final VideoConfSessionInfo sessionInfo, final TeleVideoMemberObject.State dest, final boolean isCallBack) {
        if (AndroidInstantRuntime.support($ipChange, "45167")) {
            $ipChange.ipc$dispatch("45167", new Object[]{this, sessionInfo, dest, Boolean.valueOf(isCallBack)});
            return;
        }
        LogUtil.logD("VideoConfSession", "updateSessionInfoStatus: " + sessionInfo + "，targetState: " + dest + "," + isCallBack);
        if (sessionInfo != null && dest != null) {
            TeleVideoMemberObject.State curState = sessionInfo.getUserState();
            boolean canUpdate = TeleVideoMemberObject.changeState(curState, dest);
            LogUtil.logD("VideoConfSession", "updateSessionInfoStatus: " + sessionInfo.getUserId() + " userState = " + curState + " targetState = " + dest + " canChange = " + canUpdate);
            if (canUpdate) {
                sessionInfo.setUserState(dest);
                if (dest == TeleVideoMemberObject.State.USER_STATE_LEAVED) {
                    sessionInfo.resetStatus();
                }
            } else {
                LogUtil.logD("VideoConfSession", "can not change userState = " + curState + " targetState = " + dest);
            }
            if (isCallBack) {
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "43962")) {
                            $ipChange.ipc$dispatch("43962", new Object[]{this});
                        } else if (VideoConfSession.this.statusListener != null) {
                            VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, sessionInfo);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the instance and runs initSession, which registers SDK, device, push and screen
     * listeners; release unregisters them.
     */
    public static VideoConfSession createSession(boolean isConf) {
        if (AndroidInstantRuntime.support($ipChange, "44492")) {
            return (VideoConfSession) $ipChange.ipc$dispatch("44492", new Object[]{Boolean.valueOf(isConf)});
        }
        VideoConfSession videoConfSession = new VideoConfSession();
        videoConfSession.initSession(isConf);
        return videoConfSession;
    }

    /**
     * Invites users with control 5. With isAdd, only the first user is sent and, on success,
     * cached as JOINING. Otherwise every user except null entries, the current user and members
     * already cached is sent and, on success, the given record's joined count grows. Nothing is
     * sent when no uid remains.
     */
    public void addConfMembers(final List<ConfUserObject> users, final VideoConfSessionInfo sessionInfo, final boolean isAdd) {
        if (AndroidInstantRuntime.support($ipChange, "44451")) {
            $ipChange.ipc$dispatch("44451", new Object[]{this, users, sessionInfo, Boolean.valueOf(isAdd)});
            return;
        }
        if (CollectionUtil.isEmpty(users)) {
            return;
        }
        MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
        model.conferenceId = getConferenceId();
        model.control = 5;
        model.uids = new ArrayList<>();
        if (isAdd) {
            ConfUserObject freshUser = users.get(0);
            if (freshUser == null) {
                return;
            }
            model.uids.add(Long.valueOf(freshUser.uid));
        } else {
            for (ConfUserObject confUserObject : users) {
                if (!(confUserObject == null || confUserObject.uid == UserEngine.getInstance().getCurrentUid() || getSessionInfoById(confUserObject.uid) != null)) {
                    model.uids.add(Long.valueOf(confUserObject.uid));
                }
            }
        }
        if (model.uids.isEmpty()) {
            LogUtil.logW("VideoConfSession", "addConfMembers but uid list is empty!");
            return;
        }
        // The count is taken before the request, so the callback uses the number of uids sent.
        final int addedCount = model.uids.size();
        MeetingConfMgrAPIImpl.controlConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                if (AndroidInstantRuntime.support($ipChange, "42645")) {
                    $ipChange.ipc$dispatch("42645", new Object[]{this, result});
                    return;
                }
                LogUtil.logD("VideoConfSession", "addConfMembers success");
                if (isAdd) {
                    VideoMonitorUtil.successAddUsers();
                    VideoConfSession.this.addMemberIntoCache(users, TeleVideoMemberObject.State.USER_STATE_JOINING, null);
                    TeleReportControlManager.getInstance().reportAddConfUser(VideoConfSession.this.getConferenceId());
                    return;
                }
                // The joined count grows by the number of uids sent.
                if (sessionInfo != null) {
                    sessionInfo.setJoinedNumber(addedCount + sessionInfo.getJoinedNumber());
                }
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable error) {
                if (AndroidInstantRuntime.support($ipChange, "42627")) {
                    $ipChange.ipc$dispatch("42627", new Object[]{this, code, reason, error});
                    return;
                }
                LogUtil.logD("VideoConfSession", "addConfMembers fail " + code + "," + reason);
                // A null reason becomes "UnKnown!!" for the failure report, which is made only for
                // isAdd.
                if (reason == null) {
                    reason = "UnKnown!!";
                }
                if (isAdd) {
                    VideoMonitorUtil.failAddUser(reason);
                }
            }
        });
        // The timeout starts when the request is sent, not on success, so a failed invite still
        // arms it.
        if (isAdd) {
            startCallTimerTask();
        }
    }

    /**
     * Adds or refreshes records for the given users, skipping null entries and the local user, and
     * doing nothing while the root is null. A new record takes userState directly; an existing one
     * gets the new user object and a changeState-checked move without callback. The callback hears
     * of each record, and a non-empty list ends with one UI list refresh.
     */
    public void addMemberIntoCache(List<ConfUserObject> confUsers, TeleVideoMemberObject.State userState, ConfObserverCenter.Callback<VideoConfSessionInfo> callback) {
        if (AndroidInstantRuntime.support($ipChange, "44486")) {
            $ipChange.ipc$dispatch("44486", new Object[]{this, confUsers, userState, callback});
            return;
        }
        LogUtil.logD("VideoConfSession", "addMemberIntoCache " + confUsers + "," + userState);
        if (!CollectionUtil.isEmpty(confUsers)) {
            for (ConfUserObject confUserObject : confUsers) {
                if (confUserObject != null && !confUserObject.isSelf() && this.rootSessionInfo != null) {
                    VideoConfSessionInfo sessionInfo = getSessionInfoById(confUserObject.uid);
                    if (sessionInfo == null) {
                        sessionInfo = new VideoConfSessionInfo();
                        sessionInfo.setConfUser(confUserObject);
                        sessionInfo.setUserState(userState);
                        this.rootSessionInfo.addMemberSessionInfo(sessionInfo);
                    } else {
                        sessionInfo.setConfUser(confUserObject);
                        updateSessionInfoStatus(sessionInfo, userState, false);
                    }
                    if (callback != null) {
                        callback.onSuccess(sessionInfo);
                    }
                    // Each record's user goes to the identity center on its own.
                    if (this.handles.identityCenter != null) {
                        this.handles.identityCenter.fixUserIdentity(Collections.singletonList(sessionInfo.getConfUser()));
                    }
                    LogUtil.logD("VideoConfSession", "addMemberIntoCache " + sessionInfo);
                }
            }
            if (this.statusListener != null) {
                this.statusListener.onMemberListChanged(getAllSessionInfoList());
            }
        }
    }

    /**
     * Opens or closes the local camera through the SDK. Only when the SDK reports success does the
     * root flag change, local video reset on close, the UI get ACTION_OPEN_CAM or
     * ACTION_CLOSE_CAM, and the server get a camera report for the current channel.
     */
    public void enableCamera(final boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "44498")) {
            $ipChange.ipc$dispatch("44498", new Object[]{this, Boolean.valueOf(enable)});
        } else if (this.rtcVideoConf != null) {
            boolean ret;
            if (enable) {
                // The configured profile is applied again on every open.
                this.rtcVideoConf.camera().setMediaProfile(getPublishMediaProfile());
                StRtcVideoConfCameraInfo cameraInfo = new StRtcVideoConfCameraInfo();
                boolean isCameraFront = this.rtcVideoConf.camera().isCameraFront();
                boolean useFront = false;
                // On devices matched by this RoomUtil check, the camera opens with front set to
                // false; elsewhere the current facing is kept.
                if (RoomUtil.isHuaWeiIdeaHub()) {
                    LogUtil.logD("VideoConfSession", "isHuaWeiIdeaHub");
                } else {
                    useFront = isCameraFront;
                }
                LogUtil.logD("VideoConfSession", "enableCamera isCameraFront = " + useFront);
                cameraInfo.setCameraFront(useFront);
                ret = this.rtcVideoConf.camera().openCamera(cameraInfo);
            } else {
                ret = this.rtcVideoConf.camera().closeCamera();
            }
            // A failed open or close changes no flag and sends no event; the final log line runs
            // either way.
            if (ret && this.rootSessionInfo != null) {
                this.rootSessionInfo.mIsCameraOpen = enable;
                if (!enable) {
                    LogUtil.logD("VideoConfSession", "enableCamera resetNoLocalVideo");
                    this.rootSessionInfo.resetNoLocalVideo();
                }
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "42695")) {
                            $ipChange.ipc$dispatch("42695", new Object[]{this});
                        } else if (VideoConfSession.this.statusListener != null) {
                            if (enable) {
                                VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_OPEN_CAM, VideoConfSession.this.rootSessionInfo);
                            } else {
                                VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_CLOSE_CAM, VideoConfSession.this.rootSessionInfo);
                            }
                        }
                    }
                });
                if (this.state.authInfo != null) {
                    TeleReportControlManager.getInstance().reportChangeCamera(this.state.authInfo.getChannelId(), enable);
                }
            }
            LogUtil.logD("VideoConfSession", "enableCamera = " + enable + " isCameraFront = " + this.rtcVideoConf.camera().isCameraFront());
        }
    }

    /**
     * Opens or closes the local mic through the SDK. On success the root flag, the UI event and
     * the server report follow, as in enableCamera.
     */
    public void enableMic(final boolean mic) {
        if (AndroidInstantRuntime.support($ipChange, "44502")) {
            $ipChange.ipc$dispatch("44502", new Object[]{this, Boolean.valueOf(mic)});
            return;
        }
        LogUtil.logD("VideoConfSession", "enableMic enable = " + mic);
        if (this.rtcVideoConf != null) {
            boolean result;
            if (mic) {
                result = this.rtcVideoConf.mic().openMic();
            } else {
                result = this.rtcVideoConf.mic().closeMic();
            }
            if (result && this.rootSessionInfo != null) {
                this.rootSessionInfo.mIsMicOpen = mic;
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "42709")) {
                            $ipChange.ipc$dispatch("42709", new Object[]{this});
                        } else if (VideoConfSession.this.statusListener != null) {
                            if (mic) {
                                VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_MEM, VideoConfSession.this.rootSessionInfo);
                            } else {
                                VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_MEM, VideoConfSession.this.rootSessionInfo);
                            }
                        }
                    }
                });
                if (this.state.authInfo != null) {
                    TeleReportControlManager.getInstance().reportChangeMic(this.state.authInfo.getChannelId(), mic);
                }
            }
        }
    }

    /**
     * Routes audio to the speaker or earpiece and stores the choice in speakerEnabled, which the
     * headset callbacks restore later. The UI gets the new route and headset flags on the main
     * looper.
     */
    public void enableSpeaker(boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "44514")) {
            $ipChange.ipc$dispatch("44514", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        LogUtil.logD("VideoConfSession", "enableSpeaker enabled =" + enable);
        RingUtilV3.getInstance().enableSpeaker(enable, this.rtcVideoConf);
        this.state.speakerEnabled = enable;
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "42726")) {
                    $ipChange.ipc$dispatch("42726", new Object[]{this});
                } else if (VideoConfSession.this.statusListener != null) {
                    VideoConfSession.this.statusListener.onAudioOutModeChanged(VideoConfSession.this.isSpeakerOn(), VideoConfSession.this.state.headsetPlugged, VideoConfSession.this.state.headsetConnected);
                }
            }
        });
    }

    /**
     * Builds a new list on each call, with self first and the remote members after it, so index 0
     * is the local user; returns null while the root is null. handleSubscribeByPos relies on that
     * order.
     */
    public List<VideoConfSessionInfo> getAllSessionInfoList() {
        if (AndroidInstantRuntime.support($ipChange, "44515")) {
            return (List) $ipChange.ipc$dispatch("44515", new Object[]{this});
        } else if (this.rootSessionInfo == null) {
            return null;
        } else {
            List<VideoConfSessionInfo> memberList = new ArrayList<>();
            memberList.add(this.rootSessionInfo);
            memberList.addAll(this.rootSessionInfo.getMemberSessionInfoList());
            return memberList;
        }
    }

    /**
     * Seconds since startTimeMillis, formatted by ConfDateUtil. With no start time, the first call
     * sets it to now and returns a zero duration, and a negative difference is clamped to 0. For
     * example, a start 65400 ms ago gives 65 seconds.
     */
    public String getConfDurationStr() {
        if (AndroidInstantRuntime.support($ipChange, "44519")) {
            return (String) $ipChange.ipc$dispatch("44519", new Object[]{this});
        }
        if (this.state.startTimeMillis <= 0) {
            this.state.startTimeMillis = AndTools.getLwpOrSystemTime();
        }
        long duration = (AndTools.getLwpOrSystemTime() - this.state.startTimeMillis) / 1000;
        if (duration < 0) {
            duration = 0;
        }
        return ConfDateUtil.generateTimeDuration((int) duration);
    }

    public String getConfTitle() {
        if (AndroidInstantRuntime.support($ipChange, "44520")) {
            return (String) $ipChange.ipc$dispatch("44520", new Object[]{this});
        }
        return this.state.confTitle;
    }

    public ConfUserIdentityCenter getConfUserIdentityCenter() {
        if (AndroidInstantRuntime.support($ipChange, "44521")) {
            return (ConfUserIdentityCenter) $ipChange.ipc$dispatch("44521", new Object[]{this});
        }
        return this.handles.identityCenter;
    }

    public String getConferenceCode() {
        if (AndroidInstantRuntime.support($ipChange, "44522")) {
            return (String) $ipChange.ipc$dispatch("44522", new Object[]{this});
        }
        return this.state.conferenceCode;
    }

    /**
     * The channel id from authInfo. Before joinChat it is empty, and requests then carry an empty
     * conference id.
     */
    public String getConferenceId() {
        if (AndroidInstantRuntime.support($ipChange, "44524")) {
            return (String) $ipChange.ipc$dispatch("44524", new Object[]{this});
        }
        return this.state.authInfo != null ? this.state.authInfo.getChannelId() : "";
    }

    public String getCreatorNick() {
        if (AndroidInstantRuntime.support($ipChange, "44525")) {
            return (String) $ipChange.ipc$dispatch("44525", new Object[]{this});
        }
        return this.state.creatorNick;
    }

    public TeleConfSwitchManager.FuncGrayInfo getFuncGrayInfo() {
        if (AndroidInstantRuntime.support($ipChange, "44527")) {
            return (TeleConfSwitchManager.FuncGrayInfo) $ipChange.ipc$dispatch("44527", new Object[]{this});
        }
        return this.state.funcGrayInfo;
    }

    /**
     * Counts from the root record, and 1 without a root.
     */
    public int getJoinedNumber() {
        if (AndroidInstantRuntime.support($ipChange, "44529")) {
            return ((Number) $ipChange.ipc$dispatch("44529", new Object[]{this})).intValue();
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        if (videoConfSessionInfo != null) {
            return videoConfSessionInfo.getJoinedNumber();
        }
        return 1;
    }

    /**
     * Creates the local preview surface once, binds it to the camera and stores it on the root;
     * later calls return the same view. Returns null without a root or SDK handle, or when the SDK
     * gives no surface.
     */
    public SurfaceView getLocalPreview() {
        if (AndroidInstantRuntime.support($ipChange, "44531")) {
            return (SurfaceView) $ipChange.ipc$dispatch("44531", new Object[]{this});
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        if (videoConfSessionInfo == null || this.rtcVideoConf == null) {
            return null;
        }
        if (videoConfSessionInfo.mUserSurfaceView == null) {
            SurfaceView surfaceView = this.rtcVideoConf.env().createSurfaceView(DingtalkBase.getInstance().getApplication());
            if (surfaceView != null) {
                // Both z-order flags are cleared, so the preview draws in the normal window layer.
                surfaceView.setZOrderMediaOverlay(false);
                surfaceView.setZOrderOnTop(false);
                this.rtcVideoConf.camera().bindLocalView(surfaceView);
                this.rootSessionInfo.mUserSurfaceView = surfaceView;
            }
        }
        return this.rootSessionInfo.mUserSurfaceView;
    }

    public VideoConfSessionInfo getMainWindowInfo() {
        if (AndroidInstantRuntime.support($ipChange, "44532")) {
            return (VideoConfSessionInfo) $ipChange.ipc$dispatch("44532", new Object[]{this});
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        if (videoConfSessionInfo != null) {
            return videoConfSessionInfo.getMainWindowInfo();
        }
        return null;
    }

    public List<VideoConfSessionInfo> getMemberSessionInfoList() {
        if (AndroidInstantRuntime.support($ipChange, "44534")) {
            return (List) $ipChange.ipc$dispatch("44534", new Object[]{this});
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        if (videoConfSessionInfo != null) {
            return videoConfSessionInfo.getMemberSessionInfoList();
        }
        return null;
    }

    public VideoConfSessionInfo getMySessionInfo() {
        if (AndroidInstantRuntime.support($ipChange, "44536")) {
            return (VideoConfSessionInfo) $ipChange.ipc$dispatch("44536", new Object[]{this});
        }
        return this.rootSessionInfo;
    }

    /**
     * Enum name of the last stored SDK error, or an empty string if there is none.
     */
    public String getSdkError() {
        if (AndroidInstantRuntime.support($ipChange, "44541")) {
            return (String) $ipChange.ipc$dispatch("44541", new Object[]{this});
        } else if (this.state.sdkError != null) {
            return String.valueOf(this.state.sdkError);
        } else {
            return "";
        }
    }

    /**
     * Looks up by the SDK's conf user id, which the member pulls and status pushes write into the
     * cached user.
     */
    public VideoConfSessionInfo getSessionInfoByConfUserId(String confUserId) {
        if (AndroidInstantRuntime.support($ipChange, "44544")) {
            return (VideoConfSessionInfo) $ipChange.ipc$dispatch("44544", new Object[]{this, confUserId});
        }
        LogUtil.logD("VideoConfSession", "getSessionInfoByConfUserId " + confUserId);
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        if (videoConfSessionInfo != null) {
            return videoConfSessionInfo.getSessionInfoByConfUserId(confUserId);
        }
        return null;
    }

    public VideoConfSessionInfo getSessionInfoById(long userId) {
        if (AndroidInstantRuntime.support($ipChange, "44548")) {
            return (VideoConfSessionInfo) $ipChange.ipc$dispatch("44548", new Object[]{this, Long.valueOf(userId)});
        }
        LogUtil.logD("VideoConfSession", "getSessionInfoById " + userId);
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        if (videoConfSessionInfo != null) {
            return videoConfSessionInfo.getSessionInfoById(userId);
        }
        return null;
    }

    public VideoConfSessionInfo getSessionInfoByPos(int pos) {
        if (AndroidInstantRuntime.support($ipChange, "44576")) {
            return (VideoConfSessionInfo) $ipChange.ipc$dispatch("44576", new Object[]{this, Integer.valueOf(pos)});
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        if (videoConfSessionInfo != null) {
            return videoConfSessionInfo.getSessionInfoByPos(pos);
        }
        return null;
    }

    public VideoConfSessionInfo getSubWindowInfo() {
        if (AndroidInstantRuntime.support($ipChange, "44581")) {
            return (VideoConfSessionInfo) $ipChange.ipc$dispatch("44581", new Object[]{this});
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        if (videoConfSessionInfo != null) {
            return videoConfSessionInfo.getSubWindowInfo();
        }
        return null;
    }

    public int getTotalNumber() {
        if (AndroidInstantRuntime.support($ipChange, "44584")) {
            return ((Number) $ipChange.ipc$dispatch("44584", new Object[]{this})).intValue();
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        if (videoConfSessionInfo != null) {
            return videoConfSessionInfo.getTotalNumber();
        }
        return 0;
    }

    public StRtcVideoConf getVideoConf() {
        if (AndroidInstantRuntime.support($ipChange, "44586")) {
            return (StRtcVideoConf) $ipChange.ipc$dispatch("44586", new Object[]{this});
        }
        return this.rtcVideoConf;
    }

    /**
     * Stores a new video window and moves remote members in or out of video. Index 0, the local
     * user, is skipped, and so is any member in the main window. Members whose list index lies
     * outside startPos..endPos switch to audio, the rest to small video. For example, with 2..4
     * and six entries, indexes 1 and 5 get audio and 2 to 4 get video.
     */
    public void handleSubscribeByPos(int startPos, int endPos) {
        if (AndroidInstantRuntime.support($ipChange, "44630")) {
            $ipChange.ipc$dispatch("44630", new Object[]{this, Integer.valueOf(startPos), Integer.valueOf(endPos)});
            return;
        }
        LogUtil.logD("VideoConfSession", "handleSubscribeByPos " + startPos + "," + endPos);
        this.state.startPos = startPos;
        this.state.endPos = endPos;
        List<VideoConfSessionInfo> infoList = getAllSessionInfoList();
        if (CollectionUtil.isEmpty(infoList)) {
            return;
        }
        int size = infoList.size();
        // The list index is compared here, while subscribeMember compares each member's mPos
        // against the same window.
        for (int i = 1; i < size; i++) {
            VideoConfSessionInfo memberInfo = infoList.get(i);
            if (memberInfo != null && !memberInfo.mIsInMainWindow) {
                if (i < startPos || i > endPos) {
                    switchToVoiceStream(memberInfo);
                } else {
                    switchToVideoStream(memberInfo);
                }
            }
        }
    }

    /**
     * Conference only: returns the window to 0..3, the same as the initial values.
     */
    public void handleSubscribeResetPos() {
        if (AndroidInstantRuntime.support($ipChange, "44637")) {
            $ipChange.ipc$dispatch("44637", new Object[]{this});
        } else if (isConf()) {
            LogUtil.logD("VideoConfSession", "handleSubscribeResetPos");
            handleSubscribeByPos(0, 3);
        }
    }

    /**
     * Refreshes the cached flag: true only when AVDeviceStateManager reports a Bluetooth headset
     * and the connect permission is granted.
     */
    public boolean isBluetoothHeadsetConnected() {
        if (AndroidInstantRuntime.support($ipChange, "44677")) {
            return ((Boolean) $ipChange.ipc$dispatch("44677", new Object[]{this})).booleanValue();
        }
        this.state.headsetConnected = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).isBluetoothHeadsetConnected() && TelePermissionCheckUtil.hasBluetoothConnectPermission();
        return this.state.headsetConnected;
    }

    /**
     * Reads the root's flag, which enableCamera sets only after the SDK succeeds; false without a
     * root.
     */
    public boolean isCameraEnabled() {
        if (AndroidInstantRuntime.support($ipChange, "44684")) {
            return ((Boolean) $ipChange.ipc$dispatch("44684", new Object[]{this})).booleanValue();
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        return videoConfSessionInfo != null && videoConfSessionInfo.mIsCameraOpen;
    }

    public boolean isConf() {
        if (AndroidInstantRuntime.support($ipChange, "44691")) {
            return ((Boolean) $ipChange.ipc$dispatch("44691", new Object[]{this})).booleanValue();
        }
        return this.state.isConf;
    }

    public boolean isEnableOpenMic() {
        if (AndroidInstantRuntime.support($ipChange, "44696")) {
            return ((Boolean) $ipChange.ipc$dispatch("44696", new Object[]{this})).booleanValue();
        }
        return this.state.enableOpenMic;
    }

    /**
     * Refreshes headsetPlugged from AVDeviceStateManager as a side effect.
     */
    public boolean isHeadSetPlugin() {
        if (AndroidInstantRuntime.support($ipChange, "44702")) {
            return ((Boolean) $ipChange.ipc$dispatch("44702", new Object[]{this})).booleanValue();
        }
        this.state.headsetPlugged = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).isHeadsetConnected();
        return this.state.headsetPlugged;
    }

    public boolean isHost() {
        if (AndroidInstantRuntime.support($ipChange, "44707")) {
            return ((Boolean) $ipChange.ipc$dispatch("44707", new Object[]{this})).booleanValue();
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        return videoConfSessionInfo != null && videoConfSessionInfo.mIsHost;
    }

    public boolean isIntoMute() {
        if (AndroidInstantRuntime.support($ipChange, "44711")) {
            return ((Boolean) $ipChange.ipc$dispatch("44711", new Object[]{this})).booleanValue();
        }
        return this.state.intoMute;
    }

    public boolean isManager() {
        if (AndroidInstantRuntime.support($ipChange, "44717")) {
            return ((Boolean) $ipChange.ipc$dispatch("44717", new Object[]{this})).booleanValue();
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        return videoConfSessionInfo != null && videoConfSessionInfo.mIsManager;
    }

    /**
     * Asks the SDK rather than the root flag; false without an SDK handle.
     */
    public boolean isMicOpen() {
        if (AndroidInstantRuntime.support($ipChange, "44740")) {
            return ((Boolean) $ipChange.ipc$dispatch("44740", new Object[]{this})).booleanValue();
        }
        if (this.rtcVideoConf == null) {
            return false;
        }
        return this.rtcVideoConf.mic().isMicOpen();
    }

    public boolean isMultiGray() {
        if (AndroidInstantRuntime.support($ipChange, "44747")) {
            return ((Boolean) $ipChange.ipc$dispatch("44747", new Object[]{this})).booleanValue();
        }
        return this.state.multiGray;
    }

    public boolean isMuteAll() {
        if (AndroidInstantRuntime.support($ipChange, "44752")) {
            return ((Boolean) $ipChange.ipc$dispatch("44752", new Object[]{this})).booleanValue();
        }
        return this.state.muteAll;
    }

    public boolean isShouldShowEndTip() {
        if (AndroidInstantRuntime.support($ipChange, "44759")) {
            return ((Boolean) $ipChange.ipc$dispatch("44759", new Object[]{this})).booleanValue();
        }
        return this.state.shouldShowEndTip;
    }

    /**
     * Reads the route through RingUtilV3, not speakerEnabled, so after a headset event changed the
     * route it can differ from the stored choice.
     */
    public boolean isSpeakerOn() {
        if (AndroidInstantRuntime.support($ipChange, "44765")) {
            return ((Boolean) $ipChange.ipc$dispatch("44765", new Object[]{this})).booleanValue();
        }
        return RingUtilV3.getInstance().isSpeakerOn(this.rtcVideoConf);
    }

    public boolean isSpecialInvite() {
        if (AndroidInstantRuntime.support($ipChange, "44768")) {
            return ((Boolean) $ipChange.ipc$dispatch("44768", new Object[]{this})).booleanValue();
        }
        return this.state.specialInvite;
    }

    /**
     * False until setFuncGrayInfo has been called.
     */
    public boolean isUserNewUi() {
        if (AndroidInstantRuntime.support($ipChange, "44774")) {
            return ((Boolean) $ipChange.ipc$dispatch("44774", new Object[]{this})).booleanValue();
        }
        if (this.state.funcGrayInfo != null) {
            return this.state.funcGrayInfo.newUISwitch;
        }
        return false;
    }

    /**
     * Joins the SDK channel with the given auth info and marks the conference running: it stores
     * room info with the channel id, sets the begin time, refreshes the conference list and starts
     * the duration tick from the auth timestamp. With join_chat_with_check on, its default, a call
     * after an earlier join and before leaveChat is ignored. Null auth info does nothing.
     */
    public void joinChat(StRtcVideoConfAuthInfo alivcVideoConfUserInfo) {
        if (AndroidInstantRuntime.support($ipChange, "44780")) {
            $ipChange.ipc$dispatch("44780", new Object[]{this, alivcVideoConfUserInfo});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("joinChat ");
        sb.append(alivcVideoConfUserInfo);
        LogUtil.logD("VideoConfSession", sb.toString());
        if (alivcVideoConfUserInfo == null) {
            LogUtil.logW("VideoConfSession", "joinChat but alivcVideoConfUserInfo is null");
            return;
        }
        boolean checkJoin = AguaEntry.getInstance().getDictValue("st_conference_module", "join_chat_with_check", Boolean.TRUE).booleanValue();
        if (!checkJoin || !this.state.hasJoinChat) {
            // authInfo is stored even without an SDK handle; in that case hasJoinChat stays false,
            // so a later call is not blocked.
            this.state.authInfo = alivcVideoConfUserInfo;
            if (this.rtcVideoConf != null) {
                this.rtcVideoConf.chat().joinChat(alivcVideoConfUserInfo);
                this.state.hasJoinChat = true;
            }
            VideoConfRoomInfoObject roomInfo = new VideoConfRoomInfoObject();
            roomInfo.setConferenceId(alivcVideoConfUserInfo.getChannelId());
            roomInfo.setNewRTC(true);
            TeleVideoConfDataCenter.getInstance().setVideoConfRoomInfo(roomInfo);
            TeleVideoConfDataCenter.getInstance().setBeginTime(AndTools.getLwpOrSystemTime());
            TeleConfListManager.getInstance().notifyListChange();
            startTimeStamp(alivcVideoConfUserInfo.getTimestamp());
            return;
        }
        LogUtil.logW("VideoConfSession", "joinChat but hasJoinChat" + alivcVideoConfUserInfo.getChannelId());
    }

    /**
     * Builds auth info from a create result: channel id, app id, token, timestamp and conf user
     * id, plus the first gslbs entry when the list is not empty. createModel must be non-null
     * because its callerId is logged. Monitoring starts the join timer after the join is handed
     * off.
     */
    public void joinChat(MultiVideoConferenceCreateModel createModel, MultiVideoConferenceCreateResultModel createResultModel) {
        if (AndroidInstantRuntime.support($ipChange, "44790")) {
            $ipChange.ipc$dispatch("44790", new Object[]{this, createModel, createResultModel});
            return;
        }
        LogUtil.logD("VideoConfSession", "joinChat " + createModel.callerId + "," + createResultModel);
        StRtcVideoConfAuthInfo alivcVideoConfUserInfo = new StRtcVideoConfAuthInfo();
        alivcVideoConfUserInfo.setChannelId(createResultModel.conferenceId);
        alivcVideoConfUserInfo.setAppId(createResultModel.appId);
        alivcVideoConfUserInfo.setToken(createResultModel.paasToken);
        alivcVideoConfUserInfo.setTimestamp(ConvertVoUtil.convertLong(createResultModel.paasTimestamp));
        alivcVideoConfUserInfo.setUserId(createResultModel.confUserId);
        if (createResultModel.gslbs != null && !createResultModel.gslbs.isEmpty()) {
            alivcVideoConfUserInfo.setGslb(createResultModel.gslbs.get(0));
        }
        joinChat(alivcVideoConfUserInfo);
        VideoMonitorUtil.beginJoinConf();
    }

    /**
     * Asks the server, with control 1, to remove one member. On success the record is removed, the
     * main window falls back to position 0 if it showed the member, and the list refresh is posted
     * to the main looper. On failure the UI gets ACTION_KICK_MEM with the code and reason. A null
     * member or user sends nothing.
     */
    public void kickOutConfMember(final VideoConfSessionInfo memberInfo) {
        if (AndroidInstantRuntime.support($ipChange, "44798")) {
            $ipChange.ipc$dispatch("44798", new Object[]{this, memberInfo});
            return;
        }
        if (memberInfo != null && memberInfo.getConfUser() != null) {
            LogUtil.logD("VideoConfSession", "kickOutConfMember " + memberInfo);
            MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
            model.control = 1;
            model.conferenceId = getConferenceId();
            model.uids = Collections.singletonList(memberInfo.getUserId());
            MeetingConfMgrAPIImpl.controlConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperSuccess(MultiVideoConferenceControlResultModel model) {
                    if (AndroidInstantRuntime.support($ipChange, "42958")) {
                        $ipChange.ipc$dispatch("42958", new Object[]{this, model});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "kickOutConfMember success " + model);
                    if (VideoConfSession.this.rootSessionInfo != null) {
                        VideoConfSession.this.rootSessionInfo.removeMember(memberInfo);
                        if (memberInfo.mIsInMainWindow) {
                            VideoConfSession.this.setMainWindowByPos(0);
                        }
                    }
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "42906")) {
                                $ipChange.ipc$dispatch("42906", new Object[]{this});
                            } else if (VideoConfSession.this.statusListener != null) {
                                VideoConfSession.this.statusListener.onMemberListChanged(VideoConfSession.this.getAllSessionInfoList());
                            }
                        }
                    });
                }

                @Override
                public void onOperFailed(final String code, final String reason, Throwable error) {
                    if (AndroidInstantRuntime.support($ipChange, "42948")) {
                        $ipChange.ipc$dispatch("42948", new Object[]{this, code, reason, error});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "kickOutConfMember fail " + code + "," + reason + "," + error);
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "42924")) {
                                $ipChange.ipc$dispatch("42924", new Object[]{this});
                            } else if (VideoConfSession.this.statusListener != null) {
                                VideoConfSession.this.statusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_KICK_MEM, code, reason);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Leaves the SDK channel. handledLeave keeps onCompleted from starting another leave, and
     * hasJoinChat is cleared so joinChat works again. The listener is captured before posting, so
     * onEndSession reaches it even if release clears the field first. This method does not release
     * the session.
     */
    public void leaveChat() {
        if (AndroidInstantRuntime.support($ipChange, "44833")) {
            $ipChange.ipc$dispatch("44833", new Object[]{this});
            return;
        }
        this.state.handledLeave = true;
        this.state.hasJoinChat = false;
        LogUtil.logD("VideoConfSession", "leaveConf " + this.rtcVideoConf + "," + this.statusListener);
        final VideoConfSessionStatusListener currentListener = this.statusListener;
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "42747")) {
                    $ipChange.ipc$dispatch("42747", new Object[]{this});
                } else {
                    LogUtil.logD("VideoConfSession", "finalStatusChangeListener " + String.valueOf(currentListener));
                    if (currentListener != null) {
                        currentListener.onEndSession();
                    }
                }
            }
        });
        if (this.rtcVideoConf != null) {
            this.rtcVideoConf.chat().leaveChat();
        }
        VideoMonitorUtil.leaveChat();
    }

    /**
     * Toggles a member's mic on the server: control 3 when the cached mic is closed and 2 when it
     * is open. On success the cached flag takes isMute, the inverse of the old flag, so it flips;
     * for example, an open mic sends 2 and then reads closed. On failure the reason is shown as a
     * toast and reported.
     */
    public void muteConfMember(final VideoConfSessionInfo memberInfo) {
        if (AndroidInstantRuntime.support($ipChange, "44837")) {
            $ipChange.ipc$dispatch("44837", new Object[]{this, memberInfo});
            return;
        }
        LogUtil.logD("VideoConfSession", "muteConfMember " + memberInfo);
        if (memberInfo != null && memberInfo.getConfUser() != null) {
            final boolean isMute = !memberInfo.mIsMicOpen;
            MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
            model.control = isMute ? 3 : 2;
            model.conferenceId = getConferenceId();
            model.uids = Collections.singletonList(memberInfo.getUserId());
            MeetingConfMgrAPIImpl.controlConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                    if (AndroidInstantRuntime.support($ipChange, "42908")) {
                        $ipChange.ipc$dispatch("42908", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "muteConfMember success");
                    memberInfo.mIsMicOpen = isMute;
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_CHANGE_USER, memberInfo);
                    }
                }

                @Override
                public void onOperFailed(String code, String reason, Throwable error) {
                    if (AndroidInstantRuntime.support($ipChange, "42888")) {
                        $ipChange.ipc$dispatch("42888", new Object[]{this, code, reason, error});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "muteConfMember fail code = " + code + " reason = " + reason);
                    AndTools.showToast(reason);
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_CHANGE_USER, code, reason);
                    }
                }
            });
        }
    }

    /**
     * Sets mute-all to the opposite of the current flag. Only the host or a manager may do so, and
     * a host record must exist because the request names the host's uid. Control 11 mutes with
     * force, 9 mutes without, and 10 unmutes. On success the callback runs first, then the flags
     * change and the list is refreshed; on failure only the callback is told.
     */
    public void muteOpenConfAllMembers(final boolean force, final TeleCallback<Object> callback) {
        if (AndroidInstantRuntime.support($ipChange, "44841")) {
            $ipChange.ipc$dispatch("44841", new Object[]{this, Boolean.valueOf(force), callback});
            return;
        }
        VideoConfSessionInfo userSessionInfo = this.rootSessionInfo;
        if (userSessionInfo == null || (!userSessionInfo.mIsHost && !userSessionInfo.mIsManager)) {
            LogUtil.logW("VideoConfSession", "muteOpenConfAllMembers nut Host or Manager");
            return;
        }
        VideoConfSessionInfo hostInfo = userSessionInfo.getHostSessionInfo();
        if (hostInfo == null) {
            LogUtil.logW("VideoConfSession", "muteOpenConfAllMembers hostInfo is null");
            return;
        }
        final boolean targetMuteState = !isMuteAll();
        LogUtil.logD("VideoConfSession", "muteOpenConfAllMembers  targetMuteAll = " + targetMuteState);
        MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
        int control;
        if (targetMuteState) {
            control = force ? 11 : 9;
        } else {
            control = 10;
        }
        model.control = control;
        model.conferenceId = getConferenceId();
        model.uids = Collections.singletonList(hostInfo.getUserId());
        MeetingConfMgrAPIImpl.controlConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                if (AndroidInstantRuntime.support($ipChange, "42995")) {
                    $ipChange.ipc$dispatch("42995", new Object[]{this, result});
                    return;
                }
                LogUtil.logD("VideoConfSession", "muteOpenConfAllMembers success");
                TeleCallback teleCallback = callback;
                if (teleCallback != null) {
                    teleCallback.onSuccess(null);
                }
                VideoConfSession.this.setMuteAll(targetMuteState);
                // Same rule as the push: only a forced mute disables opening the mic.
                VideoConfSession.this.setEnableOpenMic(!force || !targetMuteState);
                if (VideoConfSession.this.statusListener != null) {
                    VideoConfSession.this.statusListener.onMemberListChanged(VideoConfSession.this.getAllSessionInfoList());
                }
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable error) {
                if (AndroidInstantRuntime.support($ipChange, "42991")) {
                    $ipChange.ipc$dispatch("42991", new Object[]{this, code, reason, error});
                    return;
                }
                LogUtil.logD("VideoConfSession", "muteOpenConfAllMembers fail code = " + code + " reason = " + reason);
                TeleCallback teleCallback = callback;
                if (teleCallback != null) {
                    teleCallback.onFail(code, reason);
                }
            }
        });
    }

    /**
     * Polls the conference's simple info, from the loop timer or a caller. It waits for the first
     * member pull and authInfo, and skips while an earlier request is open. A 200 response updates
     * the invite and mute-on-join flags, tells the UI, and then applies mute-all and member data
     * through updateConfWithMuteAll.
     */
    public void pullConferenceInfo() {
        if (AndroidInstantRuntime.support($ipChange, "45021")) {
            $ipChange.ipc$dispatch("45021", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "pullConferenceInfo");
        if (!this.state.memberListInit || this.state.authInfo == null) {
            LogUtil.logW("VideoConfSession", "pullConferenceInfo conf members not init");
        } else if (this.state.pullingInfo) {
            LogUtil.logW("VideoConfSession", "pullConferenceInfo mIsPullConferenceInfoRunning is true");
        } else {
            this.state.pullingInfo = true;
            MultiVideoConferenceGetModel model = new MultiVideoConferenceGetModel();
            model.conferenceId = getConferenceId();
            MeetingConfMgrAPIImpl.pullVideoConferenceSimpleInfo(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceSimpleProfileModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperSuccess(MultiVideoConferenceSimpleProfileModel result) {
                    if (AndroidInstantRuntime.support($ipChange, "42679")) {
                        $ipChange.ipc$dispatch("42679", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "pullConferenceInfo " + result);
                    // Cleared first on any success response, even an empty one, so the next tick
                    // can pull again.
                    VideoConfSession.this.state.pullingInfo = false;
                    if (result == null || result.videoConferenceInfo == null) {
                        LogUtil.logW("VideoConfSession", "pullConferenceInfo videoConferenceInfo is null");
                        return;
                    }
                    if (ConvertVoUtil.convertInteger(result.code) != 200) {
                        LogUtil.logW("VideoConfSession", "pullConferenceInfo result.code = " + result.code);
                    } else {
                        MultiVideoConferenceInfoModel notifyModel = result.videoConferenceInfo;
                        VideoConfSession.this.setSpecialInvite(ConvertVoUtil.convertInteger(notifyModel.inviteMode) == 1);
                        VideoConfSession.this.setIntoMute(ConvertVoUtil.convertInteger(notifyModel.confMicDefaultStatus) == 1);
                        if (VideoConfSession.this.statusListener != null) {
                            VideoConfSession.this.statusListener.onSessionChanged();
                        }
                        VideoConfSession.this.updateConfWithMuteAll(notifyModel);
                    }
                }

                @Override
                public void onOperFailed(String code, String reason, Throwable error) {
                    if (AndroidInstantRuntime.support($ipChange, "42666")) {
                        $ipChange.ipc$dispatch("42666", new Object[]{this, code, reason, error});
                        return;
                    }
                    LogUtil.logE("VideoConfSession", "pullConferenceInfo fail: code = " + code + " reason = " + reason);
                    VideoConfSession.this.state.pullingInfo = false;
                }
            });
        }
    }

    /**
     * Same request as pullConferenceInfo, but without the overlap guard, and only the invite and
     * mute-on-join flags are applied; mute-all and members are left alone.
     */
    public void pullConferenceInfoBySetting() {
        if (AndroidInstantRuntime.support($ipChange, "45022")) {
            $ipChange.ipc$dispatch("45022", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "pullConferenceInfoBySetting " + this.state.joinedChat);
        if (!this.state.memberListInit || this.state.authInfo == null) {
            LogUtil.logW("VideoConfSession", "pullConferenceInfoBySetting conf members not init");
            return;
        }
        MultiVideoConferenceGetModel model = new MultiVideoConferenceGetModel();
        model.conferenceId = getConferenceId();
        MeetingConfMgrAPIImpl.pullVideoConferenceSimpleInfo(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceSimpleProfileModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceSimpleProfileModel result) {
                if (AndroidInstantRuntime.support($ipChange, "44437")) {
                    $ipChange.ipc$dispatch("44437", new Object[]{this, result});
                    return;
                }
                LogUtil.logD("VideoConfSession", "pullConferenceInfoBySetting  onOperSuccess");
                if (result == null || result.videoConferenceInfo == null) {
                    LogUtil.logW("VideoConfSession", "pullConferenceInfoBySetting videoConferenceInfo is null");
                    return;
                }
                if (ConvertVoUtil.convertInteger(result.code) != 200) {
                    LogUtil.logW("VideoConfSession", "pullConferenceInfoBySetting result.code = " + result.code);
                } else {
                    MultiVideoConferenceInfoModel notifyModel = result.videoConferenceInfo;
                    VideoConfSession.this.setSpecialInvite(ConvertVoUtil.convertInteger(notifyModel.inviteMode) == 1);
                    VideoConfSession.this.setIntoMute(ConvertVoUtil.convertInteger(notifyModel.confMicDefaultStatus) == 1);
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onSessionChanged();
                    }
                }
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable error) {
                if (AndroidInstantRuntime.support($ipChange, "44434")) {
                    $ipChange.ipc$dispatch("44434", new Object[]{this, code, reason, error});
                    return;
                }
                LogUtil.logE("VideoConfSession", "pullConferenceInfoBySetting fail: code = " + code + " reason = " + reason);
            }
        });
    }

    /**
     * Single member pull without retries, merged through updateMembersStatus and followed by one
     * list refresh; mic and camera are synced only in a conference. It requires the first member
     * pull and authInfo.
     */
    public void pullConferenceMembers() {
        if (AndroidInstantRuntime.support($ipChange, "45023")) {
            $ipChange.ipc$dispatch("45023", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "pullConferenceMembers " + this.state.joinedChat);
        if (!this.state.memberListInit || this.state.authInfo == null) {
            LogUtil.logW("VideoConfSession", "pullConferenceMembers conf members not init");
            return;
        }
        MultiVideoConferencePullMembersV2Model model = new MultiVideoConferencePullMembersV2Model();
        model.conferenceId = getConferenceId();
        MeetingConfMgrAPIImpl.pullConferenceMembers(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceMembersResultModel result) {
                if (AndroidInstantRuntime.support($ipChange, "44380")) {
                    $ipChange.ipc$dispatch("44380", new Object[]{this, result});
                    return;
                }
                LogUtil.logD("VideoConfSession", "pullConferenceMembers " + result);
                if (result == null || result.userList == null || result.userList.isEmpty()) {
                    LogUtil.logW("VideoConfSession", "pullConferenceMembers userList is empty");
                    return;
                }
                if (ConvertVoUtil.convertInteger(result.code) != 200) {
                    LogUtil.logW("VideoConfSession", "pullConferenceMembers result.code = " + result.code);
                } else {
                    // A response with a code other than 200 is only logged and changes no member.
                    VideoConfSession.this.updateMembersStatus(result.userList, VideoConfSession.this.isConf());
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onMemberListChanged(VideoConfSession.this.getAllSessionInfoList());
                    }
                }
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable error) {
                if (AndroidInstantRuntime.support($ipChange, "44334")) {
                    $ipChange.ipc$dispatch("44334", new Object[]{this, code, reason, error});
                    return;
                }
                LogUtil.logE("VideoConfSession", "pullConferenceMembers code = " + code + " reason = " + reason);
            }
        });
    }

    /**
     * Tears the session down: stops the loop timer, clears reports, destroys the SDK instance,
     * stops both timers, drops the listener, SDK handle and root, and unregisters device, push and
     * screen listeners. memberListInit is cleared, so later pulls return early.
     */
    public void release() {
        if (AndroidInstantRuntime.support($ipChange, "45028")) {
            $ipChange.ipc$dispatch("45028", new Object[]{this});
            return;
        }
        LogUtil.logD("VideoConfSession", "release");
        if (this.handles.loopSyncTimer != null) {
            this.handles.loopSyncTimer.release();
            this.handles.loopSyncTimer = null;
        }
        TeleReportControlManager.getInstance().clear();
        TeleVideoManagerV3.destroyVideoConf();
        stopTimerCounter();
        stopCallTimerTask();
        // The listener is dropped before the listeners are unregistered, so callbacks already
        // queued on the main looper find no listener.
        this.statusListener = null;
        this.rtcVideoConf = null;
        this.rootSessionInfo = null;
        this.state.memberListInit = false;
        unregisterDeviceStateListener();
        unregisterPushCallbacks();
        unregisterScreenListener();
    }

    public void setConfTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "45030")) {
            $ipChange.ipc$dispatch("45030", new Object[]{this, title});
            return;
        }
        LogUtil.logD("VideoConfSession", "setConfTitle " + title);
        this.state.confTitle = title;
    }

    public void setConferenceCode(String conferenceCode) {
        if (AndroidInstantRuntime.support($ipChange, "45031")) {
            $ipChange.ipc$dispatch("45031", new Object[]{this, conferenceCode});
            return;
        }
        this.state.conferenceCode = conferenceCode;
    }

    public void setCreatorNick(String creatorNick) {
        if (AndroidInstantRuntime.support($ipChange, "45032")) {
            $ipChange.ipc$dispatch("45032", new Object[]{this, creatorNick});
            return;
        }
        this.state.creatorNick = creatorNick;
    }

    public void setEnableOpenMic(boolean isEnable) {
        if (AndroidInstantRuntime.support($ipChange, "45033")) {
            $ipChange.ipc$dispatch("45033", new Object[]{this, Boolean.valueOf(isEnable)});
            return;
        }
        LogUtil.logD("VideoConfSession", "setEnableOpenMic " + isEnable);
        this.state.enableOpenMic = isEnable;
    }

    public void setFuncGrayInfo(@NonNull TeleConfSwitchManager.FuncGrayInfo info) {
        if (AndroidInstantRuntime.support($ipChange, "45035")) {
            $ipChange.ipc$dispatch("45035", new Object[]{this, info});
            return;
        }
        LogUtil.logD("VideoConfSession", "setFuncGrayInfo : " + info);
        this.state.funcGrayInfo = info;
    }

    public void setIntoMute(boolean intoMute) {
        if (AndroidInstantRuntime.support($ipChange, "45037")) {
            $ipChange.ipc$dispatch("45037", new Object[]{this, Boolean.valueOf(intoMute)});
            return;
        }
        LogUtil.logD("VideoConfSession", "setIntoMute " + intoMute);
        this.state.intoMute = intoMute;
    }

    /**
     * Sets the root's host flag; pullMemberStatus and updateMembersStatus may overwrite it from
     * the role field.
     */
    public void setIsHost(boolean isCreator) {
        if (AndroidInstantRuntime.support($ipChange, "45038")) {
            $ipChange.ipc$dispatch("45038", new Object[]{this, Boolean.valueOf(isCreator)});
            return;
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        if (videoConfSessionInfo != null) {
            videoConfSessionInfo.mIsHost = isCreator;
        }
    }

    /**
     * Delegates to the root record; the kick paths call it with 0 when the member shown in the
     * main window leaves.
     */
    public void setMainWindowByPos(int position) {
        if (AndroidInstantRuntime.support($ipChange, "45039")) {
            $ipChange.ipc$dispatch("45039", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        VideoConfSessionInfo videoConfSessionInfo = this.rootSessionInfo;
        if (videoConfSessionInfo != null) {
            videoConfSessionInfo.setMainWindowByPos(position);
        }
    }

    /**
     * Replaces the remote member list with the given users. The local user's entry updates the
     * root's user, and every other user becomes a new record in NOT_JOINING for a reserved
     * conference or JOINING otherwise. All users then go to the identity center. A null list or
     * root changes nothing; an empty list clears the members.
     */
    public void setMemberInfoList(List<ConfUserObject> confUsers) {
        if (AndroidInstantRuntime.support($ipChange, "45040")) {
            $ipChange.ipc$dispatch("45040", new Object[]{this, confUsers});
            return;
        }
        if (confUsers != null && this.rootSessionInfo != null) {
            LogUtil.logD("VideoConfSession", "setMemberInfoList userList size = " + confUsers.size());
            this.rootSessionInfo.clearMemberSessionList();
            for (ConfUserObject confUser : confUsers) {
                if (confUser != null) {
                    if (confUser.isSelf()) {
                        this.rootSessionInfo.setConfUser(confUser);
                    } else {
                        VideoConfSessionInfo sessionInfo = new VideoConfSessionInfo();
                        sessionInfo.setConfUser(confUser);
                        if (this.state.reservedConf) {
                            sessionInfo.setUserState(TeleVideoMemberObject.State.USER_STATE_NOT_JOINING);
                        } else {
                            sessionInfo.setUserState(TeleVideoMemberObject.State.USER_STATE_JOINING);
                        }
                        this.rootSessionInfo.addMemberSessionInfo(sessionInfo);
                    }
                }
            }
            if (this.handles.identityCenter != null) {
                this.handles.identityCenter.fixUserIdentity(confUsers);
            }
        }
    }

    public void setMultiGray(boolean multiGray) {
        if (AndroidInstantRuntime.support($ipChange, "45041")) {
            $ipChange.ipc$dispatch("45041", new Object[]{this, Boolean.valueOf(multiGray)});
            return;
        }
        LogUtil.logD("VideoConfSession", "setMultiGray " + multiGray);
        this.state.multiGray = multiGray;
    }

    public void setMuteAll(boolean isMuteAll) {
        if (AndroidInstantRuntime.support($ipChange, "45042")) {
            $ipChange.ipc$dispatch("45042", new Object[]{this, Boolean.valueOf(isMuteAll)});
            return;
        }
        LogUtil.logD("VideoConfSession", "setMuteAll " + isMuteAll);
        this.state.muteAll = isMuteAll;
    }

    public void setReservedConf(boolean reserved) {
        if (AndroidInstantRuntime.support($ipChange, "45045")) {
            $ipChange.ipc$dispatch("45045", new Object[]{this, Boolean.valueOf(reserved)});
            return;
        }
        LogUtil.logD("VideoConfSession", "setReservedConf " + reserved);
        this.state.reservedConf = reserved;
    }

    /**
     * Replaces the single UI listener; passing null stops all events.
     */
    public void setSessionStatusListener(VideoConfSessionStatusListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "45050")) {
            $ipChange.ipc$dispatch("45050", new Object[]{this, listener});
            return;
        }
        this.statusListener = listener;
    }

    public void setShouldShowEndTip(boolean shouldShowEndTip) {
        if (AndroidInstantRuntime.support($ipChange, "45052")) {
            $ipChange.ipc$dispatch("45052", new Object[]{this, Boolean.valueOf(shouldShowEndTip)});
            return;
        }
        this.state.shouldShowEndTip = shouldShowEndTip;
    }

    public void setSpecialInvite(boolean isSpecialInvite) {
        if (AndroidInstantRuntime.support($ipChange, "45055")) {
            $ipChange.ipc$dispatch("45055", new Object[]{this, Boolean.valueOf(isSpecialInvite)});
            return;
        }
        LogUtil.logD("VideoConfSession", "setSpecialInvite " + isSpecialInvite);
        this.state.specialInvite = isSpecialInvite;
    }

    /**
     * Sets the duration start and starts the one-second tick, whose first run comes at once. The
     * task and its future are created only when missing, so repeated calls reset the start time
     * without scheduling a second tick.
     */
    public void startTimeStamp(long startTimeStamp) {
        if (AndroidInstantRuntime.support($ipChange, "45061")) {
            $ipChange.ipc$dispatch("45061", new Object[]{this, Long.valueOf(startTimeStamp)});
            return;
        }
        LogUtil.logD("VideoConfSession", "setStartTimeStamp " + startTimeStamp);
        this.state.startTimeMillis = startTimeStamp;
        if (this.handles.timerTask == null) {
            this.handles.timerTask = new TimerTask() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "42760")) {
                        $ipChange.ipc$dispatch("42760", new Object[]{this});
                    } else {
                        VideoConfSession.this.notifyConfTimeCount();
                    }
                }
            };
        }
        if (this.handles.timerFuture == null) {
            this.handles.timerFuture = TimerTool.getInstance().scheduleAtFixedRate(this.handles.timerTask, 0L, 1000L);
        }
    }

    /**
     * Flips the camera facing in the SDK; no flag or UI event is changed here.
     */
    public void switchCamera() {
        if (AndroidInstantRuntime.support($ipChange, "45075")) {
            $ipChange.ipc$dispatch("45075", new Object[]{this});
        } else if (this.rtcVideoConf != null) {
            this.rtcVideoConf.camera().switchCamera();
            LogUtil.logD("VideoConfSession", "switchCamera isCameraFront = " + this.rtcVideoConf.camera().isCameraFront());
        }
    }

    /**
     * Swaps which of the two records is in the main window by flipping both flags; subscriptions
     * are changed separately, by switchSubscribeMainSubPos.
     */
    public void switchMainWindow() {
        if (AndroidInstantRuntime.support($ipChange, "45081")) {
            $ipChange.ipc$dispatch("45081", new Object[]{this});
            return;
        }
        VideoConfSessionInfo mainWindow = getMainWindowInfo();
        VideoConfSessionInfo subWindow = getSubWindowInfo();
        if (mainWindow != null) {
            mainWindow.mIsInMainWindow = !mainWindow.mIsInMainWindow;
        }
        if (subWindow != null) {
            subWindow.mIsInMainWindow = !subWindow.mIsInMainWindow;
        }
    }

    /**
     * Moves the large stream from one position to another. The old main member, unless it is at
     * position 0, drops to VideoSmall, and the new one rises to VideoLarge. Each change needs an
     * existing SDK subscription and a different current type, and the UI is told before
     * switchSubscribeType runs.
     */
    public void switchSubscribeMainSubPos(int oldMinMainPos, int mayMinSubPos) {
        if (AndroidInstantRuntime.support($ipChange, "45086")) {
            $ipChange.ipc$dispatch("45086", new Object[]{this, Integer.valueOf(oldMinMainPos), Integer.valueOf(mayMinSubPos)});
            return;
        }
        LogUtil.logD("VideoConfSession", "switchSubscribeMainSubPos " + oldMinMainPos + "," + mayMinSubPos);
        if (oldMinMainPos != 0) {
            VideoConfSessionInfo originMainInfo = getSessionInfoByPos(oldMinMainPos);
            if (originMainInfo != null) {
                if (this.rtcVideoConf != null && this.rtcVideoConf.subscriber().isSubscribed(originMainInfo.getConfUserId()) && originMainInfo.getSubscribeType() != StRtcVideoConfStreamType.VideoSmall) {
                    StRtcVideoConfStreamType lastType = originMainInfo.getSubscribeType();
                    originMainInfo.setSubscribeType(StRtcVideoConfStreamType.VideoSmall);
                    String destUid = originMainInfo.getConfUserId();
                    LogUtil.logD("VideoConfSession", "switchSubscribeMainSubPos destUid = " + destUid + "  " + lastType + " to " + StRtcVideoConfStreamType.VideoSmall);
                    if (!TextUtils.isEmpty(destUid) && this.rtcVideoConf != null) {
                        VideoConfSessionStatusListener listener = this.statusListener;
                        if (listener != null) {
                            listener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, originMainInfo);
                        }
                        VideoMonitorUtil.beginSubscribe(String.valueOf(originMainInfo.getUserId()));
                        this.rtcVideoConf.subscriber().switchSubscribeType(destUid, StRtcVideoConfStreamType.VideoSmall);
                    }
                }
                LogUtil.logD("VideoConfSession", "switchSubscribeMainSubPos originMainInfo = " + originMainInfo);
            }
        }
        VideoConfSessionInfo newMainSessionInfo = getSessionInfoByPos(mayMinSubPos);
        if (newMainSessionInfo != null) {
            if (this.rtcVideoConf != null && this.rtcVideoConf.subscriber().isSubscribed(newMainSessionInfo.getConfUserId()) && newMainSessionInfo.getSubscribeType() != StRtcVideoConfStreamType.VideoLarge) {
                StRtcVideoConfStreamType lastType = newMainSessionInfo.getSubscribeType();
                newMainSessionInfo.setSubscribeType(StRtcVideoConfStreamType.VideoLarge);
                String destUid = newMainSessionInfo.getConfUserId();
                LogUtil.logD("VideoConfSession", "switchSubscribeMainSubPos destUid = " + destUid + "  " + lastType + " to " + StRtcVideoConfStreamType.VideoLarge);
                if (!TextUtils.isEmpty(destUid) && this.rtcVideoConf != null) {
                    VideoConfSessionStatusListener listener = this.statusListener;
                    if (listener != null) {
                        listener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, newMainSessionInfo);
                    }
                    VideoMonitorUtil.beginSubscribe(String.valueOf(newMainSessionInfo.getUserId()));
                    this.rtcVideoConf.subscriber().switchSubscribeType(destUid, StRtcVideoConfStreamType.VideoLarge);
                }
            }
            LogUtil.logD("VideoConfSession", "newMainSessionInfo = " + newMainSessionInfo);
        }
    }

    /**
     * Grants or removes the manager role, sending control 100 or 101 based on the current flag.
     * The local mIsManager is not changed here; handleConfStatusPush and the member pulls set it
     * from the server's role field. Success and failure go to monitoring and to the UI as
     * ACTION_CHANGE_USER.
     */
    public void updateConfManager(final VideoConfSessionInfo member) {
        if (AndroidInstantRuntime.support($ipChange, "45107")) {
            $ipChange.ipc$dispatch("45107", new Object[]{this, member});
            return;
        }
        LogUtil.logD("VideoConfSession", "updateConfManager " + member);
        if (member != null && member.getConfUser() != null) {
            final boolean isAdd = !member.mIsManager;
            MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
            model.control = isAdd ? 100 : 101;
            model.conferenceId = getConferenceId();
            model.uids = Collections.singletonList(member.getUserId());
            MeetingConfMgrAPIImpl.setConferenceRole(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                    if (AndroidInstantRuntime.support($ipChange, "44104")) {
                        $ipChange.ipc$dispatch("44104", new Object[]{this, result});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "updateConfManager success " + isAdd);
                    if (isAdd) {
                        VideoMonitorUtil.successAddOrCancelAdmin(String.valueOf(member.getUserId()));
                    } else {
                        VideoMonitorUtil.successCancelAdmin(String.valueOf(member.getUserId()));
                    }
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_CHANGE_USER, member);
                    }
                }

                @Override
                public void onOperFailed(String code, String reason, Throwable error) {
                    if (AndroidInstantRuntime.support($ipChange, "44092")) {
                        $ipChange.ipc$dispatch("44092", new Object[]{this, code, reason, error});
                        return;
                    }
                    LogUtil.logD("VideoConfSession", "updateConfManager fail code = " + code + " reason = " + reason);
                    if (isAdd) {
                        VideoMonitorUtil.failAddAdmin(String.valueOf(member.getUserId()), reason);
                    } else {
                        VideoMonitorUtil.failCancelAdmin(String.valueOf(member.getUserId()), reason);
                    }
                    if (VideoConfSession.this.statusListener != null) {
                        VideoConfSession.this.statusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_CHANGE_USER, code, reason);
                    }
                }
            });
        }
    }

    /**
     * Sets mute-on-join on the server, with control 12 to turn it on and 13 to turn it off. The
     * local flag changes only on success; onSessionChanged runs on both outcomes, so after a
     * failure the UI can show the kept value.
     */
    public void updateIntoMute(final boolean mute) {
        if (AndroidInstantRuntime.support($ipChange, "45137")) {
            $ipChange.ipc$dispatch("45137", new Object[]{this, Boolean.valueOf(mute)});
            return;
        }
        LogUtil.logD("VideoConfSession", "updateIntoMute " + mute);
        MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
        model.control = mute ? 12 : 13;
        model.conferenceId = getConferenceId();
        MeetingConfMgrAPIImpl.controlConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel model) {
                if (AndroidInstantRuntime.support($ipChange, "44076")) {
                    $ipChange.ipc$dispatch("44076", new Object[]{this, model});
                    return;
                }
                LogUtil.logD("VideoConfSession", "muteConfMember success");
                VideoConfSession.this.setIntoMute(mute);
                if (VideoConfSession.this.statusListener != null) {
                    VideoConfSession.this.statusListener.onSessionChanged();
                }
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable error) {
                if (AndroidInstantRuntime.support($ipChange, "44072")) {
                    $ipChange.ipc$dispatch("44072", new Object[]{this, code, reason, error});
                    return;
                }
                LogUtil.logD("VideoConfSession", " muteConfMember fail code = " + code + " reason = " + reason);
                AndTools.showToast(reason);
                if (VideoConfSession.this.statusListener != null) {
                    VideoConfSession.this.statusListener.onSessionChanged();
                }
            }
        });
    }

    /**
     * Sets the invite mode on the server, with control 16 to turn it on and 17 to turn it off. As
     * in updateIntoMute, the local flag changes only on success and onSessionChanged runs on both
     * outcomes.
     */
    public void updateSpecialInvite(final boolean isSpecialInvite) {
        if (AndroidInstantRuntime.support($ipChange, "45195")) {
            $ipChange.ipc$dispatch("45195", new Object[]{this, Boolean.valueOf(isSpecialInvite)});
            return;
        }
        LogUtil.logD("VideoConfSession", "updateSpecialInvite " + isSpecialInvite);
        MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
        model.control = isSpecialInvite ? 16 : 17;
        model.conferenceId = getConferenceId();
        MeetingConfMgrAPIImpl.controlConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel model) {
                if (AndroidInstantRuntime.support($ipChange, "44058")) {
                    $ipChange.ipc$dispatch("44058", new Object[]{this, model});
                    return;
                }
                LogUtil.logD("VideoConfSession", "muteConfMember success");
                VideoConfSession.this.setSpecialInvite(isSpecialInvite);
                if (VideoConfSession.this.statusListener != null) {
                    VideoConfSession.this.statusListener.onSessionChanged();
                }
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable error) {
                if (AndroidInstantRuntime.support($ipChange, "44052")) {
                    $ipChange.ipc$dispatch("44052", new Object[]{this, code, reason, error});
                    return;
                }
                LogUtil.logD("VideoConfSession", " muteConfMember fail code = " + code + " reason = " + reason);
                AndTools.showToast(reason);
                if (VideoConfSession.this.statusListener != null) {
                    VideoConfSession.this.statusListener.onSessionChanged();
                }
            }
        });
    }
}
