/*
 * Keeps the client-side state of one voice conference or one-to-one call around an AlivcVideoConf
 * instance: the member list rooted at mainSessionInfo (the local user's entry), the mute-all flag,
 * the duration and call timers, the audio route and the proximity-sensor state. The constructor
 * creates the SDK instance and registers SDK, device, server-push and sensor listeners. joinChat
 * then records the conference id, joins the channel and starts both timers. A successful join
 * pulls members, publishes audio and starts the periodic info sync. Server pushes, SDK callbacks
 * and pull results all end in updateSessionInfoStatus and the mic helpers, which change
 * VoipConfSessionInfo objects and report to statusListener, mostly through the main looper.
 * release() stops timers and listeners, destroys the SDK instance and nulls the shared fields, so
 * most calls after it return early or return null.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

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
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.legacy.AVDeviceStateManager;
import com.alibaba.android.teleconf.legacy.IAVService;
import com.alibaba.android.teleconf.legacy.ProximityManager;
import com.alibaba.android.teleconf.operation.RtcDataManager;
import com.alibaba.android.teleconf.operation.TeleLoopSyncTimer;
import com.alibaba.android.teleconf.operation.TeleReportControlManager;
import com.alibaba.android.teleconf.operation.TeleReportStatusManager;
import com.alibaba.android.teleconf.operation.TeleVideoManager;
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
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.seer.VoipSeerUtil;
import com.alibaba.android.teleconf.utils.ConfDateUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;
import com.alibaba.android.teleconf.utils.TimerTool;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alivc.live.conf.constants.AlivcVideoConfAudioOutputMode;
import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.constants.AlivcVideoConfMediaProfile;
import com.alivc.live.conf.constants.AlivcVideoConfNetworkStatus;
import com.alivc.live.conf.constants.AlivcVideoConfRenderMode;
import com.alivc.live.conf.constants.AlivcVideoConfVideoStreamType;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.data.AlivcPublishConfig;
import com.alivc.live.conf.data.AlivcVideoConfParticipantInfo;
import com.alivc.live.conf.data.AlivcVideoConfSubscribeInfo;
import com.alivc.live.conf.data.AlivcVideoConfUserInfo;
import com.alivc.live.conf.listener.AlivcVideoConfChatListener;
import com.alivc.live.conf.listener.AlivcVideoConfErrorListener;
import com.alivc.live.conf.listener.AlivcVideoConfExpListener;
import com.alivc.live.conf.listener.AlivcVideoConfNetworkListener;
import com.alivc.live.conf.listener.AlivcVideoConfRtcStatsListener;
import com.alivc.live.conf.listener.BaseVideoConfPublishListener;
import com.alivc.live.conf.listener.BaseVideoConfSubscribeListener;
import com.alivc.rtc.AliRtcEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

/**
 *  会话管理
 *
 */
public class VoipConfSession {

    /**
     * Every method below first asks AndroidInstantRuntime whether its key is supported. If it is,
     * the arguments go to ipChange.ipc$dispatch, its value is returned, and the method body is
     * skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    public final static String TAG = "VoipConfSession";


    // VideoConf 对象
    private AlivcVideoConf videoConf;
    // 主信息
    private VoipConfSessionInfo mainSessionInfo;
    /**
     * Set only by joinChat(AlivcVideoConfUserInfo). Both push handlers drop any model whose
     * conferenceId differs from this value, and enableMic reports mic changes to the server only
     * while it is non-empty.
     */
    private String conferenceId;
    /**
     * Written by setMuteAll from pushes and pulls, and by a successful muteOrOpenConfMembers.
     * muteOrOpenConfMembers also reads it to pick the next toggle direction.
     */
    private boolean muteAllEnabled;
    /**
     * Task and future of the one-second duration ticker. The future is the guard that prevents
     * scheduling it twice.
     */
    private TimerTask durationTask;
    /**
     * Task and future of the call timeout. startCallTimerTask replaces both, and stopCallTimer
     * cancels and nulls both.
     */
    private TimerTask callTimerTask;
    private ScheduledFuture<?> durationFuture;
    private ScheduledFuture<?> callTimerFuture;
    /**
     * Holds the last signal-timeout or session-invalid SDK error, or the last audio publish
     * failure. getSdkError exposes it as text, and release clears it.
     */
    private AlivcVideoConfError sdkError;
    /**
     * Makes checkCallVolume show its low-volume toast at most once per session object.
     */
    private boolean volumeChecked;
    /**
     * Set on the first OFFHOOK and cleared on IDLE. Repeated OFFHOOK callbacks therefore notify
     * the listener only once, and IDLE notifies only after an OFFHOOK.
     */
    private boolean phoneCallActive;
    /**
     * headsetPlugged and bluetoothConnected are cached route flags. They feed isProximityNeeded
     * and onAudioOutModeChanged, and are refreshed by the device callbacks and by isHeadSetPlugin
     * and isBluetoothHeadsetConnected.
     */
    private boolean headsetPlugged;
    private boolean bluetoothConnected;
    /**
     * Read through isConf. It decides whether getMainSessionInfo returns the main entry or its
     * opposite, whether a rejection ends the session, whether timed-out members trigger
     * onMemberLeave, and whether pulled mic states are applied.
     */
    boolean inConference; // 是否在会议中
    /**
     * Becomes true once the first full member pull finishes, whether it succeeds or fails.
     * pullConferenceInfo does nothing until then.
     */
    private boolean membersPulled;
    /**
     * Set once the join request reaches the SDK and cleared by leaveChat. While the dictionary
     * check is on, it stops a second joinChat from joining again.
     */
    private boolean chatJoined = false;
    /**
     * The last choice passed to enableSpeaker. It is reapplied when a wired or Bluetooth headset
     * stops being the route.
     */
    private boolean speakerEnabled = false;

    /**
     * Kept so that unregisterProximitySensor removes the listener from the same manager. It stays
     * null when the sensor service is unavailable.
     */
    private SensorManager sensorManager;

    /**
     * Receives fixUserIdentity for every user added through setMemberInfoList or
     * addMemberIntoCache. Its change callback is wired in initConfEngine.
     */
    private final ConfUserIdentityCenter userIdentityCenter = new ConfUserIdentityCenter();

    private Context appContext;

    /*Sensor start*/
    private VoipConfContract.SensorStatus sensorStatus = VoipConfContract.SensorStatus.SENSOR_PREPARING;

