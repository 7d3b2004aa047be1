/*
 * Base screen for a VoIP call: subclasses draw the call state through the abstract callbacks,
 * while this class runs the entry checks, reacts to conference pushes and cleans up. initVoipConf
 * checks the network and may show a mobile-data warning. It then requests record-audio permission,
 * and only a grant reaches the presenter's initConf; a refusal rejects the conference and closes
 * the activity. registerConfStatusListener sends conference push events to handleConfActionPush,
 * which ends the call when the conference id matches. The accept timeout, the delayed network tip,
 * the push listener and the wake lock are held in fields and released together in onDestroy.
 */
package com.alibaba.android.teleconf.voiprefactor.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.legacy.ProximityManager;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.operation.TeleUpdateManager;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.refactor.floatview.TeleConfFloatManager;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.util.RingUtil;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.utils.BaseStaticHandler;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.ShowWindowUtil;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;
import com.alibaba.android.teleconf.utils.TimerTool;
import com.alibaba.android.teleconf.voiprefactor.presenter.TeleVoipPresenter;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfEngine;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSession;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSessionInfo;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public abstract class AbstractTeleVoipFragment extends DingtalkBaseFragment {
    public static final String TAG = "AbstractTeleVoipFragment";

    /**
     * Used here only for the delayed network-lost tip. onNetworkChanged posts and cancels it, and
     * onDestroy drops any pending one.
     */
    protected StaticHandler mStaticHandler = new StaticHandler(this);
    /**
     * A null task means no accept timeout is pending, which is what isAcceptTimeTaskEnd reports.
     * The future is kept beside it so stopAcceptTimeoutTask can cancel the scheduled run as well
     * as the task.
     */
    private TimerTask acceptTimeoutTask;
    private ScheduledFuture acceptTimeoutFuture;
    /**
     * Kept so unRegisterConfStatusListener removes the same instance that was registered.
     */
    private EventCenterAPI.EventListener confStatusListener;
    /**
     * Created by wakeLock and set back to null by releaseWakeLock.
     */
    private PowerManager.WakeLock cpuWakeLock;
    /**
     * When set, this is the first source of the conference id in getConferenceId, ahead of the
     * presenter.
     */
    protected VideoConfInviteObject mInviteObject;
    protected TeleVoipPresenter mTeleVoipPresenter;

    /**
     * A static nested class holds no implicit reference to the fragment; BaseStaticHandler passes
     * the host into handleStaticMsg instead.
     */
    public static class StaticHandler extends BaseStaticHandler<AbstractTeleVoipFragment> {
        public StaticHandler(AbstractTeleVoipFragment host) {
            super(host);
        }

        @Override
        public void handleStaticMsg(AbstractTeleVoipFragment host, Message msg) {
            // Message 3 is posted when the network has been lost for a while
            if (msg.what == 3) {
                host.showTip(ResHelper.getString(R.string.conf_txt_voip_network_disconnect));
            }
        }
    }

    /**
     * Result of checkAudioPermission: onPermissionGranted when recording is allowed,
     * onEndPermission when the user leaves the warning dialog by either button.
     */
    public interface OnPermissionCheckHandler {
        void onEndPermission();

        void onPermissionGranted();
    }

    /**
     * Rendering callbacks for subclasses; this class declares them but calls none of them itself.
     */
    public abstract void onAudioOutModeChanged(boolean isSpeakerOn, boolean isBluetoothOn, boolean isHeadsetOn);

    public abstract void onCalleeConnectFail(boolean isTimeout);

    public abstract void onConfActionSuccess(VoipConfContract.ConfAction confAction, VoipConfSessionInfo voipConfSessionInfo);

    public abstract void onSessionStart(VoipConfSession voipConfSession);

    public abstract void recoverFromSession(VoipConfSession voipConfSession);

    public abstract void showConfMemberList(List<VoipConfSessionInfo> members);

    public abstract void showMemberInfo(UserIdentityObject userIdentityObject, List<UserIdentityObject> list);

    public abstract void showTimeCount(String timeText);

    public abstract void updateHandFreeStatus();

    public abstract void updateMicStatus(boolean isMute);

    /**
     * Last step of initVoipConf. A grant starts the conference through the presenter; a refusal
     * rejects this conference id on the engine and closes the page, so the call does not stay open
     * without a microphone.
     */
    private void checkAndInit() {
        LogUtil.logD(TAG, "checkAndInit");
        checkAudioPermission(new OnPermissionCheckHandler() {
            @Override
            public void onPermissionGranted() {
                LogUtil.logD(AbstractTeleVoipFragment.TAG, "onPermissionGranted ");
                // mTeleVoipPresenter is dereferenced without a null check, so subclasses must set
                // it before initVoipConf runs.
                AbstractTeleVoipFragment.this.mTeleVoipPresenter.initConf();
            }

            @Override
            public void onEndPermission() {
                LogUtil.logD(AbstractTeleVoipFragment.TAG, "onEndPermission");
                VoipConfEngine.getInstance().rejectConf(true, AbstractTeleVoipFragment.this.getConferenceId());
                AbstractTeleVoipFragment.this.exitPage();
            }
        });
    }

    /**
     * Pushes with no action, or with a conference id that differs from getConferenceId, are
     * ignored. Action codes 102, 103 and 104 end the call, and the ringtone is stopped in both
     * branches; any other code does nothing.
     */
    private void handleConfActionPush(MultiVideoConferenceInfoModel model) {
        LogUtil.logD(TAG, "handleConfActionPush " + model);
        if (model == null || model.action == null || !TextUtils.equals(getConferenceId(), model.conferenceId)) {
            LogUtil.logD(TAG, "invalid conf action push ");
            return;
        }
        int action = model.action.intValue();
        if (action == 103 || action == 102 || action == 104) {
            LogUtil.logD(TAG, "handleConfActionPush exit page");
            // With no presenter or no engine session there is nothing to leave, so the page is
            // just closed. It gets an ended-call toast only when calltype is 0.
            if (this.mTeleVoipPresenter == null || VoipConfEngine.getInstance().getConfSession() == null) {
                if (model.calltype != null && model.calltype.intValue() == 0) {
                    exitPage(ResHelper.getString(R.string.dt_conference_voip_call_ended_title));
                } else {
                    exitPage();
                }
            } else {
                this.mTeleVoipPresenter.leaveConf();
            }
            RingUtil.getInstance().stopRingtone();
        }
    }

    /**
     * The field is nulled after release, so later calls skip straight to the log line.
     */
    private void releaseWakeLock() {
        if (this.cpuWakeLock != null) {
            this.cpuWakeLock.release();
            this.cpuWakeLock = null;
        }
        LogUtil.logD(TAG, "release wake lock");
    }

    /**
     * Runs only while the fragment is attached; otherwise nothing is shown and the handler is
     * never called. Both buttons report onEndPermission, so the call ends either way, and the
     * settings button also opens the system permission page. Back presses and outside touches
     * cannot dismiss it.
     */
    private void showPermissionWarnDialog(final OnPermissionCheckHandler permissionHandler) {
        if (AndTools.isFragmentAttached(this)) {
            LogUtil.logD(TAG, "showPermissionWarnDialog");
            StCenterTipDialog.Builder from = StCenterTipDialog.from(requireActivity());
            from.setTitle(ResHelper.getString(R.string.and_conf_voip_record_permission_warn_tip)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogUtil.logD(AbstractTeleVoipFragment.TAG, "permission cancel");
                    if (permissionHandler != null) {
                        permissionHandler.onEndPermission();
                    }
                }
            }).setPositiveButton(R.string.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogUtil.logD(AbstractTeleVoipFragment.TAG, "permission sure");
                    if (permissionHandler != null) {
                        permissionHandler.onEndPermission();
                    }
                    PermissionCompat.gotoPermissionPage(AbstractTeleVoipFragment.this.getActivity());
                }
            });
            from.setCancelable(false);
            from.setCanceledOnTouchOutside(false);
            from.show();
        }
    }

    /**
     * Does nothing if registerConfStatusListener never ran.
     */
    private void unRegisterConfStatusListener() {
        LogUtil.logD(TAG, "unRegisterConfStatusListener");
        if (this.confStatusListener != null) {
            ConfMessageCenter.getInstance().unregisterListener(this.confStatusListener);
        }
    }

    /**
     * Needs an attached fragment, because initVoipConf calls this after a delay. OK continues to
     * checkAndInit, while Cancel or a cancel event closes the page. The engine flag is set right
     * after show, so the warning counts as given whatever the user picks, and initVoipConf skips
     * this dialog later while that engine instance lives.
     */
    private void showMobileNetWaringDialog() {
        if (AndTools.isFragmentAttached(this)) {
            LogUtil.logD(TAG, "showMobileNetWaringDialog");
            StCenterTipDialog.from(getActivity()).setTitle(R.string.dt_conf_callselect_3g_warning_tip).setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    AbstractTeleVoipFragment.this.checkAndInit();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    AbstractTeleVoipFragment.this.exitPage();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AbstractTeleVoipFragment.this.exitPage();
                }
            }).setCancelable(false).show();
            VoipConfEngine.getInstance().mHasRemindNetWaring = true;
        }
    }

    /**
     * On a grant the handler runs first, and Bluetooth-connect permission is requested afterward
     * only if it is missing. That request passes a null listener, so its result does not change
     * the call. On a denial the warning dialog takes over and reports through the same handler.
     */
    protected void checkAudioPermission(final OnPermissionCheckHandler handler) {
        LogUtil.logD(TAG, "checkAudioPermission ");
        TelePermissionCheckUtil.checkAudioRecordPermission(this, new PermissionCheckUtil.OnPermissionCheckListener() {
            @Override
            public void onPermissionGranted(boolean granted) {
                LogUtil.logD(AbstractTeleVoipFragment.TAG, "AudioRecordPermission " + granted);
                if (granted) {
                    if (handler != null) {
                        handler.onPermissionGranted();
                    }
                    if (!TelePermissionCheckUtil.hasBluetoothConnectPermission()) {
                        TelePermissionCheckUtil.checkBluetoothConnectPermission(AbstractTeleVoipFragment.this, null);
                    }
                    return;
                }
                AbstractTeleVoipFragment.this.showPermissionWarnDialog(handler);
            }
        });
    }

    /**
     * Closes the whole hosting activity, not just this fragment.
     */
    public void exitPage() {
        LogUtil.logD(TAG, "exitPage");
        finishActivity();
    }

    /**
     * Skipped when the activity is gone or not active, so late callbacks such as a dialog button
     * or the accept timeout can call it without a check.
     */
    protected void finishActivity() {
        if (AndTools.isActivityActive(getActivity())) {
            LogUtil.logD(TAG, "finishActivity : " + this);
            getActivity().finish();
        }
    }

    @Override // com.alibaba.android.dingtalkbase.DingtalkBaseFragment
    protected int getLayoutId() {
        return 0;
    }

    /**
     * The invite object wins over the presenter. With neither present it returns an empty string,
     * never null.
     */
    protected String getConferenceId() {
        if (this.mInviteObject != null) {
            return this.mInviteObject.conferenceId;
        }
        if (this.mTeleVoipPresenter != null) {
            return this.mTeleVoipPresenter.getConferenceId();
        }
        return "";
    }

    /**
     * Entry point for subclasses. With no network it closes with a toast. On Wi-Fi, or once the
     * mobile warning has been given, it goes straight to the permission check. Otherwise the
     * mobile-data warning is posted to the main looper after 1200 ms.
     */
    protected void initVoipConf() {
        LogUtil.logD(TAG, "initVoipConf");
        if (!AndTools.isNetworkConnected(getContext())) {
            LogUtil.logD(TAG, "isNetworkConnected false");
            exitPage(ResHelper.getString(R.string.dt_conference_no_network_exp));
        } else if (AndTools.isWifi(getContext()) || VoipConfEngine.getInstance().mHasRemindNetWaring) {
            checkAndInit();
        } else {
            MainLooperHandler.instance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AbstractTeleVoipFragment.this.showMobileNetWaringDialog();
                }
            }, 1200);
        }
    }

    /**
     * True when no timeout is pending: either none was started, or it was stopped, including by
     * the timeout task itself when it fires.
     */
    protected boolean isAcceptTimeTaskEnd() {
        return this.acceptTimeoutTask == null;
    }

    /**
     * Switches to the floating window whatever the permission result is. A denial only adds a
     * warning tip; the notification service, the float view and finishing the activity happen in
     * both cases.
     */
    protected void minimizeVoipWindow() {
        LogUtil.logD(TAG, "minimizeVoipWindow");
        ShowWindowUtil.showMiniWindowWaringDialogV2(this, new PermissionCheckUtil.OnPermissionCheckListener() {
            @Override
            public void onPermissionGranted(boolean granted) {
                LogUtil.logD(AbstractTeleVoipFragment.TAG, "onPermissionGranted " + granted);
                if (!granted) {
                    AbstractTeleVoipFragment.this.showTip(ResHelper.getString(R.string.dt_conference_notification_enter_warn));
                }
                LogUtil.logD(AbstractTeleVoipFragment.TAG, "show floatview");
                TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).startNotificationService(166906);
                TeleConfFloatManager.getInstance().showVoipFloatView();
                AbstractTeleVoipFragment.this.finishActivity();
            }
        });
    }

    /**
     * Ignored when the action or the presenter is null. For most actions an empty server message
     * falls back to a local string. Create and join failures also leave the conference and close
     * the page; the other listed actions only show a tip.
     */
    public void onConfActionException(VoipConfContract.ConfAction action, String resultCode, String resultMessage) {
        LogUtil.logD(TAG, StringUtils.getAppendString("onConfActionException ", String.valueOf(action), resultCode, resultMessage));
        if (action != null && this.mTeleVoipPresenter != null) {
            switch (action) {
                case ACTION_KICK_MEM:
                    if (!TextUtils.isEmpty(resultMessage)) {
                        showTip(resultMessage);
                        return;
                    } else {
                        showTip(ResHelper.getString(R.string.dt_conference_video_kickout_fail));
                        return;
                    }
                case ACTION_MUTE_MEM:
                case ACTION_MUTE_ALL:
                case ACTION_UNMUTE_MEM:
                case ACTION_UNMUTE_ALL:
                    if (!TextUtils.isEmpty(resultMessage)) {
                        showTip(resultMessage);
                        return;
                    } else {
                        showTip(ResHelper.getString(R.string.st_video_conf_mute_fail));
                        return;
                    }
                case ACTION_CREATE_CONF:
                    // One result code goes to the update tip instead of the warning dialog. Either
                    // way the conference is then left and the page closed.
                    if ("4500001".equals(resultCode)) {
                        TeleUpdateManager.showUpdateTip(resultMessage);
                    } else {
                        String tip2 = TextUtils.isEmpty(resultMessage) ? ResHelper.getString(R.string.st_create_conference_failed_tips) : resultMessage;
                        TeleConfGlobalDialogActivity.showWarningDialog(getActivity(), getString(R.string.st_conference_define), tip2);
                    }
                    this.mTeleVoipPresenter.leaveConf();
                    exitPage();
                    return;
                case ACTION_JOIN_CONF:
                    // The conference is left before the page closes, whichever message is shown.
                    this.mTeleVoipPresenter.leaveConf();
                    if (!TextUtils.isEmpty(resultMessage)) {
                        exitPage(resultMessage);
                        return;
                    } else {
                        exitPage(ResHelper.getString(R.string.dt_conf_video_member_status_join_failed));
                        return;
                    }
                case ACTION_ADD_MEM:
                    // Example: an empty message with code 400089 builds the add-member text
                    // followed by the failure text, and passes it to CheckCertifyUtil instead of
                    // showing a toast.
                    String tip3 = TextUtils.isEmpty(resultMessage) ? StringUtils.getAppendString(ResHelper.getString(R.string.conf_txt_conference_add_member), ResHelper.getString(R.string.st_common_failure)) : resultMessage;
                    if ("400089".equals(resultCode)) {
                        CheckCertifyUtil.showTipCheckConfPermission(resultCode, tip3);
                        return;
                    } else {
                        showTip(tip3);
                        return;
                    }
                case ACTION_RECALL_MEM:
                    // Same pattern as add-member, with the recall text as the fallback prefix.
                    String tip4 = TextUtils.isEmpty(resultMessage) ? StringUtils.getAppendString(ResHelper.getString(R.string.and_conf_video_conference_recall_txt), ResHelper.getString(R.string.st_common_failure)) : resultMessage;
                    if ("400089".equals(resultCode)) {
                        CheckCertifyUtil.showTipCheckConfPermission(resultCode, tip4);
                        return;
                    } else {
                        showTip(tip4);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Hides any VoIP float view when the full call page is created, so the call is not shown in
     * two places after minimizeVoipWindow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeleConfFloatManager.getInstance().hideVoipFloatView();
    }

    @Override // com.alibaba.android.dingtalkbase.DingtalkBaseFragment
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy : " + this);
        // The presenter is told first. Then the ringtone, push listener, accept timeout, proximity
        // handling and wake lock are released, and a pending network tip is dropped.
        if (this.mTeleVoipPresenter != null) {
            this.mTeleVoipPresenter.onViewDestroy();
        }
        RingUtil.getInstance().stopVoipRingTone();
        unRegisterConfStatusListener();
        stopAcceptTimeoutTask();
        this.mStaticHandler.removeMessages(3);
        ProximityManager.disableProximityOffScreen(getContext());
        releaseWakeLock();
    }

    /**
     * Example: a drop followed by a reconnect 300 ms later removes message 3 before it fires, so
     * no tip appears. Each drop posts its own message, and a reconnect removes all of them.
     */
    public void onNetworkChanged(boolean isConnected) {
        LogUtil.logD(TAG, "onNetworkChanged isConnected = " + isConnected);
        // The disconnect tip is only shown if the network stays lost for 500 ms
        if (isConnected) {
            if (this.mStaticHandler.hasMessages(3)) {
                this.mStaticHandler.removeMessages(3);
            }
        } else {
            this.mStaticHandler.sendEmptyMessageDelayed(3, 500);
        }
    }

    /**
     * Only events with what 3430 that carry a MultiVideoConferenceInfoModel reach
     * handleConfActionPush; all others are only logged. onDestroy removes the listener through
     * unRegisterConfStatusListener.
     */
    protected void registerConfStatusListener() {
        LogUtil.logD(TAG, "registerConfStatusListener");
        this.confStatusListener = new EventCenterAPI.EventListener() {
            @Override
            public void onEvent(EventCenterAPI.MessageEvent event) {
                LogUtil.logD(AbstractTeleVoipFragment.TAG, StringUtils.getAppendString("EventCenterAPI.onEvent", String.valueOf(event)));
                if (event != null && event.what == 3430 && (event.data instanceof MultiVideoConferenceInfoModel)) {
                    AbstractTeleVoipFragment.this.handleConfActionPush((MultiVideoConferenceInfoModel) event.data);
                }
            }
        };
        ConfMessageCenter.getInstance().registerListener(this.confStatusListener);
    }

    /**
     * Null or empty tips are dropped without a toast.
     */
    public void showTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            LogUtil.logD(TAG, "showTip : " + tip);
            AndTools.showToast(tip);
        }
    }

    /**
     * An existing task object is reused, and the new schedule call replaces the stored future. If
     * 60000 ms pass without a stop, the task stops the ringtone, leaves through VideoConfEngine,
     * closes the page and clears both fields, so isAcceptTimeTaskEnd becomes true.
     */
    protected void startAcceptTimeoutTask() {
        if (this.acceptTimeoutTask == null) {
            this.acceptTimeoutTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.logD(AbstractTeleVoipFragment.TAG, "AcceptTimeoutTask");
                    RingUtil.getInstance().stopVoipRingTone();
                    VideoConfEngine.getInstance().leaveConf(false, 3, AbstractTeleVoipFragment.this.getConferenceId());
                    AbstractTeleVoipFragment.this.exitPage();
                    AbstractTeleVoipFragment.this.stopAcceptTimeoutTask();
                }
            };
        }
        this.acceptTimeoutFuture = TimerTool.getInstance().schedule(this.acceptTimeoutTask, 60000L);
    }

    /**
     * Cancels both the task and its future; cancel(true) may interrupt a run already in progress.
     * Called from onDestroy and from the timeout task itself.
     */
    protected void stopAcceptTimeoutTask() {
        LogUtil.logD(TAG, "stopAcceptTimeoutTask");
        if (this.acceptTimeoutTask != null) {
            this.acceptTimeoutTask.cancel();
            this.acceptTimeoutTask = null;
        }
        if (this.acceptTimeoutFuture != null) {
            this.acceptTimeoutFuture.cancel(true);
            this.acceptTimeoutFuture = null;
        }
    }

    /**
     * Does nothing unless the activity is active. Each call builds a new lock and overwrites the
     * field. The lock is not reference counted and is acquired with a timeout of 16250 * 4 = 65000
     * ms, so it lapses after 65 seconds even if releaseWakeLock is never reached.
     */
    protected void wakeLock() {
        LogUtil.logD(TAG, "wakeLock");
        if (AndTools.isActivityActive(getActivity())) {
            PowerManager pManager = (PowerManager) getActivity().getSystemService("power");
            if (pManager != null) {
                this.cpuWakeLock = pManager.newWakeLock(536870913, "tele:cpuWakeLock");
                if (!this.cpuWakeLock.isHeld()) {
                    this.cpuWakeLock.setReferenceCounted(false);
                    this.cpuWakeLock.acquire(16250 * 4);
                    LogUtil.logD(TAG, "acquire lock");
                }
            }
        }
    }

    /**
     * The toast is shown only for a non-empty tip, then the same finishActivity guard applies.
     */
    public void exitPage(String tip) {
        LogUtil.logD(TAG, "exitPage : " + tip);
        if (!TextUtils.isEmpty(tip)) {
            AndTools.showToast(tip);
        }
        finishActivity();
    }
}
