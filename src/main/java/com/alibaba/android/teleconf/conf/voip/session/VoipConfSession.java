/*
 * Runs one voice-only RTC session, either a multi-party conference or a one-to-one call, and keeps
 * a local model of every member's join state and mic state. Inputs come from three sources: RTC
 * SDK callbacks registered in initConfListeners, server pushes received through the event
 * listener, and device and telephony changes from the device-state manager. Each input updates the
 * VoipConfSessionInfo tree rooted at mSessionInfo, usually through updateSessionInfoStatus, and is
 * then reported to mStatusListener, mostly by posting to the main looper. The expected order is
 * construction, then setIsConf and setMemberInfoList, then joinChat, and finally leaveChat2 and
 * releaseSession.
 */
package com.alibaba.android.teleconf.conf.voip.session;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfChat;
import cn.alrebex.rtc.conf.api.StRtcVideoConfEnv;
import cn.alrebex.rtc.conf.api.StRtcVideoConfPublisher;
import cn.alrebex.rtc.conf.api.StRtcVideoConfSubscriber;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfAudioOutputMode;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfError;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfMediaProfile;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfNetworkStatus;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfAuthInfo;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfPublishInfo;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfStats;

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
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.legacy.AVDeviceStateManager;
import com.alibaba.android.teleconf.legacy.IAVService;
import com.alibaba.android.teleconf.legacy.ProximityManager;
import com.alibaba.android.teleconf.operation.TeleLoopSyncTimer;
import com.alibaba.android.teleconf.operation.TeleReportControlManager;
import com.alibaba.android.teleconf.operation.TeleReportStatusManager;
import com.alibaba.android.teleconf.operation.TeleVideoManagerV3;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract.SensorStatus;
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
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.seer.VoipSeerUtil;
import com.alibaba.android.teleconf.utils.ConfDateUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;
import com.alibaba.android.teleconf.utils.TimerTool;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 * Owns one session from construction until releaseSession. After release, mSessionInfo and
 * mRtcConf are null, so the getters return null or false and every SDK-dependent action returns
 * early.
 */
public class VoipConfSession {
    public static final String TAG = "VoipConfSession";

    /**
     * Root entry for the local user. It also holds the list of remote members, and most member
     * lookups are delegated to it.
     */
    private VoipConfSessionInfo mSessionInfo;
    /**
     * True for a multi-party conference and false for a one-to-one call. Several branches depend
     * on it, such as leaving when the peer rejects or leaves, and the handling of mic state during
     * member sync.
     */
    private boolean mIsConf;
    /**
     * Set once the first member pull finishes, whether it succeeded or failed. pullConferenceInfo
     * stays idle until then, so periodic syncs cannot run ahead of the initial member list.
     */
    private boolean mMembersPulled;
    /**
     * Channel id taken from the auth info in joinChat. Incoming pushes are compared against it,
     * and any push for another conference is dropped.
     */
    private String mConferenceId;
    /**
     * The speaker choice made by the user through enableSpeaker. It is restored when a headset or
     * Bluetooth device disconnects. isSpeakerOn reads the live route instead of this flag.
     */
    private boolean mSpeakerOn = false;
    private boolean mMuteAll;
    private boolean mHeadsetPlugged;
    private boolean mBluetoothConnected;
    /**
     * Tracks whether a phone call is in progress, so that repeated OFFHOOK or IDLE reports notify
     * the listener only once per transition.
     */
    private boolean mOffHook;

    /**
     * Handler on the main looper. It is used only for the 60-second join timeout, so
     * cancelCallTimerTask can remove exactly that runnable.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread. */
    final void postToMainThread(Runnable task) {
        // Queues the task on the main looper without running it inline, even when the caller is
        // already on the main thread.
        mMainHandler.post(task);
    }

    /**
     * UI-side receiver of every session event. It is nulled on release, and callbacks check it for
     * null when they run.
     */
    VoipConfSessionStatusListener mStatusListener;
    private Context mContext;
    private StRtcVideoConf mRtcConf;

    private TeleLoopSyncTimer mLoopSyncTimer;

    private IAVService.IDeviceStateListener mDeviceStateListener;
    private EventCenterAPI.EventListener mEventListener;
    private SensorManager mSensorManager;
    /**
     * Moves from PREPARING to READY on the first sensor reading and then to RUNNING.
     * updateProximityStatus re-enables screen-off only while the state is RUNNING.
     */
    private SensorStatus mSensorStatus = SensorStatus.SENSOR_PREPARING;

    private TimerTask mCallTimerTask;
    /**
     * Handle for the one-second duration ticker. A non-null value means the ticker is already
     * scheduled, which startTimeCount uses to avoid scheduling it twice.
     */
    private ScheduledFuture<?> mTimeCountFuture;
    /**
     * Base time for the elapsed-duration display. Zero means unset, and getConfDurationStr then
     * adopts the current time as the start.
     */
    private long mStartTimeStamp;
    /**
     * Pending 60-second join-timeout runnable posted on mMainHandler. It is kept so that a restart
     * or a successful subscribe can cancel it.
     */
    private Runnable mCallTimerRunnable;
    /**
     * Last SDK error that was escalated to the UI. getSdkError exposes it as text.
     */
    private StRtcVideoConfError mSdkError;
    /**
     * Ensures the low-volume check and its toast run at most once per session, even though every
     * successful subscription calls checkLowVolume.
     */
    private boolean mLowVolumeToastShown;
    /**
     * Set after joinChat hands the auth info to the SDK and cleared in leaveChat2. While the
     * config switch is on, it blocks a second join.
     */
    private boolean mChatJoined = false;
    private final ConfUserIdentityCenter mUserIdentityCenter = new ConfUserIdentityCenter();

    public VoipConfSession() {
        // Construction has side effects: it builds the RTC instance, registers the device and push
        // listeners, and registers the proximity sensor. Each instance must therefore be released
        // with releaseSession.
        initSession();
    }

    /**
     * Turns on screen-off on proximity once the sensor has produced a usable reading.
     */
    private final SensorEventListener mProximitySensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            LogUtil.logD(TAG, "onSensorChanged = " + event);
            if (event != null && event.values != null) {
                // Only the first value is read. For a proximity sensor, that value is the
                // distance.
                final float distance = event.values[0];
                LogUtil.logD(TAG, "onSensorChanged distance = " + distance);
                // The first reading only moves the state to READY. If that reading is 0, the
                // method returns and stays READY, and the next reading enables screen-off. Any
                // other first value passes through both steps in the same call, for example 5.0
                // goes from PREPARING to RUNNING at once.
                if (SensorStatus.SENSOR_PREPARING == mSensorStatus) {
                    mSensorStatus = SensorStatus.SENSOR_READY;
                    if (distance == 0.0) {
                        return;
                    }
                }
                // Reached only once per session, because RUNNING never goes back to READY. Later
                // readings are logged and nothing more.
                if (SensorStatus.SENSOR_READY == mSensorStatus) {
                    mSensorStatus = SensorStatus.SENSOR_RUNNING;
                    ProximityManager.enableProximityOffScreen(mContext);
                    LogUtil.logD(TAG, "proximity sensor startup");
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            LogUtil.logD(TAG, "onAccuracyChanged " + accuracy);

        }
    };

