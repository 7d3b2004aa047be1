/*
 * Runs one 1v1 video call or multi-party video conference on top of the AlivcVideoConf SDK.
 * createSession builds the local participant entry, gets the SDK instance and registers SDK,
 * device, server-push and screen listeners; joinChat then enters the channel. A successful channel
 * join starts a retried member pull, starts periodic conference-info polling and publishes the
 * local stream. SDK callbacks, server pushes and pull results all update the VideoConfSessionInfo
 * entries reached through selfInfo and report changes to statusListener, often by posting to the
 * main looper. Host and manager actions are sent to the server as control requests and applied
 * locally only in their success callbacks, and release tears down the timers, SDK, references and
 * listeners.
 */
package com.alibaba.android.teleconf.refactor.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ConfUserIdentityCenter;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.legacy.AVDeviceStateManager;
import com.alibaba.android.teleconf.legacy.IAVService;
import com.alibaba.android.teleconf.operation.RtcDataManager;
import com.alibaba.android.teleconf.operation.TeleConfSwitchManager;
import com.alibaba.android.teleconf.operation.TeleLoopSyncTimer;
import com.alibaba.android.teleconf.operation.TeleReportControlManager;
import com.alibaba.android.teleconf.operation.TeleReportStatusManager;
import com.alibaba.android.teleconf.operation.TeleVideoManager;
import com.alibaba.android.teleconf.operation.VideoObserverManager;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.refactor.util.RingUtil;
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
import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.constants.AlivcVideoConfMediaProfile;
import com.alivc.live.conf.constants.AlivcVideoConfMediaTrackState;
import com.alivc.live.conf.constants.AlivcVideoConfNetworkStatus;
import com.alivc.live.conf.constants.AlivcVideoConfRenderMode;
import com.alivc.live.conf.constants.AlivcVideoConfVideoStreamType;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.data.AlivcPublishConfig;
import com.alivc.live.conf.data.AlivcVideoConfCameraConfig;
import com.alivc.live.conf.data.AlivcVideoConfParticipantInfo;
import com.alivc.live.conf.data.AlivcVideoConfSubscribeInfo;
import com.alivc.live.conf.data.AlivcVideoConfUserInfo;
import com.alivc.live.conf.listener.AlivcVideoConfChatListener;
import com.alivc.live.conf.listener.AlivcVideoConfErrorListener;
import com.alivc.live.conf.listener.AlivcVideoConfExpListener;
import com.alivc.live.conf.listener.AlivcVideoConfNetworkListener;
import com.alivc.live.conf.listener.AlivcVideoConfRtcSampleListener;
import com.alivc.live.conf.listener.AlivcVideoConfRtcStatsListener;
import com.alivc.live.conf.listener.BaseVideoConfPublishListener;
import com.alivc.live.conf.listener.BaseVideoConfSubscribeListener;
import com.alivc.rtc.AliRtcEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * <p>
 * Video conference session main class for manage
 * conference states 、events etc.
 * <p>
 * Both 1v1 call and multi conference session support.
 */
public class VideoConfSession {
    /**
     * SDK handle returned by TeleVideoManager; it stays null if no instance was returned and is
     * cleared by release, so conf-dependent methods check it and quietly do nothing when it is
     * absent.
     */
    private AlivcVideoConf conf;
    /**
     * Local participant's entry, which also holds the other members; every lookup such as
     * getSessionInfoById or getAllSessionInfoList goes through it and returns null once release
     * has cleared it.
     */
    private VideoConfSessionInfo selfInfo;

    /**
     * Conference state holder: all mutable status flags in one place.
     */
    static class SessionState {
        /** Whether the current session is a conference (inConf) or 1v1 call. */
        boolean inConf;
        /** Whether joinChat has been sent to the chat channel. */
        boolean hasJoinChat;
        /** Whether leaveChat() has been called. */
        boolean leaveHandled;
        /** Reserved conference flag; members then start as not joining. */
        boolean reservedConf = false;
        /** Conference title. */
        String title;
        /** Conference creator's nick. */
        String creatorNick;
        /** Conference code. */
        String conferenceCode;
        /** SDK user info (conferenceId / appId / nonce / token / gslb etc.). */
        AlivcVideoConfUserInfo userInfo;
        /** Timestamp (ms) when the conference started. */
        long startTime;
        /** Last SDK error. */
        AlivcVideoConfError sdkError;
        /** Per-conference feature-gray / A-B flags. */
        TeleConfSwitchManager.FuncGrayInfo funcGrayInfo;
        /** Multi gray flag. */
        boolean multiGray;
        /** Whether to display the "meeting ended/dismissed" prompt bar. */
        boolean shouldShowEndTip;
        /** Whether the conference role is "special invite" (invite-only). */
        boolean specialInvite = false;
        /** Whether non-host members can enable their own microphones. */
        boolean enableOpenMic = true;
        /** Whether new members join muted by default. */
        boolean intoMute = false;
        /** Whether all non-host members are currently muted. */
        boolean muteAll = false;
        /** Whether the local stream is being published via SDK. */
        boolean publishing = false;
        /** Whether the user chose the speaker for audio output. */
        boolean speakerOn = true;
        /** Whether headphones are plugged in. */
        boolean handsetPlugged = false;
        /** Whether Bluetooth audio is connected. */
        boolean audioConnected = false;
        /** Whether a Bluetooth headset is connected. */
        boolean headsetConnected = false;
        /** Whether conference members list has been initialized from server pull. */
        boolean memberListInit;
        /** Whether joining the chat succeeded. */
        boolean chatJoined;
        /** Whether a conference info pull is in flight. */
        boolean pullRunning;
        /** Uids whose status was pushed while the member pull was pending. */
        final Set<Long> statusSet = new HashSet<>();
        /** Flag used together with statusSet. */
        volatile boolean statusFlag = true;
        /** First position subscribed with video. */
        int startPos;
        /** Last position subscribed with video. */
        int endPos = 3;
        /** Set once the first remote publish started the low-volume check. */
        boolean lowVolumeChecked;
        /** When set, the wait start time is kept on a running member's subscribe. */
        boolean retainWaitTime;
        /** Start of the current rejoin wait in milliseconds; 0 means none. */
        long waitStartTime;

        /**
         * Private so that only the enclosing class creates the single SessionState held in the
         * state field.
         */
        private SessionState() {
        }
    }

    /**
     * Helper objects, listeners and timer handles created during initialization; release and the
     * stop methods null them after cancelling, which is how later calls see that a helper is gone.
     */
    private static class SessionManagers {
        /** Observes remote users' video stream state for dynamic adaptation. */
        VideoObserverManager videoObserver;
        // Identity relationship center.
        ConfUserIdentityCenter identityCenter;
        // Device state listener.
        IAVService.IDeviceStateListener deviceListener;
        // Loop polling conference status timer.
        TeleLoopSyncTimer loopSyncTimer;
        // EventCenter listener for push events.
        EventCenterAPI.EventListener eventListener;
        // Screen on/off broadcast receiver (null if disabled by Agua config).
        BroadcastReceiver screenReceiver;
        // Conference duration counter timer.
        TimerTask durationTask;
        /**
         * Handle from TimerTool's fixed-rate schedule; startTimeStamp schedules only while it is
         * null, so stopTimerCounter must null it before the duration timer can be started again.
         */
        ScheduledFuture<?> durationFuture;
        // Call wait timer (60s timeout for callee to join).
        TimerTask callTimerTask;
        /**
         * Handle of the one-shot 60-second wait; startCallTimerTask cancels the previous task and
         * handle before storing a new one, so at most one wait is pending at a time.
         */
        ScheduledFuture<?> callTimerFuture;
    }

    /**
     * Single state holder for the session; package-visible so other classes in this package can
     * read the flags directly.
     */
    final SessionState state = new SessionState();
    /**
     * Single holder of helpers and timers; private because only this class creates and releases
     * them.
     */
    private final SessionManagers managers = new SessionManagers();

    /**
     * UI callback target set through setSessionStatusListener and cleared by release; each notify
     * site null-checks it, and runnables posted to the main looper re-read it when they run, so a
     * release in between drops the callback.
     */
    VideoConfSessionStatusListener statusListener;

    // ==================== Initialization (private) ====================

    private void initSession(boolean isConf) {
        // Called only from createSession; the steps below run in a fixed order and are undone by
        // release.
        LogUtil.logD("VideoConfSession", "VideoConfSession init: isConf = " + isConf);

        // Stored first because isConf() decides the 1v1 or conference branch in subscribe type
        // choice, state derivation and leave handling for every later callback.
        state.inConf = isConf;

        // The local entry exists before any listener is registered, since nearly every callback
        // resolves members through it.
        selfInfo = new VideoConfSessionInfo();
        selfInfo.initSelf();

        // The SDK listeners are attached before the helper managers exist; the SDK callbacks that
        // touch managers.videoObserver check it for null first.
        initVideoConf();
        initConfManager();
        registerDeviceListener();
        registerPushCallbacks();
        registerScreenListener();
    }