    /**
     * Moves sensorStatus from PREPARING to READY to RUNNING. Screen-off-on-proximity is enabled
     * only on the step into RUNNING. Nothing in this class moves the status back, so later events
     * only log.
     */
    private final SensorEventListener proximitySensorListener = new SensorEventListener() {

        private transient /* synthetic */ IpChange $ipChange;


        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "71807")) {
                ipChange.ipc$dispatch("71807", new Object[]{this, sensor, accuracy});
                return;
            }

            LogUtil.logD(TAG, "onAccuracyChanged " + accuracy);
        }


        public void onSensorChanged(SensorEvent event) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "71810")) {
                ipChange.ipc$dispatch("71810", new Object[]{this, event});
                return;
            }

            LogUtil.logD(TAG, "onSensorChanged = " + event);
            // Guards against events without readings. values[0] is the distance reading for a
            // proximity sensor.
            if (event == null || event.values == null) {
                return;
            }
            float distance = event.values[0];
            LogUtil.logD(TAG, "onSensorChanged distance = " + distance);
            if (VoipConfContract.SensorStatus.SENSOR_PREPARING == sensorStatus) {
                // 首次回调距离为0时忽略
                sensorStatus = VoipConfContract.SensorStatus.SENSOR_READY;
                if (distance == 0.0f) {
                    return;
                }
            }
            // Example: first event 0.0 gives READY and returns, then the next event of 5.0 gives
            // RUNNING and enables screen-off. A first event of 5.0 passes READY and reaches
            // RUNNING in the same call. After that, updateProximityStatus alone switches
            // screen-off on and off.
            if (VoipConfContract.SensorStatus.SENSOR_READY == sensorStatus) {
                sensorStatus = VoipConfContract.SensorStatus.SENSOR_RUNNING;
                ProximityManager.enableProximityOffScreen(appContext);
                LogUtil.logD(TAG, "proximity sensor startup");
            }
        }
    };

    /*Sensor end*/
    private IAVService.IDeviceStateListener deviceStateListener;
    /**
     * Both listener fields keep the exact instances passed to AVDeviceStateManager and
     * ConfMessageCenter, so that unregisterListeners can remove those same objects.
     */
    private EventCenterAPI.EventListener eventListener;

    // 会议开始时间
    long confStartTime;

    // 会话状态监听
    VoipConfSessionStatusListener statusListener;
    /**
     * Runs pullConferenceInfo repeatedly. It is created in initConfEngine only when the SDK
     * instance exists, started from pullMemberStatus, and released and nulled by release.
     */
    private TeleLoopSyncTimer syncTimer;
    /**
     * Stops overlapping conference-info requests. It is cleared in both the success and failure
     * callbacks.
     */
    private boolean pullingInfo = false;

    /**
     * Building a session already creates the SDK instance and registers all listeners and the
     * sensor, so every instance needs a matching release().
     */
    public VoipConfSession() {
        init();
    }

    /**
     * 通知UI更新会议时间
     */
    private void notifyConfTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72521")) {
            ipChange.ipc$dispatch("72521", new Object[]{this});
            return;
        }

        // The duration text is computed on the timer's thread. Only the listener call is posted to
        // the main looper.
        final String duration = getConfDurationStr();
        postToMain(new Runnable() {
            private transient /* synthetic */ IpChange $ipChange;


            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71799")) {
                    ipChange.ipc$dispatch("71799", new Object[]{this});
                    return;
                }

                if (statusListener != null) {
                    statusListener.onConfTimeCount(duration);
                }
            }
        });
    }

    /**
     * 通过confUId查找参会人
     */
    final VoipConfSessionInfo findSessionByConfUserId(String confUserId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72556")) {
            return (VoipConfSessionInfo) ipChange.ipc$dispatch("72556", new Object[]{this, confUserId});
        }

        // Returns null once release has nulled mainSessionInfo, and also when no member has this
        // confUserId. findSessionInfoById behaves the same way for a uid.
        return mainSessionInfo != null ? mainSessionInfo.getSessionInfoByConfUserId(confUserId) : null;
    }

    /**
     * 通过userId查找参会人
     */
    final VoipConfSessionInfo findSessionInfoById(long userId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72559")) {
            return (VoipConfSessionInfo) ipChange.ipc$dispatch("72559", new Object[]{this, userId});
        }

        return mainSessionInfo != null ? mainSessionInfo.getSessionInfoById(userId) : null;
    }

    /**
     * 处理会议控制
     */
    private void handleConfActionPush(MultiVideoConferenceInfoModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72564")) {
            ipChange.ipc$dispatch("72564", new Object[]{this, model});
            return;
        }

        LogUtil.logD(TAG, "handleConfActionPush: " + (model != null ? model.action : "null"));
        // Pushes are dropped when the action is missing or the conference id is empty or belongs
        // to another conference. This keeps a stale push from a previous meeting from touching
        // this session.
        if (model == null || model.action == null || TextUtils.isEmpty(model.conferenceId)
                || !TextUtils.equals(model.conferenceId, getConferenceId())) {
            LogUtil.logD(TAG, "Invalid conf " + (model != null ? model.conferenceId
                    : "") + ",current id:" + getConferenceId());
            return;
        }

        int action = ConvertVoUtil.convertInteger(model.action);

        switch (action) {
            // 109 and 110 both reach handleMuteAllChange with action != 110, so 109 passes true
            // and 110 passes false.
            case 109:
            case 110:
                handleMuteAllChange(action != 110);
                break;
            // Each of these three codes ends the session through leaveConf(false, 2). Any action
            // not listed in the switch is ignored.
            case 102:
            case 103:
            case 104:
                VoipConfEngine.getInstance().leaveConf(false, 2);
                break;
            // Code 105 stops the ringing by rejecting through the engine with an empty reason.
            case 105:
                LogUtil.logE(TAG, "action: stop-ring");
                VoipConfEngine.getInstance().rejectConf(false, "");
                break;
        }

    }

    /**
     * 处理会议状态更新
     */
    private void handleConfStatusPush(final MultiVideoConferenceStatusModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72571")) {
            ipChange.ipc$dispatch("72571", new Object[]{this, model});
            return;
        }

        LogUtil.logD(TAG, "handleConfStatusPush:" + model);
        // Besides the conference-id match, a status push needs both a status and a uid, because
        // the member is looked up by uid and the state comes from the status.
        if (model == null || model.status == null || model.uid == null
                || TextUtils.isEmpty(model.conferenceId)
                || !model.conferenceId.equals(getConferenceId())) {
            LogUtil.logD(TAG, "Invalid conf " + (model != null ? model.conferenceId : "")
                    + ",current id:" + getConferenceId());
            return;
        }
        final VoipConfSessionInfo voipSessionInfo = findSessionInfoById(model.uid);
        LogUtil.logD(TAG, "voipSessionInfo " + voipSessionInfo);
        int status = model.status;
        // The numeric status is turned into a member state once, and every branch below uses that
        // state.
        TeleVideoMemberObject.State userState = TeleVideoMemberObject.getUserStateByStatus(status);
        // For an unknown uid, any status except 8 and 2 fetches that member by confUserId and adds
        // it to the cache asynchronously. Nothing else changes for this push, apart from the
        // JOINING check at the end.
        if (voipSessionInfo == null) {
            if (status != 8 && status != 2) {
                addMemberIntoCacheByConfUserId(model.confUserId, userState, null);
            }
        } else {
            // confUserId and nickname are refreshed only when the push carries non-empty values,
            // so an empty push field does not erase what the cache already holds.
            if (voipSessionInfo.getConfUser() != null) {
                if (!TextUtils.isEmpty(model.confUserId)) {
                    voipSessionInfo.getConfUser().confUserId = model.confUserId;
                }
                if (!TextUtils.isEmpty(model.confUserNick)) {
                    voipSessionInfo.getConfUser().confUserNick = model.confUserNick;
                }
            }
            int action = ConvertVoUtil.convertInteger(model.action);
            // A non-zero action marks a mic push. Codes 10 and 11 open and close the mic as
            // server-originated, and codes 5 and 6 do the same as local. The early return skips
            // the status handling and the JOINING check below, and other non-zero actions do
            // nothing at all.
            if (action != 0) {
                switch (action) {
                    case 10:
                        handleMicPush(voipSessionInfo, true, true);
                        break;
                    case 11:
                        handleMicPush(voipSessionInfo, false, true);
                        break;
                    case 5:
                        handleMicPush(voipSessionInfo, true, false);
                        break;
                    case 6:
                        handleMicPush(voipSessionInfo, false, false);
                        break;
                }
                return;
            }
            // Status 8 on the local user becomes a KICK_MEM success for the UI. On anyone else,
            // that member is removed and the list is redrawn. No state change is applied in either
            // case.
            if (status == 8) {
                if (voipSessionInfo.mIsSelf) {
                    if (statusListener != null) {
                        statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_KICK_MEM, voipSessionInfo);
                    }
                } else {
                    if (mainSessionInfo != null) {
                        mainSessionInfo.removeMember(voipSessionInfo);
                    }
                    if (statusListener != null) {
                        statusListener.onMemberListChanged(getAllSessionInfoList());
                    }
                }
            } else if (userState == TeleVideoMemberObject.State.USER_STATE_REJECTED) {
                // In a conference, a rejection only marks that member. In a one-to-one call, the
                // other side rejecting ends the session: the UI gets ERR_CalleeNotConnect and the
                // engine leaves with code 4.
                if (inConference) {
                    changeMemberState(voipSessionInfo, userState);
                } else {
                    postToMain(new Runnable() {
                        private transient /* synthetic */ IpChange $ipChange;


                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "71900")) {
                                ipChange.ipc$dispatch("71900", new Object[]{this});
                                return;
                            }

                            if (statusListener != null) {
                                statusListener.onConfError(VideoConfContract.VideoConfError.ERR_CalleeNotConnect);
                            }
                        }
                    });
                    VoipConfEngine.getInstance().leaveConf(true, 4);
                }
            } else if (userState == TeleVideoMemberObject.State.USER_STATE_RUNNING
                    || userState == TeleVideoMemberObject.State.USER_STATE_CONNECTED) {
                // CONNECTED never passes this check, because the target must be RUNNING. For
                // example RUNNING_CALL to RUNNING continues, while JOINING to RUNNING or anything
                // to CONNECTED returns without change.
                TeleVideoMemberObject.State oldState = voipSessionInfo.getUserState();
                boolean isDstStateValid = (userState == TeleVideoMemberObject.State.USER_STATE_RUNNING) &&
                        (oldState == TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO || oldState == TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL);
                // 仅允许从RUNNING_AUDIO/RUNNING_CALL切换到RUNNING
                if (!isDstStateValid) {
                    LogUtil.logE(TAG, "dst " + userState + " <-- " + oldState + ", return.");
                    return;
                }
            }
            // A member in RUNNING_CALL is set straight to the pushed state, skipping the
            // transition table. The following updateSessionInfoStatus then sees the same state and
            // still notifies, because ignoreSame is true.
            if (voipSessionInfo.getUserState() == TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL) {
                LogUtil.logD(TAG, "USER_STATE_RUNNING_CALL change to " + userState);
                voipSessionInfo.setUserState(userState);
            }
            // ignoreSame is true, so a push that repeats the current state still produces an
            // ACTION_STATE_CHANGE callback.
            updateSessionInfoStatus(voipSessionInfo, userState, true);
            // Outside a conference, the other party leaving ends the call.
            if (userState == TeleVideoMemberObject.State.USER_STATE_LEAVED && !isConf()) {
                LogUtil.logD(TAG, "handleConfStatusPush leave session");
                VoipConfEngine.getInstance().leaveConf(true, 2);
            }
        }
        // Any JOINING status restarts the call timeout, even for a member that was only just
        // queued for fetching above.
        if (userState == TeleVideoMemberObject.State.USER_STATE_JOINING) {
            startCallTimerTask();
        }
    }

    /**
     * 处理参会人查询结果
     */
    private void handleMembersResult(MultiVideoConferenceMembersResultModel result) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72578")) {
            ipChange.ipc$dispatch("72578", new Object[]{this, result});
            return;
        }


        // Only code 200 with a user list is processed. Failures are dropped silently.
        if (result == null || ConvertVoUtil.convertInteger(result.code) != 200 || result.userList == null) {
            return;
        }
        // A pull updates cached members only. A uid without a session entry is skipped, not added.
        for (MultiVideoConferenceMemberInfoModel item : result.userList) {
            if (item == null) {
                continue;
            }

            VoipConfSessionInfo voipSessionInfo = findSessionInfoById(ConvertVoUtil.convertLong(item.uid));
            if (voipSessionInfo == null) {
                continue;
            }

            // Id, nickname and device type are overwritten from the pull even when empty. The
            // avatar is kept unless a non-empty one arrives.
            if (voipSessionInfo.getConfUser() != null) {
                voipSessionInfo.getConfUser().confUserId = item.confUserId;
                voipSessionInfo.getConfUser().confUserNick = item.confUserNick;
                voipSessionInfo.getConfUser().deviceType = ConvertVoUtil.convertInteger(item.deviceType);
                if (!TextUtils.isEmpty(item.avatarMediaId)) {
                    voipSessionInfo.getConfUser().avatarMediaId = item.avatarMediaId;
                }
            }

            // The local user's mic is not synced from this pull. Only other members take their mic
            // flag from micStatus.
            if (!voipSessionInfo.mIsSelf) {
                updateMemberMicByModel(voipSessionInfo, item);
            }

            TeleVideoMemberObject.State oldState = voipSessionInfo.getUserState();
            TeleVideoMemberObject.State newState = TeleVideoMemberObject.getUserStateByStatus(ConvertVoUtil.convertInteger(item.status));
            // Example: old RUNNING and new LEAVED continues only if changeState allows that move.
            // Any result that maps to RUNNING is always skipped, so a pull can never raise a
            // member to RUNNING; only pushes can.
            boolean isStateNotReverse = (oldState != TeleVideoMemberObject.State.USER_STATE_RUNNING) ||
                    TeleVideoMemberObject.changeState(oldState, newState);
            boolean isDstStateInvalid = (newState == TeleVideoMemberObject.State.USER_STATE_RUNNING);
            // 新状态不为RUNNING，且旧状态为RUNNING时需可切换，才更新状态
            if (!isStateNotReverse || isDstStateInvalid) {
                LogUtil.logE(TAG, "Invalid state " + newState + " <-- " + oldState);
                continue;
            }
            // Members whose state has not changed are left alone, so no redundant state-change
            // callback is sent.
            if (oldState != newState) {
                changeMemberState(voipSessionInfo, newState);
            }
        }
    }

    /**
     * 处理通话成员麦克风推送
     */
    private void handleMicPush(final VoipConfSessionInfo sessionInfo, final boolean isOpen, boolean isFromServer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72585")) {
            ipChange.ipc$dispatch("72585", new Object[]{this, sessionInfo, isOpen, Boolean.valueOf(isFromServer)});
            return;
        }

        // isFromServer is inverted so that the tip logic below reads in terms of local origin.
        final boolean isFromLocal = !isFromServer;
        if (sessionInfo != null) {
            MainLooperHandler.instance().post(new Runnable() {
                private transient /* synthetic */ IpChange $ipChange;


                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "72039")) {
                        ipChange.ipc$dispatch("72039", new Object[]{this});
                        return;
                    }

                    // By the time this runs the session may have been released. A null videoConf
                    // then drops the push.
                    if (videoConf == null) {
                        return;
                    }
                    // Computed before the flag is overwritten. It is true only when the mic state
                    // actually flips, so a repeated push with the same value shows no tip.
                    boolean isOperSucc = sessionInfo.mIsMicOpen != isOpen;
                    sessionInfo.mIsMicOpen = isOpen;
                    if (sessionInfo.mIsSelf) {
                        // Only the local user's entry drives the real microphone. For other
                        // members, just the cached flag changes.
                        videoConf.mic().changeMic(isOpen);
                    }
                    LogUtil.logD(TAG, "handlePushChangeMic : userId = " + sessionInfo.getUserId()
                            + "  mIsMicOpen = " + sessionInfo.mIsMicOpen);
                    if (statusListener != null) {
                        if (isOpen) {
                            // The host tip appears only for the local user, only for
                            // server-originated pushes and only on a real change. The action
                            // callback fires in every case.
                            if (sessionInfo.mIsSelf && !isFromLocal && isOperSucc) {
                                statusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_cancel_mute_by_host_tip));
                            }
                            statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_MEM, sessionInfo);
                        } else {
                            if (sessionInfo.mIsSelf && !isFromLocal && isOperSucc) {
                                statusListener.onShowTip(ResHelper.getString(R.string.st_conference_been_setting_mute_by_host_tip));
                            }
                            statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_MEM, sessionInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * 处理全员禁麦
     */
    private void handleMuteAllChange(final boolean muteAll) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72590")) {
            ipChange.ipc$dispatch("72590", new Object[]{this, Boolean.valueOf(muteAll)});
            return;
        }

        // Compared before setMuteAll stores the new value. A duplicate mute-all push therefore
        // updates mic flags but shows no tip.
        final boolean isOperSucc = muteAll != isMuteAll();
        setMuteAll(muteAll);
        if (mainSessionInfo != null) {
            MainLooperHandler.instance().post(new Runnable() {
                private transient /* synthetic */ IpChange $ipChange;


                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "72052")) {
                        ipChange.ipc$dispatch("72052", new Object[]{this});
                        return;
                    }

                    if (videoConf == null) {
                        return;
                    }

                    List<VoipConfSessionInfo> allInfos = getAllSessionInfoList();
                    for (VoipConfSessionInfo sessionInfo : allInfos) {
                        // Hosts keep their mic. For a non-host local user the SDK mic is switched
                        // directly. enableMic is not used, so nothing is reported back to the
                        // server.
                        if (sessionInfo != null && !sessionInfo.mIsHost) {
                            sessionInfo.mIsMicOpen = !muteAll;
                            if (sessionInfo.mIsSelf) {
                                videoConf.mic().changeMic(!muteAll);
                            }
                        }
                    }
                    if (statusListener != null) {
                        if (muteAll) {
                            if (isOperSucc) {
                                statusListener.onShowTip(ResHelper.getString(R.string.dt_conf_video_receive_mute_all_tips));
                            }
                            statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_ALL, mainSessionInfo);
                        } else {
                            if (isOperSucc) {
                                statusListener.onShowTip(ResHelper.getString(R.string.dt_conf_video_receive_unmute_all_tips));
                            }
                            statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_ALL, mainSessionInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * 通知主线程进行回调
     */
    final void postToMain(Runnable r) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72596")) {
            ipChange.ipc$dispatch("72596", new Object[]{this, r});
            return;
        }

        // A null runnable is ignored, not posted.
        if (r != null) {
            MainLooperHandler.instance().post(r);
        }
    }

    /**
     * 初始化会话管理
     */
    private void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72599")) {
            ipChange.ipc$dispatch("72599", new Object[]{this});
            return;
        }

        // The main entry and the application context exist before the engine and listeners are set
        // up, because callbacks registered next read both.
        mainSessionInfo = new VoipConfSessionInfo();
        mainSessionInfo.initSelf();
        appContext = DingtalkBase.getInstance().getApplication();

        initConfEngine();
        registerListeners();
        registerProximitySensor();
    }

    /**
     * 初始化会议引擎
     */
    private void initConfEngine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72602")) {
            ipChange.ipc$dispatch("72602", new Object[]{this});
            return;
        }

        LogUtil.logD(TAG, "initVoipConf");
        VideoMonitorUtil.setRtcSwitch(false);
        // If no SDK instance is returned, no SDK listeners or sync timer are set up, but
        // registerListeners and the sensor still run, and every later videoConf use checks for
        // null.
        videoConf = TeleVideoManager.getVideoConfInstance(DingtalkBase.getInstance().getApplication(),
                true);
        if (videoConf == null) {
            return;
        }
        userIdentityCenter.setOnUserIdentityChangeListener(new ConfUserIdentityCenter.OnUserIdentityChangeListener() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onChanged(boolean identityChanged) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72183")) {
                    ipChange.ipc$dispatch("72183", new Object[]{this, Boolean.valueOf(identityChanged)});
                    return;
                }

                // The member list is redrawn only when the callback reports identityChanged as
                // false.
                if (!identityChanged && statusListener != null) {
                    statusListener.onMemberListChanged(getAllSessionInfoList());
                }
            }
        });
        // The session starts on the earpiece with the camera and preview closed. isSpeakerOn and
        // isProximityNeeded rely on this receiver mode as the default.
        videoConf.speaker().setAudioOutputMode(AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeReceiver);
        videoConf.camera().closeCamera();
        videoConf.camera().closePreview();
        // 设置错误回调
        videoConf.sdk().setVideoConfErrorListener(new AlivcVideoConfErrorListener() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onSDKError(@NonNull AlivcVideoConf alivcVideoConf, int i, AlivcVideoConfError alivcVideoConfError) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72223")) {
                    ipChange.ipc$dispatch("72223", new Object[]{this, alivcVideoConf, Integer.valueOf(i), alivcVideoConfError});
                    return;
                }

                LogUtil.logE(TAG, "onSDKError errorCode = " + i + " error = " + alivcVideoConfError);
                VideoMonitorUtil.onOccurError(i);
                // Only these two SDK errors are kept in sdkError and shown as ERR_ServerError. Any
                // other error is only logged and counted by the monitor.
                if (alivcVideoConfError == AlivcVideoConfError.AlivcVideoConfSignalChannelTimeout
                        || alivcVideoConfError == AlivcVideoConfError.AlivcVideoConfSessionInvalid) {
                    sdkError = alivcVideoConfError;
                    if (statusListener != null) {
                        statusListener.onConfError(VideoConfContract.VideoConfError.ERR_ServerError);
                    }
                }
            }
        });
        // 设置网络回调
        videoConf.sdk().setVideoConfNetworkListener(new AlivcVideoConfNetworkListener() {
            private transient /* synthetic */ IpChange $ipChange;

            // wasConnected limits the disconnect toast to one per connected-to-disconnected
            // transition. disconnectNotified limits onNetStatusDisconnect to at most one call for
            // this listener's lifetime.
            private boolean wasConnected;
            private boolean disconnectNotified;

            private final Runnable disconnectRunnable = new Runnable() {
                private transient /* synthetic */ IpChange $ipChange;


                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "72229")) {
                        ipChange.ipc$dispatch("72229", new Object[]{this});
                        return;
                    }

                    if (disconnectNotified) {
                        return;
                    }

                    if (statusListener != null) {
                        statusListener.onNetStatusDisconnect();
                    }
                    disconnectNotified = true;
                }
            };


            public void onNetworkStatusUpdate(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfNetworkStatus status) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72233")) {
                    ipChange.ipc$dispatch("72233", new Object[]{this, videoConf, confUserId, status});
                    return;
                }

                if (status == AlivcVideoConfNetworkStatus.Network_Poor) {
                    LogUtil.logD(TAG, "onNetworkStatusUpdate: confuserId = " + confUserId + " is Network_Poor!");
                }

                // Disconnect handling runs only in a one-to-one call where the local user is the
                // host, and only for reports that name a user.
                if (!isConf() && isHost() && !TextUtils.isEmpty(confUserId)) {
                    if (status == AlivcVideoConfNetworkStatus.Network_Disconnected) {
                        if (wasConnected) {
                            AndTools.showToast(R.string.dt_conf_voip_network_disconnect_tip);
                            wasConnected = false;
                        }
                        // Each Disconnected report queues the runnable with a 30000 delay, and any
                        // other status removes all queued copies. If several copies fire, the
                        // first notifies and sets the flag, and the rest return at once.
                        MainLooperHandler.instance().postDelayed(disconnectRunnable, 30000);
                    } else {
                        MainLooperHandler.instance().removeCallbacks(disconnectRunnable);
                        wasConnected = true;
                    }
                }
            }
        });
        // 网络探针
        videoConf.sdk().setAlivcVideoConfExpListener(new AlivcVideoConfExpListener() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onConnectionLost() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72242")) {
                    ipChange.ipc$dispatch("72242", new Object[]{this});
                    return;
                }

                VideoMonitorUtil.onConnectionLost();
            }


            public void onConnectionRecovery() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72247")) {
                    ipChange.ipc$dispatch("72247", new Object[]{this});
                    return;
                }

                VideoMonitorUtil.onConnectionRecovery();
            }


            public void onPerformanceLow() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72250")) {
                    ipChange.ipc$dispatch("72250", new Object[]{this});
                    return;
                }

                VideoMonitorUtil.onPerformanceLow();
            }


            public void onPerformanceRecovery() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72253")) {
                    ipChange.ipc$dispatch("72253", new Object[]{this});
                    return;
                }

                VideoMonitorUtil.onPerformanceRecovery();
            }


            public void onTryToReconnect() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72257")) {
                    ipChange.ipc$dispatch("72257", new Object[]{this});
                    return;
                }

                VideoMonitorUtil.onTryToReconnect();
            }
        });
        // 设置信令回调
        videoConf.chat().setVideoConfChatListener(new AlivcVideoConfChatListener() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onJoinChatSuccess(@NonNull AlivcVideoConf videoConf) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72279")) {
                    ipChange.ipc$dispatch("72279", new Object[]{this, videoConf});
                    return;
                }

                LogUtil.logD(TAG, "onJoinChatSuccess");
                // Reports status 1, the same value reportCallStatus(false) sends, as soon as the
                // channel is joined.
                TeleReportStatusManager.getInstance().statusIndication(getConferenceId(), 1);
                // The member pull also starts the sync timer, so periodic info sync begins only
                // after a successful join. Audio publishing follows.
                pullMemberStatus();
                publishStream();
                VoipSeerUtil.trackNewJoinState(true, "", VoipSeerUtil.getBizMap(getConferenceId(), isConf(), isHost()));
                VideoMonitorUtil.setInfo(isConf(), false, isHost(), getConferenceId(), false);
                VideoMonitorUtil.successJoinChannel();
            }


            public void onJoinChatFailure(@NonNull AlivcVideoConf videoConf, AlivcVideoConfError error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72274")) {
                    ipChange.ipc$dispatch("72274", new Object[]{this, videoConf, error});
                    return;
                }

                LogUtil.logD(TAG, "onJoinChatFailure error = " + error);

                if (statusListener != null) {
                    statusListener.onConfError(VideoConfContract.VideoConfError.ERR_JoinFail);
                }
                Map<String, String> bizMap = VoipSeerUtil.getBizMap(getConferenceId(), isConf(), isHost());
                bizMap.put("code", String.valueOf(error.getVal()));
                VoipSeerUtil.trackNewJoinState(false, "sdk_error", bizMap);
                VideoMonitorUtil.setInfo(isConf(), false, isHost(), getConferenceId(), false);
                VideoMonitorUtil.failJoinChannel(String.valueOf(error.getVal()));
            }


            public void onLeaveChatSuccess(@NonNull AlivcVideoConf videoConf) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72288")) {
                    ipChange.ipc$dispatch("72288", new Object[]{this, videoConf});
                    return;
                }

                LogUtil.logD(TAG, "onLeaveChatSuccess");
                VideoMonitorUtil.leaveConference();
            }


            public void onLeaveChatFailure(@NonNull AlivcVideoConf videoConf, AlivcVideoConfError error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72286")) {
                    ipChange.ipc$dispatch("72286", new Object[]{this, videoConf, error});
                    return;
                }

                LogUtil.logD(TAG, "onLeaveChatFailure error = " + error);
                if (statusListener != null) {
                    statusListener.onConfError(VideoConfContract.VideoConfError.ERR_LeaveFail);
                }
            }


            public void onUserJoin(@NonNull AlivcVideoConf videoConf, String confUserId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72291")) {
                    ipChange.ipc$dispatch("72291", new Object[]{this, videoConf, confUserId});
                    return;
                }

                LogUtil.logD(TAG, "onUserJoin confUserId = " + confUserId);
                // Only members already in the cache are moved to JOINING. Unlike a JOINING status
                // push, this does not restart the call timer.
                final VoipConfSessionInfo userSession = findSessionByConfUserId(confUserId);
                if (userSession != null) {
                    changeMemberState(userSession, TeleVideoMemberObject.State.USER_STATE_JOINING);
                }
            }


            public void onUserLeave(@NonNull AlivcVideoConf videoConf, String confUserId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72295")) {
                    ipChange.ipc$dispatch("72295", new Object[]{this, videoConf, confUserId});
                    return;
                }

                LogUtil.logD(TAG, "onUserLeave confUserId = " + confUserId);
                final VoipConfSessionInfo userSession = findSessionByConfUserId(confUserId);
                if (userSession != null) {
                    // Moving to LEAVED resets the member's status inside updateSessionInfoStatus
                    // before the UI hears onMemberLeave.
                    changeMemberState(userSession, TeleVideoMemberObject.State.USER_STATE_LEAVED);
                    postToMain(new Runnable() {
                        private transient /* synthetic */ IpChange $ipChange;


                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "72263")) {
                                ipChange.ipc$dispatch("72263", new Object[]{this});
                                return;
                            }

                            if (statusListener != null) {
                                statusListener.onMemberLeave(userSession);
                            }
                        }
                    });
                }
            }


            public void onUserWillBecomeActive(@NonNull AlivcVideoConf videoConf, String confUserId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72298")) {
                    ipChange.ipc$dispatch("72298", new Object[]{this, videoConf, confUserId});
                    return;
                }

                LogUtil.logD(TAG, "onUserWillBecomeActive confUserId = " + confUserId);
            }


            public void onUserWillResignActive(@NonNull AlivcVideoConf videoConf, String confUserId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72302")) {
                    ipChange.ipc$dispatch("72302", new Object[]{this, videoConf, confUserId});
                    return;
                }

                LogUtil.logD(TAG, "onUserWillResignActive confUserId = " + confUserId);
            }


            public void onKickOut(@NonNull AlivcVideoConf videoConf) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72282")) {
                    ipChange.ipc$dispatch("72282", new Object[]{this, videoConf});
                    return;
                }

                LogUtil.logD(TAG, "onKickOut");
                if (statusListener != null) {
                    // The SDK kick-out is reported with the main entry, the same action the server
                    // path uses when the local user's status is 8.
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_KICK_MEM, mainSessionInfo);
                }
            }


            public void onCompleted(@NonNull AlivcVideoConf videoConf) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72271")) {
                    ipChange.ipc$dispatch("72271", new Object[]{this, videoConf});
                    return;
                }

                LogUtil.logD(TAG, "onCompleted");
            }
        });
        // 设置推流回调
        videoConf.publisher().setVideoConfPublishListener(new BaseVideoConfPublishListener() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onAudioPublishSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72313")) {
                    ipChange.ipc$dispatch("72313", new Object[]{this, videoConf, confUserId});
                    return;
                }

                LogUtil.logD(TAG, "onAudioPublishSuccess confUserId = " + confUserId);
                VideoMonitorUtil.successPublishStream();
                // In a conference, the current SDK mic state is applied again after publishing.
                // enableMic then reports it to the server and refreshes the UI. In a one-to-one
                // call nothing further happens.
                if (isConf()) {
                    LogUtil.logD(TAG, "onPublishSuccess : isMicOpen = " + isMicOpen());
                    enableMic(isMicOpen());
                }
            }


            public void onAudioPublishFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72309")) {
                    ipChange.ipc$dispatch("72309", new Object[]{this, videoConf, confUserId, error});
                    return;
                }

                LogUtil.logD(TAG, "onAudioPublishFailure confUserId = " + confUserId
                        + " error = " + error);

                if (statusListener != null) {
                    statusListener.onConfError(VideoConfContract.VideoConfError.ERR_PublishFail);
                }
                // The failure is stored after the listener is told, so getSdkError returns it for
                // any later reporting.
                sdkError = error;
                VideoMonitorUtil.failPublishStream(String.valueOf(error.getVal()));
            }
        });

        videoConf.subscriber().setVideoConfSubscribeListener(new BaseVideoConfSubscribeListener() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onAudioSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72147")) {
                    ipChange.ipc$dispatch("72147", new Object[]{this, videoConf, confUserId});
                    return;
                }

                LogUtil.logD(TAG, "onAudioSubscribeSuccess confUserId = " + confUserId);
                // Subscribe results are counted for monitoring only when the confUserId belongs to
                // a cached member, keyed by that member's userId.
                final VoipConfSessionInfo voipSessionInfo = mainSessionInfo.getSessionInfoByConfUserId(confUserId);
                if (voipSessionInfo != null) {
                    VideoMonitorUtil.successSubscribe(String.valueOf(voipSessionInfo.getUserId()));
                }
            }


            public void onAudioSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72150")) {
                    ipChange.ipc$dispatch("72150", new Object[]{this, videoConf, confUserId, error});
                    return;
                }

                LogUtil.logD(TAG, "onAudioSubscribeFailure confUserId = " + confUserId
                        + " error = " + error);
                final VoipConfSessionInfo voipSessionInfo = mainSessionInfo.getSessionInfoByConfUserId(confUserId);
                if (voipSessionInfo != null) {
                    VideoMonitorUtil.failSubscribe(String.valueOf(voipSessionInfo.getUserId()), String.valueOf(error.getVal()));
                }
            }
        });
        // rtc状态上报
        videoConf.rtc().setVideoConfRtcStatsListener(new AlivcVideoConfRtcStatsListener() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onRtcLocalVideoStats(@NonNull AliRtcEngine.AliRtcLocalVideoStats stats) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71772")) {
                    ipChange.ipc$dispatch("71772", new Object[]{this, stats});
                }
            }


            public void onRtcLocalAudioStats(@NonNull AliRtcEngine.AliRtcLocalAudioStats stats) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71768")) {
                    ipChange.ipc$dispatch("71768", new Object[]{this, stats});
                    return;
                }

                // Only the microphone track's statistics go to RtcDataManager. Other local audio
                // tracks are ignored, and remote stats below use the same filter.
                if (!AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic.equals(stats.track)) {
                    return;
                }

                RtcDataManager.getInstance().onRtcLocalAudioStats(stats);
            }


            public void onRtcRemoteVideoStats(@NonNull AliRtcEngine.AliRtcRemoteVideoStats stats) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71781")) {
                    ipChange.ipc$dispatch("71781", new Object[]{this, stats});
                }
            }


            public void onRtcRemoteAudioStats(@NonNull AliRtcEngine.AliRtcRemoteAudioStats stats) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71777")) {
                    ipChange.ipc$dispatch("71777", new Object[]{this, stats});
                    return;
                }

                if (!AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic.equals(stats.audioTrack)) {
                    return;
                }

                RtcDataManager.getInstance().onRtcRemoteAudioStats(stats);
            }


            public void onAliRtcStats(@NonNull AliRtcEngine.AliRtcStats stats) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71766")) {
                    ipChange.ipc$dispatch("71766", new Object[]{this, stats});
                    return;
                }

                // Overall RTC stats feed both the monitor and RtcDataManager.
                VideoMonitorUtil.onAliRtcStats(stats);
                RtcDataManager.getInstance().onAliRtcStats(stats);
            }
        });

        // Each tick of the loop timer calls pullConferenceInfo, which returns early until the
        // first member pull has finished.
        syncTimer = new TeleLoopSyncTimer(new Runnable() {
            private transient /* synthetic */ IpChange $ipChange;


            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71788")) {
                    ipChange.ipc$dispatch("71788", new Object[]{this});
                    return;
                }

                pullConferenceInfo();
            }
        });
    }

    /**
     * 判断是否需要临近传感器
     */
    private boolean isProximityNeeded() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72633")) {
            return ((Boolean) ipChange.ipc$dispatch("72633", new Object[]{this})).booleanValue();
        }

        // Proximity screen-off is wanted only when audio goes to the earpiece: speaker off, no
        // wired headset, no Bluetooth. Any one of those turns it off.
        return !isSpeakerOn() && !headsetPlugged && !bluetoothConnected;
    }

    /**
     * 上报电话状态
     */
    private void reportCallStatus(boolean incall) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72664")) {
            ipChange.ipc$dispatch("72664", new Object[]{this, Boolean.valueOf(incall)});
            return;
        }


        // Sends 7 while a phone call is active and 1 otherwise for the current conference.
        int status = incall ? 7 : 1;
        TeleReportStatusManager.getInstance().statusIndication(getConferenceId(), status);
    }

    /**
     * 推流
     */
    private void publishStream() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72671")) {
            ipChange.ipc$dispatch("72671", new Object[]{this});
            return;
        }

        LogUtil.logD(TAG, "publish");

        if (videoConf == null) {
            return;
        }

        // Publishes with the default media profile. Together with the camera closed in
        // initConfEngine, this keeps the session audio-only.
        AlivcPublishConfig publishConfig = new AlivcPublishConfig();
        publishConfig.setMediaProfile(AlivcVideoConfMediaProfile.Media_Profile_Default);
        videoConf.publisher().publish(publishConfig);
    }

    /**
     * 拉取参会人
     */
    private void pullMemberStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72678")) {
            ipChange.ipc$dispatch("72678", new Object[]{this});
            return;
        }


        LogUtil.logD(TAG, "pullMemberStatus");
        // Only the conference id is set, so this pull covers every member, unlike the single-user
        // pull in addMemberIntoCacheByConfUserId.
        MultiVideoConferencePullMembersV2Model model = new MultiVideoConferencePullMembersV2Model();
        model.conferenceId = getConferenceId();
        MeetingConfMgrAPIImpl.pullConferenceMembersWithRetry(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel>() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onOperSuccess(MultiVideoConferenceMembersResultModel result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71915")) {
                    ipChange.ipc$dispatch("71915", new Object[]{this, result});
                    return;
                }

                // Both outcomes mark the pull as finished, so a failed first pull still lets the
                // periodic sync run.
                membersPulled = true;
                LogUtil.logD(TAG, "pullMemberStatus " + result);
                handleMembersResult(result);
            }


            public void onOperFailed(String errCode, String errMsg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71912")) {
                    ipChange.ipc$dispatch("71912", new Object[]{this, errCode, errMsg, tr});
                    return;
                }

                membersPulled = true;
                LogUtil.logD(TAG, "pullMemberStatus fail " + errCode + "," + errMsg);
            }
        });

        // The sync loop is started whatever the pull result. It is skipped only when the timer was
        // never created or has been released.
        if (syncTimer != null) {
            LogUtil.logD(TAG, "pullMemberStatus mLoopSyncTimer.start()");
            syncTimer.start();
        }
    }

    /**
     * 注册监听器
     */
    private void registerListeners() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72681")) {
            ipChange.ipc$dispatch("72681", new Object[]{this});
            return;
        }

        deviceStateListener = new IAVService.IDeviceStateListener() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onNetworkStateChanged(boolean isAvailable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71881")) {
                    ipChange.ipc$dispatch("71881", new Object[]{this, Boolean.valueOf(isAvailable)});
                    return;
                }


                LogUtil.logD(TAG, "onNetworkStateChanged " + isAvailable);
                postToMain(new Runnable() {
                    private transient /* synthetic */ IpChange $ipChange;


                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71843")) {
                            ipChange.ipc$dispatch("71843", new Object[]{this});
                            return;
                        }

                        if (statusListener != null) {
                            statusListener.onNetworkChanged(isAvailable);
                        }
                    }
                });
            }


            public void onHandsetStateChanged(boolean isPlugin, boolean isEarphone) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71875")) {
                    ipChange.ipc$dispatch("71875", new Object[]{this, Boolean.valueOf(isPlugin), Boolean.valueOf(isEarphone)});
                    return;
                }

                LogUtil.logD(TAG, "onHandsetStateChanged isPlugin = " + isPlugin
                        + " isEarphone = " + isEarphone);
                // Proximity is recomputed only when the wired-headset flag actually changes.
                boolean headsetChanged = headsetPlugged != isPlugin;
                headsetPlugged = isPlugin;
                if (headsetChanged) {
                    updateProximityStatus();
                }
                // Plugging in forces the speaker off. Unplugging with isEarphone restores the
                // user's last speaker choice. Any other combination leaves the route alone apart
                // from notifying the UI.
                if (isPlugin) {
                    RingUtil.getInstance().enableSpeaker(false, videoConf);
                } else if (isEarphone) {
                    RingUtil.getInstance().enableSpeaker(speakerEnabled, videoConf);
                }
                MainLooperHandler.instance().post(new Runnable() {
                    private transient /* synthetic */ IpChange $ipChange;


                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71834")) {
                            ipChange.ipc$dispatch("71834", new Object[]{this});
                            return;
                        }

                        if (statusListener != null) {
                            statusListener.onAudioOutModeChanged(isSpeakerOn(), headsetPlugged,
                                    bluetoothConnected);
                        }
                    }
                });
            }


            public void onBluetoothHeadsetStateChanged(boolean connected, boolean activited, boolean sco) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71858")) {
                    ipChange.ipc$dispatch("71858", new Object[]{this, Boolean.valueOf(connected), Boolean.valueOf(activited), Boolean.valueOf(sco)});
                    return;
                }

                LogUtil.logD(TAG, "onBluetoothHeadsetStateChanged " +
                        "bluetoothConnected = " + connected
                        + " headsetConnected = " + activited
                        + " audioConnected = " + sco);
                // Bluetooth counts as connected only when the headset is active and the connect
                // permission is granted, so a device without permission keeps the earpiece or
                // speaker logic.
                boolean checkRight = activited && TelePermissionCheckUtil.hasBluetoothConnectPermission();
                boolean bluetoothChanged = bluetoothConnected != checkRight;
                bluetoothConnected = checkRight;
                if (bluetoothChanged) {
                    updateProximityStatus();
                }
                // && binds tighter than ||, so this reads (connected and bluetoothConnected) or
                // headsetPlugged. A headset route turns the speaker off only once SCO audio is up.
                // With no headset route, the saved speaker choice is restored.
                if (connected && bluetoothConnected || headsetPlugged) {
                    if (sco) {
                        RingUtil.getInstance().enableSpeaker(false, videoConf);
                    }
                } else {
                    RingUtil.getInstance().enableSpeaker(speakerEnabled, videoConf);
                }
                MainLooperHandler.instance().post(new Runnable() {
                    private transient /* synthetic */ IpChange $ipChange;


                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71850")) {
                            ipChange.ipc$dispatch("71850", new Object[]{this});
                            return;
                        }

                        if (statusListener != null) {
                            statusListener.onAudioOutModeChanged(isSpeakerOn(), headsetPlugged,
                                    bluetoothConnected);
                        }
                    }
                });
            }


            public void onCallStateChanged(int callState, String number) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71869")) {
                    ipChange.ipc$dispatch("71869", new Object[]{this, Integer.valueOf(callState), number});
                    return;
                }

                LogUtil.logD(TAG, "onCallStateChanged state = " + callState
                        + ",incomingNumber = " + number);
                switch (callState) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        LogUtil.logE(TAG, "Phone incoming: " + number + " no end");
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LogUtil.logD(TAG, "off hook");
                        // A second OFFHOOK while already in a call returns before notifying or
                        // reporting again.
                        if (phoneCallActive) {
                            return;
                        }
                        phoneCallActive = true;
                        postToMain(new Runnable() {
                            private transient /* synthetic */ IpChange $ipChange;


                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "71819")) {
                                    ipChange.ipc$dispatch("71819", new Object[]{this});
                                    return;
                                }

                                if (statusListener != null) {
                                    statusListener.onPhoneCall(true);
                                }
                            }
                        });
                        reportCallStatus(true);
                        break;
                    // IDLE reports status 1 every time, but tells the UI only when an OFFHOOK was
                    // seen before.
                    case TelephonyManager.CALL_STATE_IDLE:
                        LogUtil.logD(TAG, "phone idle");
                        if (phoneCallActive) {
                            phoneCallActive = false;
                            postToMain(new Runnable() {
                                private transient /* synthetic */ IpChange $ipChange;


                                public void run() {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "71827")) {
                                        ipChange.ipc$dispatch("71827", new Object[]{this});
                                        return;
                                    }

                                    if (statusListener != null) {
                                        statusListener.onPhoneCall(false);
                                    }
                                }
                            });
                        }
                        reportCallStatus(false);
                        break;
                }
            }
        };

        eventListener = new EventCenterAPI.EventListener() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onEvent(EventCenterAPI.MessageEvent event) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71894")) {
                    ipChange.ipc$dispatch("71894", new Object[]{this, event});
                    return;
                }

                LogUtil.logD(TAG, "EventCenterAPI onEvent " + event);

                if (event == null) {
                    return;
                }

                final MultiVideoConferenceInfoModel conferenceInfo;
                // Event 3430 must carry an info model and goes to the action handler. Event 3431
                // must carry a status model and goes to the status handler. Other events, or
                // payloads of another type, are ignored.
                switch (event.what) {
                    case 3430:
                        if (event.data instanceof MultiVideoConferenceInfoModel) {
                            conferenceInfo = (MultiVideoConferenceInfoModel) event.data;
                            handleConfActionPush(conferenceInfo);
                        }
                        break;
                    case 3431:
                        if (event.data instanceof MultiVideoConferenceStatusModel) {
                            final MultiVideoConferenceStatusModel model = (MultiVideoConferenceStatusModel) event.data;
                            handleConfStatusPush(model);
                        }
                        break;
                }
            }
        };

        // The device manager is initialised before the listener is registered. unregisterListeners
        // undoes these steps in reverse order.
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).initDeviceManager();
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).registerDeviceStateListener(deviceStateListener);
        ConfMessageCenter.getInstance().registerListener(eventListener);
    }

    /**
     * 注册临近传感器
     */
    private void registerProximitySensor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72683")) {
            ipChange.ipc$dispatch("72683", new Object[]{this});
            return;
        }

        // Without a sensor service or a proximity sensor, registration is skipped, and
        // sensorStatus stays PREPARING, so updateProximityStatus never enables screen-off.
        sensorManager = (SensorManager) DingtalkBase.getInstance().getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            LogUtil.logD(TAG, "sensorManger is null");
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor == null) {
            LogUtil.logD(TAG, "sensor is null");
            return;
        }
        try {
            // Registered at the normal delay rate. A failure is printed and swallowed so that
            // session setup continues.
            sensorManager.registerListener(proximitySensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册临近传感器
     */
    private void unregisterProximitySensor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72694")) {
            ipChange.ipc$dispatch("72694", new Object[]{this});
            return;
        }

        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(proximitySensorListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放同步计时器
     */
    private void releaseSyncTimer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72697")) {
            ipChange.ipc$dispatch("72697", new Object[]{this});
            return;
        }

        // The timer is released and nulled, so a later pullMemberStatus cannot restart it.
        if (syncTimer != null) {
            syncTimer.release();
            syncTimer = null;
        }
    }

    /**
     * 检查电话音量
     */
    final void checkCallVolume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72736")) {
            ipChange.ipc$dispatch("72736", new Object[]{this});
            return;
        }

        // The flag is set before posting, so concurrent callers cannot queue a second check.
        if (volumeChecked) {
            return;
        }

        volumeChecked = true;
        postToMain(new Runnable() {
            private transient /* synthetic */ IpChange $ipChange;


            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71905")) {
                    ipChange.ipc$dispatch("71905", new Object[]{this});
                    return;
                }

                AudioManager audioManager = (AudioManager) DingtalkBase.getInstance().getApplication()
                        .getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    // 6 为蓝牙SCO音频流
                    int streamType = bluetoothConnected ? 6
                            : AudioManager.STREAM_VOICE_CALL;
                    int current = audioManager.getStreamVolume(streamType);
                    int max = audioManager.getStreamMaxVolume(streamType);
                    // The threshold uses integer division. For example, with max 7 the threshold
                    // is 3: volume 2 shows the toast and volume 3 does not.
                    if (current < max / 2) {
                        AndTools.showToast(R.string.dt_conference_low_volume_toast);
                    }
                }
            }
        });
    }

    /**
     * 开始持续时间计时器
     */
    private void startDurationTimer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72741")) {
            ipChange.ipc$dispatch("72741", new Object[]{this});
            return;
        }

        // The task object is reused while it exists. stopDurationTimer nulls it, so a fresh task
        // is built after a stop.
        if (durationTask == null) {
            durationTask = new TimerTask() {
                private transient /* synthetic */ IpChange $ipChange;


                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71791")) {
                        ipChange.ipc$dispatch("71791", new Object[]{this});
                        return;
                    }

                    notifyConfTime();
                }
            };
        }

        // The null-future guard lets setStartTimeStamp be called repeatedly without stacking
        // tickers. The arguments passed are 0 and 1000.
        if (durationFuture == null) {
            durationFuture = TimerTool.getInstance().scheduleAtFixedRate(durationTask, 0, 1000);
        }
    }

    /**
     * 停止呼叫计时器
     */
    final void stopCallTimer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72745")) {
            ipChange.ipc$dispatch("72745", new Object[]{this});
            return;
        }

        LogUtil.logD(TAG, "stopCallTimerTask");
        // Cancelling both the task and its future and nulling them makes this safe to call
        // repeatedly, including before any timer was started.
        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }
        if (callTimerFuture != null) {
            callTimerFuture.cancel(true);
            callTimerFuture = null;
        }
    }

    /**
     * 停止持续时间定时器
     */
    private void stopDurationTimer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72748")) {
            ipChange.ipc$dispatch("72748", new Object[]{this});
            return;
        }

        if (durationTask != null) {
            durationTask.cancel();
            durationTask = null;
        }
        if (durationFuture != null) {
            durationFuture.cancel(true);
            durationFuture = null;
        }
        // Resetting to 0 makes the next getConfDurationStr start counting from the current time.
        confStartTime = 0L;
    }


    /**
     * 加入音视频订阅
     */
    final void subscribeParticipant(AlivcVideoConfParticipantInfo participantInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72751")) {
            ipChange.ipc$dispatch("72751", new Object[]{this, participantInfo});
            return;
        }

        LogUtil.logD(TAG, "subscribe " + participantInfo);
        if (participantInfo == null) {
            return;
        }
        // Only participants already in the cache are subscribed. Unknown ones are logged and
        // skipped.
        VoipConfSessionInfo voipSessionInfo = findSessionByConfUserId(participantInfo.getUserId());
        if (voipSessionInfo == null) {
            LogUtil.logD(TAG, "voipSessionInfo is null return");
            return;
        }
        AlivcVideoConfSubscribeInfo videoCallSubscribeInfo = new AlivcVideoConfSubscribeInfo();
        // The subscription asks for the audio-only stream type with automatic render mode.
        videoCallSubscribeInfo.setVideoType(AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly);
        videoCallSubscribeInfo.setUserId(participantInfo.getUserId());
        videoCallSubscribeInfo.setRenderMode(AlivcVideoConfRenderMode.Render_Mode_Auto);

        if (videoConf != null) {
            VideoMonitorUtil.beginSubscribe(videoCallSubscribeInfo.getUserId());
            videoConf.subscriber().subscribe(videoCallSubscribeInfo);
        }
    }


    /**
     * 取消注册监听器
     */
    private void unregisterListeners() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72754")) {
            ipChange.ipc$dispatch("72754", new Object[]{this});
            return;
        }

        // Listeners are removed before the device manager is released, the reverse of
        // registerListeners.
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication())
                .unregisterDeviceStateListener(deviceStateListener);
        AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication())
                .releaseDeviceManager();
        ConfMessageCenter.getInstance().unregisterListener(eventListener);
    }

    /**
     * 更新会议信息
     */
    private void updateConfRoomState(AlivcVideoConfUserInfo alivcVideoConfUserInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72759")) {
            ipChange.ipc$dispatch("72759", new Object[]{this, alivcVideoConfUserInfo});
            return;
        }

        // Marks the global conference as ongoing, with type 2 in a conference and 3 otherwise, and
        // starts it at the current LWP or system time, then tells list observers.
        TeleVideoConfDataCenter.getInstance().setStatus(TeleConfConsts.STATUS_ONGOING);
        TeleVideoConfDataCenter.getInstance().setType(isConf() ? 2 : 3);
        VideoConfRoomInfoObject videoConfRoomInfo = new VideoConfRoomInfoObject();
        videoConfRoomInfo.setConferenceId(alivcVideoConfUserInfo.getConferenceId());
        TeleVideoConfDataCenter.getInstance().setVideoConfRoomInfo(videoConfRoomInfo);
        TeleVideoConfDataCenter.getInstance().setBeginTime(AndTools.getLwpOrSystemTime());
        TeleConfListManager.getInstance().notifyListChange();
    }

    /**
     * 通过获取会议信息更新
     */
    private void updateConfWithInfo(@NonNull MultiVideoConferenceInfoModel info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72764")) {
            ipChange.ipc$dispatch("72764", new Object[]{this, info});
            return;
        }


        LogUtil.logD(TAG, "updateConfWithMuteAll");
        // A confMicStatus of 1 sets the mute-all flag. Unlike handleMuteAllChange, this shows no
        // tip and does not touch member mics.
        setMuteAll(ConvertVoUtil.convertInteger(info.confMicStatus) == 1);
        if (info.members != null) {
            // isConf() is passed as isNeedOperateAffect, so mic states from the pull are applied
            // only in conferences.
            updateMembersByModels(info.members, isConf());
        }
        if (statusListener != null) {
            statusListener.onMemberListChanged(getAllSessionInfoList());
        }
    }

    /**
     * 通过模型更新成员麦克风状态
     */
    private void updateMemberMicByModel(@NonNull VoipConfSessionInfo sessionInfo,
                                        @NonNull MultiVideoConferenceMemberInfoModel memInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72767")) {
            ipChange.ipc$dispatch("72767", new Object[]{this, sessionInfo, memInfo});
            return;
        }

        if (sessionInfo.getConfUser() != null) {
            // micStatus 为 0 表示开麦
            boolean isMicOpen = ConvertVoUtil.convertInteger(memInfo.micStatus) == 0;
            // For the local user the comparison uses the real SDK mic state, not the cached flag.
            // enableMic then reports to the server and updates the main entry.
            if (sessionInfo.mIsSelf) {
                if (isMicOpen != isMicOpen()) {
                    LogUtil.logD(TAG, "updateMembersMicByModel myself uid = " + sessionInfo.getUserId()
                            + " oldMic = " + sessionInfo.mIsMicOpen
                            + " newMic = " + isMicOpen);
                    enableMic(isMicOpen);
                    sessionInfo.mIsMicOpen = isMicOpen;
                }
            } else {
                if (sessionInfo.mIsMicOpen != isMicOpen) {
                    LogUtil.logD(TAG, "updateMembersMicByModel uid = " + sessionInfo.getUserId()
                            + " oldMic = " + sessionInfo.mIsMicOpen
                            + " newMic = " + isMicOpen);
                    sessionInfo.mIsMicOpen = isMicOpen;
                }
            }
        }
    }

    /**
     * 通过模型更新成员信息和状态
     */
    private void updateMembersByModels(@NonNull List<MultiVideoConferenceMemberInfoModel> members, boolean isNeedOperateAffect) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72771")) {
            ipChange.ipc$dispatch("72771", new Object[]{this, members, Boolean.valueOf(isNeedOperateAffect)});
            return;
        }

        for (MultiVideoConferenceMemberInfoModel info : members) {
            if (info == null) {
                continue;
            }
            VoipConfSessionInfo voipSessionInfo = findSessionInfoById(ConvertVoUtil.convertLong(info.uid));
            if (voipSessionInfo == null || voipSessionInfo.getConfUser() == null) {
                continue;
            }
            voipSessionInfo.getConfUser().confUserId = info.confUserId;
            voipSessionInfo.getConfUser().confUserNick = info.confUserNick;
            voipSessionInfo.getConfUser().deviceType = ConvertVoUtil.convertInteger(info.deviceType);
            // Host status is recomputed from role for each pulled member, with 2 meaning host, so
            // a lost host role is cleared too.
            voipSessionInfo.mIsHost = ConvertVoUtil.convertInteger(info.role) == 2;
            // The local user's state is never changed here, and only other members with a status
            // take part.
            if (!voipSessionInfo.getConfUser().isSelf() && info.status != null) {
                // The mapping also receives the current state, so the same status can give
                // different states depending on where the member is now.
                TeleVideoMemberObject.State newState = TeleVideoMemberObject.getUserStateByStatusWithOld(info.status, voipSessionInfo.getUserState());
                TeleVideoMemberObject.State oldState = voipSessionInfo.getUserState();
                boolean isStateNotReverse = (oldState != TeleVideoMemberObject.State.USER_STATE_RUNNING) ||
                        TeleVideoMemberObject.changeState(oldState, newState);
                boolean isDstStateInvalid = (newState == TeleVideoMemberObject.State.USER_STATE_RUNNING);
                // 新状态不为RUNNING，且旧状态为RUNNING时需可切换，才更新状态
                if (!isStateNotReverse || isDstStateInvalid) {
                    LogUtil.logD(TAG, "Invalid state " + newState + " <-- " + oldState);
                } else {
                    updateSessionInfoStatus(voipSessionInfo, newState, false);
                }
            }
            // Mic states are synced only for running members and only when the caller asked for
            // it.
            if (isNeedOperateAffect && voipSessionInfo.isRunning()) {
                boolean currentMic = ConvertVoUtil.convertInteger(info.micStatus) == 0;
                if (voipSessionInfo.mIsSelf) {
                    if (currentMic != isMicOpen()) {
                        enableMic(currentMic);
                        voipSessionInfo.mIsMicOpen = currentMic;
                    }
                } else {
                    voipSessionInfo.mIsMicOpen = currentMic;
                }
            }
        }
    }

    /**
     * 更新接近状态
     */
    private void updateProximityStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72784")) {
            ipChange.ipc$dispatch("72784", new Object[]{this});
            return;
        }

        boolean isProximityNeeded = isProximityNeeded();
        if (isProximityNeeded) {
            // If the sensor has not reached RUNNING yet, enabling waits for the sensor listener
            // itself. Disabling below happens whatever the sensor state.
            if (sensorStatus == VoipConfContract.SensorStatus.SENSOR_RUNNING) {
                ProximityManager.enableProximityOffScreen(DingtalkBase.getInstance().getApplication());
            }
            LogUtil.logD(TAG, "updateProximityStatus enable " + sensorStatus);
        } else {
            ProximityManager.disableProximityOffScreen(DingtalkBase.getInstance().getApplication());
            LogUtil.logD(TAG, "updateProximityStatus disable");
        }
    }

    /**
     * 变化成员状态
     *
     * @param sessionInfo 会话信息
     * @param newState    新状态
     */
    final void changeMemberState(VoipConfSessionInfo sessionInfo, TeleVideoMemberObject.State newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72788")) {
            ipChange.ipc$dispatch("72788", new Object[]{this, sessionInfo, newState});
            return;
        }

        // Uses ignoreSame false, so asking for the state a member already has is a no-op with no
        // callback.
        updateSessionInfoStatus(sessionInfo, newState, false);
    }

    /**
     * 更新会话信息状态
     *
     * @param sessionInfo 会话信息
     * @param targetState 目标状态
     * @param ignoreSame  忽略相同
     */
    final void updateSessionInfoStatus(final VoipConfSessionInfo sessionInfo,
                                       TeleVideoMemberObject.State targetState, boolean ignoreSame) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72790")) {
            ipChange.ipc$dispatch("72790", new Object[]{this, sessionInfo, targetState, Boolean.valueOf(ignoreSame)});
            return;
        }

        LogUtil.logD(TAG, "updateSessionInfoStatus: " + sessionInfo
                + "，targetState: " + targetState + "," + ignoreSame);
        if (sessionInfo == null || targetState == null) {
            return;
        }
        // Example: LEAVED to LEAVED returns here when ignoreSame is false. With ignoreSame true it
        // goes on and still notifies.
        if (sessionInfo.getUserState() == targetState && !ignoreSame) {
            LogUtil.logD(TAG, "updateSessionInfoStatus same state return");
            return;
        }

        // Moves are checked against TeleVideoMemberObject.changeState. A refused move keeps the
        // old state, but ACTION_STATE_CHANGE is still posted so the UI redraws.
        if (TeleVideoMemberObject.changeState(sessionInfo.getUserState(), targetState)) {
            sessionInfo.setUserState(targetState);
            LogUtil.logD(TAG, "can change");
            // Leaving also resets the member's per-session status.
            if (targetState == TeleVideoMemberObject.State.USER_STATE_LEAVED) {
                sessionInfo.resetStatus();
            }
        } else {
            LogUtil.logD(TAG, "can not change");
        }
        postToMain(new Runnable() {
            private transient /* synthetic */ IpChange $ipChange;


            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72061")) {
                    ipChange.ipc$dispatch("72061", new Object[]{this});
                    return;
                }

                if (statusListener != null) {
                    statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, sessionInfo);
                }
            }
        });
    }

    /**
     * 离开聊天室
     */
    void leaveChat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72652")) {
            ipChange.ipc$dispatch("72652", new Object[]{this});
            return;
        }

        LogUtil.logD(TAG, "leaveChat");
        // Cleared first so that a later joinChat passes the duplicate-join check.
        chatJoined = false;
        // The listener is captured now because release() may null statusListener before the posted
        // runnable runs, and onEndSession must still reach the listener that was active.
        final VoipConfSessionStatusListener currentListener = statusListener;
        postToMain(new Runnable() {
            private transient /* synthetic */ IpChange $ipChange;


            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72068")) {
                    ipChange.ipc$dispatch("72068", new Object[]{this});
                    return;
                }

                if (currentListener != null) {
                    currentListener.onEndSession();
                }
            }
        });
        // The SDK leave is skipped when the instance is gone, but the monitor is still told.
        if (videoConf != null) {
            videoConf.chat().leaveChat();
        }
        VideoMonitorUtil.leaveChat();

    }


    /**
     * 添加参会人
     *
     * @param confUsers    群成员
     * @param sessionInfo  默认主屏参会人
     * @param alwaysRinged 是否默认响铃
     */
    public void addConfMemebers(List<ConfUserObject> confUsers, VoipConfSessionInfo sessionInfo,
                                boolean alwaysRinged) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72508")) {
            ipChange.ipc$dispatch("72508", new Object[]{this, confUsers, sessionInfo, Boolean.valueOf(alwaysRinged)});
            return;
        }

        if (CollectionUtil.isEmpty(confUsers)) return;
        MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
        model.conferenceId = getConferenceId();
        model.control = 5;
        model.uids = new ArrayList<Long>();
        // In fast-ring mode only the first user is invited, with no self or duplicate check, and a
        // null first entry cancels the whole call.
        boolean fastRing = alwaysRinged;
        if (fastRing) {
            ConfUserObject user = confUsers.get(0);
            if (user == null) return;
            model.uids.add(user.uid);
        } else {
            // In normal mode, null entries, the current user and members already in the cache are
            // filtered out, so only new uids are sent.
            for (ConfUserObject user : confUsers) {
                if (user != null && user.uid != UserEngine.getInstance().getCurrentUid()
                        && findSessionInfoById(user.uid) == null) {
                    model.uids.add(user.uid);
                }
            }
        }
        // When filtering leaves nobody, no request is sent.
        if (model.uids.isEmpty()) {
            LogUtil.logW(TAG, "addConfMembers but uid list is empty!");
            return;
        }
        // Success only logs and does not touch the cache. New members enter it later when their
        // status pushes reach handleConfStatusPush.
        MeetingConfMgrAPIImpl.controlConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                LogUtil.logD(TAG, "addConfMembers onSuccess");
            }

            public void onOperFailed(String errCode, String errMsg, Throwable tr) {
                LogUtil.logD(TAG, "addConfMembers onFail");
                AndTools.showToast(errMsg);
            }
        });
        // Only fast-ring starts the call timeout right away.
        if (fastRing) {
            startCallTimerTask();
        }
    }

    /**
     * 添加成员到缓存
     *
     * @param confUsers  会议参与人
     * @param memberObjectState 成员对象状态
     * @param listener   事件监听器
     */
    public void addMemberIntoCache(List<ConfUserObject> confUsers, final TeleVideoMemberObject.State memberObjectState,
                                   ApiEventListener<VoipConfSessionInfo> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72514")) {
            ipChange.ipc$dispatch("72514", new Object[]{this, confUsers, memberObjectState, listener});
            return;
        }
        LogUtil.logD(TAG, "addMemberIntoCache " + confUsers + "," + memberObjectState);
        if (CollectionUtil.isEmpty(confUsers)) {
            return;
        }
        for (ConfUserObject user : confUsers) {
            // The local user and null users are never cached as members. With mainSessionInfo gone
            // after release, every user is skipped.
            if (user == null || user.isSelf() || mainSessionInfo == null) {
                continue;
            }
            VoipConfSessionInfo sessionInfo = findSessionInfoById(user.uid);
            // A new user gets the given state directly. An existing one goes through
            // updateSessionInfoStatus, so its move is checked and may be refused.
            if (sessionInfo == null) {
                sessionInfo = new VoipConfSessionInfo();
                sessionInfo.setConfUser(user);
                sessionInfo.setUserState(memberObjectState);
                mainSessionInfo.addMemberSessonInfo(sessionInfo);
            } else {
                sessionInfo.setConfUser(user);
                updateSessionInfoStatus(sessionInfo, memberObjectState, false);
            }

            // The listener is called once per accepted user with the cached entry, whether it was
            // created or updated.
            if (listener != null) {
                listener.onDataReceived(sessionInfo);
            }

            userIdentityCenter.fixUserIdentity(Collections.singletonList(sessionInfo.getConfUser()));
            LogUtil.logD(TAG, "addMemberIntoCache " + sessionInfo);
        }
        // One list refresh is posted per call, even when every user was skipped.
        postToMain(new Runnable() {
            private transient /* synthetic */ IpChange $ipChange;


            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72209")) {
                    ipChange.ipc$dispatch("72209", new Object[]{this});
                    return;
                }

                if (statusListener != null) {
                    statusListener.onMemberListChanged(getAllSessionInfoList());
                }
            }
        });
    }

    /**
     * 通过confUserId添加成员到缓存
     */
    public void addMemberIntoCacheByConfUserId(final String confUserId, final TeleVideoMemberObject.State userState,
                                               final ApiEventListener<VoipConfSessionInfo> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72518")) {
            ipChange.ipc$dispatch("72518", new Object[]{this, confUserId, userState, callback});
            return;
        }

        LogUtil.logD(TAG, "addMemberIntoCacheByConfUserId " + confUserId + " userState = " + userState);
        // An empty confUserId sends no request and does not call the callback.
        if (TextUtils.isEmpty(confUserId)) {
            LogUtil.logW(TAG, "addMemberIntoCacheByConfUserId confUserId is empty");
            return;
        }
        MultiVideoConferencePullMembersV2Model model = new MultiVideoConferencePullMembersV2Model();
        model.conferenceId = getConferenceId();
        // Requests just this one user by confUserId within the current conference.
        model.confUserIds = Collections.singletonList(confUserId);
        MeetingConfMgrAPIImpl.pullConferenceMembersWithRetry(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceMembersResultModel>() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onOperSuccess(MultiVideoConferenceMembersResultModel result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72197")) {
                    ipChange.ipc$dispatch("72197", new Object[]{this, result});
                    return;
                }

                // Only the first entry of the result is used. It is converted to a user and passed
                // through addMemberIntoCache with its mapped state.
                if (result != null && result.userList != null && result.userList.size() > 0
                        && result.userList.get(0) != null) {
                    LogUtil.logW(TAG, "pullConferenceMembers onOperSuccess  confUserId = " + confUserId);
                    MultiVideoConferenceMemberInfoModel memberInfo = result.userList.get(0);
                    ConfUserObject confUserObject = ConfUserObject.from(memberInfo);
                    TeleVideoMemberObject.State state = TeleVideoMemberObject.getUserStateByStatus(ConvertVoUtil.convertInteger(memberInfo.status));
                    if (confUserObject != null) {
                        addMemberIntoCache(Collections.singletonList(confUserObject), state, callback);
                    }
                } else {
                    // A successful reply with no data only logs. The callback is not called in
                    // this case.
                    LogUtil.logW(TAG, "pullConferenceMembers onOperSuccess nut no data");
                }
            }


            public void onOperFailed(String errCode, String errMsg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72192")) {
                    ipChange.ipc$dispatch("72192", new Object[]{this, errCode, errMsg, tr});
                    return;
                }

                LogUtil.logD(TAG, "pullConferenceMembers onOperFailed : "
                        + confUserId + "," + userState + " code = " + errCode);
                if (callback != null) {
                    callback.onException(errCode, errMsg);
                }
            }
        });
    }


    /**
     * 释放所有资源
     */
    void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72689")) {
            ipChange.ipc$dispatch("72689", new Object[]{this});
            return;
        }

        LogUtil.logD(TAG, "release");
        // Report controls are cleared and the SDK instance destroyed first, then timers, listeners
        // and the sensor are stopped. Nulling the fields last makes later callbacks see a released
        // session.
        TeleReportControlManager.getInstance().clear();
        TeleVideoManager.destroyVideoConf();
        releaseSyncTimer();
        unregisterListeners();
        stopDurationTimer();
        stopCallTimer();
        unregisterProximitySensor();
        ProximityManager.disableProximityOffScreen(appContext);
        videoConf = null;
        mainSessionInfo = null;
        statusListener = null;
        sdkError = null;
    }

    /**
     * 打开关闭麦克风
     */
    public void enableMic(final boolean enableMic) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72524")) {
            ipChange.ipc$dispatch("72524", new Object[]{this, Boolean.valueOf(enableMic)});
            return;
        }

        LogUtil.logD(TAG, "enableMic " + enableMic);

        if (videoConf == null) {
            return;
        }
        // The cached flag, the UI callback and the server report all follow only if the SDK
        // reports that the switch worked.
        boolean isSuccess = enableMic ? videoConf.mic().openMic() : videoConf.mic().closeMic();
        LogUtil.logD(TAG, "enableMic " + enableMic + " isSuccess = " + isSuccess);
        if (isSuccess && mainSessionInfo != null) {
            mainSessionInfo.mIsMicOpen = enableMic;
            MainLooperHandler.instance().post(new Runnable() {
                private transient /* synthetic */ IpChange $ipChange;


                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71761")) {
                        ipChange.ipc$dispatch("71761", new Object[]{this});
                        return;
                    }

                    if (statusListener != null) {
                        if (enableMic) {
                            statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_UNMUTE_MEM, mainSessionInfo);
                        } else {
                            statusListener.onConfActionSuccess(VoipConfContract.ConfAction.ACTION_MUTE_MEM, mainSessionInfo);
                        }
                    }
                }
            });
            // Without a conference id, nothing is reported to the server, but the local state and
            // UI still change.
            if (!TextUtils.isEmpty(conferenceId)) {
                TeleReportControlManager.getInstance().reportChangeMic(conferenceId, enableMic);
            }
        }
    }

    /**
     * 使用扬声器
     */
    public void enableSpeaker(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72529")) {
            ipChange.ipc$dispatch("72529", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }

        LogUtil.logD(TAG, "enableSpeaker enabled =" + enable);
        // The route is switched through RingUtil, and the choice is kept in speakerEnabled so that
        // headset callbacks can restore it.
        RingUtil.getInstance().enableSpeaker(enable, videoConf);
        speakerEnabled = enable;
        postToMain(new Runnable() {
            private transient /* synthetic */ IpChange $ipChange;


            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72013")) {
                    ipChange.ipc$dispatch("72013", new Object[]{this});
                    return;
                }

                if (statusListener != null) {
                    statusListener.onAudioOutModeChanged(isSpeakerOn(), headsetPlugged, bluetoothConnected);
                }
            }
        });
    }

    /**
     * 获得所有会话信息列表
     *
     * @return 列表
     */
    public List<VoipConfSessionInfo> getAllSessionInfoList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72533")) {
            return (List) ipChange.ipc$dispatch("72533", new Object[]{this});
        }

        // Returns a new list with the main entry first and then every member, or null after
        // release.
        if (mainSessionInfo != null) {
            List<VoipConfSessionInfo> sessionInfos = new ArrayList<>();
            sessionInfos.add(mainSessionInfo);
            sessionInfos.addAll(mainSessionInfo.getMemberSessionInfoList());
            return sessionInfos;
        }
        return null;
    }

    /**
     * 获得会议持续时间字符串
     *
     * @return 字符串
     */
    public String getConfDurationStr() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72536")) {
            return (String) ipChange.ipc$dispatch("72536", new Object[]{this});
        }

        // A start time of zero or less is taken as the current time, so the first reading is 0
        // seconds.
        if (confStartTime <= 0) {
            confStartTime = AndTools.getLwpOrSystemTime();
        }
        long deltaTime = AndTools.getLwpOrSystemTime() - confStartTime;
        if (deltaTime < 0) {
            deltaTime = 0;
        }
        // The millisecond difference is floored to whole seconds, e.g. 125400 becomes 125, and a
        // negative difference caused by clock changes shows as 0.
        return ConfDateUtil.generateTimeDuration((int) (deltaTime / 1000L));
    }

    @NonNull
    public ConfUserIdentityCenter getConfUserIdentityCenter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72539")) {
            return (ConfUserIdentityCenter) ipChange.ipc$dispatch("72539", new Object[]{this});
        }

        return userIdentityCenter;
    }

    /**
     * 获得会议id
     *
     * @return id
     */
    public String getConferenceId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72542")) {
            return (String) ipChange.ipc$dispatch("72542", new Object[]{this});
        }

        return conferenceId;
    }

    /**
     * 获得主要会话信息
     *
     * @return 当前会中需要显示的信息
     */
    public VoipConfSessionInfo getMainSessionInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72546")) {
            return (VoipConfSessionInfo) ipChange.ipc$dispatch("72546", new Object[]{this});
        }

        if (mainSessionInfo == null) {
            return null;
        }
        // Outside a conference the screen shows the other party, so the opposite entry is returned
        // instead of the local one.
        if (inConference) {
            return mainSessionInfo;
        } else {
            return mainSessionInfo.getOppositeInfo();
        }
    }

    public List<VoipConfSessionInfo> getMemberSessionInfoList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72550")) {
            return (List) ipChange.ipc$dispatch("72550", new Object[]{this});
        }


        if (mainSessionInfo != null) {
            return mainSessionInfo.getMemberSessionInfoList();
        }
        return null;
    }

    public String getSdkError() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72552")) {
            return (String) ipChange.ipc$dispatch("72552", new Object[]{this});
        }


        // Returns the enum's text, or an empty string when no error was recorded.
        return sdkError != null ? String.valueOf(sdkError) : "";
    }

    /**
     * 获得会话信息列表中指定位置的会话信息
     *
     * @param index 位置索引
     * @return 在该位置的会话信息
     */
    public VoipConfSessionInfo getSessionInfoByPos(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72561")) {
            return (VoipConfSessionInfo) ipChange.ipc$dispatch("72561", new Object[]{this, index});
        }


        if (mainSessionInfo != null) {
            // Index lookup is delegated to the main entry, and the result is null after release.
            return mainSessionInfo.getSessionInfoByPos(index);
        }
        return null;
    }

    /**
     * 蓝牙设备是否已连接
     *
     * @return boolean
     */
    public boolean isBluetoothHeadsetConnected() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72605")) {
            return ((Boolean) ipChange.ipc$dispatch("72605", new Object[]{this})).booleanValue();
        }

        // The cached Bluetooth flag is refreshed as a side effect, needing both a connected
        // headset and the connect permission.
        bluetoothConnected = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication())
                .isBluetoothHeadsetConnected()
                && TelePermissionCheckUtil.hasBluetoothConnectPermission();
        return bluetoothConnected;
    }

    /**
     * 是否在会议中
     *
     * @return boolean
     */
    public boolean isConf() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72612")) {
            return ((Boolean) ipChange.ipc$dispatch("72612", new Object[]{this})).booleanValue();
        }

        return inConference;
    }

    /**
     * 耳机是否已插入
     *
     * @return boolean
     */
    public boolean isHeadSetPlugin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72613")) {
            return ((Boolean) ipChange.ipc$dispatch("72613", new Object[]{this})).booleanValue();
        }

        // Refreshes the cached wired-headset flag from the device manager before returning it.
        headsetPlugged = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).isHeadsetConnected();
        return headsetPlugged;
    }

    /**
     * 是否为主持人
     *
     * @return boolean
     */
    public boolean isHost() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72618")) {
            return ((Boolean) ipChange.ipc$dispatch("72618", new Object[]{this})).booleanValue();
        }

        // Reflects setIsHost and setHostInfo for the local user, and false after release.
        return mainSessionInfo != null && mainSessionInfo.mIsHost;
    }

    /**
     * 麦克风是否打开
     *
     * @return boolean
     */
    public boolean isMicOpen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72622")) {
            return ((Boolean) ipChange.ipc$dispatch("72622", new Object[]{this})).booleanValue();
        }

        if (videoConf == null) {
            return false;
        }
        // Reads the SDK's real mic state rather than the cached flag. After release it returns
        // false.
        return videoConf.mic().isMicOpen();
    }

    /**
     * 是否全员禁麦
     *
     * @return boolean
     */
    public boolean isMuteAll() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72626")) {
            return ((Boolean) ipChange.ipc$dispatch("72626", new Object[]{this})).booleanValue();
        }

        return muteAllEnabled;
    }

    /**
     * 扬声器是否打开
     *
     * @return boolean
     */
    public boolean isSpeakerOn() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72630")) {
            return ((Boolean) ipChange.ipc$dispatch("72630", new Object[]{this})).booleanValue();
        }

        // Both sources must agree. For example, the SDK output not on the receiver but the device
        // manager reporting speaker off gives false. A missing SDK instance counts as speaker for
        // the first check.
        boolean isSpeaker = videoConf == null || videoConf.speaker()
                .getAudioOutputMode() != AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeReceiver;

        boolean callSpeaker = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication())
                .isSpeakerOn();
        LogUtil.logD(TAG, "isSpeakerOn " + isSpeaker + "," + callSpeaker);

        return isSpeaker && callSpeaker;
    }

    /**
     * 加入聊天室
     */
    public void joinChat(MultiVideoConferenceCreateModel request, MultiVideoConferenceCreateResultModel response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72637")) {
            ipChange.ipc$dispatch("72637", new Object[]{this, request, response});
            return;
        }

        LogUtil.logD(TAG, "joinChat " + request + "," + response);
        AlivcVideoConfUserInfo alivcVideoConfUserInfo = new AlivcVideoConfUserInfo();
        // Builds the SDK join info from the server's create response only. The request is just
        // logged.
        alivcVideoConfUserInfo.setConferenceId(response.conferenceId);
        alivcVideoConfUserInfo.setAppId(response.appId);
        alivcVideoConfUserInfo.setNonce(response.paasNonce);
        alivcVideoConfUserInfo.setToken(response.paasToken);
        alivcVideoConfUserInfo.setTimestamp(ConvertVoUtil.convertLong(response.paasTimestamp));
        alivcVideoConfUserInfo.setUserId(response.confUserId);
        // The server list is copied into an array of the same size before being handed to the SDK.
        if (response.gslbs != null) {
            String[] gslbs = new String[response.gslbs.size()];
            alivcVideoConfUserInfo.setGslb(response.gslbs.toArray(gslbs));
        }

        joinChat(alivcVideoConfUserInfo);
    }

    /**
     * 踢参会人员
     *
     * @param person 要踢的人员
     */
    public void kickoutConfMember(final VoipConfSessionInfo person) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72649")) {
            ipChange.ipc$dispatch("72649", new Object[]{this, person});
            return;
        }


        LogUtil.logD(TAG, "kickoutConfMemeber " + person);
        if (person == null || person.getConfUser() == null) {
            return;
        }
        MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
        // Control 1 is sent for exactly this member's uid.
        model.control = 1;
        model.conferenceId = getConferenceId();
        model.uids = Collections.singletonList(person.getUserId());
        MeetingConfMgrAPIImpl.controlConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72150")) {
                    ipChange.ipc$dispatch("72150", new Object[]{this, result});
                    return;
                }

                LogUtil.logD(TAG, "kickOutConfMember success " + result);
                if (mainSessionInfo != null) {
                    // The member leaves the local cache only after the server confirms. Failure
                    // leaves the list unchanged and reports ACTION_KICK_MEM as an exception.
                    mainSessionInfo.removeMember(person);
                }
                postToMain(new Runnable() {
                    private transient /* synthetic */ IpChange $ipChange;


                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "72133")) {
                            ipChange.ipc$dispatch("72133", new Object[]{this});
                            return;
                        }

                        if (statusListener != null) {
                            statusListener.onMemberListChanged(getAllSessionInfoList());
                        }
                    }
                });
            }


            public void onOperFailed(final String errCode, final String errMsg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72147")) {
                    ipChange.ipc$dispatch("72147", new Object[]{this, errCode, errMsg, tr});
                    return;
                }

                LogUtil.logD(TAG, "kickOutConfMember fail " + errCode + "," + errMsg);
                postToMain(new Runnable() {
                    private transient /* synthetic */ IpChange $ipChange;


                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "72140")) {
                            ipChange.ipc$dispatch("72140", new Object[]{this});
                            return;
                        }

                        if (statusListener != null) {
                            statusListener.onConfActionException(VoipConfContract.ConfAction.ACTION_KICK_MEM,
                                    errCode, errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 禁麦参会人员
     *
     * @param person SessionInfo
     */
    public void muteConfMember(final VoipConfSessionInfo person) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72654")) {
            ipChange.ipc$dispatch("72654", new Object[]{this, person});
            return;
        }


        LogUtil.logD(TAG, "muteConfMember " + person);
        if (person == null || person.getConfUser() == null) {
            return;
        }
        // Toggles from the cached flag: an open mic asks for mute with control 2, and a closed one
        // asks for unmute with control 3.
        final boolean enable = !person.mIsMicOpen;
        MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
        model.control = enable ? 3 : 2;
        model.conferenceId = getConferenceId();
        model.uids = Collections.singletonList(person.getUserId());
        MeetingConfMgrAPIImpl.controlConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72139")) {
                    ipChange.ipc$dispatch("72139", new Object[]{this, result});
                    return;
                }

                LogUtil.logD(TAG, "muteConfMember success " + result);
                // The entry is looked up again by uid when the reply arrives, so the flag goes to
                // the currently cached entry. If none is found, the UI callback receives null.
                final VoipConfSessionInfo posFind = findSessionInfoById(person.getUserId());
                if (posFind != null) {
                    posFind.mIsMicOpen = enable;
                }
                if (statusListener != null) {
                    postToMain(new Runnable() {
                        private transient /* synthetic */ IpChange $ipChange;


                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "72128")) {
                                ipChange.ipc$dispatch("72128", new Object[]{this});
                                return;
                            }

                            if (statusListener == null) {
                                return;
                            }
                            // statusListener is checked again on the main thread because release
                            // may have run since the post.
                            statusListener.onConfActionSuccess(enable ?
                                    VoipConfContract.ConfAction.ACTION_UNMUTE_MEM :
                                    VoipConfContract.ConfAction.ACTION_MUTE_MEM, posFind);
                        }
                    });
                }
            }


            public void onOperFailed(String errCode, String errMsg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72135")) {
                    ipChange.ipc$dispatch("72135", new Object[]{this, errCode, errMsg, tr});
                    return;
                }

                LogUtil.logD(TAG, "muteConfMember fail " + errCode + "," + errMsg);
                if (statusListener != null) {
                    postToMain(new Runnable() {
                        private transient /* synthetic */ IpChange $ipChange;


                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "72117")) {
                                ipChange.ipc$dispatch("72117", new Object[]{this});
                                return;
                            }

                            if (statusListener == null) {
                                return;
                            }
                            statusListener.onConfActionException(enable ?
                                            VoipConfContract.ConfAction.ACTION_UNMUTE_MEM :
                                            VoipConfContract.ConfAction.ACTION_MUTE_MEM, errCode,
                                    errMsg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 禁麦或开麦所有参会人员，除了主持人
     *
     * @param listener 事件监听器
     */
    public void muteOrOpenConfMembers(final TeleCallback<Object> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72659")) {
            ipChange.ipc$dispatch("72659", new Object[]{this, listener});
            return;
        }

        // Only the host may toggle mute-all. Others return without a request or a callback.
        if (mainSessionInfo == null || !mainSessionInfo.mIsHost) {
            return;
        }
        LogUtil.logD(TAG, "muteOrOpenConfMembers ");
        // The direction is the inverse of the current flag: control 9 to mute all and 10 to unmute
        // all, sent with the current user's uid.
        final boolean muteAll = !muteAllEnabled;
        MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
        model.control = muteAll ? 9 : 10;
        model.conferenceId = getConferenceId();
        model.uids = Collections.singletonList(UserEngine.getInstance().getCurrentUid());
        MeetingConfMgrAPIImpl.controlConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72106")) {
                    ipChange.ipc$dispatch("72106", new Object[]{this, result});
                    return;
                }

                LogUtil.logD(TAG, "muteConfAllMembers success");
                // The local flag and member mics change only after the server confirms. A failure
                // keeps the old state and reports the direction that was attempted.
                muteAllEnabled = muteAll;
                if (mainSessionInfo != null) {
                    mainSessionInfo.muteAllMembers(muteAllEnabled);
                }
                postToMain(new Runnable() {
                    private transient /* synthetic */ IpChange $ipChange;


                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "72085")) {
                            ipChange.ipc$dispatch("72085", new Object[]{this});
                            return;
                        }

                        if (statusListener != null) {
                            VoipConfContract.ConfAction currentAction = muteAllEnabled ?
                                    VoipConfContract.ConfAction.ACTION_MUTE_ALL :
                                    VoipConfContract.ConfAction.ACTION_UNMUTE_ALL;
                            // Unlike a push through handleMuteAllChange, the tip is always shown
                            // here, even when the state did not change.
                            if (muteAllEnabled) {
                                statusListener.onShowTip(ResHelper.getString(R.string.dt_conf_video_receive_mute_all_tips));
                            } else {
                                statusListener.onShowTip(ResHelper.getString(R.string.dt_conf_video_receive_unmute_all_tips));
                            }
                            statusListener.onConfActionSuccess(currentAction, mainSessionInfo);
                        }

                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
            }


            public void onOperFailed(final String errCode, final String errMsg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72101")) {
                    ipChange.ipc$dispatch("72101", new Object[]{this, errCode, errMsg, tr});
                    return;
                }

                LogUtil.logD(TAG, "muteConfAllMembers fail code = " + errCode
                        + " reason = " + errMsg);
                postToMain(new Runnable() {
                    private transient /* synthetic */ IpChange $ipChange;


                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "72093")) {
                            ipChange.ipc$dispatch("72093", new Object[]{this});
                            return;
                        }

                        if (statusListener != null) {
                            // Failure uses the captured muteAll, which is the direction requested,
                            // because muteAllEnabled was never updated.
                            VoipConfContract.ConfAction currentAction = muteAll ?
                                    VoipConfContract.ConfAction.ACTION_MUTE_ALL :
                                    VoipConfContract.ConfAction.ACTION_UNMUTE_ALL;
                            statusListener.onConfActionException(currentAction, errCode, errMsg);
                        }

                        if (listener != null) {
                            listener.onFail(errCode, errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 拉取会议信息
     */
    public void pullConferenceInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72674")) {
            ipChange.ipc$dispatch("72674", new Object[]{this});
            return;
        }


        LogUtil.logD(TAG, "pullConferenceInfo");
        // The sync tick does nothing until the first member pull finishes or after release.
        if (!membersPulled || mainSessionInfo == null) {
            LogUtil.logW(TAG, "pullConferenceInfo conf members not init");
            return;
        }
        if (pullingInfo) {
            LogUtil.logW(TAG, "pullConferenceInfo mIsPullConferenceInfoRunning is true");
            return;
        }
        // Set before the request and cleared in both callbacks, so a sync tick that comes during a
        // slow request is skipped.
        pullingInfo = true;
        MultiVideoConferenceGetModel request = new MultiVideoConferenceGetModel();
        request.conferenceId = getConferenceId();
        MeetingConfMgrAPIImpl.pullVideoConferenceSimpleInfo(request, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceSimpleProfileModel>() {
            private transient /* synthetic */ IpChange $ipChange;


            public void onOperSuccess(MultiVideoConferenceSimpleProfileModel result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72025")) {
                    ipChange.ipc$dispatch("72025", new Object[]{this, result});
                    return;
                }


                LogUtil.logD(TAG, "pullConferenceInfo " + result);
                pullingInfo = false;
                if (result == null || result.videoConferenceInfo == null) {
                    LogUtil.logW(TAG, "pullConferenceInfo videoConferenceInfo is null");
                    return;
                }

                // Replies with a missing info model or a code other than 200 are dropped without
                // touching local state.
                if (ConvertVoUtil.convertInteger(result.code) != 200) {
                    LogUtil.logW(TAG, "pullConferenceInfo result.code = " + result.code);
                    return;
                }
                final MultiVideoConferenceInfoModel conferenceInfo = result.videoConferenceInfo;
                updateConfWithInfo(conferenceInfo);
            }


            public void onOperFailed(String errCode, String errMsg, Throwable tr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72020")) {
                    ipChange.ipc$dispatch("72020", new Object[]{this, errCode, errMsg, tr});
                    return;
                }


                LogUtil.logE(TAG, "pullConferenceInfo fail: code = " + errCode + " reason = " + errMsg);
                pullingInfo = false;
            }
        });
    }

    /**
     * 设置主持人信息
     *
     * @param uid uid
     */
    public void setHostInfo(long uid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72700")) {
            ipChange.ipc$dispatch("72700", new Object[]{this, Long.valueOf(uid)});
            return;
        }


        if (mainSessionInfo != null) {
            // If the host uid is the current user, only the main entry is flagged. Otherwise the
            // main entry marks the matching member.
            if (uid == UserEngine.getInstance().getCurrentUid()) {
                mainSessionInfo.mIsHost = true;
            } else {
                mainSessionInfo.setHostInfo(uid);
            }
        }
    }

    public void setIsConf(boolean isConf) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72706")) {
            ipChange.ipc$dispatch("72706", new Object[]{this, Boolean.valueOf(isConf)});
            return;
        }

        // Only stores the flag. It should be set before joining, since the join callbacks,
        // updateConfRoomState and the timers read it.
        inConference = isConf;
    }

    /**
     * 设置是主持人
     *
     * @param isHost 是否为主持人
     */
    public void setIsHost(boolean isHost) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72711")) {
            ipChange.ipc$dispatch("72711", new Object[]{this, Boolean.valueOf(isHost)});
            return;
        }

        if (mainSessionInfo != null) {
            // Does nothing after release.
            mainSessionInfo.mIsHost = isHost;
        }
    }

    /**
     * 设置参会人员列表
     *
     * @param userList 用户列表
     */
    public void setMemberInfoList(List<ConfUserObject> userList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72718")) {
            ipChange.ipc$dispatch("72718", new Object[]{this, userList});
            return;
        }

        if (userList != null && mainSessionInfo != null) {
            // The member list is rebuilt from scratch. The local user updates the main entry, and
            // everyone else starts in JOINING so that the call timeout can later mark them failed.
            mainSessionInfo.clearMemberSessionList();
            for (ConfUserObject user : userList) {
                if (user == null) {
                    continue;
                }
                if (user.isSelf()) {
                    mainSessionInfo.setConfUser(user);
                } else {
                    VoipConfSessionInfo sessionInfo = new VoipConfSessionInfo();
                    sessionInfo.setConfUser(user);
                    sessionInfo.setUserState(TeleVideoMemberObject.State.USER_STATE_JOINING);
                    mainSessionInfo.addMemberSessonInfo(sessionInfo);
                }
            }
            // Identity is fixed once for the whole input list, including the local user.
            userIdentityCenter.fixUserIdentity(userList);
        }
    }

    /**
     * 设置全员禁麦状态
     *
     * @param muteAll 是否全员禁麦
     */
    public void setMuteAll(boolean muteAll) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72722")) {
            ipChange.ipc$dispatch("72722", new Object[]{this, Boolean.valueOf(muteAll)});
            return;
        }

        muteAllEnabled = muteAll;
    }

    /**
     * 设置开始时间戳
     *
     * @param timestamp 会议创建的时间戳
     */
    public void setStartTimeStamp(long timestamp) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72727")) {
            ipChange.ipc$dispatch("72727", new Object[]{this, Long.valueOf(timestamp)});
            return;
        }

        LogUtil.logD(TAG, "setStartTimeStamp " + timestamp);
        // Storing the timestamp before starting the ticker makes the first tick count from it. A
        // value of zero or less is replaced by the current time at the first tick.
        confStartTime = timestamp;
        startDurationTimer();
    }

    /**
     * 设置会议控制监听器
     *
     * @param listener 事件监听器
     */
    public void setVoipStatusListener(VoipConfSessionStatusListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72732")) {
            ipChange.ipc$dispatch("72732", new Object[]{this, listener});
            return;
        }

        // Replacing the listener affects only callbacks that run after this. Runnables already
        // posted read the field when they execute.
        statusListener = listener;
    }

    /**
     * 开始呼叫计时器
     */
    public void startCallTimerTask() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72739")) {
            ipChange.ipc$dispatch("72739", new Object[]{this});
            return;
        }

        // 60s后仍可切换的成员置为加入失败
        LogUtil.logD(TAG, "startCallTimerTask");
        final long maxCallDelay = 60000;
        // Any pending timeout is cancelled first, so each call restarts the full delay instead of
        // adding a second timer.
        stopCallTimer();
        callTimerTask = new TimerTask() {
            private transient /* synthetic */ IpChange $ipChange;


            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72078")) {
                    ipChange.ipc$dispatch("72078", new Object[]{this});
                    return;
                }

                LogUtil.logD(TAG, "handle timer task");
                // The member list is read when the timer fires, not when it is scheduled, so
                // members added in between are checked too.
                List<VoipConfSessionInfo> sessionInfoList = getMemberSessionInfoList();
                if (sessionInfoList != null) {
                    for (VoipConfSessionInfo sessionInfo : sessionInfoList) {
                        if (sessionInfo == null) {
                            LogUtil.logW(TAG, "sessionInfo is null");
                            continue;
                        }

                        LogUtil.logD(TAG, "startCallTimerTask sessionInfo " + sessionInfo);

                        // Only members whose state can still move to JOINING_FAIL are changed.
                        // Members who have connected, or already failed or left, are skipped when
                        // the table refuses that move.
                        if (TeleVideoMemberObject.changeState(sessionInfo.getUserState(),
                                TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL)) {
                            LogUtil.logD(TAG, "time out set join fail");
                            changeMemberState(sessionInfo, TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL);
                            // 非会议时通知成员离开
                            if (!inConference) {
                                // The entry is copied to a final local for the posted runnable.
                                final VoipConfSessionInfo finalInfo = sessionInfo;
                                postToMain(new Runnable() {
                                    private transient /* synthetic */ IpChange $ipChange;


                                    public void run() {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "72074")) {
                                            ipChange.ipc$dispatch("72074", new Object[]{this});
                                            return;
                                        }

                                        if (statusListener != null) {
                                            statusListener.onMemberLeave(finalInfo);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        };
        // Scheduled once, not repeatedly. callTimerFuture lets stopCallTimer cancel it.
        callTimerFuture = TimerTool.getInstance().schedule(callTimerTask, maxCallDelay);
    }

    /**
     * 更新麦克风状态
     */
    public void updateMicStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72778")) {
            ipChange.ipc$dispatch("72778", new Object[]{this});
            return;
        }


        LogUtil.logD(TAG, "updateMicStatus");
        if (mainSessionInfo == null) {
            return;
        }
        if (videoConf == null) {
            return;
        }

        // Toggles from the SDK's real mic state, so a cached flag that has drifted does not invert
        // the action.
        boolean newMicState = !isMicOpen();
        enableMic(newMicState);
    }

    /**
     * 更新扬声器状态
     */
    public void updateSpeakerState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72793")) {
            ipChange.ipc$dispatch("72793", new Object[]{this});
            return;
        }

        // The target is read on the calling thread, but the switch runs on the main looper.
        final boolean targetSpeakerOn = !isSpeakerOn();
        LogUtil.logD(TAG, "updateSpeakerState targetSpeakerOn = " + targetSpeakerOn);
        postToMain(new Runnable() {
            private transient /* synthetic */ IpChange $ipChange;


            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "72218")) {
                    ipChange.ipc$dispatch("72218", new Object[]{this});
                    return;
                }


                // Proximity is recomputed after the speaker change so that isProximityNeeded sees
                // the new route.
                enableSpeaker(targetSpeakerOn);
                updateProximityStatus();
            }
        });
    }

    /**
     * 加入聊天室
     *
     * @param alivcVideoConfUserInfo 信息
     */
    public void joinChat(AlivcVideoConfUserInfo alivcVideoConfUserInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72643")) {
            ipChange.ipc$dispatch("72643", new Object[]{this, alivcVideoConfUserInfo});
            return;
        }

        if (alivcVideoConfUserInfo == null) {
            LogUtil.logD(TAG, "joinChat but alivcVideoConfUserInfo is null");
            return;
        }

        // A remote dictionary switch, on by default, decides whether a second join while already
        // joined is refused. With it off, every call joins again.
        boolean isOpenCheck = AguaEntry.getInstance().getDictValue("st_conference_module",
                "join_chat_with_check", Boolean.TRUE).booleanValue();
        if (isOpenCheck && chatJoined) {
            LogUtil.logW(TAG, "joinChat but hasJoinChat" + alivcVideoConfUserInfo.mConferenceId);
            return;
        }

        // The conference id is taken even when no SDK instance exists, so pushes and reports still
        // match this conference.
        conferenceId = alivcVideoConfUserInfo.getConferenceId();
        if (videoConf != null) {
            videoConf.chat().joinChat(alivcVideoConfUserInfo);
            // chatJoined is set only when the join was actually handed to the SDK.
            chatJoined = true;
        }
        // Whether or not the SDK join was issued, the global room state is published, the duration
        // timer starts from the info's timestamp, and the call timeout begins.
        updateConfRoomState(alivcVideoConfUserInfo);
        setStartTimeStamp(alivcVideoConfUserInfo.mTimestamp);
        startCallTimerTask();
    }
}