    /**
     * Called every second by the ticker. The duration string is computed on the ticker's thread
     * and only delivered on the main looper.
     */
    private void notifyConfTime() {
        final String durationStr = getConfDurationStr();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mStatusListener != null) {
                    mStatusListener.onConfTimeCount(durationStr);
                }
            }
        });
    }

    /**
     * Guards pullConferenceInfo so that loop-timer ticks do not start a new request while one is
     * still in flight. Both result callbacks clear it.
     */
    private boolean mPullingConfInfo = false;

    /**
     * Looks up the session entry by the RTC-level user id. It returns null when the user is
     * unknown or the session has been released.
     */
    final VoipConfSessionInfo findSessionInfoByConfUserId(String confUserId) {
        if (mSessionInfo != null) {
            return mSessionInfo.getSessionInfoByConfUserId(confUserId);
        }
        return null;

    }


    /**
     * Looks up the session entry by account uid, which server pushes and member lists use.
     */
    final VoipConfSessionInfo findSessionInfoById(long uid) {
        if (mSessionInfo != null) {
            return mSessionInfo.getSessionInfoById(uid);
        }
        return null;
    }


    /**
     * 处理会议动作推送
     */
    private void handleConfActionPush(MultiVideoConferenceInfoModel videoConferenceInfoModel) {
        LogUtil.logD(TAG, "handleConfActionPush: " + (videoConferenceInfoModel != null ? videoConferenceInfoModel.action : "null"));
        // Ignores pushes that have no action, no conference id, or a conference id that differs
        // from the joined channel. Pushes left over from an earlier call therefore have no effect.
        if (videoConferenceInfoModel != null
                && videoConferenceInfoModel.action != null
                && !TextUtils.isEmpty(videoConferenceInfoModel.conferenceId)
                && TextUtils.equals(videoConferenceInfoModel.conferenceId, getConferenceId())) {
            // Non-numeric or missing actions are converted by ConvertVoUtil. Any value that
            // matches no case falls to default and is ignored.
            int action = ConvertVoUtil.convertInteger(videoConferenceInfoModel.action);
            switch (action) {
                // Both codes go to the mute-all handler, with true only for 109. For example, 110
                // clears mute-all.
                case 109:
                case 110:
                    handleMuteAllPush(action == 109);
                    break;
                // These three actions end the session through the engine, with the same arguments
                // for each.
                case 102:
                case 103:
                case 104:
                    VoipConfEngine.getInstance().leaveConf(false, 2);
                    break;
                // This action rejects the pending call through the engine instead of leaving.
                case 105:
                    LogUtil.logE(TAG, "action: stop-ring");
                    VoipConfEngine.getInstance().rejectConf(false, "");
                    break;
                default:
                    break;
            }
        } else {
            LogUtil.logD(TAG, "Invalid conf " + (videoConferenceInfoModel != null ? videoConferenceInfoModel.conferenceId : "")
                    + ",current id:" + getConferenceId());
        }

    }

    /**
     * 处理制定成员的状态推送
     */
    private void handleConfStatusPush(MultiVideoConferenceStatusModel videoConferenceStatusModel) {
        LogUtil.logD(TAG, "handleConfStatusPush:" + videoConferenceStatusModel);
        // Accepts the push only when status, uid and conference id are present and the id matches
        // the joined channel.
        if (videoConferenceStatusModel != null
                && videoConferenceStatusModel.status != null
                && videoConferenceStatusModel.uid != null
                && !TextUtils.isEmpty(videoConferenceStatusModel.conferenceId)
                && videoConferenceStatusModel.conferenceId.equals(getConferenceId())) {
            // Looks the member up by uid. If that fails, the unknown-member branch at the end
            // pulls the member's details from the server.
            VoipConfSessionInfo voipSessionInfo = findSessionInfoById(videoConferenceStatusModel.uid);
            LogUtil.logD(TAG, "voipSessionInfo " + voipSessionInfo);
            int dst = videoConferenceStatusModel.status;
            // Maps the numeric server status to the local member state. Every later branch
            // compares against this target.
            TeleVideoMemberObject.State target = TeleVideoMemberObject.getUserStateByStatus(dst);
            if (voipSessionInfo != null) {
                if (voipSessionInfo.getConfUser() != null) {
                    // Refreshes the RTC user id and nickname only with non-empty values, so a
                    // sparse push does not erase known data.
                    if (!TextUtils.isEmpty(videoConferenceStatusModel.confUserId)) {
                        voipSessionInfo.getConfUser().confUserId = videoConferenceStatusModel.confUserId;
                    }
                    if (!TextUtils.isEmpty(videoConferenceStatusModel.confUserNick)) {
                        voipSessionInfo.getConfUser().confUserNick = videoConferenceStatusModel.confUserNick;
                    }
                }
                // A push with a non-zero action is treated purely as a mic change and returns
                // before any state handling. Codes 5 and 6 are self-initiated open and close, and
                // 10 and 11 are the host-initiated variants.
                int action = ConvertVoUtil.convertInteger(videoConferenceStatusModel.action);
                // 带有动作的推送只处理麦克风变化
                if (action != 0) {
                    switch (action) {
                        case 5:
                            handleChangeMic(voipSessionInfo, true, false);
                            break;
                        case 6:
                            handleChangeMic(voipSessionInfo, false, false);
                            break;
                        case 10:
                            handleChangeMic(voipSessionInfo, true, true);
                            break;
                        case 11:
                            handleChangeMic(voipSessionInfo, false, true);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Status 8 means removal. For the local user, the UI is told it was kicked. For
                // anyone else, the entry is dropped and the list is republished without any state
                // transition.
                if (dst == 8) {
                    if (voipSessionInfo.mIsSelf) {
                        if (mStatusListener != null) {
                            mStatusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_KICK_MEM, voipSessionInfo);
                        }
                    } else {
                        if (mSessionInfo != null) {
                            mSessionInfo.removeMember(voipSessionInfo);
                        }
                        if (mStatusListener != null) {
                            mStatusListener.onMemberListChanged(getAllSessionInfoList());
                        }
                    }
                } else if (target == TeleVideoMemberObject.State.USER_STATE_REJECTED) {
                    // In a conference, a rejection only marks that member. In a one-to-one call,
                    // it ends the whole call with a not-connected error.
                    if (mIsConf) {
                        updateUserState(voipSessionInfo, TeleVideoMemberObject.State.USER_STATE_REJECTED);
                    } else {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (mStatusListener != null) {
                                    mStatusListener.onConfError(VideoConfContract.VideoConfError.ERR_CalleeNotConnect);
                                }
                            }
                        });
                        VoipConfEngine.getInstance().leaveConf(true, 4);
                    }
                } else if (target == TeleVideoMemberObject.State.USER_STATE_RUNNING ||
                        target == TeleVideoMemberObject.State.USER_STATE_CONNECTED) {
                    // CONNECTED is always discarded here, and RUNNING is accepted only from
                    // RUNNING_AUDIO or RUNNING_CALL. For example, JOINING to RUNNING is discarded,
                    // because the SDK subscription path, not a push, sets RUNNING.
                    TeleVideoMemberObject.State src = voipSessionInfo.getUserState();
                    boolean invalid = target != TeleVideoMemberObject.State.USER_STATE_RUNNING
                            || (src != TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO && src != TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL);
                    if (invalid) {
                        LogUtil.logE(TAG, "dst " + target + " <-- " + src + ", return.");
                        return;
                    }
                }

                // RUNNING_CALL is overwritten directly, without the transition check in
                // updateSessionInfoStatus. This lets a member leave the phone-call state for any
                // target.
                if (voipSessionInfo.getUserState() == TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL) {
                    LogUtil.logD(TAG, "USER_STATE_RUNNING_CALL change to " + target);
                    voipSessionInfo.setUserState(target);
                }

                // Forced, so the UI receives a state-change event even when the state is
                // unchanged.
                updateSessionInfoStatus(voipSessionInfo, target, true);
                // In a one-to-one call, the peer leaving ends the call locally.
                if (target == TeleVideoMemberObject.State.USER_STATE_LEAVED && !isConf()) {
                    //如果是普通通话收到对方成员离开推送，认为会议结束，本地挂断
                    LogUtil.logD(TAG, "handleConfStatusPush leave session");
                    VoipConfEngine.getInstance().leaveConf(true, 2);
                }
            } else {
                // Statuses 8 and 2 for an unknown member are not worth a lookup. Any other status
                // triggers a single-member pull, and that member is then cached with the mapped
                // state.
                if (dst != 8 && dst != 2) {
                    // 没有查到相应的voipSessionInfo，则缓存到列表中
                    addMemberIntoCacheByConfUserId(videoConferenceStatusModel.confUserId, target, null);
                }
            }
            // A member entering JOINING restarts the 60-second join timeout, even when the member
            // was unknown and only queued for lookup.
            if (target == TeleVideoMemberObject.State.USER_STATE_JOINING) {
                startCallTimerTask();
            }
        } else {
            LogUtil.logD(TAG, "Invalid conf " + (videoConferenceStatusModel != null ? videoConferenceStatusModel.conferenceId : "")
                    + ",current id:" + getConferenceId());
        }
    }

    /**
     * 处理成员列表拉取结果
     */
    private void handleMembersPull(MultiVideoConferenceMembersResultModel videoConferenceMembersResultModel) {
        // Proceeds only for a result with code 200 and a user list. Anything else is ignored
        // silently.
        if (videoConferenceMembersResultModel != null
                && ConvertVoUtil.convertInteger(videoConferenceMembersResultModel.code) == 200
                && videoConferenceMembersResultModel.userList != null) {
            for (MultiVideoConferenceMemberInfoModel memberInfoModel : videoConferenceMembersResultModel.userList) {
                if (memberInfoModel == null) {
                    continue;
                }
                // Members not already in the local list are skipped, so this pull never adds
                // anyone.
                VoipConfSessionInfo voipSessionInfo = findSessionInfoById(ConvertVoUtil.convertLong(memberInfoModel.uid));
                if (voipSessionInfo == null) {
                    continue;
                }
                if (voipSessionInfo.getConfUser() != null) {
                    voipSessionInfo.getConfUser().confUserId = memberInfoModel.confUserId;
                    voipSessionInfo.getConfUser().confUserNick = memberInfoModel.confUserNick;
                    voipSessionInfo.getConfUser().deviceType = ConvertVoUtil.convertInteger(memberInfoModel.deviceType);
                    if (!TextUtils.isEmpty(memberInfoModel.avatarMediaId)) {
                        voipSessionInfo.getConfUser().avatarMediaId = memberInfoModel.avatarMediaId;
                    }
                }
                // Mic state from the server is applied only to remote members here. The local mic
                // follows the SDK.
                if (!voipSessionInfo.mIsSelf) {
                    updateMemberMic(voipSessionInfo, memberInfoModel);
                }
                TeleVideoMemberObject.State src = voipSessionInfo.getUserState();
                TeleVideoMemberObject.State target = TeleVideoMemberObject.getUserStateByStatus(ConvertVoUtil.convertInteger(memberInfoModel.status));
                // Rejects a target of RUNNING, and rejects any transition out of RUNNING that
                // changeState forbids. For example, with src RUNNING, target LEAVED is applied
                // only if changeState allows it.
                if ((src == TeleVideoMemberObject.State.USER_STATE_RUNNING && !TeleVideoMemberObject.changeState(src, target)) || target == TeleVideoMemberObject.State.USER_STATE_RUNNING) {
                    LogUtil.logE(TAG, "Invalid state " + target + " <-- " + src);
                    continue;
                }

                // Equal states are skipped, so an unchanged member does not cause a UI event.
                if (src != target) {
                    updateUserState(voipSessionInfo, target);
                }
            }
        }
    }


    /**
     * Applies one member's mic change on the main looper and tells the UI. The local SDK mic is
     * switched only when the member is the local user.
     */
    private void handleChangeMic(final VoipConfSessionInfo sessionInfo, final boolean isMicOpen, final boolean isByHost) {
        if (sessionInfo != null) {
            LogUtil.logD(TAG, "handlePushChangeMic : userId = " + sessionInfo.getUserId() + "  open = " + isMicOpen + " isByHost = " + isByHost);
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (mRtcConf == null) {
                        return;
                    }
                    // Computed when the runnable runs, so a tip appears only if the flag actually
                    // flips at that point.
                    boolean isChanged = sessionInfo.mIsMicOpen != isMicOpen;
                    sessionInfo.mIsMicOpen = isMicOpen;
                    // Remote members are only flagged. Their audio is not muted locally here.
                    if (sessionInfo.mIsSelf) {
                        if (isMicOpen) {
                            mRtcConf.mic().openMic();
                        } else {
                            mRtcConf.mic().closeMic();
                        }
                    }

                    LogUtil.logD(TAG, "handlePushChangeMic : userId = " + sessionInfo.getUserId() + "  mIsMicOpen = " + sessionInfo.mIsMicOpen);

                    // The tip is for the local user when the host changed the mic and the state
                    // really changed. The mute or unmute success event is sent in every case.
                    if (mStatusListener != null) {
                        if (isMicOpen) {
                            //主持人设置解除静音，toast提示被主持人解除静音
                            if (sessionInfo.mIsSelf && isByHost && isChanged) {
                                mStatusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_cancel_mute_by_host_tip));
                            }
                            mStatusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_MEM, sessionInfo);
                        } else {
                            //主持人设置静音，toast提示被主持人设置静音
                            if (sessionInfo.mIsSelf && isByHost && isChanged) {
                                mStatusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_setting_mute_by_host_tip));
                            }
                            mStatusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_MEM, sessionInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies a mute-all or unmute-all push to every non-host member, including the local user
     * when not host.
     */
    private void handleMuteAllPush(final boolean isMuteAll) {
        // Compared before setMuteAll overwrites the flag. For example, pushing true while already
        // muted gives false, and no tip is shown.
        boolean isChanged = (isMuteAll != isMuteAll());
        LogUtil.logD(TAG, "handlePushMuteAll : muteAll = " + isMuteAll + "  isChanged = " + isChanged);
        // The flag is stored even when mSessionInfo is null, so a later subscription still sees
        // it.
        setMuteAll(isMuteAll);
        if (mSessionInfo != null) {
            final boolean isChangedNow = isChanged;
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (mRtcConf == null) {
                        return;
                    }
                    for (VoipConfSessionInfo sessionInfo : getAllSessionInfoList()) {
                        // Hosts keep their mic state. For all others, the flag becomes the inverse
                        // of the mute-all target.
                        if (sessionInfo != null && !sessionInfo.mIsHost) {
                            sessionInfo.mIsMicOpen = !isMuteAll;
                            if (sessionInfo.mIsSelf) {
                                if (!isMuteAll) {
                                    mRtcConf.mic().openMic();
                                } else {
                                    mRtcConf.mic().closeMic();
                                }
                            }
                        }
                    }
                    // The success event is sent whether or not anything changed. Only the tip
                    // depends on a real change.
                    if (mStatusListener != null) {
                        if (isMuteAll) {
                            if (isChangedNow) {
                                //toast
                                mStatusListener.onShowTip(ResHelper.getString(R.string.dt_conf_video_receive_mute_all_tips));
                            }
                            mStatusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_ALL, mSessionInfo);
                        } else {
                            if (isChangedNow) {
                                mStatusListener.onShowTip(ResHelper.getString(R.string.dt_conf_video_receive_unmute_all_tips));
                            }
                            mStatusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_ALL, mSessionInfo);
                        }
                    }
                }
            });
        }

    }

    /**
     * Null tasks are ignored. Most UI notifications in this class are routed through here.
     */
    final void runOnMain(Runnable task) {
        if (task != null) {
            MainLooperHandler.instance().post(task);
        }
    }

    /**
     * voipConf 对象初始化
     */
    private void initSession() {
        // Created before the listeners are registered, because push and SDK callbacks immediately
        // read it to find members.
        mSessionInfo = new VoipConfSessionInfo();
        mSessionInfo.initSelf();
        mContext = DingtalkBase.getInstance().getApplication();
        // If the SDK instance cannot be created, this returns early. Then no SDK listeners are set
        // and mLoopSyncTimer stays null.
        initConfListeners();
        registerListeners();
        registerSensor();
    }

    /**
     * 初始化会议设置
     */
    private void initConfListeners() {
        // Sets the audio-only configuration on the SDK, installs a listener for each SDK event
        // group, and creates the periodic sync timer.
        LogUtil.logD(TAG, "initVoipConf");
        VideoMonitorUtil.setRtcSwitch(true);
        mRtcConf = TeleVideoManagerV3.getVideoConfInstance(DingtalkBase.getInstance().getApplication(), true);
        if (mRtcConf == null) {
            return;
        }

        // When the identity check finds that no member has an identity, the member list is
        // republished so the UI redraws.
        mUserIdentityCenter.setOnUserIdentityChangeListener(new ConfUserIdentityCenter.OnUserIdentityChangeListener() {
            @Override
            public void onChanged(boolean hasUserIdentity) {
                if (!hasUserIdentity && mStatusListener != null) {
                    mStatusListener.onMemberListChanged(getAllSessionInfoList());
                }
            }
        });

        // Starts with the earpiece as output and the camera closed, which matches the default of
        // mSpeakerOn being false.
        mRtcConf.audio().setAudioOutputMode(StRtcVideoConfAudioOutputMode.Receiver);
        mRtcConf.camera().closeCamera();

        mRtcConf.env().setErrorListener(new StRtcVideoConfEnv.ErrorListener() {
            @Override
            public void onSDKError(@NonNull StRtcVideoConf StRtcVideoConf, int errorCode, StRtcVideoConfError e) {
                LogUtil.logE(TAG, "onSDKError errorCode = " + errorCode + " error = " + e);
                VideoMonitorUtil.onOccurError(errorCode);
                // Only these two SDK errors are stored and raised as a server error. Other errors
                // are just recorded for monitoring.
                if (e == StRtcVideoConfError.SignalChannelTimeout || e == StRtcVideoConfError.SessionInvalid) {
                    // 信令通道超时，上层业务处理
                    mSdkError = e;
                    if (mStatusListener != null) {
                        mStatusListener.onConfError(VideoConfContract.VideoConfError.ERR_ServerError);
                    }
                }
            }
        });


        // Watches network quality. In a one-to-one call hosted by the local user, a disconnect
        // that lasts 30 seconds is reported once.
        mRtcConf.env().setNetworkListener(new StRtcVideoConfEnv.NetworkListener() {

            // Never cleared inside this listener, so onNetStatusDisconnect fires at most once for
            // the life of the listener.
            private boolean disconnectNotified;
            // Starts false, so the disconnect toast appears only after a non-disconnected status
            // has been seen at least once.
            private boolean networkGood;

            private final Runnable disconnectRunnable = new Runnable() {
                @Override
                public void run() {
                    // Several disconnected updates can each post this runnable. The flag ensures
                    // the UI is told only once.
                    if (disconnectNotified) {
                        return;
                    }
                    if (mStatusListener != null) {
                        mStatusListener.onNetStatusDisconnect();
                    }
                    disconnectNotified = true;
                }
            };


            @Override
            public void onNetworkStatusUpdate(@NonNull StRtcVideoConf StRtcVideoConf, String s, StRtcVideoConfNetworkStatus newStatus, StRtcVideoConfNetworkStatus status) {
                // 网络优劣的回调
                if (newStatus == StRtcVideoConfNetworkStatus.Network_Poor) {
                    LogUtil.logD(TAG, "onNetworkStatusUpdate: confuserId = " + s + " is Network_Poor!");
                }
                // Quality updates for conferences, or for a call the local user did not host, are
                // only logged.
                if (!isConf() && isHost()) {//对于单呼，主人自己网络断开
                    // Updates with an empty user id are ignored in this branch.
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    if (newStatus == StRtcVideoConfNetworkStatus.Network_Disconnected) {
                        if (networkGood) {
                            AndTools.showToast(R.string.dt_conf_voip_network_disconnect_tip);
                            networkGood = false;
                        }
                        // Each disconnected update queues another delayed notice 30 seconds out.
                        // Any later non-disconnected update cancels every pending copy.
                        MainLooperHandler.instance().postDelayed(disconnectRunnable, 30 * 1000L);
                    } else {
                        MainLooperHandler.instance().removeCallbacks(disconnectRunnable);
                        networkGood = true;
                    }
                }
            }
        });

        // Connection-state callbacks are forwarded only to monitoring and do not change session
        // state.
        mRtcConf.env().setConnectListener(new StRtcVideoConfEnv.ConnectListener() {
            @Override
            public void onConnectionLost(@NonNull StRtcVideoConf StRtcVideoConf) {
                //连接丢失
                VideoMonitorUtil.onConnectionLost();
            }

            @Override
            public void onTryToReconnect(@NonNull StRtcVideoConf StRtcVideoConf) {
                //连接中
                VideoMonitorUtil.onTryToReconnect();
            }

            @Override
            public void onConnectionRecovery(@NonNull StRtcVideoConf StRtcVideoConf) {
                //连接恢复
                VideoMonitorUtil.onConnectionRecovery();
            }
        });

        mRtcConf.chat().setChatListener(new StRtcVideoConfChat.ChatListener() {
            @Override
            public void onJoinChatFail(@NonNull StRtcVideoConf StRtcVideoConf, StRtcVideoConfError error) {
                // 加入会话失败
                LogUtil.logD(TAG, "onJoinChatFail error = " + error);
                if (mStatusListener != null) {
                    mStatusListener.onConfError(VideoConfContract.VideoConfError.ERR_JoinFail);
                }
                // Reports the join failure to tracking with the SDK error value as its code.
                Map<String, String> param = VoipSeerUtil.getBizMap(getConferenceId(), isConf(), isHost());
                param.put("code", String.valueOf(error.val));
                VoipSeerUtil.trackNewJoinState(false, "sdk_error", param);
                VideoMonitorUtil.setInfo(isConf(), false, isHost(), getConferenceId(), true);
                VideoMonitorUtil.failJoinChannel(String.valueOf(error.val));
            }

            @Override
            public void onJoinChatSuccess(@NonNull StRtcVideoConf StRtcVideoConf) {
                //加入会话成功
                LogUtil.logD(TAG, "onJoinChatSuccess");
                // The join succeeded. The server is given status 1, then the member pull with
                // periodic sync starts, and then the audio-only stream is published.
                TeleReportStatusManager.getInstance().statusIndication(getConferenceId(), 1);
                pullMembersAndStartSync();
                publishAudio();
                VoipSeerUtil.trackNewJoinState(true, "", VoipSeerUtil.getBizMap(getConferenceId(), isConf(), isHost()));
                VideoMonitorUtil.setInfo(isConf(), false, isHost(), getConferenceId(), true);
                VideoMonitorUtil.successJoinChannel();
            }

            @Override
            public void onLeaveChatFail(@NonNull StRtcVideoConf StRtcVideoConf, StRtcVideoConfError error) {
                // 离开失败
                LogUtil.logD(TAG, "onLeaveChatFail error = " + error);
                if (mStatusListener != null) {
                    mStatusListener.onConfError(VideoConfContract.VideoConfError.ERR_LeaveFail);
                }
            }

            @Override
            public void onLeaveChatSuccess(@NonNull StRtcVideoConf StRtcVideoConf) {
                // 离开成功
                LogUtil.logD(TAG, "onLeaveChatSuccess");
                VideoMonitorUtil.leaveConference();
            }

            // A kick by the SDK is reported with the local session entry as the subject.
            @Override
            public void onKickOut(@NonNull StRtcVideoConf StRtcVideoConf) {
                // 被踢回调
                LogUtil.logD(TAG, "onKickOut");
                if (mStatusListener != null) {
                    mStatusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_KICK_MEM, mSessionInfo);
                }
            }

            @Override
            public void onKickOutByOtherDevice(@NonNull StRtcVideoConf StRtcVideoConf) {
                // 在其他通话设备中被踢回调
                LogUtil.logD(TAG, "onKickOutByOtherDevice");
            }

            @Override
            public void onRemoteUserJoinChat(@NonNull StRtcVideoConf StRtcVideoConf, String s) {
                //其他人加入会话
                LogUtil.logD(TAG, "onRemoteUserJoinChat confUserId = " + s);
                // Remote users who are not already known locally are ignored here. They show up
                // later through pushes or a sync.
                VoipConfSessionInfo memberSessionInfo = findSessionInfoByConfUserId(s);
                if (memberSessionInfo != null) {
                    updateUserState(memberSessionInfo, TeleVideoMemberObject.State.USER_STATE_JOINING);
                }
            }

            @Override
            public void onRemoteUserResignActive(@NonNull StRtcVideoConf StRtcVideoConf, String s) {
                // 其他人取消活跃
                LogUtil.logD(TAG, "onRemoteUserResignActive confUserId = " + s);
            }

            @Override
            public void onRemoteUserLeaveChat(@NonNull StRtcVideoConf StRtcVideoConf, String s) {
                // 其他人主动离开会话
                LogUtil.logD(TAG, "onRemoteUserLeaveChat confUserId = " + s);
                final VoipConfSessionInfo memberSessionInfo = findSessionInfoByConfUserId(s);
                if (memberSessionInfo != null) {
                    // The LEAVED transition resets the member's flags before the UI gets the leave
                    // event.
                    updateUserState(memberSessionInfo, TeleVideoMemberObject.State.USER_STATE_LEAVED);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mStatusListener != null) {
                                mStatusListener.onMemberLeave(memberSessionInfo);
                            }
                        }
                    });
                }

            }

            @Override
            public void onRemoteUserBecomeActive(@NonNull StRtcVideoConf StRtcVideoConf, String s) {
                // 其他人恢复活跃
                LogUtil.logD(TAG, "onRemoteUserBecomeActive confUserId = " + s);
            }

            @Override
            public void onCompleted(@NonNull StRtcVideoConf StRtcVideoConf) {
                // 会话流程结束
                LogUtil.logD(TAG, "onCompleted");
            }


            @Override
            public void onSignalChannelTimeout(@NonNull StRtcVideoConf StRtcVideoConf) {
                // 信令通道超时
                LogUtil.logD(TAG, "onSignalChannelTimeout");
                StRtcVideoConfError timeout = StRtcVideoConfError.SignalChannelTimeout;
                VideoMonitorUtil.onOccurError(timeout.val);
                mSdkError = timeout;
                if (mStatusListener != null) {
                    mStatusListener.onConfError(VideoConfContract.VideoConfError.ERR_ServerError);
                }
            }

        });

        mRtcConf.publisher().setPublishListener(new StRtcVideoConfPublisher.PublishListener() {
            @Override
            public void onAudioPublishFail(@NonNull StRtcVideoConf StRtcVideoConf, String confUserId, StRtcVideoConfError error) {
                // 自己音频流推送失败
                LogUtil.logD(TAG, "onAudioPublishFail confUserId = " + confUserId + " error = " + error);
                if (mStatusListener != null) {
                    mStatusListener.onConfError(VideoConfContract.VideoConfError.ERR_PublishFail);
                }
                // A publish failure is both raised to the UI and kept for getSdkError.
                mSdkError = error;
                VideoMonitorUtil.failPublishStream(String.valueOf(error.val));
            }

            @Override
            public void onAudioPublishSuccess(@NonNull StRtcVideoConf StRtcVideoConf, String s) {
                // 自己音频流推送成功
                LogUtil.logD(TAG, "onAudioPublishSuccess confUserId = " + s);
                VideoMonitorUtil.successPublishStream();
                // In a conference, the SDK's current mic state is reapplied once publishing
                // succeeds. The UI is notified and the server is informed through enableMic.
                if (isConf()) {
                    LogUtil.logD(TAG, "onPublishSuccess : isMicOpen = " + isMicOpen());
                    enableMic(isMicOpen());
                }
            }

        });

        mRtcConf.subscriber().setSubscribeListener(new StRtcVideoConfSubscriber.SubscribeListener() {
            @Override
            public void onAudioSubscribeError(@NonNull StRtcVideoConf StRtcVideoConf, String confUserId, StRtcVideoConfError error) {
                // 其他人订阅流失败
                LogUtil.logD(TAG, "onAudioSubscribeError confUserId = " + confUserId + " error = " + error);
                // A failed subscription clears both subscription flags, so the member can be
                // subscribed again.
                final VoipConfSessionInfo memberSessionInfo = findSessionInfoByConfUserId(confUserId);
                if (memberSessionInfo != null) {
                    memberSessionInfo.hasSubscribe = false;
                    memberSessionInfo.hasSubcribing = false;
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mStatusListener != null) {
                                mStatusListener.onMemberSubcribeFail(memberSessionInfo);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAudioSubscribeSuccess(@NonNull StRtcVideoConf StRtcVideoConf, String confUserId) {
                LogUtil.logD(TAG, "onAudioSubscribeSuccess confUserId = " + confUserId);
                final VoipConfSessionInfo memberSessionInfo = findSessionInfoByConfUserId(confUserId);
                if (memberSessionInfo != null) {
                    memberSessionInfo.hasSubscribe = true;
                    // The remote stream is muted locally when mute-all is on or the member's mic
                    // is flagged closed, so audio does not play before the UI state catches up.
                    if (isMuteAll() || !memberSessionInfo.mIsMicOpen) {
                        LogUtil.logD(TAG, "onAudioSubscribeSuccess: 全体静音或该用户处于mute状态");
                        mRtcConf.subscriber().muteRemoteAudio(confUserId, true);
                    }
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mStatusListener != null) {
                                mStatusListener.onMemberSubcribeSuccess(memberSessionInfo);
                            }
                        }
                    });
                    // Runs only for a member found locally. After its first call, checkLowVolume
                    // returns immediately.
                    checkLowVolume();
                }
            }
        });
        // Only the overall RTC statistics are used, and they go to monitoring. The video
        // statistics callbacks are deliberately empty for this audio-only session.
        mRtcConf.env().setRTCStatsListener(new StRtcVideoConfEnv.RTCStatsListener() {

            @Override
            public void onRtcStats(@NonNull StRtcVideoConf StRtcVideoConf, @NonNull StRtcVideoConfStats.RtcStats rtcStats) {
                LogUtil.d("RTCStatsListener", "onRtcStats: " + rtcStats);
                VideoMonitorUtil.onAliRtcStats(rtcStats);

            }

            @Override
            public void onRtcLocalVideoStats(@NonNull StRtcVideoConf StRtcVideoConf, @NonNull StRtcVideoConfStats.LocalVideoStats localVideoStats) {
            }

            @Override
            public void onRtcRemoteVideoStats(@NonNull StRtcVideoConf StRtcVideoConf, @NonNull StRtcVideoConfStats.RemoteVideoStats remoteVideoStats) {
            }

        });

        // Each tick runs pullConferenceInfo, whose own guards skip ticks until members are loaded
        // or while a pull is in flight.
        mLoopSyncTimer = new TeleLoopSyncTimer(new Runnable() {
            @Override
            public void run() {
                pullConferenceInfo();
            }
        });

    }

    /**
     * Screen-off on proximity makes sense only when audio plays through the earpiece, meaning no
     * speaker, no wired headset and no Bluetooth.
     */
    private boolean shouldProximityScreenOn() {
        return !isSpeakerOn() && !mHeadsetPlugged && !mBluetoothConnected;
    }


    /**
     * Reports 7 while a phone call holds the line and 1 when it ends. 1 is the same code sent
     * after a successful join.
     */
    private void reportCallState(boolean onCall) {
        int flag = onCall ? 7 : 1;
        TeleReportStatusManager.getInstance().statusIndication(getConferenceId(), flag);
    }

    private void publishAudio() {
        LogUtil.logD(TAG, "publish");
        if (mRtcConf == null) {
            return;
        }
        // Audio only. The media profile is set to the zero-size video profile before publishing.
        StRtcVideoConfPublishInfo publishInfo = new StRtcVideoConfPublishInfo();
        publishInfo.setEnableAudio(true);
        publishInfo.setEnableVideo(false);
        mRtcConf.camera().setMediaProfile(StRtcVideoConfMediaProfile.Media_0x0P_0);
        mRtcConf.publisher().publish(publishInfo);
    }

    private void pullMembersAndStartSync() {
        LogUtil.logD(TAG, "pullMemberStatus");
        MultiVideoConferencePullMembersV2Model model = new MultiVideoConferencePullMembersV2Model();
        model.conferenceId = getConferenceId();
        // Member pull with retry. Both outcomes set mMembersPulled, so the periodic sync can start
        // even if the pull failed.
        MeetingConfMgrAPIImpl.pullConferenceMembersWithRetry(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceMembersResultModel videoConferenceMembersResultModel) {
                mMembersPulled = true;
                LogUtil.logD(TAG, "pullMemberStatus " + videoConferenceMembersResultModel);
                handleMembersPull(videoConferenceMembersResultModel);
            }

            @Override
            public void onOperFailed(String error, String msg, Throwable t) {
                mMembersPulled = true;
                LogUtil.logD(TAG, "pullMemberStatus fail " + error + "," + msg);
            }
        });
        // The sync timer starts immediately. Its early ticks return at once until mMembersPulled
        // is set.
        if (mLoopSyncTimer != null) {
            LogUtil.logD(TAG, "pullMemberStatus mLoopSyncTimer.start()");
            mLoopSyncTimer.start();
        }
    }

    /**
     * Wires up device, telephony and network changes plus the two server push codes.
     * unregisterListeners undoes each registration.
     */
    private void registerListeners() {
        mDeviceStateListener = new IAVService.IDeviceStateListener() {
            @Override
            public void onBluetoothHeadsetStateChanged(boolean connectStateChanged, boolean isConnected, boolean hasConnected) {

                LogUtil.logD(TAG, "onBluetoothHeadsetStateChanged " +
                        "bluetoothConnected = " + connectStateChanged +
                        " headsetConnected = " + isConnected +
                        " audioConnected = " + hasConnected);
                // Bluetooth counts as connected only with the runtime connect permission. Without
                // it, the session behaves as if no Bluetooth device is present.
                boolean hasPermission = isConnected && TelePermissionCheckUtil.hasBluetoothConnectPermission();
                boolean bluetoothChanged = mBluetoothConnected != hasPermission;
                mBluetoothConnected = hasPermission;
                // Proximity is re-evaluated only when the effective Bluetooth state flips.
                if (bluetoothChanged) {
                    updateProximityStatus();
                }

                // When Bluetooth has just connected with permission, or a wired headset is in, the
                // speaker is turned off, but only when hasConnected is true. Otherwise the user's
                // last speaker choice is restored.
                if ((connectStateChanged && hasPermission) || mHeadsetPlugged) {
                    if (hasConnected) {
                        RingUtilV3.getInstance().enableSpeaker(false, mRtcConf);
                    }
                } else {
                    RingUtilV3.getInstance().enableSpeaker(mSpeakerOn, mRtcConf);
                }

                // The UI always receives the current route, even when nothing changed.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusListener != null) {
                            mStatusListener.onAudioOutModeChanged(isSpeakerOn(), mHeadsetPlugged, mBluetoothConnected);
                        }
                    }
                });
            }

            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                LogUtil.logD(TAG, "onCallStateChanged state = " + state + ",incomingNumber = " + phoneNumber);
                switch (state) {
                    // IDLE notifies the UI only if a call had been off hook. The server report is
                    // sent on every IDLE.
                    case TelephonyManager.CALL_STATE_IDLE:
                        LogUtil.logD(TAG, "phone idle");
                        if (mOffHook) {
                            mOffHook = false;
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (mStatusListener != null) {
                                        mStatusListener.onPhoneCall(false);
                                    }
                                }
                            });
                        }
                        reportCallState(false);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        LogUtil.logE(TAG, "Phone incoming: " + phoneNumber + " no end");
                        break;
                    // A repeated OFFHOOK is dropped before the report, so the server sees 7 once
                    // per phone call.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LogUtil.logD(TAG, "off hook");
                        if (mOffHook) {
                            return;
                        }
                        mOffHook = true;
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (mStatusListener != null) {
                                    mStatusListener.onPhoneCall(true);
                                }
                            }
                        });
                        reportCallState(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onHandsetStateChanged(boolean isPlugin, boolean isHeadset) {
                LogUtil.logD(TAG, "onHandsetStateChanged isPlugin = " + isPlugin + " isEarphone = " + isHeadset);
                // Proximity is updated only when the plug state flips.
                boolean headsetChanged = mHeadsetPlugged != isPlugin;
                mHeadsetPlugged = isPlugin;
                if (headsetChanged) {
                    updateProximityStatus();
                }
                // Plugging in forces the speaker off. Unplugging restores the user's choice only
                // when isHeadset is true, and otherwise leaves the route as it is.
                if (isPlugin) {
                    RingUtilV3.getInstance().enableSpeaker(false, mRtcConf);
                } else if (isHeadset) {
                    RingUtilV3.getInstance().enableSpeaker(mSpeakerOn, mRtcConf);
                }
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusListener != null) {
                            mStatusListener.onAudioOutModeChanged(isSpeakerOn(), mHeadsetPlugged, mBluetoothConnected);
                        }
                    }
                });
            }

            @Override
            public void onNetworkStateChanged(final boolean isConnected) {
                LogUtil.logD(TAG, "onNetworkStateChanged " + isConnected);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusListener != null) {
                            mStatusListener.onNetworkChanged(isConnected);
                        }
                    }
                });
            }
        };
        // Forwards the two conference push codes to their handlers. The payload type is checked
        // first, so a mismatched payload is ignored.
        mEventListener = new EventCenterAPI.EventListener() {

            @Override
            public void onEvent(EventCenterAPI.MessageEvent messageEvent) {
                LogUtil.logD(TAG, "EventCenterAPI onEvent " + messageEvent);
                if (messageEvent == null) {
                    return;
                }
                switch (messageEvent.what) {
                    case 3430:
                        if (messageEvent.data instanceof MultiVideoConferenceInfoModel) {
                            MultiVideoConferenceInfoModel videoConferenceInfoModel = (MultiVideoConferenceInfoModel) messageEvent.data;
                            handleConfActionPush(videoConferenceInfoModel);
                        }
                        break;
                    case 3431:
                        if (messageEvent.data instanceof MultiVideoConferenceStatusModel) {
                            MultiVideoConferenceStatusModel videoConferenceStatusModel = (MultiVideoConferenceStatusModel) messageEvent.data;
                            handleConfStatusPush(videoConferenceStatusModel);
                        }
                        break;
                    default:
                        break;
                }
            }

        };
        // The device manager is initialised before the listener is registered.
        // releaseDeviceManager reverses this in unregisterListeners.
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).initDeviceManager();
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).registerDeviceStateListener(mDeviceStateListener);
        ConfMessageCenter.getInstance().registerListener(mEventListener);
    }

    private void registerSensor() {
        mSensorManager = (SensorManager) DingtalkBase.getInstance().getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            LogUtil.logD(TAG, "sensorManger is null");
            return;
        }
        // Devices without a proximity sensor skip registration, and the sensor state then stays
        // PREPARING.
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor == null) {
            LogUtil.logD(TAG, "sensor is null");
            return;
        }
        // Registration failures are caught and logged, so the session still starts without the
        // sensor.
        try {
            mSensorManager.registerListener(mProximitySensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterSensor() {
        if (mSensorManager != null) {
            try {
                mSensorManager.unregisterListener(mProximitySensorListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseLoopSyncTimer() {
        if (mLoopSyncTimer != null) {
            mLoopSyncTimer.release();
            mLoopSyncTimer = null;
        }
    }

    /**
     * Checks the call volume once per session on the main looper and shows a toast when it is
     * below half of the maximum.
     */
    final void checkLowVolume() {
        if (mLowVolumeToastShown) {
            return;
        }
        // Set before posting, so concurrent callers cannot queue a second check.
        mLowVolumeToastShown = true;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AudioManager mAudioManager = (AudioManager) DingtalkBase.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
                if (mAudioManager != null) {
                    // 6: 蓝牙 SCO 音频流
                    int streamVolume = mBluetoothConnected ? 6 : AudioManager.STREAM_VOICE_CALL;
                    int volume = mAudioManager.getStreamVolume(streamVolume);
                    int maxVolume = mAudioManager.getStreamMaxVolume(streamVolume);
                    // Uses integer halving. With a maximum of 7 the threshold is 3, so volume 2
                    // shows the toast and volume 3 does not.
                    if (volume < maxVolume / 2) {
                        AndTools.showToast(R.string.dt_conference_low_volume_toast);
                    }
                }
            }
        });
    }

    /**
     * Starts the one-second duration ticker with no initial delay. Each field is created only when
     * null, so repeated calls do not add tickers.
     */
    private void startTimeCount() {
        if (mCallTimerTask == null) {
            mCallTimerTask = new TimerTask() {
                @Override
                public void run() {
                    notifyConfTime();
                }
            };
        }
        if (mTimeCountFuture == null) {
            mTimeCountFuture = TimerTool.getInstance().scheduleAtFixedRate(mCallTimerTask, 0L, 1000L);
        }
    }

    /**
     * Cancels only the pending join timeout. The duration ticker keeps running.
     */
    private void cancelCallTimerTask() {
        LogUtil.logD(TAG, "stopCallTimerTask");
        if (mCallTimerRunnable != null) {
            mMainHandler.removeCallbacks(mCallTimerRunnable);
            mCallTimerRunnable = null;
        }

    }

    /**
     * Stops the duration ticker and zeroes the start time, so the next duration computation starts
     * from the current time again.
     */
    private void stopTimeCount() {
        if (mCallTimerTask != null) {
            mCallTimerTask.cancel();
            mCallTimerTask = null;
        }
        if (mTimeCountFuture != null) {
            mTimeCountFuture.cancel(true);
            mTimeCountFuture = null;
        }
        mStartTimeStamp = 0;
    }

    /**
     * 入会结束，开始订阅流
     */
    final void subscribeMember(String confUserId) {
        // Called once a member's stream is ready. It marks the member RUNNING and tells the UI the
        // session has started.
        LogUtil.logD(TAG, "subscribe " + confUserId);
        if (TextUtils.isEmpty(confUserId)) {
            LogUtil.logW(TAG, "subscribe confUserId is empty");
            return;
        }
        VoipConfSessionInfo voipSessionInfo = findSessionInfoByConfUserId(confUserId);
        if (voipSessionInfo == null) {
            LogUtil.logD(TAG, "voipSessionInfo is null return");
            return;
        }
        // Read before the state update below. In a one-to-one call it tells a first start apart
        // from a rejoin of a member already running.
        boolean isrunning = voipSessionInfo.isRunning();
        updateUserState(voipSessionInfo, TeleVideoMemberObject.State.USER_STATE_RUNNING);
        // With the config switch on, a one-to-one peer that was already RUNNING does not restart
        // the session UI.
        boolean isEnable = AguaEntry.getInstance().getDictValue("st_conference_module", "check_running_rejoin_pvp", true);
        if (isEnable && !mIsConf && isrunning) {
            LogUtil.logD(TAG, "voipSessionInfo isRunning not need restart session");
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mStatusListener != null) {
                    mStatusListener.onSessionStart(VoipConfSession.this);
                }
            }
        });
        // In a one-to-one call the peer has connected, so the join timeout is cancelled. The start
        // time is zeroed, so the next tick restarts the displayed duration from zero.
        if (!mIsConf) {
            cancelCallTimerTask();
            mStartTimeStamp = 0;
        }
    }

    /**
     * Tears down in dependency order: server reporting and the SDK first, then timers, listeners
     * and the sensor, and finally the references. After this, the object must not be reused.
     */
    void releaseSession() {
        LogUtil.logD(TAG, "release");
        TeleReportControlManager.getInstance().clear();
        TeleVideoManagerV3.destroyVideoConf();
        releaseLoopSyncTimer();
        unregisterListeners();
        stopTimeCount();
        cancelCallTimerTask();
        unregisterSensor();
        ProximityManager.disableProximityOffScreen(mContext);
        // Nulled last, so the listeners stopped above cannot trigger callbacks that reach a
        // torn-down SDK.
        mRtcConf = null;
        mSessionInfo = null;
        mStatusListener = null;
        mSdkError = null;
    }


    /**
     * The device manager is released here as well, so it must not be shared with a session that is
     * still active.
     */
    private void unregisterListeners() {
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterDeviceStateListener(mDeviceStateListener);
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).releaseDeviceManager();
        ConfMessageCenter.getInstance().unregisterListener(mEventListener);
    }


    private void updateSessionConfInfo(StRtcVideoConfAuthInfo authInfo) {
        TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATUS_ONGOING);
        // Type 2 marks a conference and 3 a one-to-one call. Marking the conference as ongoing
        // refreshes the shared list UI.
        TeleVideoConfDataCenter.getInstance().setType(isConf() ? 2 : 3);
        VideoConfRoomInfoObject videoConfRoomInfoObject = new VideoConfRoomInfoObject();
        videoConfRoomInfoObject.setConferenceId(authInfo.getChannelId());
        videoConfRoomInfoObject.setNewRTC(true);
        TeleVideoConfDataCenter.getInstance().setVideoConfRoomInfo(videoConfRoomInfoObject);
        // The recorded begin time is the current time, not the timestamp from the auth info.
        TeleVideoConfDataCenter.getInstance().setBeginTime(AndTools.getLwpOrSystemTime());
        TeleConfListManager.getInstance().notifyListChange();
    }

    /**
     * Applies a server conference snapshot: the mute-all flag, per-member info and mic state, then
     * a single list refresh.
     */
    private void updateConfWithModel(@NonNull MultiVideoConferenceInfoModel model) {
        LogUtil.logD(TAG, "updateConfWithMuteAll");
        if (model == null) {
            return;
        }
        // A value of 1 means mute-all. Any other value, including a missing one converted to 0,
        // clears it.
        setMuteAll(ConvertVoUtil.convertInteger(model.confMicStatus) == 1);
        // checkRunning is true only in conferences. In one-to-one calls, mic flags from the
        // snapshot are therefore not applied.
        if (model.members != null) {
            updateMembersByList(model.members, isConf());
        }
        if (mStatusListener != null) {
            mStatusListener.onMemberListChanged(getAllSessionInfoList());
        }
    }

    private void updateMemberMic(@NonNull VoipConfSessionInfo voipConfSessionInfo, @NonNull MultiVideoConferenceMemberInfoModel meetingMemberModel) {
        if (voipConfSessionInfo.getConfUser() != null) {
            // A value of 0 means the mic is open. Any other value, or a missing one, counts as
            // closed.
            boolean isOpen = ConvertVoUtil.convertInteger(meetingMemberModel.micStatus) == 0;
            // For the local user the comparison is against the SDK's actual mic state, and
            // enableMic reapplies it and reports it.
            if (voipConfSessionInfo.mIsSelf) {
                // 查询到的麦克状态和当前状态一致时不做处理
                if (isOpen != isMicOpen()) {
                    LogUtil.logD(TAG, "updateMembersMicByModel myself uid = " + voipConfSessionInfo.getUserId() + " oldMic = " + voipConfSessionInfo.mIsMicOpen + " newMic = " + isOpen);
                    enableMic(isOpen);
                    voipConfSessionInfo.mIsMicOpen = isOpen;
                }
            } else {
                if (voipConfSessionInfo.mIsMicOpen != isOpen) {
                    LogUtil.logD(TAG, "updateMembersMicByModel uid = " + voipConfSessionInfo.getUserId() + " oldMic = " + voipConfSessionInfo.mIsMicOpen + " newMic = " + isOpen);
                    voipConfSessionInfo.mIsMicOpen = isOpen;
                }
            }
            // A config switch controls the state-change event that refreshes a running conference
            // member's row. That event is skipped while the member's apply animation is already
            // running.
            boolean enablePlayAnimAfterMicUpdated = AguaEntry.getInstance().getDictValue("st_conference_module", "apply_anim_after_mic_update", true);
            if (enablePlayAnimAfterMicUpdated && isConf() && voipConfSessionInfo.isRunning() && !voipConfSessionInfo.isApplyAnimRunning) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusListener != null) {
                            mStatusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, voipConfSessionInfo);
                        }
                    }
                });
            }
        }
    }


    /**
     * Updates existing members only. Unknown uids are skipped, and nobody is added or removed.
     */
    private void updateMembersByList(@NonNull List<MultiVideoConferenceMemberInfoModel> videoConferenceMemberList, boolean checkRunning) {
        for (MultiVideoConferenceMemberInfoModel memberInfoModel : videoConferenceMemberList) {
            if (memberInfoModel == null) {
                continue;
            }
            long uid = ConvertVoUtil.convertLong(memberInfoModel.uid);
            VoipConfSessionInfo memberSessionInfo = findSessionInfoById(uid);
            if (memberSessionInfo == null) {
                continue;
            }
            //用户信息更新
            if (memberSessionInfo.getConfUser() != null) {
                memberSessionInfo.getConfUser().confUserId = memberInfoModel.confUserId;
                memberSessionInfo.getConfUser().confUserNick = memberInfoModel.confUserNick;
                memberSessionInfo.getConfUser().deviceType = ConvertVoUtil.convertInteger(memberInfoModel.deviceType);
                // Role 2 marks the host. Every member in the snapshot gets the flag recomputed.
                memberSessionInfo.mIsHost = ConvertVoUtil.convertInteger(memberInfoModel.role) == 2;
                // The local user's join state is never taken from the snapshot. It follows the SDK
                // callbacks.
                if (!memberSessionInfo.getConfUser().isSelf() && memberInfoModel.status != null) {
                    // The previous state is passed along, so the mapping can keep it where the
                    // status alone is ambiguous.
                    TeleVideoMemberObject.State dst = TeleVideoMemberObject.getUserStateByStatusWithOld(memberInfoModel.status, memberSessionInfo.getUserState());
                    TeleVideoMemberObject.State src = memberSessionInfo.getUserState();
                    // Same guard as in handleMembersPull: RUNNING is never set from a snapshot,
                    // and leaving RUNNING must pass changeState.
                    boolean invalid = (src == TeleVideoMemberObject.State.USER_STATE_RUNNING && !TeleVideoMemberObject.changeState(src, dst)) || dst == TeleVideoMemberObject.State.USER_STATE_RUNNING;
                    if (invalid) {
                        LogUtil.logD(TAG, "Invalid state " + dst + " <-- " + src);
                    } else {
                        updateSessionInfoStatus(memberSessionInfo, dst, false);
                    }
                }
                // Mic flags are applied only to members currently RUNNING. Members still joining
                // keep their flag.
                if (checkRunning && memberSessionInfo.isRunning()) {
                    boolean isOpen = ConvertVoUtil.convertInteger(memberInfoModel.micStatus) == 0;
                    if (memberSessionInfo.mIsSelf) {
                        if (isOpen != isMicOpen()) {
                            enableMic(isOpen);
                            memberSessionInfo.mIsMicOpen = isOpen;
                        }
                    } else {
                        memberSessionInfo.mIsMicOpen = isOpen;
                    }
                }
            }
        }
    }

    /**
     * Reapplies screen-off to match the current audio route. Enabling happens only after the
     * sensor has reached RUNNING.
     */
    private void updateProximityStatus() {
        if (shouldProximityScreenOn()) {
            if (mSensorStatus == SensorStatus.SENSOR_RUNNING) {
                ProximityManager.enableProximityOffScreen(DingtalkBase.getInstance().getApplication());
            }
            LogUtil.logD(TAG, "updateProximityStatus enable " + mSensorStatus);
        } else {
            ProximityManager.disableProximityOffScreen(DingtalkBase.getInstance().getApplication());
            LogUtil.logD(TAG, "updateProximityStatus disable");
        }
    }

    /**
     * 状态更新
     */
    final void updateUserState(VoipConfSessionInfo sessionInfo, TeleVideoMemberObject.State targetState) {
        // Unforced, so setting the same state again does nothing.
        updateSessionInfoStatus(sessionInfo, targetState, false);
    }

    /**
     * 状态跳转
     */
    final void updateSessionInfoStatus(final VoipConfSessionInfo sessionInfo, TeleVideoMemberObject.State targetState, boolean force) {
        // Central state transition. It applies the target when changeState allows it and then
        // posts a state-change event.
        LogUtil.logD(TAG, "updateSessionInfoStatus: " + sessionInfo + "，" + "targetState: " + targetState + "," + force);
        // Null input is ignored without a UI event.
        if (sessionInfo == null || targetState == null) {
            return;
        }
        //通话状态相同，不处理
        if (sessionInfo.getUserState() == targetState && !force) {
            LogUtil.logD(TAG, "updateSessionInfoStatus same state return");
            return;
        }
        // A transition that changeState rejects leaves the state as it is, but the state-change
        // event below is still posted.
        if (TeleVideoMemberObject.changeState(sessionInfo.getUserState(), targetState)) {
            sessionInfo.setUserState(targetState);
            LogUtil.logD(TAG, "can change");

            // Entering LEAVED also resets the member's other status flags.
            if (targetState == TeleVideoMemberObject.State.USER_STATE_LEAVED) {
                sessionInfo.resetStatus();
            }
        } else {
            LogUtil.logD(TAG, "can not change");
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mStatusListener != null) {
                    mStatusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, sessionInfo);
                }
            }
        });
    }

    /**
     * 离开channel
     */
    void leaveChat2() {
        // Ends the session on the UI and asks the SDK to leave. The SDK reports the outcome
        // through onLeaveChatSuccess or onLeaveChatFail.
        LogUtil.logD(TAG, "leaveChat");
        // Cleared first, so a later joinChat is not blocked.
        mChatJoined = false;
        // The listener is captured now. onEndSession is still delivered if releaseSession nulls
        // mStatusListener before the posted task runs.
        final VoipConfSessionStatusListener statusListener = mStatusListener;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onEndSession();
                }
            }
        });
        if (mRtcConf != null) {
            mRtcConf.chat().leaveChat();
        }
        VideoMonitorUtil.leaveChat();
    }


    /**
     * 外部调用的接口
     */

    /**
     * 外部添加会议成员方法
     *
     * @param confUserObjectList 人员目标列表
     */
    public void addConfMemebers(List<ConfUserObject> confUserObjectList, final VoipConfSessionInfo sessionInfo, boolean isNotifyUI) {
        // Invites members by uid through a server control request, then caches them locally as
        // JOINING.
        if (CollectionUtil.isEmpty(confUserObjectList)) {
            return;
        }
        MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
        controlModel.conferenceId = getConferenceId();
        // Control code 5 is the add-member request, and the uids come from the branch below.
        controlModel.control = 5;
        controlModel.uids = new ArrayList<>();
        // In the UI-notify path only the first user is invited, without the self or duplicate
        // check used in the other path.
        if (isNotifyUI) {
            ConfUserObject firstUser = confUserObjectList.get(0);
            if (firstUser == null) {
                return;
            }
            controlModel.uids.add(Long.valueOf(firstUser.uid));
        } else {
            for (ConfUserObject confUserObject : confUserObjectList) {
                // Skips null entries, the current account and anyone already in the session.
                if (confUserObject != null && confUserObject.uid != UserEngine.getInstance().getCurrentUid()
                        && findSessionInfoById(confUserObject.uid) == null) {
                    controlModel.uids.add(Long.valueOf(confUserObject.uid));
                }
            }
        }
        // Returns without a server call when nobody is left to invite.
        if (controlModel.uids.isEmpty()) {
            LogUtil.logW(TAG, "addConfMembers but uid list is empty!");
            return;
        }

        MeetingConfMgrAPIImpl.controlConference(controlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel videoConferenceControlResultModel) {
                LogUtil.logD(TAG, "addConfMembers uid list success : " + videoConferenceControlResultModel);
                // The callback runs once per cached member, so the list refresh and the snapshot
                // update below repeat for each added user.
                addMemberIntoCache(confUserObjectList, TeleVideoMemberObject.State.USER_STATE_JOINING, new ConfObserverCenter.Callback<VoipConfSessionInfo>() {
                    @Override
                    public void onSuccess(VoipConfSessionInfo sessionInfo) {
                        if (mStatusListener != null) {
                            mStatusListener.onMemberListChanged(getAllSessionInfoList());
                        }
                        if (videoConferenceControlResultModel != null) {
                            updateConfWithModel(videoConferenceControlResultModel.userListInfo);
                        }
                    }

                    @Override
                    public void onFailed(String code, String reason, Throwable t) {
                    }
                });
            }

            @Override
            public void onOperFailed(String code, final String reason, Throwable t) {
                LogUtil.logD(TAG, "addConfMembers uid list fail : " + code + "," + reason);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusListener != null) {
                            mStatusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_CONF_ADD_MEM, "", reason);
                        }
                    }
                });
            }
        });
        // The 60-second join timeout starts when the request is sent, not when the server replies.
        if (isNotifyUI) {
            startCallTimerTask();
        }
    }


    /**
     * 后台缓存会话中的confUserObjectList
     */
    public void addMemberIntoCache(List<ConfUserObject> confUserObjectList, TeleVideoMemberObject.State newState, ConfObserverCenter.Callback<VoipConfSessionInfo> callback) {
        // Adds new users with the given state, or moves existing ones to that state, then
        // refreshes the list once.
        LogUtil.logD(TAG, "addMemberIntoCache " + confUserObjectList + "," + newState);
        if (CollectionUtil.isEmpty(confUserObjectList)) {
            return;
        }
        for (ConfUserObject confUserObject : confUserObjectList) {
            // The local user is never added as a member. Everything is skipped once the session
            // has been released.
            if (confUserObject != null && !confUserObject.isSelf() && mSessionInfo != null) {
                VoipConfSessionInfo memberSessionObject = findSessionInfoById(confUserObject.uid);
                // A new entry takes the state directly, without a transition check. An existing
                // entry goes through the unforced transition.
                if (memberSessionObject == null) {
                    // 只有成员不存在时添加到list
                    memberSessionObject = new VoipConfSessionInfo();
                    memberSessionObject.setConfUser(confUserObject);
                    memberSessionObject.setUserState(newState);
                    mSessionInfo.addMemberSessonInfo(memberSessionObject);
                } else {
                    memberSessionObject.setConfUser(confUserObject);
                    updateSessionInfoStatus(memberSessionObject, newState, false);
                }
                if (callback != null) {
                    callback.onSuccess(memberSessionObject);
                }
                // Identities are fixed one member at a time.
                mUserIdentityCenter.fixUserIdentity(Collections.singletonList(memberSessionObject.getConfUser()));
                LogUtil.logD(TAG, "addMemberIntoCache " + memberSessionObject);
            }
        }
        // Posted even when no entry was added, so the UI always redraws after a call.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mStatusListener != null) {
                    mStatusListener.onMemberListChanged(getAllSessionInfoList());
                }
            }
        });

    }

    /**
     * Resolves a bare RTC user id into a full member by pulling it from the server, then caches it
     * with the server's state.
     */
    public void addMemberIntoCacheByConfUserId(String confUserId, final TeleVideoMemberObject.State userState, final ConfObserverCenter.Callback<VoipConfSessionInfo> callback) {
        LogUtil.logD(TAG, "addMemberIntoCacheByConfUserId " + confUserId + " userState = " + userState);
        if (TextUtils.isEmpty(confUserId)) {
            LogUtil.logW(TAG, "addMemberIntoCacheByConfUserId confUserId is empty");
            return;
        }
        final MultiVideoConferencePullMembersV2Model model = new MultiVideoConferencePullMembersV2Model();
        model.conferenceId = getConferenceId();
        // Requests exactly one member, and only the first result entry is used.
        model.confUserIds = Collections.singletonList(confUserId);
        MeetingConfMgrAPIImpl.pullConferenceMembersWithRetry(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceMembersResultModel members) {
                // An empty or null result is only logged, and the callback is not invoked in that
                // case.
                if (members != null && members.userList != null && members.userList.size() > 0 && members.userList.get(0) != null) {
                    LogUtil.logW(TAG, "pullConferenceMembers onOperSuccess  confUserId = " + confUserId);
                    MultiVideoConferenceMemberInfoModel uModel = members.userList.get(0);
                    ConfUserObject confUserObject = ConfUserObject.from(uModel);
                    TeleVideoMemberObject.State newState = TeleVideoMemberObject.getUserStateByStatus(ConvertVoUtil.convertInteger(uModel.status));
                    if (confUserObject != null) {
                        addMemberIntoCache(Collections.singletonList(confUserObject), newState, callback);
                    }
                } else {
                    LogUtil.logW(TAG, "pullConferenceMembers onOperSuccess nut no data");
                }
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable throwable) {
                LogUtil.logD(TAG, "pullConferenceMembers onOperFailed : " + confUserId + "," + userState + " code = " + code);
                // Pull failures are forwarded to the caller's callback when one was given.
                if (callback != null) {
                    callback.onFailed(code, reason, throwable);
                }
            }
        });
    }

    /**
     * Switches the local SDK mic. The local flag, the UI and the server report are updated only
     * when the SDK reports success.
     */
    public void enableMic(final boolean enable) {
        LogUtil.logD(TAG, "enableMic " + enable);
        if (mRtcConf == null) {
            return;
        }
        boolean isSuccess;
        if (enable) {
            isSuccess = mRtcConf.mic().openMic();
        } else {
            isSuccess = mRtcConf.mic().closeMic();
        }
        LogUtil.logD(TAG, "enableMic " + enable + " isSuccess = " + isSuccess);
        if (isSuccess) {
            // With the session released, nothing beyond the SDK call happens.
            if (mSessionInfo != null) {
                mSessionInfo.mIsMicOpen = enable;
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusListener != null) {
                            if (enable) {
                                mStatusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_MEM, mSessionInfo);
                            } else {
                                mStatusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_MEM, mSessionInfo);
                            }
                        }
                    }
                });
                // The server report is skipped before joinChat has set a conference id.
                if (!TextUtils.isEmpty(mConferenceId)) {
                    TeleReportControlManager.getInstance().reportChangeMic(mConferenceId, enable);
                }
            }
        }
    }

    /**
     * Routes audio and stores the user's choice. The UI receives isSpeakerOn, which is the live
     * state and not the stored flag.
     */
    public void enableSpeaker(final boolean enabled) {
        LogUtil.logD(TAG, "enableSpeaker enabled =" + enabled);
        RingUtilV3.getInstance().enableSpeaker(enabled, mRtcConf);
        mSpeakerOn = enabled;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mStatusListener != null) {
                    mStatusListener.onAudioOutModeChanged(isSpeakerOn(), mHeadsetPlugged, mBluetoothConnected);
                }
            }
        });
    }

    /**
     * Returns a new list each time, with the local user first and members after, or null after
     * release.
     */
    public List<VoipConfSessionInfo> getAllSessionInfoList() {
        if (mSessionInfo != null) {
            List<VoipConfSessionInfo> sessionInfos = new ArrayList<>();
            sessionInfos.add(mSessionInfo);
            sessionInfos.addAll(mSessionInfo.getMemberSessionInfoList());
            return sessionInfos;
        }
        return null;
    }

    /**
     * Formats the time since mStartTimeStamp in whole seconds. For example, a start of 1,000,000
     * ms and a current time of 1,065,500 ms gives 65 seconds.
     */
    public String getConfDurationStr() {
        // An unset start is replaced with the current time, so the first tick shows zero.
        if (mStartTimeStamp <= 0) {
            mStartTimeStamp = AndTools.getLwpOrSystemTime();
        }
        // A negative difference, for example from a start time later than the local clock, is
        // clamped to 0.
        long duration = AndTools.getLwpOrSystemTime() - mStartTimeStamp;
        if (duration < 0) {
            duration = 0;
        }
        return ConfDateUtil.generateTimeDuration((int) (duration / 1000));
    }

    @NonNull
    public ConfUserIdentityCenter getConfUserIdentityCenter() {
        return mUserIdentityCenter;
    }

    public String getConferenceId() {
        return mConferenceId;
    }

    /**
     * Returns the entry the UI should show: the local root in a conference, or the opposite party
     * in a one-to-one call.
     */
    public VoipConfSessionInfo getMainSessionInfo() {
        if (mSessionInfo == null) {
            return null;
        } else if (mIsConf) {
            return mSessionInfo;
        } else {
            return mSessionInfo.getOppositeInfo();
        }
    }

    public List<VoipConfSessionInfo> getMemberSessionInfoList() {
        if (mSessionInfo != null) {
            return mSessionInfo.getMemberSessionInfoList();
        }
        return null;
    }

    /**
     * Returns an empty string when no SDK error has been recorded.
     */
    public String getSdkError() {
        if (mSdkError != null) {
            return String.valueOf(mSdkError);
        }
        return "";
    }

    public VoipConfSessionInfo getSessionInfoByPos(int pos) {
        if (mSessionInfo != null) {
            return mSessionInfo.getSessionInfoByPos(pos);
        }
        return null;
    }

    /**
     * Reads the live Bluetooth state and stores it in the cached flag, with the same permission
     * rule as the device listener.
     */
    public boolean isBluetoothHeadsetConnected() {
        AVDeviceStateManager deviceStateManager = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication());
        mBluetoothConnected = deviceStateManager.isBluetoothHeadsetConnected() && TelePermissionCheckUtil.hasBluetoothConnectPermission();
        return mBluetoothConnected;
    }

    public boolean isConf() {
        return mIsConf;
    }

    /**
     * Also refreshes the cached wired-headset flag.
     */
    public boolean isHeadSetPlugin() {
        AVDeviceStateManager deviceStateManager = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication());
        mHeadsetPlugged = deviceStateManager.isHeadsetConnected();
        return mHeadsetPlugged;
    }

    /**
     * False after release, and false before the host flag has been set.
     */
    public boolean isHost() {
        return (mSessionInfo != null && mSessionInfo.mIsHost);
    }

    /**
     * Reads the SDK's real mic state rather than the local flag, and returns false when there is
     * no SDK.
     */
    public boolean isMicOpen() {
        if (mRtcConf == null) {
            return false;
        }
        return mRtcConf.mic().isMicOpen();
    }

    public boolean isMuteAll() {
        return mMuteAll;
    }

    /**
     * True only when the SDK is not in earpiece mode and the device manager also reports the
     * speaker on. With no SDK, only the device state counts.
     */
    public boolean isSpeakerOn() {
        boolean notReceiverMode = !(mRtcConf != null
                && mRtcConf.audio().getAudioOutputMode() == StRtcVideoConfAudioOutputMode.Receiver);
        boolean isSpeakerOn = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).isSpeakerOn();
        LogUtil.logD(TAG, "isSpeakerOn " + notReceiverMode + "," + isSpeakerOn);
        return notReceiverMode && isSpeakerOn;
    }

    /**
     * Builds auth info from the create result and delegates to the other joinChat. Only the first
     * gslb entry is used.
     */
    public void joinChat(MultiVideoConferenceCreateModel model, MultiVideoConferenceCreateResultModel createResult) {
        LogUtil.logD(TAG, "joinChat " + model + "," + createResult);
        //加入会话
        StRtcVideoConfAuthInfo confAuthInfo = new StRtcVideoConfAuthInfo();
        confAuthInfo.setChannelId(createResult.conferenceId);
        confAuthInfo.setAppId(createResult.appId);
        confAuthInfo.setToken(createResult.paasToken);
        confAuthInfo.setTimestamp(ConvertVoUtil.convertLong(createResult.paasTimestamp));
        confAuthInfo.setUserId(createResult.confUserId);
        if (createResult.gslbs != null && !createResult.gslbs.isEmpty()) {
            confAuthInfo.setGslb(createResult.gslbs.get(0));
        }
        joinChat(confAuthInfo);
    }

    /**
     * Asks the server to remove one member with control code 1. The member is dropped locally only
     * after the server succeeds.
     */
    public void kickoutConfMember(final VoipConfSessionInfo voipSessionInfo) {
        LogUtil.logD(TAG, "kickoutConfMemeber " + voipSessionInfo);
        if (voipSessionInfo == null || voipSessionInfo.getConfUser() == null) {
            return;
        }
        MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
        controlModel.control = 1;
        controlModel.conferenceId = getConferenceId();
        controlModel.uids = Collections.singletonList(voipSessionInfo.getUserId());
        MeetingConfMgrAPIImpl.controlConference(controlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel videoConferenceControlResultModel) {
                LogUtil.logD(TAG, "kickOutConfMember success " + videoConferenceControlResultModel);
                if (mSessionInfo != null) {
                    mSessionInfo.removeMember(voipSessionInfo);
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusListener != null) {
                            mStatusListener.onMemberListChanged(getAllSessionInfoList());
                        }
                    }
                });
            }

            @Override
            public void onOperFailed(String code, final String reason, Throwable t) {
                LogUtil.logD(TAG, "kickOutConfMember fail " + code + "," + reason);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusListener != null) {
                            mStatusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_KICK_MEM, code, reason);
                        }
                    }
                });
            }
        });
    }

    /**
     * Toggles one member's mic on the server. The local flag changes only through the snapshot in
     * the reply.
     */
    public void muteConfMember(VoipConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "muteConfMember " + sessionInfo);
        if (sessionInfo == null || sessionInfo.getConfUser() == null) {
            return;
        }
        // With the mic currently open, isMute is false and control 2 is sent. With it closed,
        // control 3 is sent.
        final boolean isMute = !sessionInfo.mIsMicOpen;
        MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
        controlModel.control = isMute ? 3 : 2;
        controlModel.conferenceId = getConferenceId();
        controlModel.uids = Collections.singletonList(sessionInfo.getUserId());

        MeetingConfMgrAPIImpl.controlConference(controlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                // Failures are ignored, so the UI keeps the old mic state.
                if (result != null) {
                    updateConfWithModel(result.userListInfo);
                }
            }

            @Override
            public void onOperFailed(String code, String reason, Throwable t) {
            }
        });
    }

    /**
     * Host-only toggle of mute-all. Non-hosts and released sessions return without calling the
     * callback.
     */
    public void muteOrOpenConfMembers(final TeleCallback<Object> callback) {
        if (mSessionInfo == null || !mSessionInfo.mIsHost) {
            return;
        }
        LogUtil.logD(TAG, "muteOrOpenConfMembers ");
        // The target is the inverse of the current flag. For example, if mute-all is off, code 9
        // is sent.
        final boolean muteAllTarget = !mMuteAll;
        MultiVideoConferenceControlModel controlModel = new MultiVideoConferenceControlModel();
        controlModel.control = muteAllTarget ? 9 : 10;
        controlModel.conferenceId = getConferenceId();
        // The request carries the current account's uid as its only uid.
        controlModel.uids = Collections.singletonList(UserEngine.getInstance().getCurrentUid());

        MeetingConfMgrAPIImpl.controlConference(controlModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel videoConferenceControlResultModel) {
                LogUtil.logD(TAG, "muteConfAllMembers success");
                // The flag changes only after the server confirms. Unlike the push path, the tip
                // is shown even when nothing changed.
                mMuteAll = muteAllTarget;
                if (mSessionInfo != null) {
                    mSessionInfo.muteAllMembers(mMuteAll);
                }

                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusListener != null) {
                            VoipConfContract.ConfAction action = mMuteAll ?
                                    VoipConfContract.ConfAction.ACTION_MUTE_ALL :
                                    VoipConfContract.ConfAction.ACTION_UNMUTE_ALL;
                            if (mMuteAll) {
                                mStatusListener.onShowTip(ResHelper.getString(R.string.dt_conf_video_receive_mute_all_tips));
                            } else {
                                mStatusListener.onShowTip(ResHelper.getString(R.string.dt_conf_video_receive_unmute_all_tips));
                            }
                            mStatusListener.onConfActionSuccess(action, mSessionInfo);
                        }
                        if (callback != null) {
                            callback.onSuccess(videoConferenceControlResultModel);
                        }
                    }
                });
            }

            @Override
            public void onOperFailed(final String code, final String reason, Throwable t) {
                LogUtil.logD(TAG, "muteConfAllMembers fail code = " + code + " reason = " + reason);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusListener != null) {
                            VoipConfContract.ConfAction action = muteAllTarget ?
                                    VoipConfContract.ConfAction.ACTION_MUTE_ALL :
                                    VoipConfContract.ConfAction.ACTION_UNMUTE_ALL;
                            mStatusListener.onConfActionException(action, code, reason);
                        }
                        if (callback != null) {
                            callback.onFail(code, reason);
                        }
                    }
                });
            }
        });
    }

    /**
     * Periodic snapshot refresh driven by the sync timer. It applies the server's view through
     * updateConfWithModel.
     */
    public void pullConferenceInfo() {
        LogUtil.logD(TAG, "pullConferenceInfo");
        // Waits until the first member pull has finished and the session is still alive.
        if (!mMembersPulled || mSessionInfo == null) {
            LogUtil.logW(TAG, "pullConferenceInfo conf members not init");
            return;
        }
        if (mPullingConfInfo) {
            LogUtil.logW(TAG, "pullConferenceInfo mIsPullConferenceInfoRunning is true");
            return;
        }
        // Set before the request, so overlapping ticks are dropped until one of the callbacks
        // clears it.
        mPullingConfInfo = true;
        MultiVideoConferenceGetModel getModel = new MultiVideoConferenceGetModel();
        getModel.conferenceId = getConferenceId();
        MeetingConfMgrAPIImpl.pullVideoConferenceSimpleInfo(getModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceSimpleProfileModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceSimpleProfileModel result) {
                LogUtil.logD(TAG, "pullConferenceInfo " + result);
                // Cleared before the result checks, so a bad reply does not block later pulls.
                mPullingConfInfo = false;
                if (result == null || result.videoConferenceInfo == null) {
                    LogUtil.logW(TAG, "pullConferenceInfo videoConferenceInfo is null");
                    return;
                }
                // Only a code of 200 is applied. Other codes are logged and ignored.
                if (ConvertVoUtil.convertInteger(result.code) != 200) {
                    LogUtil.logW(TAG, "pullConferenceInfo result.code = " + result.code);
                    return;
                }
                MultiVideoConferenceInfoModel conferenceInfo = result.videoConferenceInfo;
                updateConfWithModel(conferenceInfo);
            }

            @Override
            public void onOperFailed(String error, String msg, Throwable t) {
                mPullingConfInfo = false;
                LogUtil.logE(TAG, "pullConferenceInfo fail: code = " + error + " reason = " + msg);
            }
        });
    }

    /**
     * If the host is the current account, the local root is marked host. Otherwise the member
     * lookup is left to setHostInfo on the root.
     */
    public void setHostInfo(long hostUid) {
        if (mSessionInfo != null) {
            if (hostUid == UserEngine.getInstance().getCurrentUid()) {
                mSessionInfo.mIsHost = true;
            } else {
                mSessionInfo.setHostInfo(hostUid);
            }
        }
    }

    public void setIsConf(boolean isConf) {
        this.mIsConf = isConf;
    }

    public void setIsHost(boolean isHost) {
        if (mSessionInfo != null) {
            mSessionInfo.mIsHost = isHost;
        }
    }

    /**
     * Replaces the member list. The local user's entry updates the root, and every other user
     * starts as JOINING.
     */
    public void setMemberInfoList(List<ConfUserObject> memberList) {
        if (memberList != null && mSessionInfo != null) {
            // Cleared first, so users missing from the new list disappear. A null list leaves
            // everything as it is.
            mSessionInfo.clearMemberSessionList();
            for (ConfUserObject confUserObject : memberList) {
                if (confUserObject == null) {
                    continue;
                }
                if (confUserObject.isSelf()) {
                    mSessionInfo.setConfUser(confUserObject);
                } else {
                    VoipConfSessionInfo sessionInfo = new VoipConfSessionInfo();
                    sessionInfo.setConfUser(confUserObject);
                    sessionInfo.setUserState(TeleVideoMemberObject.State.USER_STATE_JOINING);
                    mSessionInfo.addMemberSessonInfo(sessionInfo);
                }
            }
            // Identities are fixed for the whole input list, including the local user.
            mUserIdentityCenter.fixUserIdentity(memberList);
        }
    }

    public void setMuteAll(boolean muteAll) {
        mMuteAll = muteAll;
    }

    /**
     * Any start time, including 0, starts the ticker. A 0 start is replaced with the current time
     * on the first tick.
     */
    public void setStartTimeStamp(long startTS) {
        LogUtil.logD(TAG, "setStartTimeStamp " + startTS);
        mStartTimeStamp = startTS;
        startTimeCount();
    }

    public void setVoipStatusListener(VoipConfSessionStatusListener listener) {
        mStatusListener = listener;
    }

    /**
     * 60秒后检测所有成员的状态，可切换到加入失败的会切换到加入失败
     */
    public void startCallTimerTask() {
        // Starts or restarts the join timeout. Only one timeout is pending at a time, because the
        // previous one is removed first.
        LogUtil.logD(TAG, "startCallTimerTask");
        cancelCallTimerTask();
        mCallTimerRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.logD(TAG, "handle timer task");
                List<VoipConfSessionInfo> memberSessionInfoList = getMemberSessionInfoList();
                if (memberSessionInfoList != null) {
                    for (final VoipConfSessionInfo sessionInfo : memberSessionInfoList) {
                        if (sessionInfo == null) {
                            LogUtil.logW(TAG, "sessionInfo is null");
                            continue;
                        }
                        LogUtil.logD(TAG, "startCallTimerTask sessionInfo " + sessionInfo);
                        // After 60 seconds, every member that changeState allows to move to
                        // JOINING_FAIL is moved there. Members already running are left alone when
                        // the transition is refused.
                        if (TeleVideoMemberObject.changeState(sessionInfo.getUserState(), TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL)) {
                            LogUtil.logD(TAG, "time out set join fail");
                            updateUserState(sessionInfo, TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL);
                            // In a one-to-one call, a timed-out peer is also reported as having
                            // left, so the UI can end the call.
                            if (!mIsConf) {
                                runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mStatusListener != null) {
                                            mStatusListener.onMemberLeave(sessionInfo);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

            }
        };
        // Posted on mMainHandler, which is the handler cancelCallTimerTask removes from.
        mMainHandler.postDelayed(mCallTimerRunnable, 1000 * 60);
    }

    /**
     * Toggles the local mic based on the SDK's actual state, not the cached flag.
     */
    public void updateMicStatus() {
        LogUtil.logD(TAG, "updateMicStatus");
        if (mSessionInfo != null && mRtcConf != null) {
            enableMic(!isMicOpen());
        }
    }

    public void updateSpeakerState() {
        // The target is computed now. The switch and the proximity update run later on the main
        // looper, in that order, so proximity sees the new route.
        final boolean targetSpeakerOn = !isSpeakerOn();
        LogUtil.logD(TAG, "updateSpeakerState targetSpeakerOn = " + targetSpeakerOn);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                enableSpeaker(targetSpeakerOn);
                updateProximityStatus();
            }
        });
    }

    /**
     * Joins the RTC channel once, records the conference id, marks the conference ongoing, and
     * starts both the duration ticker and the join timeout.
     */
    public void joinChat(StRtcVideoConfAuthInfo model) {
        if (model == null) {
            LogUtil.logD(TAG, "joinChat but authInfo is null");
            return;
        }

        // While the config switch is on, a second join is ignored until leaveChat2 clears
        // mChatJoined.
        if (AguaEntry.getInstance().getDictValue("st_conference_module", "join_chat_with_check", true) && mChatJoined) {
            LogUtil.logW(TAG, "joinChat but hasJoinChat" + model.getChannelId());
            return;
        }

        // Set before joining, because the callbacks and pushes that follow compare against this
        // id.
        mConferenceId = model.getChannelId();
        // Without an SDK instance no join happens and mChatJoined stays false, but the local
        // bookkeeping below still runs.
        if (mRtcConf != null) {
            mRtcConf.chat().joinChat(model);
            mChatJoined = true;
        }
        updateSessionConfInfo(model);
        // The auth timestamp becomes the duration base. A zero value falls back to the current
        // time.
        setStartTimeStamp(model.getTimestamp());
        // Starts the join timeout, so members who never connect are marked as failed after 60
        // seconds.
        startCallTimerTask();
    }
}