    /**
     * Creates the identity center, the remote-video observer and the polling timer, and wires each
     * one's callback back into this session.
     */
    private void initConfManager() {
        LogUtil.logD("VideoConfSession", "initConfManager");
        // Create identity relationship center.
        managers.identityCenter = new ConfUserIdentityCenter();
        // When the listener receives true it returns without notifying; only a false value causes
        // a full member list refresh through onMemberListChanged.
        managers.identityCenter.setOnUserIdentityChangeListener(new ConfUserIdentityCenter.OnUserIdentityChangeListener() {
            @Override
            public void onChanged(boolean any) {
                if (any) {
                    return;
                }
                if (statusListener != null) {
                    statusListener.onMemberListChanged(getAllSessionInfoList());
                }
            }
        });

        // Tracks remote video frames to detect whether members are showing video.
        managers.videoObserver = new VideoObserverManager();
        // Receives per-member video presence keyed by conf user id; frame times are refreshed from
        // onRemoteVideoSample, and the result is folded into the member through countRemoteVideo.
        managers.videoObserver.setOnRemoteVideoListener(new VideoObserverManager.OnRemoteVideoListener() {
            @Override
            public void onRemoteVideo(@NonNull String key, boolean hasVideo) {
                if (selfInfo == null) {
                    return;
                }
                VideoConfSessionInfo member = selfInfo.getSessionInfoByConfUserId(key);
                if (null == member) {
                    return;
                }
                // If video mode is closed for the member,
                // we just need reset the last video time and return.
                if (!member.isVideoModeOpen() && managers.videoObserver != null) {
                    managers.videoObserver.resetLastVideoTime(member.getConfUserId());
                    return;
                }

                // Comparing the showing state before and after counting means the UI receives
                // ACTION_STATE_CHANGE only when isShowingVideo actually flips, not on every
                // observer tick.
                boolean oldStatus = member.isShowingVideo();
                member.countRemoteVideo(hasVideo);
                boolean newStatus = member.isShowingVideo();

                if (oldStatus == newStatus) {
                    return;
                }

                if (statusListener != null) {
                    LogUtil.logD("VideoConfSession", "VideoObserverManager tick: id = " + member.getUserId() + "  oldStatus = " + oldStatus + " newStatus = " + newStatus);
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, member);
                }
            }
        });
        // Periodically pulls conference info.
        managers.loopSyncTimer = new TeleLoopSyncTimer(new Runnable() {
            @Override
            public void run() {
                // Each tick runs pullConferenceInfo, which returns early until the first member
                // pull has finished and while an earlier pull is still in flight; the timer itself
                // is started from pullMemberStatus.
                pullConferenceInfo();
            }
        });
    }

    /**
     * Obtains the SDK instance and registers the error, network, connection, chat, publish,
     * subscribe, stats and sample listeners on it.
     */
    private void initVideoConf() {
        LogUtil.logD("VideoConfSession", "initVideoConf");
        VideoMonitorUtil.setRtcSwitch(false);
        // When no instance is returned, no SDK listener is registered and every later method that
        // checks conf becomes a no-op.
        conf = TeleVideoManager.getVideoConfInstance(DingtalkBase.getInstance().getApplication(), false);
        if (conf == null) {
            return;
        }
        // Every SDK error is logged and reported to the monitor, but only a signal-channel timeout
        // or an invalid session is stored in sdkError and surfaced to the UI as ERR_ServerError.
        conf.sdk().setVideoConfErrorListener(new AlivcVideoConfErrorListener() {
            @Override
            public void onSDKError(@NonNull AlivcVideoConf videoConf, int errorCode, AlivcVideoConfError error) {
                LogUtil.logE("VideoConfSession", "onSDKError errorCode = " + errorCode + " error = " + error);
                VideoMonitorUtil.onOccurError(errorCode);
                if (error == AlivcVideoConfError.AlivcVideoConfSignalChannelTimeout
                    || error == AlivcVideoConfError.AlivcVideoConfSessionInvalid) {
                    state.sdkError = error;
                    if (statusListener != null) {
                        statusListener.onConfError(VideoConfContract.VideoConfError.ERR_ServerError.value());
                    }
                }
            }
        });
        // Only a Network_Poor status for the local participant produces a tip; other statuses,
        // unknown ids and remote participants with poor networks are ignored.
        conf.sdk().setVideoConfNetworkListener(new AlivcVideoConfNetworkListener() {
            @Override
            public void onNetworkStatusUpdate(@NonNull AlivcVideoConf videoConf, String userId, AlivcVideoConfNetworkStatus networkStatus) {
                if (networkStatus != AlivcVideoConfNetworkStatus.Network_Poor) {
                    return;
                }
                LogUtil.logD("VideoConfSession", "onNetworkStatusUpdate: confuserId = " + userId + " is Network_Poor!");
                VideoConfSessionInfo member = getSessionInfoByConfUserId(userId);
                if (member == null) {
                    return;
                }
                if (!member.mIsSelf) {
                    return;
                }
                // The tip is posted to the main looper, and the listener is checked again when the
                // runnable runs.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null) {
                            statusListener.onShowTip(ResHelper.getString(R.string.dt_conference_video_weak_net_warn));
                        }
                    }
                });
            }
        });
        // Connection and performance events are forwarded to the monitor only and do not change
        // session state.
        conf.sdk().setAlivcVideoConfExpListener(new AlivcVideoConfExpListener() {
            @Override
            public void onConnectionLost() {
                VideoMonitorUtil.onConnectionLost();
            }

            @Override
            public void onConnectionRecovery() {
                VideoMonitorUtil.onConnectionRecovery();
            }

            @Override
            public void onPerformanceLow() {
                VideoMonitorUtil.onPerformanceLow();
            }

            @Override
            public void onPerformanceRecovery() {
                VideoMonitorUtil.onPerformanceRecovery();
            }

            @Override
            public void onTryToReconnect() {
                VideoMonitorUtil.onTryToReconnect();
            }
        });
        // Channel-level events: completion, join and leave results, kick-out, other users joining
        // or leaving, and users moving between foreground and background.
        conf.chat().setVideoConfChatListener(new AlivcVideoConfChatListener() {
            /**
             * Conference completed: leave the conference unless leaving is already handled.
             */
            @Override
            public void onCompleted(@NonNull AlivcVideoConf videoConf) {
                // The end-tip flag is set even when leaving is already handled, so the UI can show
                // the ended prompt either way.
                LogUtil.logD("VideoConfSession", "onCompleted mHasHandleLeave = " + state.leaveHandled);
                state.shouldShowEndTip = true;
                // leaveChat sets leaveHandled, so a completion that arrives after the local side
                // has already left does not start a second leave.
                if (!state.leaveHandled) {
                    VideoConfEngine.getInstance().leaveConf(isHost(), 2);
                }
            }

            @Override
            public void onJoinChatFailure(@NonNull AlivcVideoConf videoConf, AlivcVideoConfError error) {
                LogUtil.logD("VideoConfSession", "onJoinChatFailure error = " + error);
                if (statusListener != null) {
                    statusListener.onConfError(VideoConfContract.VideoConfError.ERR_JoinFail.value());
                }

                Map<String, String> extra = getSeerBizMap();
                extra.put("code", String.valueOf(error));
                VideoConfSeerUtil.trackNewJoinState(false, "sdk_error", extra);
                VideoMonitorUtil.setInfo(isConf(), true, isHost(), getConferenceId(), false);
                VideoMonitorUtil.failJoinChannel(String.valueOf(error.getVal()));
            }

            /**
             * Joined the chat channel: pull member status and publish the local stream.
             */
            @Override
            public void onJoinChatSuccess(@NonNull AlivcVideoConf videoConf) {
                // chatJoined is only logged by later pulls; the member pull runs before publishing
                // so member states start loading, and the polling timer starts, as soon as the
                // channel is joined.
                LogUtil.logD("VideoConfSession", "onJoinChatSuccess");
                state.chatJoined = true;
                // Pull all current conference user status.
                pullMemberStatus();
                // Reports status 1 for this conference, the same value notifyPhoneCallStatus
                // reports when no phone call is active.
                TeleReportStatusManager.getInstance().statusIndication(getConferenceId(), 1);
                // publishStream sets the publishing flag immediately; the publish callbacks below
                // later confirm or clear it.
                publishStream();
                VideoConfSeerUtil.trackNewJoinState(true, "", getSeerBizMap());
                VideoMonitorUtil.setInfo(isConf(), true, isHost(), getConferenceId(), false);
                VideoMonitorUtil.successJoinChannel();
            }

            @Override
            public void onKickOut(@NonNull AlivcVideoConf videoConf) {
                LogUtil.logD("VideoConfSession", "onKickOut");
                if (statusListener != null) {
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_KICK_MEM, selfInfo);
                }
            }

            @Override
            public void onLeaveChatFailure(@NonNull AlivcVideoConf videoConf, AlivcVideoConfError error) {
                LogUtil.logD("VideoConfSession", "onLeaveChatFailure error = " + error);
                if (statusListener != null) {
                    statusListener.onConfError(VideoConfContract.VideoConfError.ERR_LeaveFail.value());
                }
                VideoConfSeerUtil.trackFailStatus("LeaveChatFailure", String.valueOf(error.getVal()), getSeerBizMap());
            }

            @Override
            public void onLeaveChatSuccess(@NonNull AlivcVideoConf videoConf) {
                LogUtil.logD("VideoConfSession", "onLeaveChatSuccess");
                VideoMonitorUtil.leaveConference();
            }

            @Override
            public void onUserJoin(@NonNull AlivcVideoConf videoConf, String s) {
                LogUtil.logD("VideoConfSession", "onUserJoin id = " + s + ",isMemberListInit = " + state.memberListInit);
                VideoConfSessionInfo member = getSessionInfoByConfUserId(s);
                if (member != null) {
                    updateUserState(member, TeleVideoMemberObject.State.USER_STATE_JOINING);
                    // Before the first pull completes, joins only update the state, so the UI is
                    // not told about members whose role and names are not loaded yet.
                    if (state.memberListInit && statusListener != null) {
                        statusListener.onMemberJoin(member);
                    }
                }
            }

            @Override
            public void onUserLeave(@NonNull AlivcVideoConf videoConf, String s) {
                LogUtil.logD("VideoConfSession", "onUserLeave id = " + s);
                VideoConfSessionInfo member = getSessionInfoByConfUserId(s);
                if (member != null) {
                    updateUserState(member, TeleVideoMemberObject.State.USER_STATE_LEAVED);
                }
                if (statusListener != null) {
                    statusListener.onMemberLeave(member);
                }
            }

            @Override
            public void onUserWillBecomeActive(@NonNull AlivcVideoConf videoConf, String s) {
                LogUtil.logD("VideoConfSession", "enter foreground:" + s);
                if (statusListener != null) {
                    VideoConfSessionInfo info = getSessionInfoByConfUserId(s);
                    if (statusListener != null) {
                        statusListener.onUserWillBecomeActive(info);
                    }
                }
            }

            @Override
            public void onUserWillResignActive(@NonNull AlivcVideoConf videoConf, String s) {
                LogUtil.logD("VideoConfSession", "enter background:" + s);
                if (statusListener != null) {
                    VideoConfSessionInfo info = getSessionInfoByConfUserId(s);
                    if (statusListener != null) {
                        statusListener.onUserWillResignActive(info);
                    }
                }
            }
        });
        // Tracks whether the local stream is live; a publish failure ends the session rather than
        // retrying.
        conf.publisher().setVideoConfPublishListener(new BaseVideoConfPublishListener() {
            @Override
            public void onVideoPublishFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
                LogUtil.logD("VideoConfSession", "onVideoPublishFailure confUserId = "
                                + confUserId
                                + " error = "
                                + error
                );
                // The flag is cleared before leaving, so nothing reading it during teardown treats
                // the stream as live.
                state.publishing = false;
                if (statusListener != null) {
                    statusListener.onConfError(VideoConfContract.VideoConfError.ERR_PublishFail.value());
                }
                // The leave runs as host when the local user is host or when this is a 1v1 call;
                // for example, a non-host in a 1v1 call still leaves with true because inConf is
                // false.
                boolean asHost = (selfInfo != null && selfInfo.mIsHost) || !state.inConf;
                state.sdkError = error;
                VideoConfEngine.getInstance().leaveConf(asHost, -1);
                VideoConfSeerUtil.trackFailStatus("onPublishFailure", String.valueOf(error.getVal()), getSeerBizMap());
                VideoMonitorUtil.failPublishStream(String.valueOf(error.getVal()));
            }

            @Override
            public void onVideoPublishSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
                // publishing is set before the selfInfo check, so the flag is correct even after
                // release has cleared the local entry.
                LogUtil.logD("VideoConfSession", "onVideoPublishSuccess confUserId = " + confUserId);
                state.publishing = true;
                if (selfInfo == null) {
                    return;
                }
                // In 1v1 calls the camera and mic states are not re-applied after publishing.
                if (isConf()) {
                    // In a conference, re-apply the current camera and mic state once published.
                    LogUtil.logD("VideoConfSession", "onPublishSuccess : isCameraEnabled " + isCameraEnabled() + " isMicOpen = " + isMicOpen());
                    enableCamera(isCameraEnabled());
                    enableMic(isMicOpen());
                }
                // The local state becomes RUNNING with the camera on and RUNNING_AUDIO with it
                // off; it is set directly, with no changeState check and no UI post.
                if (isCameraEnabled()) {
                    selfInfo.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING);
                } else {
                    selfInfo.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                }
                VideoMonitorUtil.successPublishStream();
            }

            @Override
            public void onVideoUnPublishFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
                LogUtil.logD("VideoConfSession", "onVideoUnPublishFailure confUserId = "
                                + confUserId
                                + " error = "
                                + error
                );
                VideoConfSeerUtil.trackFailStatus("onUnPublishFailure", String.valueOf(error.getVal()), getSeerBizMap());
            }

            @Override
            public void onVideoUnPublishSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
                LogUtil.logD("VideoConfSession", "onVideoUnPublishSuccess confUserId = " + confUserId);
                // Only the flag is cleared; member states are left as they were.
                state.publishing = false;
            }
        });
        // Subscribe results update member states: an arrearage pause replaces the member's state
        // until a later successful subscribe restores it.
        conf.subscriber().setVideoConfSubscribeListener(new BaseVideoConfSubscribeListener() {
            @Override
            public void onSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
                LogUtil.logD("VideoConfSession", "onSubscribeFailure confUserId: " + confUserId + ",errorCode " + error);
                // The monitor receives the numeric value of USER_STATE_SUBSCRIB_FAIL as the error
                // code, not the SDK error, and it is recorded even when the user id is empty.
                int errorValue = TeleVideoMemberObject.State.USER_STATE_SUBSCRIB_FAIL.value();
                VideoMonitorUtil.failSubscribe(confUserId, String.valueOf(errorValue));
                if (TextUtils.isEmpty(confUserId)) {
                    return;
                }
                VideoConfSessionInfo member = getSessionInfoByConfUserId(confUserId);
                if (null == member) {
                    LogUtil.logW("VideoConfSession", "onSubscribe member = null");
                    return;
                }
                // The state held before the pause is saved in originUserState so
                // onSubscribeSuccess can put it back; when no listener is set, the member is not
                // marked paused at all.
                if (error == AlivcVideoConfError.AlivcVideoConfArrearageStatusPause) {
                    if (statusListener != null) {
                        statusListener.onConfError(VideoConfContract.VideoConfError.ERR_StopChargeFail.value());
                        member.setOriginUserState(member.getUserState());
                        member.setUserState(TeleVideoMemberObject.State.USER_MEM_CHARGE_PAUSED);
                        statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, member);
                    }
                    return;
                }
                if (statusListener != null) {
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, member);
                }
            }

            @Override
            public void onSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
                LogUtil.logD("VideoConfSession", "onSubscribeSuccess confUserId: " + confUserId);
                VideoMonitorUtil.successSubscribe(confUserId);
                // A successful subscribe only acts on members currently marked charge-paused;
                // other members keep their state.
                VideoConfSessionInfo member = getSessionInfoByConfUserId(confUserId);
                if (null == member) {
                    return;
                }
                // Restores the saved state directly, without a changeState check, and tells the UI
                // about it.
                if (member.getUserState() == TeleVideoMemberObject.State.USER_MEM_CHARGE_PAUSED) {
                    if (statusListener != null) {
                        member.setUserState(member.getOriginUserState());
                        statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, member);
                    }
                }
            }

            @Override
            public void onUnSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
                LogUtil.logD("VideoConfSession", "onUnSubscribeFailure confUserId: " + confUserId + ",errorCode " + error);

            }

            @Override
            public void onUnSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
                LogUtil.logD("VideoConfSession", "onUnSubscribeSuccess confUserId: " + confUserId);
            }

            @Override
            public void onSubscribeVideoTrackStateChanged(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfMediaTrackState trackState) {
                if (trackState == AlivcVideoConfMediaTrackState.AlivcVideoConfMediaTrackStateBegin) {
                    LogUtil.logD("VideoConfSession", "onSubscribeVideo " + confUserId + " hasVideo = true");
                } else if (trackState == AlivcVideoConfMediaTrackState.AlivcVideoConfMediaTrackStateEnd) {
                    LogUtil.logD("VideoConfSession", "onSubscribeVideo " + confUserId + " hasVideo = false");
                }
            }

            @Override
            public void onSubscribeAudioTrackStateChanged(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfMediaTrackState trackState) {
                if (trackState == AlivcVideoConfMediaTrackState.AlivcVideoConfMediaTrackStateBegin) {
                    LogUtil.logD("VideoConfSession", "onSubscribeAudio " + confUserId + " hasAudio = true");
                } else if (trackState == AlivcVideoConfMediaTrackState.AlivcVideoConfMediaTrackStateEnd) {
                    LogUtil.logD("VideoConfSession", "onSubscribeAudio " + confUserId + " hasAudio = false");
                }

            }

            @Override
            public void onHiddenHasVideoAudio(boolean hasAudio, boolean hasVideo, String confUserId) {
                LogUtil.logD("VideoConfSession", confUserId + "  : hasAudio  = " + hasAudio + " hasVideo = " + hasVideo);
                if (TextUtils.isEmpty(confUserId)) {
                    LogUtil.logD("VideoConfSession", confUserId + "  : is empty");
                    return;
                }
                VideoConfSessionInfo member = getSessionInfoByConfUserId(confUserId);
                if (null == member) {
                    LogUtil.logD("VideoConfSession", "member is null");
                    return;
                }
                LogUtil.logD("VideoConfSession", "hidder " + member + ",old userState: " + member.getUserState());
                // A member already marked charge-paused stays paused: the error is re-reported and
                // no running state is derived.
                if (member.getUserState() == TeleVideoMemberObject.State.USER_MEM_CHARGE_PAUSED) {
                    if (statusListener != null) {
                        statusListener.onConfError(VideoConfContract.VideoConfError.ERR_StopChargeFail.value());
                        member.setOriginUserState(member.getUserState());
                        member.setUserState(TeleVideoMemberObject.State.USER_MEM_CHARGE_PAUSED);
                        statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, member);
                    }
                    return;
                }
                // For example, a conference member sending audio but no video becomes
                // RUNNING_AUDIO, while in a 1v1 call the same member becomes RUNNING because audio
                // is present; these states are set directly and not posted to the UI.
                if (isConf()) {
                    if (hasVideo) {
                        member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING);
                    } else {
                        member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                    }
                } else {
                    if (hasAudio) {
                        member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING);
                    } else {
                        member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                    }
                }
            }
        });
        // Statistics go to the monitor and RtcDataManager; the track checks below keep only the
        // microphone audio track and the camera video track.
        conf.rtc().setVideoConfRtcStatsListener(new AlivcVideoConfRtcStatsListener() {
            @Override
            public void onAliRtcStats(@NonNull AliRtcEngine.AliRtcStats stats) {
                VideoMonitorUtil.onAliRtcStats(stats);
                RtcDataManager.getInstance().onAliRtcStats(stats);
            }

            @Override
            public void onRtcLocalAudioStats(@NonNull AliRtcEngine.AliRtcLocalAudioStats stats) {
                // Audio stats for any track other than the microphone are dropped.
                if (!AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic.equals(stats.track)) {
                    return;
                }
                RtcDataManager.getInstance().onRtcLocalAudioStats(stats);
            }

            @Override
            public void onRtcLocalVideoStats(@NonNull AliRtcEngine.AliRtcLocalVideoStats stats) {
                if (!AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera.equals(stats.track)) {
                    return;
                }
                VideoMonitorUtil.onRtcLocalVideoStats(stats);
                RtcDataManager.getInstance().onRtcLocalVideoStats(stats);
            }

            @Override
            public void onRtcRemoteAudioStats(@NonNull AliRtcEngine.AliRtcRemoteAudioStats stats) {
                if (!AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic.equals(stats.audioTrack)) {
                    return;
                }
                RtcDataManager.getInstance().onRtcRemoteAudioStats(stats);
            }

            @Override
            public void onRtcRemoteVideoStats(@NonNull AliRtcEngine.AliRtcRemoteVideoStats stats) {
                if (!AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera.equals(stats.track)) {
                    return;
                }
                VideoMonitorUtil.onRtcRemoteVideoStats(stats);
                RtcDataManager.getInstance().onRtcRemoteVideoStats(stats);
            }
        });
        // Raw video samples go to RtcDataManager, and remote samples also refresh the observer's
        // last-frame time that drives onRemoteVideo.
        conf.rtc().setVideoConfRtcSampleListener(new AlivcVideoConfRtcSampleListener() {
            @Override
            public void onLocalVideoSample(@NonNull AliRtcEngine.AliRtcVideoSourceType sourceType, @NonNull AliRtcEngine.AliRtcVideoSample sample) {
                RtcDataManager.getInstance().onLocalVideoSample(sourceType, sample);
            }

            @Override
            public void onRemoteVideoSample(@NonNull String confUid, @NonNull AliRtcEngine.AliRtcVideoSourceType sourceType, @NonNull AliRtcEngine.AliRtcVideoSample sample) {
                RtcDataManager.getInstance().onRemoteVideoSample(confUid, sourceType, sample);
                // The field is read once into a local, so a release that nulls it between the
                // check and the call cannot cause a null dereference.
                VideoObserverManager videoObserver = managers.videoObserver;
                if (videoObserver == null) {
                    return;
                }
                videoObserver.freshLastVideoTime(confUid);
            }
        });
    }

    /**
     * Builds the device listener for Bluetooth, wired headset, phone call and network changes,
     * then starts the device manager and registers the listener with it.
     */
    private void registerDeviceListener() {
        LogUtil.logD("VideoConfSession", "registerDeviceStateListener");
        managers.deviceListener = new IAVService.IDeviceStateListener() {

            @Override
            public void onBluetoothHeadsetStateChanged(boolean bluetoothAvailable, boolean bluetoothA2DPConnect, boolean bluetoothHeadsetConnect) {
                LogUtil.logD("VideoConfSession", "onBluetoothHeadsetStateChanged bluetoothConnected = " + bluetoothAvailable
                        + " headsetConnected = " + bluetoothA2DPConnect
                        + " audioConnected = " + bluetoothHeadsetConnect);
                if (!TelePermissionCheckUtil.hasBluetoothConnectPermission()) {
                    LogUtil.logW("VideoConfSession", "onBluetoothHeadsetStateChanged but not has BluetoothConnectPermission");
                    return;
                }

                // audioConnected selects the audio stream in checkLowVolume, and headsetConnected
                // is reported to the UI with the output mode.
                state.audioConnected = bluetoothHeadsetConnect;
                state.headsetConnected = bluetoothA2DPConnect;
                // Keep audio off the speaker while a Bluetooth or wired headset is in use.
                if ((bluetoothAvailable && bluetoothA2DPConnect) || state.handsetPlugged) {
                    if (bluetoothHeadsetConnect) {
                        RingUtil.getInstance().enableSpeaker(false, conf);
                    }
                } else {
                    // With no Bluetooth A2DP device and no wired headset, output returns to the
                    // user's last choice from enableSpeaker; for example, after choosing the
                    // speaker and then disconnecting Bluetooth, speakerOn is true and the speaker
                    // comes back on.
                    RingUtil.getInstance().enableSpeaker(state.speakerOn, conf);
                }

                // The resulting output mode is reported from the main looper, reading
                // isSpeakerOn() at run time so it reflects the routing just applied.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null) {
                            statusListener.onAudioOutModeChanged(isSpeakerOn(), state.handsetPlugged, state.headsetConnected);
                        }
                    }
                });
            }

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                LogUtil.logD("VideoConfSession", "onCallStateChanged state = " + state + " incomingNumber = " + incomingNumber);
                // Idle and off-hook are reported; ringing and unknown states are only logged, so
                // nothing changes until the call is answered.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        LogUtil.logD("VideoConfSession", "tele idle");
                        VideoConfSession.this.notifyPhoneCallStatus(false);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LogUtil.logD("VideoConfSession", "tele offHook");
                        VideoConfSession.this.notifyPhoneCallStatus(true);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        LogUtil.logD("VideoConfSession", "tele ring");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onHandsetStateChanged(boolean isPlugin, boolean isEarphone) {
                LogUtil.logD("VideoConfSession", "onHandsetStateChanged isPlugin = " + isPlugin + " isEarphone = " + isEarphone);
                state.handsetPlugged = isPlugin;
                if (isPlugin) {
                    RingUtil.getInstance().enableSpeaker(false, conf);
                } else {
                    if (isEarphone) {
                        RingUtil.getInstance().enableSpeaker(state.speakerOn, conf);
                    }
                }

                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null) {
                            statusListener.onAudioOutModeChanged(isSpeakerOn(), state.handsetPlugged, state.headsetConnected);
                        }
                    }
                });
            }

            @Override
            public void onNetworkStateChanged(boolean isConnected) {
                LogUtil.logD("VideoConfSession", "onNetworkStateChanged isConnected " + isConnected);
                if (statusListener != null) {
                    statusListener.onNetworkChanged(isConnected);
                }
            }
        };
        // The device manager is initialized before the listener is registered;
        // unregisterDeviceListener undoes both in reverse order.
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).initDeviceManager();
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).registerDeviceStateListener(
                managers.deviceListener
        );
        // The shared flag is reset to false each time a session registers its device listener.
        BluetoothConnectUtil.hasChecked = false;
    }

    // Reports a phone call starting or ending.
    private void notifyPhoneCallStatus(boolean in) {
        // Reports 7 while a phone call is active and 1 otherwise, tells the UI from the main
        // looper, and turns off media when a call starts.
        LogUtil.logD("VideoConfSession", "notifyPhoneCallStatus " + in);
        int status = 1;
        if (in) {
            status = 7;
        }
        TeleReportStatusManager.getInstance().statusIndication(getConferenceId(), status);
        // The runnable reads statusListener when it runs, so a release before then suppresses the
        // callback.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logD("VideoConfSession", "notifyPhoneCallStatus " + String.valueOf(VideoConfSession.this.statusListener));
                if (VideoConfSession.this.statusListener != null) {
                    VideoConfSession.this.statusListener.onPhoneCall(in);
                }
            }
        });

        // Turn off camera and mic in a running conference when a phone call comes in.
        if (in && TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            // Camera and mic are closed only when they are currently on; nothing in this method
            // reopens them when the call ends.
            if (isCameraEnabled()) {
                enableCamera(false);
            }
            if (isMicOpen()) {
                enableMic(false);
            }
        }
    }

    /**
     * Routes the two server push event types from ConfMessageCenter into the action and status
     * handlers; release unregisters the listener.
     */
    private void registerPushCallbacks() {
        LogUtil.logD("VideoConfSession", "registerPushCallbacks");

        managers.eventListener = new EventCenterAPI.EventListener() {
            @Override
            public void onEvent(EventCenterAPI.MessageEvent event) {
                LogUtil.logD("VideoConfSession", "EventCenterAPI onEvent " + event);
                // Event 3430 must carry a MultiVideoConferenceInfoModel and event 3431 a
                // MultiVideoConferenceStatusModel; data of any other type and any other event code
                // are ignored.
                switch (event.what) {
                    case 3430:
                        // Conference action push.
                        Object actionObj = event.data;
                        if (actionObj instanceof MultiVideoConferenceInfoModel) {
                            handleConfActionPush((MultiVideoConferenceInfoModel) actionObj);
                        }
                        break;
                    case 3431:
                        // Member status push.
                        Object statusObj = event.data;
                        if (statusObj instanceof MultiVideoConferenceStatusModel) {
                            final MultiVideoConferenceStatusModel conferenceStatusModel =
                                    (MultiVideoConferenceStatusModel) statusObj;
                            // Remember pushed uids so the pending member pull won't overwrite them.
                            if (state.statusFlag && !state.memberListInit) {
                                // A uid is recorded only while statusFlag is still true and
                                // memberListInit is not yet set. Every end of the first member pull sets
                                // statusFlag false, so the set stops growing after it.
                                state.statusSet.add(conferenceStatusModel.uid);
                            }
                            // The push is handled right away even before the member list is
                            // initialized; statusSet only stops the pending pull from overwriting
                            // it.
                            handleConfStatusPush(conferenceStatusModel);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered on the shared message center, so the listener stays active until
        // unregisterPushCallbacks runs in release.
        ConfMessageCenter.getInstance().registerListener(managers.eventListener);
    }

    /**
     * Register lock/unlock screen listener. Can be disabled by Agua config.
     */
    private void registerScreenListener() {
        // The Agua switch defaults to true; when it is false no receiver is created,
        // screenReceiver stays null and unregisterScreenListener does nothing.
        boolean isEnableScreenListener = AguaEntry.getInstance().getDictValue("st_conference_module",
                "screen_off_close_camera", Boolean.TRUE);
        if (!isEnableScreenListener) {
            LogUtil.logD("VideoConfSession", "registerScreenListener but screen_off_close_camera false");
            return;
        }
        LogUtil.logD("VideoConfSession", "registerScreenListener");
        // Only the screen turning off reaches the UI, through onScreenOff; screen-on and
        // user-present are just logged.
        managers.screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.logD("VideoConfSession", "ScreenListener onReceive action " + intent.getAction());
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    //Screen locked
                    LogUtil.logD("VideoConfSession", "用户锁屏");
                    // A released session has a null conf, so a late broadcast does not notify.
                    if (conf != null && statusListener != null) {
                        statusListener.onScreenOff();
                    }
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    //Screen brightened
                    LogUtil.logD("VideoConfSession", "用户亮屏");
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    //Screen unlocked
                    LogUtil.logD("VideoConfSession", "用户解锁屏幕");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the application context, so it outlives any screen and must be
        // unregistered in release.
        DingtalkBase.getInstance().getApplication().registerReceiver(managers.screenReceiver, intentFilter);
    }

    // Low-volume reminder: shows a tip when the call volume is below half of its maximum.
    final void checkLowVolume() {
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                AudioManager audioManager = (AudioManager) DingtalkBase.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    int streamType = AudioManager.STREAM_VOICE_CALL;
                    if (state.audioConnected) {
                        // Bluetooth SCO stream.
                        streamType = 6;
                    }
                    int currentVolume = audioManager.getStreamVolume(streamType);
                    int max = audioManager.getStreamMaxVolume(streamType);
                    // Runs on the main looper, and the tip is shown only if a listener is set at
                    // that moment.
                    if (currentVolume < (max / 2) && statusListener != null) {
                        String text = ResHelper.getString(R.string.dt_conference_low_volume_toast);
                        statusListener.onShowTip(text);
                    }
                }
            }
        });
    }

    /**
     * Cancels both the task and its scheduled handle and nulls them; fields that are already null
     * are skipped, so repeated calls are harmless.
     */
    private void stopCallTimerTask() {
        LogUtil.logD("VideoConfSession", "stopCallTimerTask");
        if (null != managers.callTimerTask) {
            managers.callTimerTask.cancel();
            managers.callTimerTask = null;
        }
        if (null != managers.callTimerFuture) {
            managers.callTimerFuture.cancel(true);
            managers.callTimerFuture = null;
        }
    }

    /**
     * Besides cancelling the duration timer, startTime is reset to 0 so the next
     * getConfDurationStr call starts counting from the current time.
     */
    private void stopTimerCounter() {
        LogUtil.logD("VideoConfSession", "stopTimerCounter");
        if (null != managers.durationTask) {
            managers.durationTask.cancel();
            managers.durationTask = null;
        }
        if (null != managers.durationFuture) {
            managers.durationFuture.cancel(true);
            managers.durationFuture = null;
        }
        state.startTime = 0;
    }

    /**
     * Subscribe a participant's stream, choosing the stream type by the member's position.
     *
     * @param participantInfo AlivcVideoConfParticipantInfo
     */
    final void subscribeMember(AlivcVideoConfParticipantInfo participantInfo) {
        if (null == participantInfo) {
            return;
        }
        LogUtil.logD("VideoConfSession", "subscribe " + participantInfo.getUserId());
        VideoConfSessionInfo memberInfo = getSessionInfoByConfUserId(participantInfo.getUserId());
        LogUtil.logD("VideoConfSession", "memberInfo " + memberInfo);
        if (null == memberInfo) {
            LogUtil.logD("VideoConfSession", "memberInfo is null return");
            return;
        }
        // An existing surface is reused so a resubscribe renders into the view the UI already
        // holds; a new one is created only the first time.
        SophonSurfaceView subscribeView = memberInfo.mUserSurfaceView;
        if (null != subscribeView) {
            LogUtil.logD("VideoConfSession", "subscribe mUserSurfaceView not null");
        } else {
            subscribeView = new SophonSurfaceView(DingtalkBase.getInstance().getApplication());
            memberInfo.mUserSurfaceView = subscribeView;
            LogUtil.logD("VideoConfSession", "create_surface " + subscribeView.getHolder());
        }
        // For example, with startPos 0 and endPos 3, a conference member at mPos 2 outside the
        // main window gets Small, the same member in the main window or in a 1v1 call gets Large,
        // and a member at mPos 5 gets AudioOnly.
        AlivcVideoConfVideoStreamType videoType;
        if (memberInfo.mPos >= state.startPos
            && memberInfo.mPos <= state.endPos) {
            // 1v1 or member in main window subscribes Large,
            // member in sub window subscribes Small.
            if (isConf() && !memberInfo.mIsInMainWindow) {
                videoType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall;
            } else {
                videoType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge;
            }
        } else {
            videoType = AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
        }
        memberInfo.setSubscribeType(videoType);
        LogUtil.logD("VideoConfSession", "subscribe type = " + videoType + " startPos = " + state.startPos + " mEndPos = " + state.endPos);
        AlivcVideoConfSubscribeInfo subscribeInfo = new AlivcVideoConfSubscribeInfo();
        // Set video stream type.
        subscribeInfo.setVideoType(videoType);
        // Set video stretch mode.
        subscribeInfo.setRenderMode(AlivcVideoConfRenderMode.Render_Mode_Auto);
        // Set render surface.
        subscribeInfo.setSubscribeView(subscribeView);
        // User to subscribe.
        subscribeInfo.setUserId(participantInfo.getUserId());
        // Monitor timing starts only for subscriptions that include video, but the subscribe
        // itself is sent for every type.
        if (conf != null) {
            if (videoType != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly) {
                VideoMonitorUtil.beginSubscribe(String.valueOf(memberInfo.getUserId()));
            }
            // The outcome arrives through the subscribe listener registered in initVideoConf.
            conf.subscriber().subscribe(subscribeInfo);
        }
    }

    /**
     * Upgrades a member to the small video stream, but only when the SDK already has a
     * subscription for them and it is not already Small; members without a surface are skipped.
     */
    private void switchToVideoStream(VideoConfSessionInfo member) {
        LogUtil.logD("VideoConfSession", "switchToVideoStream " + member);
        if (member == null || member.mUserSurfaceView == null) {
            return;
        }

        if (conf != null) {
            // A null subscribe info means the member was never subscribed, and no new subscription
            // is created here.
            AlivcVideoConfSubscribeInfo subscribeInfo = conf.subscriber().getSubscribeInfo(member.getConfUserId());

            // Switch to the small stream unless it is already subscribed.
            if (subscribeInfo != null
                    && member.getSubscribeType() != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall) {
                member.setSubscribeType(AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall);
                member.resetNoRemoteVideo();
                // The no-video counters and last frame time are reset so the observer does not
                // immediately report missing video while the new stream starts; the UI is told
                // only when the observer exists.
                if (null != managers.videoObserver) {
                    managers.videoObserver.resetLastVideoTime(member.getConfUserId());
                    if (statusListener != null) {
                        statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, member);
                    }
                }

                subscribeInfo.setUserId(member.getConfUserId());
                subscribeInfo.setVideoType(AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall);
                subscribeInfo.setRenderMode(AlivcVideoConfRenderMode.Render_Mode_Auto);
                subscribeInfo.setSubscribeView(member.mUserSurfaceView);
                VideoMonitorUtil.beginSubscribe(String.valueOf(member.getUserId()));
                conf.subscriber().subscribe(subscribeInfo);
                LogUtil.logD("VideoConfSession", "real switchToVideoStream " + member);
                return;
            }
            LogUtil.logD("VideoConfSession", "subscribeInfo is null");
        }
    }

    /**
     * Downgrades a member to audio only by unsubscribing their video stream; the audio
     * subscription is kept, and nothing happens if there is no current subscription or it is
     * already audio only.
     */
    private void switchToVoiceStream(VideoConfSessionInfo member) {
        LogUtil.logD("VideoConfSession", "switchToVoiceStream " + member);
        if (member == null || member.mUserSurfaceView == null) {
            return;
        }

        if (conf != null) {
            AlivcVideoConfSubscribeInfo subscribeInfo = conf.subscriber().getSubscribeInfo(member.getConfUserId());

            // Switch to audio-only only when the current subscription isn't audio-only.
            if (subscribeInfo != null
                    && member.getSubscribeType() != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly) {
                member.setSubscribeType(AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly);
                member.resetNoRemoteVideo();
                if (null != managers.videoObserver) {
                    managers.videoObserver.resetLastVideoTime(member.getConfUserId());
                }
                // Unlike the video path, the surface and subscribe info are left as they are; only
                // the video stream is dropped.
                VideoMonitorUtil.beginUnSubscribe(String.valueOf(member.getUserId()));
                conf.subscriber().unSubscribeVideoStream(member.getConfUserId());
                LogUtil.logD("VideoConfSession", "real switchToVoiceStream");
                // Goes through updateUserState, so the RUNNING_AUDIO change is applied only if
                // changeState allows it, and a state change is posted either way.
                updateUserState(member, TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                return;
            }
            LogUtil.logD("VideoConfSession", "switchToVoiceStream subscribeInfo is null");
        }
    }

    /**
     * Runs once after joining the channel; it needs userInfo from joinChat for the conference id
     * and starts the polling timer whether or not the request succeeds.
     */
    private void pullMemberStatus() {
        LogUtil.logD("VideoConfSession", "pullMemberStatus " + state.chatJoined);
        if (state.userInfo == null) {
            return;
        }
        MultiVideoConferencePullMembersV2Model pullMemberModel = new MultiVideoConferencePullMembersV2Model();
        pullMemberModel.conferenceId = getConferenceId();

        // Uses the retrying pull; both outcomes set memberListInit, which unlocks
        // pullConferenceInfo, pullConferenceMembers and onMemberJoin notifications.
        MeetingConfMgrAPIImpl.pullConferenceMembersWithRetry(pullMemberModel,
                new ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel>() {
                    @Override
                    public void onOperSuccess(MultiVideoConferenceMembersResultModel multiVideoConferenceMembersResultModel) {
                        state.memberListInit = true;
                        if ((multiVideoConferenceMembersResultModel != null)
                                && (multiVideoConferenceMembersResultModel.userList != null)
                                && (!multiVideoConferenceMembersResultModel.userList.isEmpty())) {
                            // A non-200 code with a non-empty list still counts as initialized but
                            // applies nothing.
                            if (ConvertVoUtil.convertInteger(multiVideoConferenceMembersResultModel.code) != 200) {
                                LogUtil.logD("VideoConfSession", "pullMemberStatus onOperSuccess but code = " + multiVideoConferenceMembersResultModel.code);
                                state.statusSet.clear();
                                state.statusFlag = false;
                                return;
                            }
                            LogUtil.logD("VideoConfSession", "pullMemberStatus onOperSuccess");
                            // Positions are counted only for members found locally, so skipped
                            // entries leave no gaps; for example, entries A, unknown, B give A
                            // sort position 0 and B 1.
                            int sortPos = 0;
                            for (MultiVideoConferenceMemberInfoModel memberInfoModel : multiVideoConferenceMembersResultModel.userList) {
                                if (memberInfoModel == null) {
                                    continue;
                                }
                                long mUid = ConvertVoUtil.convertLong(memberInfoModel.uid);

                                VideoConfSessionInfo member = getSessionInfoById(mUid);
                                LogUtil.logD("VideoConfSession", "pullMemberStatus sessionInfo = " + member);
                                if (member == null || member.getConfUser() == null) {
                                    continue;
                                }
                                // Role 1 marks a manager and role 2 the host, so any other role
                                // clears both flags.
                                member.mIsManager = ConvertVoUtil.convertInteger(memberInfoModel.role) == 1;
                                member.mIsHost = ConvertVoUtil.convertInteger(memberInfoModel.role) == 2;
                                member.mSortPos = sortPos++;
                                member.getConfUser().confUserId = memberInfoModel.confUserId;
                                member.getConfUser().confUserNick = memberInfoModel.confUserNick;
                                member.getConfUser().deviceType = ConvertVoUtil.convertInteger(memberInfoModel.deviceType);
                                // Keep the current avatar when the model has none.
                                if (!TextUtils.isEmpty(memberInfoModel.avatarMediaId)) {
                                    member.getConfUser().avatarMediaId = memberInfoModel.avatarMediaId;
                                }
                                if (state.statusSet.contains(mUid)) {
                                    // A push already updated this member's status.
                                    LogUtil.logD("VideoConfSession", "pullMemberStatus but in statusSet " + mUid);
                                    continue;
                                }
                                // Role, position and conf user fields are applied to self as well,
                                // but self's mic, camera and state are not taken from the pull.
                                if (member.getConfUser().isSelf()) {
                                    continue;
                                }

                                // Mic and camera flags are applied before the state check, so they
                                // update even when the state change below is rejected.
                                updateMemberMicAndCamera(member, memberInfoModel);

                                // Members without a status keep their current state.
                                Integer status = memberInfoModel.status;
                                if (status == null) {
                                    continue;
                                }
                                TeleVideoMemberObject.State dst =
                                        TeleVideoMemberObject.getUserStateByStatusWithOld(status, member.getUserState());
                                if ((dst == TeleVideoMemberObject.State.USER_STATE_NO_SUPPORT
                                        || dst == TeleVideoMemberObject.State.USER_STATE_BUSY)
                                        && !state.inConf) {
                                    // In a 1v1 call, a busy or unsupported callee ends the call.
                                    String tip;
                                    if (dst == TeleVideoMemberObject.State.USER_STATE_BUSY) {
                                        tip = ResHelper.getString(R.string.dt_conference_voip_remote_is_reject_title);
                                    } else {
                                        tip = ResHelper.getString(R.string.dt_conf_video_callee_version_un_support);
                                    }
                                    if (statusListener != null) {
                                        statusListener.onShowTip(tip);
                                    }
                                    // In a 1v1 call the session is left with the host flag and the
                                    // pull stops at this entry, so later members in the list are
                                    // not processed.
                                    VideoConfEngine.getInstance().leaveConf(true, -1);
                                    return;
                                }
                                // For example, a pulled RUNNING is always skipped, and from
                                // RUNNING any target that changeState refuses is skipped; other
                                // targets go through updateUserState, which checks changeState
                                // again and posts a state change.
                                TeleVideoMemberObject.State old = member.getUserState();
                                if ((old == TeleVideoMemberObject.State.USER_STATE_RUNNING
                                        && !TeleVideoMemberObject.changeState(old, dst))
                                        || dst == TeleVideoMemberObject.State.USER_STATE_RUNNING) {
                                    LogUtil.logD("VideoConfSession", "Invalid state " + dst + " <-- " + old);
                                    continue;
                                }
                                updateUserState(member, dst);
                            }
                            state.statusSet.clear();
                            state.statusFlag = false;
                            if (statusListener != null) {
                                statusListener.onMemberListChanged(getAllSessionInfoList());
                            }
                        } else {
                            LogUtil.logE("VideoConfSession", "pullMemberStatus result empty");
                            state.statusSet.clear();
                            state.statusFlag = false;
                        }
                    }

                    @Override
                    public void onOperFailed(String reason, String message, Throwable exception) {
                        // A failed pull also marks the list as initialized, so polling and join
                        // notifications continue with whatever members are cached.
                        state.memberListInit = true;
                        LogUtil.logE("VideoConfSession", "Pull member status code = " + reason + " reason = " + message);
                        state.statusSet.clear();
                        state.statusFlag = false;
                    }
                });

        // Start polling conference info.
        if (managers.loopSyncTimer != null) {
            LogUtil.logD("VideoConfSession", "pullMemberStatus mLoopSyncTimer.start()");
            // The timer starts as soon as the request is sent, not when it completes;
            // pullConferenceInfo guards on memberListInit itself.
            managers.loopSyncTimer.start();
        }
    }

    /**
     * Publishes microphone audio plus both large and small camera streams with the configured
     * profile; the small stream is what other members get when they subscribe Small.
     */
    private void publishStream() {
        LogUtil.logD("VideoConfSession", "publish " + state.publishing);
        if (conf == null) {
            return;
        }
        AlivcPublishConfig publishConfig = new AlivcPublishConfig();
        publishConfig.setAudioEnabled(true);
        publishConfig.setVideoEnabled(AlivcPublishConfig.PublishVideoStream.Large, true);
        publishConfig.setVideoEnabled(AlivcPublishConfig.PublishVideoStream.Small, true);
        publishConfig.setMediaProfile(getPublishMediaProfile());
        conf.publisher().publish(publishConfig);
        // Set before the SDK confirms; onVideoPublishFailure clears it, while
        // onVideoPublishSuccess sets it again.
        state.publishing = true;
    }

    /**
     * Maps the Agua config value to a camera profile; 2 is the default, and unknown values fall
     * back to the same 1280x720 at 15 fps, so for example 3 gives 1280x720 at 30 fps and 7 gives
     * 1280x720 at 15 fps.
     */
    private AlivcVideoConfMediaProfile getPublishMediaProfile() {
        AlivcVideoConfMediaProfile def;
        int config = AguaEntry.getInstance().getDictValue("st_conference_module",
                "publish_video_profile_config", 2);
        LogUtil.logD("VideoConfSession", "getPublishMediaProfile config = " + config);
        switch (config) {
            case 1:
                def = AlivcVideoConfMediaProfile.Media_Profile_640x480P_15;
                break;
            case 2:
                def = AlivcVideoConfMediaProfile.Media_Profile_1280x720P_15;
                break;
            case 3:
                def = AlivcVideoConfMediaProfile.Media_Profile_1280x720P_30;
                break;
            default:
                def = AlivcVideoConfMediaProfile.Media_Profile_1280x720P_15;
                break;
        }
        return def;
    }

    /**
     * Unregisters first and then releases the device manager, the reverse of
     * registerDeviceListener.
     */
    private void unregisterDeviceListener() {
        LogUtil.logD("VideoConfSession", "unregisterDeviceStateListener");
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterDeviceStateListener(
                managers.deviceListener
        );
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).releaseDeviceManager();
        managers.deviceListener = null;
    }

    /**
     * Unregisters the push listener and drops the reference.
     */
    private void unregisterPushCallbacks() {
        LogUtil.logD("VideoConfSession", "unregisterPushCallbacks");
        ConfMessageCenter.getInstance().unregisterListener(managers.eventListener);
        managers.eventListener = null;
    }

    /**
     * Guarded because the receiver was never registered when the Agua switch disabled it.
     */
    private void unregisterScreenListener() {
        if (managers.screenReceiver != null) {
            LogUtil.logD("VideoConfSession", "unRegisterScreenListener");
            DingtalkBase.getInstance().getApplication().unregisterReceiver(managers.screenReceiver);
            managers.screenReceiver = null;
        }
    }

    /**
     * Loop polling conference status.
     */
    public void pullConferenceInfo() {
        // Polling target of the loop timer; it refreshes invite mode, mute-on-join, mute-all and
        // member states.
        LogUtil.logD("VideoConfSession", "pullConferenceInfo");
        if (!state.memberListInit || (state.userInfo == null)) {
            LogUtil.logW("VideoConfSession", "pullConferenceInfo conf members not init");
            return;
        }
        if (state.pullRunning) {
            LogUtil.logW("VideoConfSession", "pullConferenceInfo mIsPullConferenceInfoRunning is true");
            return;
        }

        // The flag stops overlapping polls; it is cleared in both callbacks before validating the
        // result, so a null or non-200 response does not block the next tick.
        state.pullRunning = true;
        MultiVideoConferenceGetModel multiVideoConferenceGetModel = new MultiVideoConferenceGetModel();
        multiVideoConferenceGetModel.conferenceId = getConferenceId();
        MeetingConfMgrAPIImpl.pullVideoConferenceSimpleInfo(multiVideoConferenceGetModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceSimpleProfileModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceSimpleProfileModel resultModel) {
                LogUtil.logD("VideoConfSession", "pullConferenceInfo " + resultModel);
                state.pullRunning = false;
                if (resultModel == null
                        || resultModel.videoConferenceInfo == null) {
                    LogUtil.logW("VideoConfSession", "pullConferenceInfo videoConferenceInfo is null");
                    return;
                }
                if (ConvertVoUtil.convertInteger(resultModel.code) != 200) {
                    LogUtil.logW("VideoConfSession", "pullConferenceInfo result.code = " + resultModel.code);
                    return;
                }
                MultiVideoConferenceInfoModel conferenceInfoModel = resultModel.videoConferenceInfo;
                // inviteMode 1 turns on special invite and confMicDefaultStatus 1 turns on
                // mute-on-join; any other value, including missing ones, turns them off.
                setSpecialInvite(ConvertVoUtil.convertInteger(conferenceInfoModel.inviteMode) == 1);
                setIntoMute(ConvertVoUtil.convertInteger(conferenceInfoModel.confMicDefaultStatus) == 1);
                // onSessionChanged is raised before the mute-all sync, which then raises its own
                // member list refresh.
                if (statusListener != null) {
                    statusListener.onSessionChanged();
                }
                // Sync server-side conference muted status.
                updateConfWithMuteAll(conferenceInfoModel);
            }

            @Override
            public void onOperFailed(String reason, String message, Throwable exception) {
                LogUtil.logE("VideoConfSession", "pullConferenceInfo fail: code = " + reason + " reason = " + message);
                state.pullRunning = false;
            }
        });

    }

    /**
     * Pull conference settings (invite mode and mute-on-join).
     */
    public void pullConferenceInfoBySetting() {
        // Refreshes only the invite and mute-on-join settings; it is not guarded by pullRunning,
        // so it can overlap a poll, and it skips the mute-all and member sync.
        LogUtil.logD("VideoConfSession", "pullConferenceInfoBySetting " + state.chatJoined);
        if (!state.memberListInit || (state.userInfo == null)) {
            LogUtil.logW("VideoConfSession", "pullConferenceInfoBySetting conf members not init");
            return;
        }
        MultiVideoConferenceGetModel multiVideoConferenceGetModel = new MultiVideoConferenceGetModel();
        multiVideoConferenceGetModel.conferenceId = getConferenceId();
        MeetingConfMgrAPIImpl.pullVideoConferenceSimpleInfo(multiVideoConferenceGetModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceSimpleProfileModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceSimpleProfileModel resultModel) {
                LogUtil.logD("VideoConfSession", "pullConferenceInfoBySetting  onOperSuccess");
                if (resultModel == null
                        || resultModel.videoConferenceInfo == null) {
                    LogUtil.logW("VideoConfSession", "pullConferenceInfoBySetting videoConferenceInfo is null");
                    return;
                }
                if (ConvertVoUtil.convertInteger(resultModel.code) != 200) {
                    LogUtil.logW("VideoConfSession", "pullConferenceInfoBySetting result.code = " + resultModel.code);
                    return;
                }
                MultiVideoConferenceInfoModel conferenceInfoModel = resultModel.videoConferenceInfo;
                setSpecialInvite(ConvertVoUtil.convertInteger(conferenceInfoModel.inviteMode) == 1);
                setIntoMute(ConvertVoUtil.convertInteger(conferenceInfoModel.confMicDefaultStatus) == 1);
                if (statusListener != null) {
                    statusListener.onSessionChanged();
                }
            }

            @Override
            public void onOperFailed(String reason, String message, Throwable exception) {
                LogUtil.logE("VideoConfSession", "pullConferenceInfoBySetting fail: code = " + reason + " reason = " + message);
            }
        });
    }

    /**
     * Pull all participant states and refresh the member list.
     */
    public void pullConferenceMembers() {
        // A one-shot, non-retrying member refresh; the list emptiness is checked before the code,
        // and on any failure the cached members stay as they are.
        LogUtil.logD("VideoConfSession", "pullConferenceMembers " + state.chatJoined);
        if (!state.memberListInit || (state.userInfo == null)) {
            LogUtil.logW("VideoConfSession", "pullConferenceMembers conf members not init");
            return;
        }

        MultiVideoConferencePullMembersV2Model pullMemberModel = new MultiVideoConferencePullMembersV2Model();
        pullMemberModel.conferenceId = getConferenceId();

        MeetingConfMgrAPIImpl.pullConferenceMembers(pullMemberModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceMembersResultModel resultModel) {
                LogUtil.logD("VideoConfSession", "pullConferenceMembers " + resultModel);
                if (resultModel == null
                    || resultModel.userList == null
                    || resultModel.userList.isEmpty())
                {
                    LogUtil.logW("VideoConfSession", "pullConferenceMembers userList is empty");
                    return;
                }
                if (ConvertVoUtil.convertInteger(resultModel.code) != 200) {
                    LogUtil.logW("VideoConfSession", "pullConferenceMembers result.code = " + resultModel.code);
                    return;
                }
                VideoConfSession.this.updateMemberList(resultModel.userList, isConf());
                if (statusListener != null) {
                    statusListener.onMemberListChanged(getAllSessionInfoList());
                }
            }

            @Override
            public void onOperFailed(String reason, String message, Throwable exception) {
                LogUtil.logE("VideoConfSession", "pullConferenceMembers code = " + reason + " reason = " + message);
            }
        });
    }

    /**
     * Applies a server member list to cached members: identity fields, role and order for
     * everyone, states for others without posting per-member changes, and mic and camera only for
     * running conference members.
     */
    private void updateMemberList(@NonNull List<MultiVideoConferenceMemberInfoModel> userList, boolean inConf) {
        int pos = 0;
        for (MultiVideoConferenceMemberInfoModel memberInfoModel : userList) {
            if (memberInfoModel == null) {
                continue;
            }

            VideoConfSessionInfo member = getSessionInfoById(ConvertVoUtil.convertLong(memberInfoModel.uid));
            if (member == null || member.getConfUser() == null) {
                continue;
            }
            member.getConfUser().confUserId = memberInfoModel.confUserId;
            member.getConfUser().confUserNick = memberInfoModel.confUserNick;
            member.getConfUser().deviceType = ConvertVoUtil.convertInteger(memberInfoModel.deviceType);
            member.mIsManager = ConvertVoUtil.convertInteger(memberInfoModel.role) == 1;
            member.mIsHost = ConvertVoUtil.convertInteger(memberInfoModel.role) == 2;
            // As in pullMemberStatus, positions count only members found locally.
            member.mSortPos = pos++;
            if (!member.getConfUser().isSelf()) {
                Integer status = memberInfoModel.status;
                if (status != null) {
                    TeleVideoMemberObject.State dst = TeleVideoMemberObject.getUserStateByStatusWithOld(status,
                            member.getUserState());
                    TeleVideoMemberObject.State old = member.getUserState();
                    if ((old == TeleVideoMemberObject.State.USER_STATE_RUNNING
                            && !TeleVideoMemberObject.changeState(old, dst))
                            || dst == TeleVideoMemberObject.State.USER_STATE_RUNNING) {
                        // The same transition filter as pullMemberStatus: a RUNNING target is
                        // never applied, and from RUNNING only targets changeState allows get
                        // through.
                        LogUtil.logD("VideoConfSession", "Invalid state = " + dst + " <-- " + old);
                    } else {
                        updateSessionInfoStatus(member, dst, false);
                    }
                }
            }
            // In 1v1 calls, or for members not running, mic and camera flags are left unchanged.
            if (!inConf || !member.isRunning()) {
                continue;
            }
            updateMemberMicAndCamera(member, memberInfoModel);
        }
    }

    /**
     * A status of 0 means on for both mic and camera, so any other value, including a missing one,
     * means off.
     */
    private void updateMemberMicAndCamera(@NonNull VideoConfSessionInfo member, @NonNull MultiVideoConferenceMemberInfoModel memberInfoModel) {
        if (member.getConfUser() == null) {
            return;
        }
        boolean mic = ConvertVoUtil.convertInteger(memberInfoModel.micStatus) == 0;
        boolean camera = ConvertVoUtil.convertInteger(memberInfoModel.cameraStatus) == 0;
        if (member.mIsSelf) {
            // For self, the server mic state is applied to the SDK only while publishing and only
            // when it differs from the SDK's current mic state.
            if (mic != isMicOpen() && state.publishing) {
                LogUtil.logD("VideoConfSession", "updateMembersMicAndCameraByModel myself uid = " + member.getUserId() + " oldMic = " + member.mIsMicOpen + " newMic = " + mic);
                enableMic(mic);
                member.mIsMicOpen = mic;
            }
            if (camera != isCameraEnabled()) {
                LogUtil.logD("VideoConfSession", "updateMembersMicAndCameraByModel uid = " + member.getUserId() + " oldCamera = " + member.mIsCameraOpen + " newCamera = " + camera);
                enableCamera(isCameraEnabled());
                member.mIsCameraOpen = isCameraEnabled();
            }
        } else {
            // For remote members the server values are copied into the local flags, without
            // posting anything.
            if (member.mIsMicOpen != mic) {
                LogUtil.logD("VideoConfSession", "updateMembersMicAndCameraByModel uid = " + member.getUserId() + " oldMic = " + member.mIsMicOpen + " newMic = " + mic);
                member.mIsMicOpen = mic;
            }
            if (member.mIsCameraOpen != camera) {
                LogUtil.logD("VideoConfSession", "updateMembersMicAndCameraByModel uid = " + member.getUserId() + " oldCamera = " + member.mIsCameraOpen + " newCamera = " + camera);
                member.mIsCameraOpen = camera;
            }
        }
    }

    /**
     * Syncs mute-all from confMicStatus and the right to unmute from confMicEnable; when mute-all
     * is off, unmuting is always allowed.
     */
    private void updateConfWithMuteAll(@NonNull MultiVideoConferenceInfoModel confModel) {
        LogUtil.logD("VideoConfSession", "updateConfWithMuteAll");
        boolean oldMuteAll = isMuteAll();
        boolean oldOpenMic = isEnableOpenMic();
        setMuteAll(ConvertVoUtil.convertInteger(confModel.confMicStatus) == 1);
        if (isMuteAll()) {
            setEnableOpenMic(ConvertVoUtil.convertInteger(confModel.confMicEnable) == 1);
        } else {
            setEnableOpenMic(true);
        }
        if (confModel.members != null) {
            updateMemberList(confModel.members, isConf());
        }
        if (statusListener != null) {
            // For example, going from not muted to muted with confMicEnable 0 changes both values,
            // so a conference shows the forced-mute tip; a repeat of the same state shows nothing.
            boolean prompt = (oldMuteAll != isMuteAll()) || (oldOpenMic != isEnableOpenMic());
            if (isConf() && prompt && isMuteAll() && !isEnableOpenMic()) {
                // Prompt only on actual state change.
                statusListener.onShowTip(ResHelper.getString(R.string.st_conference_open_mute_all_force));
            }
            // The member list is refreshed after every sync, whether or not anything changed.
            statusListener.onMemberListChanged(getAllSessionInfoList());
        }
    }

    /**
     * Pushes about the local user's own camera are ignored, because the local camera flag is set
     * by enableCamera.
     */
    private void handleCameraPush(final VideoConfSessionInfo memberInfo, final boolean cameraOpen) {
        if (memberInfo == null) {
            return;
        }
        if (memberInfo.mIsSelf) {
            return;
        }

        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (conf == null) {
                    return;
                }
                memberInfo.mIsCameraOpen = cameraOpen;
                LogUtil.logD("VideoConfSession", "handlePushChangeCamera : userId = " + memberInfo.getUserId() + "  mIsCameraOpen = " + memberInfo.mIsCameraOpen);
                // Moves the member toward RUNNING without a state-change post; the transition is
                // still subject to changeState, and the camera action below is reported either
                // way.
                updateSessionInfoStatus(memberInfo, TeleVideoMemberObject.State.USER_STATE_RUNNING, false);
                if (statusListener == null) {
                    return;
                }
                if (cameraOpen) {
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_OPEN_CAM, memberInfo);
                } else {
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_CLOSE_CAM, memberInfo);
                }
            }
        });
    }

    /**
     * normal is true only when neither the host nor a manager issued the change.
     */
    private void handleMicPush(final VideoConfSessionInfo memberInfo, final boolean micOpen, boolean cmdByHost, boolean cmdByManager) {
        final boolean normal = !cmdByHost && !cmdByManager;
        if (memberInfo == null) {
            return;
        }

        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (conf == null) {
                    return;
                }

                // isPrompt is computed before the flag is overwritten, so the tip appears only on
                // a real change.
                boolean isPrompt =  memberInfo.mIsMicOpen != micOpen;
                memberInfo.mIsMicOpen = micOpen;
                // For self the SDK mic follows the push, so a host or manager command mutes or
                // unmutes the device itself.
                if (memberInfo.mIsSelf) {
                    conf.mic().changeMic(micOpen);
                }
                LogUtil.logD("VideoConfSession", "handlePushChangeMic : userId = " + memberInfo.getUserId() + "  mIsMicOpen = " + memberInfo.mIsMicOpen);

                if (statusListener == null) {
                    return;
                }
                if (micOpen) {
                    // Tip the current user when the host or a manager unmuted them.
                    if (memberInfo.mIsSelf && !normal && isPrompt) {
                        if (cmdByHost) {
                            statusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_cancel_mute_by_host_tip));
                        } else {
                            statusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_cancel_mute_by_manager_tip));
                        }
                    }
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_MEM, memberInfo);
                } else {
                    if (memberInfo.mIsSelf && !normal && isPrompt) {
                        if (cmdByHost) {
                            statusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_setting_mute_by_host_tip));
                        } else {
                            statusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_setting_mute_by_manager_tip));
                        }
                    }
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_MEM, memberInfo);
                }
            }
        });
    }

    /**
     * For example, a forced mute push (true, true) sets enableOpenMic false, a plain mute (true,
     * false) leaves it true, and an unmute (false, false) sets it true.
     */
    private void handleMuteAllPush(final boolean isMuteAll, final boolean enableMic) {
        // Read before setMuteAll so a repeat of the current mute-all state produces no tip.
        boolean isPrompt = isMuteAll != isMuteAll();
        setMuteAll(isMuteAll);
        setEnableOpenMic(!isMuteAll || !enableMic);

        if (selfInfo == null) {
            return;
        }

        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (conf == null) {
                    return;
                }

                // Hosts are skipped; every other member's mic flag follows mute-all, and for self
                // the SDK mic changes as well.
                for (VideoConfSessionInfo member : getAllSessionInfoList()) {
                    if (member == null || member.mIsHost) {
                        continue;
                    }
                    member.mIsMicOpen = !isMuteAll;
                    if (member.mIsSelf) {
                        conf.mic().changeMic(!isMuteAll);
                    }
                }

                if (statusListener == null) {
                    return;
                }

                if (isMuteAll) {
                    // With enableMic true the forced-mute tip is shown, otherwise the plain
                    // all-muted tip; the action itself is reported even without a tip.
                    if(isPrompt) {
                        if(enableMic) {
                            statusListener.onShowTip(ResHelper.getString(R.string.st_conference_open_mute_all_force));
                        } else {
                            statusListener.onShowTip(ResHelper.getString(R.string.st_conference_open_all_member_mute));
                        }
                    }
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_ALL, selfInfo);
                } else {
                    if (isPrompt) {
                        statusListener.onShowTip(ResHelper.getString(R.string.st_conference_close_all_member_mute));
                    }
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_ALL, selfInfo);
                }
            }
        });
    }

    /**
     * Handle member status push events.
     *
     * @param phMsg MultiVideoConferenceStatusModel status model.
     */
    private void handleConfStatusPush(MultiVideoConferenceStatusModel phMsg) {
        // Pushes for another conference, or with no status or uid, are dropped; the empty current
        // id before joinChat means every push fails the match until then.
        LogUtil.logD("VideoConfSession", "handleConfStatusPush:" + phMsg);
        if (null == phMsg
                || null == phMsg.status
                || null == phMsg.uid
                || TextUtils.isEmpty(phMsg.conferenceId)
                || !phMsg.conferenceId.equals(getConferenceId())) {
            LogUtil.logD("VideoConfSession", "Invalid conf "
                    + " conferenceId = " + (phMsg != null ? phMsg.conferenceId : "")
                    + " uid = " + (phMsg != null ? phMsg.uid : "")
                    + " current id:" + getConferenceId()
            );
            return;
        }
        final VideoConfSessionInfo newMember = getSessionInfoById(phMsg.uid);
        int status = phMsg.status;
        // The target state is derived from the status alone, without the member's old state,
        // unlike the pull paths.
        final TeleVideoMemberObject.State dst
                = TeleVideoMemberObject.getUserStateByStatus(status);
        if (newMember != null) {
            if (newMember.getConfUser() != null) {
                // Identity fields are overwritten only with non-empty values, so a partial push
                // does not clear names or ids.
                if (!TextUtils.isEmpty(phMsg.confUserId)) {
                    newMember.getConfUser().confUserId = phMsg.confUserId;
                }
                if (!TextUtils.isEmpty(phMsg.confUserNick)) {
                    newMember.getConfUser().confUserNick = phMsg.confUserNick;
                }
                if (phMsg.deviceType != null) {
                    newMember.getConfUser().deviceType = ConvertVoUtil.convertInteger(phMsg.deviceType);
                }
            }
            if (phMsg.role != null) {
                newMember.mIsManager = ConvertVoUtil.convertInteger(phMsg.role) == 1;
            }
            // Actions 3 to 6 and 8 to 11 are camera and mic changes handled elsewhere and return
            // at once; any other value not listed, such as 7, returns without touching state.
            final int action = ConvertVoUtil.convertInteger(phMsg.action);
            switch (action) {
                case 0:
                    // Status change only.
                    break;
                case 1:
                case 2:
                    // Manager role changed.
                    if (statusListener != null) {
                        statusListener.onMemberListChanged(getAllSessionInfoList());
                        // Role tips are shown only to the affected user and only when the new UI
                        // gray switch is on; the list refresh happens regardless.
                        if (newMember.mIsSelf && isUserNewUi()) {
                            if (newMember.mIsManager) {
                                statusListener.onShowTip(ResHelper.getString(R.string.st_conference_you_has_be_set_manager));
                            } else {
                                statusListener.onShowTip(ResHelper.getString(R.string.st_conference_you_has_be_cancel_manager));
                            }
                        }
                    }
                    break;
                case 3:
                    // User turns on camera.
                    handleCameraPush(newMember, true);
                    return;
                case 4:
                    // User turns off camera.
                    handleCameraPush(newMember, false);
                    return;
                case 5:
                    // User unmute.
                    handleMicPush(newMember, true, false, false);
                    return;
                case 6:
                    // User mute.
                    handleMicPush(newMember, false, false, false);
                    return;
                case 8:
                    // Unmuted by a manager.
                    handleMicPush(newMember, true, false, true);
                    return;
                case 9:
                    // Muted by a manager.
                    handleMicPush(newMember, false, false, true);
                    return;
                case 10:
                    // Unmuted by the host.
                    handleMicPush(newMember, true, true, false);
                    return;
                case 11:
                    // Muted by the host.
                    handleMicPush(newMember, false, true, false);
                    return;
                default:
                    return;
            }

            // Read after the switch so that role updates from actions 1 and 2 don't affect the
            // transition checks.
            TeleVideoMemberObject.State oldState = newMember.getUserState();

            if (status == 8) {
                // The member was removed from the conference.
                if (newMember.mIsSelf) {
                    if (statusListener != null) {
                        statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_KICK_MEM, newMember);
                    }
                } else {
                    // Removing the member shown in the main window first moves the main window to
                    // position 0.
                    if (newMember.mIsInMainWindow) {
                        setMainWindowByPos(0);
                    }
                    if (selfInfo != null) {
                        selfInfo.removeMember(newMember);
                    }
                    if (statusListener != null) {
                        statusListener.onMemberListChanged(getAllSessionInfoList());
                    }
                }
            } else if (dst == TeleVideoMemberObject.State.USER_STATE_REJECTED) {
                // In a conference only this member is marked rejected; in a 1v1 call a rejection
                // ends the session with the host flag.
                if (state.inConf) {
                    // Conference: single record status change.
                    updateUserState(newMember, TeleVideoMemberObject.State.USER_STATE_REJECTED);
                } else {
                    if (statusListener != null) {
                        statusListener.onConfError(VideoConfContract.VideoConfError.ERR_CalleeNotConnect.value());
                    }
                    //End the call directly for callee is not connected.
                    VideoConfEngine.getInstance().leaveConf(true, 4);
                }
            } else {
                // Ignore connected/running pushes unless moving from audio or call state to running.
                if ((dst == TeleVideoMemberObject.State.USER_STATE_RUNNING || dst == TeleVideoMemberObject.State.USER_STATE_CONNECTED)
                        && (dst != TeleVideoMemberObject.State.USER_STATE_RUNNING ||
                        (oldState != TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO && oldState != TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL))) {
                    // CONNECTED is always dropped, and RUNNING only gets through from
                    // RUNNING_AUDIO or RUNNING_CALL; for example, RUNNING_AUDIO to RUNNING is
                    // applied, JOINING to RUNNING is not.
                    LogUtil.logE("VideoConfSession", "dst " + dst + " <-- " + oldState + ", return.");
                    return;
                }
            }

            // A member in RUNNING_CALL is set to the target directly, without the changeState
            // check; updateUserState then runs the normal path and posts the change.
            if (newMember.getUserState() == TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL) {
                LogUtil.logD("VideoConfSession", "USER_STATE_RUNNING_CALL change to " + dst);
                newMember.setUserState(dst);
            }

            updateUserState(newMember, dst);
            TeleVideoMemberObject.State leaved = TeleVideoMemberObject.State.USER_STATE_LEAVED;
            // In a 1v1 call the host always leaves when the peer leaves; a non-host leaves only if
            // the Agua switch, which defaults to false, is on.
            if (dst == leaved && !isConf()) {
                boolean leaveWhenUserLeavedPush = AguaEntry.getInstance().getDictValue(
                        "st_conference_module",
                        "video_leave_when_status_push",
                        Boolean.FALSE
                );
                LogUtil.logD("VideoConfSession", "handleConfStatusPush leave session leaveWhenPush = " + leaveWhenUserLeavedPush);
                if(isHost() || leaveWhenUserLeavedPush) {
                    // In a 1v1 call the peer left: end the session.
                    VideoConfEngine.getInstance().leaveConf(true, 2);
                }
            }
        } else {
            // Unknown members with status 8 or 2 are ignored; any other status fetches the member
            // by conf user id, and the cached state then comes from the fetched record, not from
            // this push.
            if (status != 8 && status != 2) {
                addMemberIntoCacheByConfUserId(phMsg.confUserId, dst, null);
            }
        }

        // Any JOINING push, including one for an unknown member, restarts the 60-second wait for
        // all members.
        if (dst == TeleVideoMemberObject.State.USER_STATE_JOINING) {
            startCallTimerTask();
        }
    }

    /**
     * Only pushes for the current conference id are handled; mute-all actions go to
     * handleMuteAllPush, leave actions end the session, and any other action refreshes invite and
     * mute-on-join settings.
     */
    private void handleConfActionPush(MultiVideoConferenceInfoModel confeInfoModel) {
        LogUtil.logD("VideoConfSession", "handleConfActionPush: " + (null == confeInfoModel ? "null" : confeInfoModel.action));
        // Verify current running conference is same with parameters.
        if (null == confeInfoModel
                || null == confeInfoModel.action
                || TextUtils.isEmpty(confeInfoModel.conferenceId)
                || !confeInfoModel.conferenceId.equals(getConferenceId())) {
            LogUtil.logD("VideoConfSession", "Invalid conf "
                    + (null == confeInfoModel ? "" : confeInfoModel.conferenceId)
                    + ",current id:" + getConferenceId()
            );
            return;
        } else {
            int action = ConvertVoUtil.convertInteger(confeInfoModel.action);
            switch (action) {
                case 109:
                    // Mute all.
                case 110:
                    // Unmute all.
                case 111:
                    // Mute all and forbid unmuting.
                    boolean isUnAuth = (action != 110);
                    // The pair passed on is (true, false) for 109, (false, false) for 110 and
                    // (true, true) for 111.
                    boolean isUnForce = (action == 111);
                    handleMuteAllPush(isUnAuth, isUnForce);
                    break;
                case 102:
                case 103:
                case 104:
                    // Leave the conference.
                    state.shouldShowEndTip = true;
                    // Ends the session with the host flag true for a 1v1 call and false in a
                    // conference, after marking that the ended prompt should show.
                    VideoConfEngine.getInstance().leaveConf(!state.inConf, 2);
                    break;
                case 105:
                    // Stop ringing.
                    LogUtil.logD("VideoConfSession", "action : stop-ring");
                    // Routed through the engine's reject path with false and an empty string.
                    VideoConfEngine.getInstance().rejectConf(false,"");
                    break;
                default:
                    setSpecialInvite(ConvertVoUtil.convertInteger(confeInfoModel.inviteMode) == 1);
                    setIntoMute(ConvertVoUtil.convertInteger(confeInfoModel.confMicDefaultStatus) == 1);
                    break;
            }
        }
    }

    /**
     * Always posts a state-change notification, even when the transition is refused.
     */
    final void updateUserState(final VideoConfSessionInfo newUserInfo, TeleVideoMemberObject.State state) {
        updateSessionInfoStatus(newUserInfo, state, true);
    }

    /**
     * The state changes only if changeState allows the transition from the current state; reaching
     * LEAVED also clears the member's status data.
     */
    private void updateSessionInfoStatus(final VideoConfSessionInfo member, TeleVideoMemberObject.State targetState, final boolean prompt) {
        LogUtil.logD("VideoConfSession", "updateSessionInfoStatus: " + member + "，targetState: " + targetState + "," + prompt);
        if (member == null || targetState == null) {
            return;
        }

        TeleVideoMemberObject.State oldState = member.getUserState();
        boolean success = TeleVideoMemberObject.changeState(oldState, targetState);
        if (!success) {
            LogUtil.logD("VideoConfSession", "can not change userState = " + oldState + " targetState = " + targetState);
        } else {
            member.setUserState(targetState);
            // Reset the member's status once they leave.
            if (targetState == TeleVideoMemberObject.State.USER_STATE_LEAVED) {
                member.resetStatus();
            }
        }

        // The post happens even when the transition was refused, so the UI may redraw an unchanged
        // member.
        if (prompt) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, member);
                    }
                }
            });
        }
    }

    //region Public

    /**
     * Init and return video conference session.
     *
     * @param isConf Whether the session is conference.
     * @return Session of VideoConfSession.
     */
    public static VideoConfSession createSession(boolean isConf) {
        // Constructs the session and runs initSession; a session built without this has no local
        // entry, SDK handle or listeners.
        VideoConfSession session = new VideoConfSession();
        session.initSession(isConf);
        return session;
    }

    /**
     * Pull a single member by conf user id and add it into the member cache.
     */
    final void addMemberIntoCacheByConfUserId(final String confUserId, final TeleVideoMemberObject.State userState,
            final ApiEventListener<VideoConfSessionInfo> listener) {
        // userState is only logged; the fetched member's own status decides its cached state.
        LogUtil.logD("VideoConfSession", "addMemberIntoCacheByConfUserId " + confUserId + " userState = " + userState);
        if (TextUtils.isEmpty(confUserId)) {
            LogUtil.logW("VideoConfSession", "addMemberIntoCacheByConfUserId confUserId is empty");
            return;
        }
        MultiVideoConferencePullMembersV2Model pullMemberModel = new MultiVideoConferencePullMembersV2Model();
        pullMemberModel.conferenceId = getConferenceId();
        pullMemberModel.confUserIds = Collections.singletonList(confUserId);
        // On success the listener reaches addMemberIntoCache, which calls onDataReceived for the
        // added member; when the result has no data the listener is never called.
        MeetingConfMgrAPIImpl.pullConferenceMembersWithRetry(pullMemberModel,
                new ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel>() {
                    @Override
                    public void onOperSuccess(MultiVideoConferenceMembersResultModel resultModel) {
                        if (resultModel != null
                                && resultModel.userList != null
                                && resultModel.userList.size() > 0
                                && resultModel.userList.get(0) != null) {
                            LogUtil.logW("VideoConfSession", "pullConferenceMembers onOperSuccess  confUserId = " + confUserId);
                            MultiVideoConferenceMemberInfoModel memberInfoModel = resultModel.userList.get(0);
                            ConfUserObject confUser = ConfUserObject.from(memberInfoModel);
                            TeleVideoMemberObject.State joinState = TeleVideoMemberObject.getUserStateByStatus(
                                    ConvertVoUtil.convertInteger(memberInfoModel.status));
                            if (confUser != null) {
                                addMemberIntoCache(Collections.singletonList(confUser), joinState, listener);
                            }
                            return;
                        }
                        LogUtil.logW("VideoConfSession", "pullConferenceMembers onOperSuccess nut no data");
                    }

                    @Override
                    public void onOperFailed(String reason, String message, Throwable exception) {
                        LogUtil.logD("VideoConfSession", "pullConferenceMembers onOperFailed : " + confUserId + ","
                                + String.valueOf(userState) + " code = " + reason);
                        if (listener != null) {
                            listener.onException(reason, message);
                        }
                    }
                });
    }

    /**
     * Tracking parameters built from the current conference id, the 1v1 or conference mode, and
     * the host flag.
     */
    final Map<String, String> getSeerBizMap() {
        return VideoConfSeerUtil.getBizMap(getConferenceId(), isConf(), isHost());
    }

    /**
     * Set whether all non-host members are muted.
     *
     * @param muteAll (true, false) The value of muteAll.
     */
    public void setMuteAll(boolean muteAll) {
        LogUtil.logD("VideoConfSession", "setMuteAll " + muteAll);
        state.muteAll = muteAll;
    }

    /**
     * Get whether all non-host members are muted.
     *
     * @return (true, false) whether all non-host members are muted.
     */
    public boolean isMuteAll() {
        return state.muteAll;
    }

    /**
     * Updated from pushes, polls and mute-all results; the UI reads it to decide whether non-host
     * members may unmute.
     */
    public void setEnableOpenMic(boolean enableOpenMic) {
        LogUtil.logD("VideoConfSession", "setEnableOpenMic " + enableOpenMic);
        state.enableOpenMic = enableOpenMic;
    }

    public boolean isEnableOpenMic() {
        return state.enableOpenMic;
    }

    public void setConfTitle(String confTitle) {
        LogUtil.logD("VideoConfSession", "setConfTitle " + confTitle);
        state.title = confTitle;
    }

    public void setCreatorNick(String creatorNick) {
        state.creatorNick = creatorNick;
    }

    public void setConferenceCode(String conferenceCode) {
        state.conferenceCode = conferenceCode;
    }

    public void setIntoMute(boolean intoMute) {
        LogUtil.logD("VideoConfSession", "setIntoMute " + intoMute);
        state.intoMute = intoMute;
    }

    public boolean isIntoMute() {
        return state.intoMute;
    }

    public boolean isSpecialInvite() {
        return state.specialInvite;
    }

    public void setSpecialInvite(boolean specialInvite) {
        LogUtil.logD("VideoConfSession", "setSpecialInvite " + specialInvite);
        state.specialInvite = specialInvite;
    }

    /**
     * Set current conference function gray info.
     *
     * @param info function gray info.
     */
    public void setFuncGrayInfo(@NonNull TeleConfSwitchManager.FuncGrayInfo info) {
        LogUtil.logD("VideoConfSession", "setFuncGrayInfo : " + info);
        state.funcGrayInfo = info;
    }

    /**
     * Retrieve current conference function gray info.
     *
     * @return function gray info.
     */
    public TeleConfSwitchManager.FuncGrayInfo getFuncGrayInfo() {
        return state.funcGrayInfo;
    }

    /**
     * Falls back to the old UI when no gray info has been set.
     */
    public boolean isUserNewUi() {
        TeleConfSwitchManager.FuncGrayInfo grayInfo = state.funcGrayInfo;
        if (grayInfo != null) {
            return grayInfo.newUISwitch;
        }
        return false;
    }

    public void setMultiGray(boolean multiGray) {
        LogUtil.logD("VideoConfSession", "setMultiGray " + multiGray);
        state.multiGray = multiGray;
    }

    public boolean isMultiGray() {
        return state.multiGray;
    }

    public void setShouldShowEndTip(boolean shouldShowEndTip) {
        state.shouldShowEndTip = shouldShowEndTip;
    }

    public boolean isShouldShowEndTip() {
        return state.shouldShowEndTip;
    }

    /**
     * Does nothing when the local entry is gone.
     */
    public void setIsHost(boolean isHost) {
        if (selfInfo != null) {
            selfInfo.mIsHost = isHost;
        }
    }

    /**
     * False after release, because selfInfo is null then.
     */
    public boolean isHost() {
        return (selfInfo != null
                && selfInfo.mIsHost);
    }

    public boolean isManager() {
        return (selfInfo != null && selfInfo.mIsManager);
    }

    public boolean isConf() {
        return state.inConf;
    }

    /**
     * Reads the local flag set by enableCamera, not the SDK, unlike isMicOpen, which asks the SDK.
     */
    public boolean isCameraEnabled() {
        return (selfInfo != null && selfInfo.mIsCameraOpen);
    }

    /**
     * Creates the local preview surface once and opens the camera preview on it; later calls
     * return the same view, and null is returned when there is no local entry or SDK.
     */
    public SurfaceView getLocalPreview() {
        if (null == selfInfo
                || conf == null) {
            return null;
        }
        if (selfInfo.mUserSurfaceView == null) {
            SophonSurfaceView localVideoItem = new SophonSurfaceView(DingtalkBase.getInstance().getApplication());
            localVideoItem.setZOrderMediaOverlay(false);
            localVideoItem.setZOrderOnTop(false);
            conf.camera().openPreview(localVideoItem);
            selfInfo.mUserSurfaceView = localVideoItem;
        }
        return selfInfo.mUserSurfaceView;
    }

    /**
     * Toggles the member's manager role on the server, sending 100 when granting and 101 when
     * revoking; the local flag changes only after success.
     */
    public void updateConfManager(final VideoConfSessionInfo member) {
        LogUtil.logD("VideoConfSession", "updateConfManager " + member);
        if (member == null || member.getConfUser() == null) {
            return;
        }
        final boolean targetIsManager = !member.mIsManager;
        MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
        controlModel.control = targetIsManager ? 100 : 101;
        controlModel.conferenceId = getConferenceId();
        controlModel.uids = Collections.singletonList(member.getUserId());
        MeetingConfMgrAPIImpl.setConferenceRole(controlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel unused) {
                LogUtil.logD("VideoConfSession", "updateConfManager " + targetIsManager + " success");
                member.mIsManager = targetIsManager;

                if (statusListener != null) {
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UPDATE_MANAGER, member);
                }
            }

            @Override
            public void onOperFailed(String reason, String message, Throwable exception) {
                LogUtil.logD("VideoConfSession", "updateConfManager " + targetIsManager + " fail");
                if (statusListener != null) {
                    statusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_UPDATE_MANAGER, reason, message);
                }
            }
        });
    }

    /**
     * joinChat to chat channel.
     *
     * @param alivcVideoConfUserInfo The info of joining chat.
     */
    public void joinChat(AlivcVideoConfUserInfo alivcVideoConfUserInfo) {
        // A null user info is ignored; when the Agua switch, default true, is on, a second join
        // while hasJoinChat is set is ignored too.
        LogUtil.logD("VideoConfSession", "joinChat " + alivcVideoConfUserInfo);
        if (alivcVideoConfUserInfo == null) {
            LogUtil.logW("VideoConfSession", "joinChat but alivcVideoConfUserInfo is null");
            return;
        }

        if (AguaEntry.getInstance().getDictValue("st_conference_module",
                "join_chat_with_check", Boolean.TRUE) && state.hasJoinChat) {
            LogUtil.logW("VideoConfSession", "joinChat but hasJoinChat" + alivcVideoConfUserInfo.mConferenceId);
            return;
        }

        // userInfo is stored even when there is no SDK, so getConferenceId and the pulls use this
        // conference either way, but hasJoinChat is set only when the join was really sent.
        state.userInfo = alivcVideoConfUserInfo;
        if (conf != null) {
            conf.chat().joinChat(alivcVideoConfUserInfo);
            state.hasJoinChat = true;
        }

        // Records the room id and begin time in the shared data center and refreshes the
        // conference list before starting the duration timer from the SDK timestamp.
        VideoConfRoomInfoObject roomInfo = new VideoConfRoomInfoObject();
        roomInfo.setConferenceId(alivcVideoConfUserInfo.getConferenceId());
        TeleVideoConfDataCenter.getInstance().setVideoConfRoomInfo(roomInfo);
        TeleVideoConfDataCenter.getInstance().setBeginTime(AndTools.getLwpOrSystemTime());
        TeleConfListManager.getInstance().notifyListChange();
        startTimeStamp(alivcVideoConfUserInfo.mTimestamp);
    }

    /**
     * Leave the chat channel and notify the listener that the session ended.
     */
    public void leaveChat() {
        // leaveHandled keeps onCompleted from starting a second leave, and clearing hasJoinChat
        // allows a later joinChat.
        state.leaveHandled = true;
        state.hasJoinChat = false;
        LogUtil.logD("VideoConfSession", "leaveConf " + conf + "," + statusListener);
        // The listener is copied before posting, so onEndSession still reaches it even if release
        // clears the field before the runnable runs.
        final VideoConfSessionStatusListener listener = statusListener;
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logD("VideoConfSession", "finalStatusChangeListener " + String.valueOf(listener));
                if (listener != null) {
                    listener.onEndSession();
                }
            }
        });
        if (conf != null) {
            conf.chat().leaveChat();
        }
        VideoMonitorUtil.leaveChat();
    }

    /**
     * Set conference members' mic.
     *
     * @param member VideoConfSessionInfo to be operated.
     */
    public void muteConfMember(final VideoConfSessionInfo member) {
        // Toggles a member's mic on the server, sending 3 to unmute and 2 to mute; the flag and
        // the UI action change only after the server accepts.
        LogUtil.logD("VideoConfSession", "muteConfMember " + member);
        if (member == null || member.getConfUser() == null) {
            return;
        }
        final boolean targetMicOpen = !member.mIsMicOpen;
        MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
        controlModel.control = targetMicOpen ? 3 : 2;
        controlModel.conferenceId = getConferenceId();
        controlModel.uids = Collections.singletonList(member.getUserId());
        MeetingConfMgrAPIImpl.controlConference(controlModel,
                new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
                    @Override
                    public void onOperSuccess(MultiVideoConferenceControlResultModel multiConfControlResult) {
                        LogUtil.logD("VideoConfSession", "muteConfMember success");
                        member.mIsMicOpen = targetMicOpen;

                        if (statusListener != null) {
                            if (targetMicOpen) {
                                statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_MEM, member);
                            } else {
                                statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_MEM, member);
                            }
                        }
                    }

                    @Override
                    public void onOperFailed(String reason, String message, Throwable exception) {
                        LogUtil.logD("VideoConfSession", " muteConfMember fail code = " + reason + " reason = " + message);
                        if (statusListener == null) {
                            return;
                        }
                        if (targetMicOpen) {
                            statusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_UNMUTE_MEM, reason, message);
                        } else {
                            statusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_MUTE_MEM, reason, message);
                        }
                    }
                });
    }

    /**
     * Mute or unmute all conference members.
     *
     * @param enableOpen Whether members are forbidden to unmute themselves when muting all.
     * @param callback   The callback after operation.
     */
    public void muteOpenConfAllMembers(final boolean enableOpen, final TeleCallback<Object> callback) {
        // Only the host or a manager may do this; the request targets the host's uid, so a missing
        // host entry aborts it.
        if (selfInfo == null || !(selfInfo.mIsHost || selfInfo.mIsManager)) {
            LogUtil.logW("VideoConfSession", "muteOpenConfAllMembers nut Host or Manager");
            return;
        }

        final VideoConfSessionInfo hostInfo = selfInfo.getHostSessionInfo();
        if (hostInfo == null) {
            LogUtil.logW("VideoConfSession", "muteOpenConfAllMembers hostInfo is null");
            return;
        }

        // For example, muting while allowed to unmute sends 11, muting without it sends 9, and
        // lifting mute-all sends 10.
        final boolean targetMuteAll = !isMuteAll();
        LogUtil.logD("VideoConfSession", "muteOpenConfAllMembers  targetMuteAll = " + targetMuteAll);
        MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
        controlModel.control = (targetMuteAll) ?
                (enableOpen ? 11 : 9) :
                10;
        controlModel.conferenceId = getConferenceId();
        controlModel.uids = Collections.singletonList(hostInfo.getUserId());
        MeetingConfMgrAPIImpl.controlConference(controlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel multiConfControlResult) {
                LogUtil.logD("VideoConfSession", "muteOpenConfAllMembers success");

                // On success non-host members' mic flags follow the new state, and for self the
                // SDK mic changes too, the same as a mute-all push.
                List<VideoConfSessionInfo> members = getAllSessionInfoList();
                if (members != null) {
                    for (VideoConfSessionInfo member : members) {
                        if (member == null) {
                            continue;
                        }
                        if (member.mIsHost) {
                            continue;
                        }
                        member.mIsMicOpen = !targetMuteAll;
                        if (member.mIsSelf && conf != null) {
                            conf.mic().changeMic(!targetMuteAll);
                        }
                    }
                }

                if (statusListener != null) {
                    if (targetMuteAll) {
                        statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_ALL, selfInfo);
                    } else {
                        statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_ALL, selfInfo);
                    }
                }

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onOperFailed(String reason, String message, Throwable exception) {
                LogUtil.logD("VideoConfSession", "muteOpenConfAllMembers fail code = " + reason + " reason = " + message);
                AndTools.showToast(message);
                if (statusListener != null) {
                    if (targetMuteAll) {
                        statusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_MUTE_ALL, reason, message);
                    } else {
                        statusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_UNMUTE_ALL, reason, message);
                    }
                }

                if (callback != null) {
                    callback.onFail(reason, message);
                }
            }
        });
    }

    /**
     * Update operation of whether conference members are joined with mic-off.
     *
     * @param isIntoMute The flag of whether conference members are joined with mic-off.
     */
    public void updateIntoMute(final boolean isIntoMute) {
        // Sends 12 to turn mute-on-join on and 13 to turn it off; the local flag changes only on
        // success, but onSessionChanged fires on both outcomes so the UI re-reads the current
        // value.
        LogUtil.logD("VideoConfSession", "updateIntoMute " + isIntoMute);
        final MultiVideoConferenceControlModel controlParam = new MultiVideoConferenceControlModel();
        controlParam.control = isIntoMute ? 12 : 13;
        controlParam.conferenceId = getConferenceId();
        MeetingConfMgrAPIImpl.controlConference(controlParam, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel multiConfControlResult) {
                LogUtil.logD("VideoConfSession", "muteConfMember success");
                setIntoMute(isIntoMute);
                if (statusListener != null) {
                    statusListener.onSessionChanged();
                }
            }

            @Override
            public void onOperFailed(String reason, String message, Throwable exception) {
                LogUtil.logD("VideoConfSession", " muteConfMember fail code = " + reason + " reason = " + message);
                AndTools.showToast(message);
                if (statusListener != null) {
                    statusListener.onSessionChanged();
                }
            }
        });
    }

    /**
     * Sends 16 to enable special invite and 17 to disable it; like updateIntoMute, the flag
     * changes only on success and the UI is refreshed either way.
     */
    public void updateSpecialInvite(final boolean isSpecialInvite) {
        LogUtil.logD("VideoConfSession", "updateSpecialInvite " + isSpecialInvite);
        final MultiVideoConferenceControlModel controlParam = new MultiVideoConferenceControlModel();
        controlParam.control = isSpecialInvite ? 16 : 17;
        controlParam.conferenceId = getConferenceId();
        MeetingConfMgrAPIImpl.controlConference(controlParam, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel multiConfControlResult) {
                LogUtil.logD("VideoConfSession", "muteConfMember success");
                setSpecialInvite(isSpecialInvite);
                if (statusListener != null) {
                    statusListener.onSessionChanged();
                }
            }

            @Override
            public void onOperFailed(String reason, String message, Throwable exception) {
                LogUtil.logD("VideoConfSession", " muteConfMember fail code = " + reason + " reason = " + message);
                AndTools.showToast(message);
                if (statusListener != null) {
                    statusListener.onSessionChanged();
                }
            }
        });
    }

    /**
     * Builds the SDK user info from the create result, copying server addresses only when a list
     * is present; createParams is used only for logging.
     */
    public void joinChat(MultiVideoConferenceCreateModel createParams, MultiVideoConferenceCreateResultModel createResult) {
        LogUtil.logD("VideoConfSession", "joinChat " + createParams.callerId + "," + createResult);

        AlivcVideoConfUserInfo alivcVideoConfUserInfo = new AlivcVideoConfUserInfo();
        alivcVideoConfUserInfo.setConferenceId(createResult.conferenceId);
        alivcVideoConfUserInfo.setAppId(createResult.appId);
        alivcVideoConfUserInfo.setNonce(createResult.paasNonce);
        alivcVideoConfUserInfo.setToken(createResult.paasToken);
        alivcVideoConfUserInfo.setTimestamp(ConvertVoUtil.convertLong(createResult.paasTimestamp));
        alivcVideoConfUserInfo.setUserId(createResult.confUserId);
        if (createResult.gslbs != null) {
            String[] gslbs = new String[createResult.gslbs.size()];
            alivcVideoConfUserInfo.setGslb(createResult.gslbs.toArray(gslbs));
        }
        joinChat(alivcVideoConfUserInfo);
        // Join timing starts after joinChat returns, even when that call returned early.
        VideoMonitorUtil.beginJoinConf();
    }

    /**
     * Release related resources and end conference.
     */
    public void release() {
        // Order matters: helpers and the SDK go first, timers stop, the listener and references
        // are cleared so late callbacks find nothing, memberListInit is reset so polls stop early,
        // and the listeners are unregistered last.
        LogUtil.logD("VideoConfSession", "release");
        if (null != managers.videoObserver) {
            managers.videoObserver.release();
            managers.videoObserver = null;
        }
        if (null != managers.loopSyncTimer) {
            managers.loopSyncTimer.release();
            managers.loopSyncTimer = null;
        }
        TeleReportControlManager.getInstance().clear();
        TeleVideoManager.destroyVideoConf();
        stopTimerCounter();
        stopCallTimerTask();
        statusListener = null;
        conf = null;
        selfInfo = null;
        state.memberListInit = false;
        unregisterDeviceListener();
        unregisterPushCallbacks();
        unregisterScreenListener();
    }

    /**
     * Get the join number of conference.
     *
     * @return int.
     */
    public int getJoinedNumber() {
        // With no local entry the count is 1, counting the local user.
        if (this.selfInfo != null) {
            return this.selfInfo.getJoinedNumber();
        }
        return 1;
    }

    /**
     * Get total conference member number.
     *
     * @return int.
     */
    public int getTotalNumber() {
        // Returns 0 when there is no local entry.
        if (this.selfInfo != null) {
            return this.selfInfo.getTotalNumber();
        }
        return 0;
    }

    /**
     * Refreshes the cached flag from the device manager and reports false without the Bluetooth
     * connect permission.
     */
    public boolean isBluetoothHeadsetConnected() {
        state.headsetConnected = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication())
                .isBluetoothHeadsetConnected()
                && TelePermissionCheckUtil.hasBluetoothConnectPermission();
        return state.headsetConnected;
    }

    /**
     * Refreshes the cached wired headset flag that the Bluetooth and headset callbacks use for
     * speaker routing.
     */
    public boolean isHeadSetPlugin() {
        state.handsetPlugged = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication())
                .isHeadsetConnected();
        return state.handsetPlugged;
    }

    /**
     * Turn the speaker on/off.
     *
     * @param on (true, false) whether to use the speaker.
     */
    public void enableSpeaker(boolean on) {
        // speakerOn keeps the user's choice, which the device callbacks restore when headsets are
        // removed.
        LogUtil.logD("VideoConfSession", "enableSpeaker enabled =" + on);
        RingUtil.getInstance().enableSpeaker(on, conf);
        state.speakerOn = on;

        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onAudioOutModeChanged(isSpeakerOn(), state.handsetPlugged, state.headsetConnected);
                }
            }
        });
    }

    /**
     * Asks the SDK routing through RingUtil rather than the stored choice, so it reports false
     * while a headset forces the speaker off.
     */
    public boolean isSpeakerOn() {
        return RingUtil.getInstance().isSpeakerOn(conf);
    }

    /**
     * Turn on/off the camera.
     *
     * @param open (true, false) whether to open the camera.
     */
    public void enableCamera(boolean open) {
        // The local flag, the UI action and the server report are updated only when the SDK
        // reports success.
        if (conf == null) {
            return;
        }

        boolean addSuc;
        if (open) {
            AlivcVideoConfCameraConfig cameraConfig = new AlivcVideoConfCameraConfig();
            boolean isCameraFont = conf.camera().isCameraFont();
            if (RoomUtil.isHuaWeiIdeaHub()) {
                // Huawei IdeaHub never uses the front camera.
                LogUtil.logD("VideoConfSession", "isHuaWeiIdeaHub");
                isCameraFont = false;
            }
            LogUtil.logD("VideoConfSession", "enableCamera isCameraFont = " + isCameraFont);
            cameraConfig.setMediaProfile(getPublishMediaProfile());
            cameraConfig.setCameraFont(isCameraFont);
            // For example, with config 1 the camera opens at 640x480 at 15 fps, the same profile
            // used for publishing.
            addSuc = conf.camera().openCamera(cameraConfig);
            LogUtil.logD("VideoConfSession", "cameraConfig MediaProfile is " + cameraConfig.getMediaProfile().name());
        } else {
            addSuc = conf.camera().closeCamera();
        }

        if (addSuc && selfInfo != null) {
            selfInfo.mIsCameraOpen = open;

            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        if (open) {
                            statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_OPEN_CAM, selfInfo);
                        } else {
                            statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_CLOSE_CAM, selfInfo);
                        }
                    }
                }

            });
            if (state.userInfo != null) {
                TeleReportControlManager.getInstance().reportChangeCamera(state.userInfo.mConferenceId, open);
            }
        }
        LogUtil.logD("VideoConfSession", "enableCamera = " + open + " isCameraFont = " + conf.camera().isCameraFont());
    }

    /**
     * Switch between front and rear camera.
     */
    public void switchCamera() {
        // Only the SDK camera is switched; no local flag tracks front or rear.
        if (conf != null) {
            conf.camera().switchCamera();
            LogUtil.logD("VideoConfSession", "switchCamera isCameraFont = " + conf.camera().isCameraFont());
        }
    }

    /**
     * Turn on/off microphone.
     *
     * @param enable whether to open the microphone.
     */
    public void enableMic(boolean enable) {
        // Like enableCamera, the flag, UI action and server report follow only a successful SDK
        // call.
        LogUtil.logD("VideoConfSession", "enableMic enable = " + enable);
        if (conf == null) {
            return;
        }
        boolean result;
        if (enable) {
            result = conf.mic().openMic();
        } else {
            result = conf.mic().closeMic();
        }
        if (result && selfInfo != null) {
            selfInfo.mIsMicOpen = enable;
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        if (enable) {
                            statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_MEM, selfInfo);
                        } else {
                            statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_MEM, selfInfo);
                        }
                    }
                }
            });

            if (state.userInfo != null) {
                TeleReportControlManager.getInstance().reportChangeMic(state.userInfo.mConferenceId, enable);
            }
        }
    }

    /**
     * Asks the SDK directly, so it is false after release even if the local flag was true.
     */
    public boolean isMicOpen() {
        if (null == conf) {
            return false;
        }
        return conf.mic().isMicOpen();
    }

    /**
     * Start the conference duration timer, which notifies
     * onConfTimeCount every second.
     *
     * @param startTimeStamp timeStamp for timer start.
     */
    public void startTimeStamp(long startTimeStamp) {
        // The task and its schedule are created once; later calls only replace startTime, so a
        // repeated join does not schedule a second timer.
        LogUtil.logD("VideoConfSession", "setStartTimeStamp " + startTimeStamp);
        state.startTime = startTimeStamp;
        if (null == managers.durationTask) {
            managers.durationTask = new TimerTask() {
                @Override
                public void run() {
                    // Notify window to update conference duration timer.
                    notifyConfTime();
                }
            };
        }
        if (null == managers.durationFuture) {
            // First tick at delay 0, then one per 1000 ms, each posting the formatted duration to
            // the UI.
            managers.durationFuture = TimerTool.getInstance().scheduleAtFixedRate(managers.durationTask, 0, 1000);
        }
    }

    /**
     * Elapsed conference time formatted for display; starts counting now
     * if no start time has been set.
     *
     * @return conference elapsed time.
     */
    public String getConfDurationStr() {
        // For example, a start of 10000 and a current time of 75500 give 65500 ms, truncated to 65
        // seconds for ConfDateUtil; a start time after the current time gives 0.
        if (state.startTime <= 0) {
            state.startTime = AndTools.getLwpOrSystemTime();
        }
        long elapsed = AndTools.getLwpOrSystemTime() - state.startTime;
        if (elapsed < 0) {
            elapsed = 0;
        }
        int elapsedTime = (int)(elapsed / 1000);
        return ConfDateUtil.generateTimeDuration(elapsedTime);
    }

    /**
     * Computed on the timer thread and delivered on the main looper.
     */
    private void notifyConfTime() {
        final String durationStr = getConfDurationStr();
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onConfTimeCount(durationStr);
                }
            }
        });
    }

    /**
     * Empty until joinChat stores userInfo; every server request and push check uses this value.
     */
    public String getConferenceId() {
        if (state.userInfo != null) {
            return state.userInfo.mConferenceId;
        }
        return "";
    }

    public String getConfTitle() {
        return state.title;
    }

    public String getCreatorNick() {
        return state.creatorNick;
    }

    public String getConferenceCode() {
        return state.conferenceCode;
    }

    /**
     * Empty when no error has been stored.
     */
    public String getSdkError() {
        if (state.sdkError != null) {
            return String.valueOf(state.sdkError);
        }
        return "";
    }

    /**
     * Add conference call participants.
     *
     * @param confUsers  users to add.
     * @param parentInfo session info of the caller.
     * @param isViaDial  whether only the first user is dialed.
     */
    public void addConfMembers(final List<ConfUserObject> confUsers, final VideoConfSessionInfo parentInfo, final boolean isViaDial) {
        // Invites users with control 5; by dial only the first user is sent, without self or
        // duplicate checks, otherwise self and already-cached users are filtered out.
        if (CollectionUtil.isEmpty(confUsers)) {
            return;
        }

        MultiVideoConferenceControlModel controlParam = new MultiVideoConferenceControlModel();
        controlParam.conferenceId = getConferenceId();
        controlParam.control = 5;
        controlParam.uids = new ArrayList<Long>();

        if (isViaDial) {
            // 1v1 dial only has first member.
            ConfUserObject receiver = confUsers.get(0);
            if (null == receiver) {
                return;
            }
            controlParam.uids.add(receiver.uid);
        } else {
            for (ConfUserObject confUserObject : confUsers) {
                if (null != confUserObject) {
                    long currentId = UserEngine.getInstance().getCurrentUid();
                    if (confUserObject.uid != currentId
                            && getSessionInfoById(confUserObject.uid) == null) {
                        controlParam.uids.add(confUserObject.uid);
                    }
                }
            }
        }

        // Nothing is sent when every user was filtered out.
        if (controlParam.uids.isEmpty()) {
            LogUtil.logW("VideoConfSession", "addConfMembers but uid list is empty!");
            return;
        }

        // On success all the given users are cached as joining, including filtered ones; on
        // failure they are cached as left. addMemberIntoCache skips self in both cases.
        MeetingConfMgrAPIImpl.controlConference(controlParam, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel multiConfControlResult) {
                // Cache the invited members as joining.
                addMemberIntoCache(confUsers, TeleVideoMemberObject.State.USER_STATE_JOINING, null);
            }

            @Override
            public void onOperFailed(String reason, String message, Throwable exception) {
                LogUtil.logE("VideoConfSession", "add member fail " + reason + "," + message);
                addMemberIntoCache(confUsers, TeleVideoMemberObject.State.USER_STATE_LEAVED, null);
                if (statusListener != null) {
                    statusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_ADD_MEM, reason, message);
                }
            }
        });

        // The 60-second wait starts right after the request is sent, before the server answers.
        if (isViaDial) {
            startCallTimerTask();
        }
    }

    /**
     * Kick a member out of the conference.
     *
     * @param member the member to remove.
     */
    public void kickOutConfMember(final VideoConfSessionInfo member) {
        // Removes a member with control 1; the local removal and main window move happen only
        // after the server accepts.
        if (member == null || member.getConfUser() == null) {
            return;
        }
        LogUtil.logD("VideoConfSession", "kickOutConfMember " + member);
        MultiVideoConferenceControlModel controlParam = new MultiVideoConferenceControlModel();
        controlParam.control = 1;
        controlParam.conferenceId = getConferenceId();
        controlParam.uids = Collections.singletonList(member.getUserId());

        MeetingConfMgrAPIImpl.controlConference(controlParam, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel multiConfControlResult) {
                LogUtil.logD("VideoConfSession", "kickOutConfMember success " + multiConfControlResult);
                if (selfInfo != null) {
                    selfInfo.removeMember(member);
                    // The member has already been removed, so setMainWindowByPos(0) picks from the
                    // remaining entries.
                    if (member.mIsInMainWindow) {
                        setMainWindowByPos(0);
                    }
                }

                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null) {
                            statusListener.onMemberListChanged(getAllSessionInfoList());
                        }
                    }
                });
            }

            @Override
            public void onOperFailed(String reason, String message, Throwable exception) {
                // reason is code.
                LogUtil.logD("VideoConfSession", "kickOutConfMember fail " + reason + "," + message + "," + exception);
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null) {
                            statusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_KICK_MEM, reason, message);
                        }
                    }
                });

            }
        });
    }

    /**
     * Add conference participants into the member cache.
     *
     * @param confUsers      users to add.
     * @param joinState      state for the added members.
     * @param startSubscribe called with each added member.
     */
    public void addMemberIntoCache(final List<ConfUserObject> confUsers, final TeleVideoMemberObject.State joinState, final ApiEventListener<VideoConfSessionInfo> startSubscribe) {
        // New users get joinState directly; existing members go through the changeState check
        // without a per-member post, and one list refresh is sent at the end even if nothing was
        // added.
        LogUtil.logD("VideoConfSession", "addMemberIntoCache " + confUsers + "," + joinState);
        if (CollectionUtil.isEmpty(confUsers)) {
            return;
        }
        for (ConfUserObject confUser : confUsers) {
            if (null != confUser) {
                if (!confUser.isSelf()) {
                    if (selfInfo != null) {
                        VideoConfSessionInfo member = getSessionInfoById(confUser.uid);
                        if (member == null) {
                            member = new VideoConfSessionInfo();
                            member.setConfUser(confUser);
                            member.setUserState(joinState);
                            selfInfo.addMemberSessionInfo(member);
                        } else {
                            member.setConfUser(confUser);
                            updateSessionInfoStatus(member, joinState, false);
                        }
                        // The callback receives each added or updated non-self member, for example
                        // so the caller can subscribe it.
                        if (startSubscribe != null) {
                            startSubscribe.onDataReceived(member);
                        }
                        ConfUserIdentityCenter identityCenter = managers.identityCenter;
                        if (identityCenter != null) {
                            identityCenter.fixUserIdentity(Collections.singletonList(member.getConfUser()));
                        }

                        LogUtil.logD("VideoConfSession", "addMemberIntoCache " + member);
                    }
                }
            }
        }

        final VideoConfSessionStatusListener statusCallback = statusListener;
        if (statusCallback != null) {
            statusCallback.onMemberListChanged(getAllSessionInfoList());
        }
    }

    public void startCallTimerTask() {
        // Replaces any pending wait with a new one that fires once after 60000 ms.
        LogUtil.logD("VideoConfSession", "startCallTimerTask");
        stopCallTimerTask();
        managers.callTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.logD("VideoConfSession", "handle time task " );
                List<VideoConfSessionInfo> memberlist = getMemberSessionInfoList();
                if (memberlist == null) {
                    return;
                }
                for (VideoConfSessionInfo importMemebrInfo : memberlist) {
                    if (null == importMemebrInfo) {
                        continue;
                    }
                    LogUtil.logD("VideoConfSession", "startCallTimerTask :" + importMemebrInfo);
                    // Every member whose current state may move to JOINING_FAIL is marked failed;
                    // in a 1v1 call the session is also left, and the loop continues over the
                    // remaining members.
                    if (TeleVideoMemberObject.changeState(importMemebrInfo.getUserState(), TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL)) {
                        LogUtil.logD("VideoConfSession", "time out set join fail");
                        updateUserState(importMemebrInfo, TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL);
                        // In a 1v1 call, end the session when the callee times out.
                        if (!isConf()) {
                            LogUtil.logD("VideoConfSession", "video talk wait time out,end session");
                            VideoConfEngine.getInstance().leaveConf(isHost(), 2);
                        }
                    }
                }
            }
        };
        managers.callTimerFuture = TimerTool.getInstance().schedule(managers.callTimerTask, 60000);
    }

    /**
     * Delegates to the local entry; null after release.
     */
    public VideoConfSessionInfo getSessionInfoByConfUserId(String confUserId) {
        LogUtil.logD("VideoConfSession", "getSessionInfoByConfUserId " + confUserId);
        if (selfInfo != null) {
            return selfInfo.getSessionInfoByConfUserId(confUserId);
        }
        return null;
    }

    public VideoConfSessionInfo getSessionInfoByPos(int pos) {
        if (selfInfo != null) {
            return selfInfo.getSessionInfoByPos(pos);
        }
        return null;
    }

    public VideoConfSessionInfo getMainWindowInfo() {
        if (selfInfo != null) {
            return selfInfo.getMainWindowInfo();
        }
        return null;
    }

    public VideoConfSessionInfo getSubWindowInfo() {
        if (selfInfo != null) {
            return selfInfo.getSubWindowInfo();
        }
        return null;
    }

    public VideoConfSessionInfo getSessionInfoById(long userId) {
        LogUtil.logD("VideoConfSession", "getSessionInfoById " + userId);
        if (selfInfo != null) {
            return selfInfo.getSessionInfoById(userId);
        }
        return null;
    }

    /**
     * Returns a new list with self at index 0 followed by the members, or null after release;
     * handleSubscribeByPos relies on self being first.
     */
    public List<VideoConfSessionInfo> getAllSessionInfoList() {
        if (selfInfo != null) {
            List<VideoConfSessionInfo> result = new ArrayList<>();
            result.add(selfInfo);
            result.addAll(selfInfo.getMemberSessionInfoList());
            return result;
        }
        return null;
    }

    /**
     * Members only, without self; null after release.
     */
    public List<VideoConfSessionInfo> getMemberSessionInfoList() {
        if (selfInfo != null) {
            return selfInfo.getMemberSessionInfoList();
        }
        return null;
    }

    public VideoConfSessionInfo getMySessionInfo() {
        return selfInfo;
    }

    public ConfUserIdentityCenter getConfUserIdentityCenter() {
        return managers.identityCenter;
    }

    /**
     * Replacing the listener takes effect for callbacks posted later as well, because most posted
     * runnables read the field when they run.
     */
    public void setSessionStatusListener(VideoConfSessionStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Must be set before setMemberInfoList, which reads it to choose the initial member state.
     */
    public void setReservedConf(boolean reservedConf) {
        LogUtil.logD("VideoConfSession", "setReservedConf " + reservedConf);
        state.reservedConf = reservedConf;
    }

    public AlivcVideoConf getAlivcVideoConf() {
        return conf;
    }

    /**
     * Subscribe video for members whose position lies within [start, newLarge]
     * and audio only for the others; the self entry at index 0 is skipped.
     *
     * @param start    int
     * @param newLarge int
     */
    public void handleSubscribeByPos(int start, int newLarge) {
        // Stores the range that subscribeMember uses for later subscriptions, then upgrades or
        // downgrades members already subscribed.
        LogUtil.logD("VideoConfSession", "handleSubscribeByPos " + start + "," + newLarge);
        state.startPos = start;
        state.endPos = newLarge;

        List<VideoConfSessionInfo> memberInfos = getAllSessionInfoList();
        if (CollectionUtil.isEmpty(memberInfos)) {
            return;
        }
        int memberSize = memberInfos.size();

        // Starts at index 1 to skip self and compares list indexes, not mPos; for example, with
        // start 1 and newLarge 3, indexes 1 to 3 get video and index 4 onward audio only.
        for (int i = 1; i < memberSize; ++i) {
            VideoConfSessionInfo member = memberInfos.get(i);
            if (member == null) {
                continue;
            }
            // The main window member keeps its current stream and is never downgraded here.
            if (member.mIsInMainWindow) {
                continue;
            }
            if (i >= start && i <= newLarge) {
                switchToVideoStream(member);
            } else {
                switchToVoiceStream(member);
            }
        }
    }

    /**
     * Only conferences use the range; 1v1 calls keep their subscriptions.
     */
    public void handleSubscribeResetPos() {
        if (isConf()) {
            LogUtil.logD("VideoConfSession", "handleSubscribeResetPos");
            handleSubscribeByPos(0, 3);
        }
    }

    /**
     * Switch the participants who mode is main window and sub window.
     */
    public void switchMainWindow() {
        // Each existing entry's flag is flipped, so with only one of the two present just that one
        // changes.
        VideoConfSessionInfo mainMember = getMainWindowInfo();
        VideoConfSessionInfo subMember = getSubWindowInfo();

        if (null != mainMember) {
            mainMember.mIsInMainWindow = !mainMember.mIsInMainWindow;
        }
        if (null != subMember) {
            subMember.mIsInMainWindow = !subMember.mIsInMainWindow;
        }
    }

    /**
     * Switch the old main member to the small stream and the new main member to the large stream.
     *
     * @param originMainPos int
     * @param newMainPos    int
     */
    public void switchSubscribeMainSubPos(int originMainPos, int newMainPos) {
        // Downgrades the old main member to Small and upgrades the new one to Large, only when
        // each is subscribed and not already on that type.
        LogUtil.logD("VideoConfSession", "switchSubscribeMainSubPos " + originMainPos + "," + newMainPos);
        // Position 0 is never downgraded by this switch.
        if (originMainPos != 0) {
            VideoConfSessionInfo originMainInfo = getSessionInfoByPos(originMainPos);
            if (null != originMainInfo) {
                boolean subscribed = conf != null && conf.subscriber().isSubscribed(originMainInfo.getConfUserId());
                if (subscribed && originMainInfo.getSubscribeType() != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall) {
                    AlivcVideoConfVideoStreamType oldType = originMainInfo.getSubscribeType();
                    originMainInfo.setSubscribeType(AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall);
                    String destUid = originMainInfo.getConfUserId();
                    LogUtil.logD("VideoConfSession", "switchSubscribeMainSubPos destUid = " + destUid + "  " + oldType
                            + " to " + AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall);
                    if (!TextUtils.isEmpty(destUid) && conf != null) {
                        if (null != managers.videoObserver) {
                            originMainInfo.resetNoRemoteVideo();
                            managers.videoObserver.resetLastVideoTime(originMainInfo.getConfUserId());
                            if (statusListener != null) {
                                statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, originMainInfo);
                            }
                        }
                        VideoMonitorUtil.beginSubscribe(String.valueOf(originMainInfo.getUserId()));
                        conf.subscriber().switchSubscribeVideoStream(destUid, oldType, AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall);
                    }
                }
                LogUtil.logD("VideoConfSession", "switchSubscribeMainSubPos originMainInfo = " + originMainInfo);
            }
        }

        // The new main member is handled even when the old position was 0 or not found.
        VideoConfSessionInfo newMainSessionInfo = getSessionInfoByPos(newMainPos);
        if (null != newMainSessionInfo) {
            boolean subscribed = conf != null && conf.subscriber().isSubscribed(newMainSessionInfo.getConfUserId());
            if (subscribed && newMainSessionInfo.getSubscribeType() != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge) {
                AlivcVideoConfVideoStreamType oldType = newMainSessionInfo.getSubscribeType();
                newMainSessionInfo.setSubscribeType(AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge);
                String destUid = newMainSessionInfo.getConfUserId();
                LogUtil.logD("VideoConfSession", "switchSubscribeMainSubPos destUid = " + destUid + "  " + oldType
                        + " to " + AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge);
                if (!TextUtils.isEmpty(destUid) && conf != null) {
                    if (null != managers.videoObserver) {
                        newMainSessionInfo.resetNoRemoteVideo();
                        managers.videoObserver.resetLastVideoTime(newMainSessionInfo.getConfUserId());
                        if (statusListener != null) {
                            statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, newMainSessionInfo);
                        }

                    }
                    VideoMonitorUtil.beginSubscribe(String.valueOf(newMainSessionInfo.getUserId()));
                    conf.subscriber().switchSubscribeVideoStream(destUid, oldType, AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge);
                }
            }
            LogUtil.logD("VideoConfSession", "newMainSessionInfo = " + newMainSessionInfo);
        }
    }

    /**
     * Set the main window by position.
     *
     * @param mainPos int.
     */
    public void setMainWindowByPos(int mainPos) {
        // Does nothing when the local entry is gone.
        if (selfInfo != null) {
            selfInfo.setMainWindowByPos(mainPos);
        }
    }

    /**
     * Replace the member list with the given users.
     *
     * @param memberInfoList list.
     */
    public void setMemberInfoList(List<ConfUserObject> memberInfoList) {
        // Clears every member and rebuilds them from the list; the self entry's user is replaced,
        // not added again.
        if (memberInfoList == null || selfInfo == null) {
            return;
        }
        LogUtil.logD("VideoConfSession", "setMemberInfoList userList size = " + memberInfoList.size());
        selfInfo.clearMemberSessionList();
        for (final ConfUserObject user : memberInfoList) {
            if (user != null) {
                if (user.isSelf()) {
                    selfInfo.setConfUser(user);
                } else {
                    VideoConfSessionInfo memberInfo = new VideoConfSessionInfo();
                    memberInfo.setConfUser(user);
                    // Reserved conferences start members as NOT_JOINING, others as JOINING, which
                    // the 60-second wait may later turn into JOINING_FAIL.
                    if (state.reservedConf) {
                        memberInfo.setUserState(TeleVideoMemberObject.State.USER_STATE_NOT_JOINING);
                    } else {
                        memberInfo.setUserState(TeleVideoMemberObject.State.USER_STATE_JOINING);
                    }
                    selfInfo.addMemberSessionInfo(memberInfo);
                }
            }
        }
        // The identity center receives the full list, including self.
        ConfUserIdentityCenter identityCenter = managers.identityCenter;
        if (null != identityCenter) {
            identityCenter.fixUserIdentity(memberInfoList);
        }
    }

    //endregion
}
