/*
 * Runs the shared lifecycle of a one-to-one VoIP call page that concrete fragments extend by
 * implementing the abstract view callbacks. initVoipConf checks the network and may warn once
 * about a non-Wi-Fi connection; checkAndInit then requests the record-audio permission and calls
 * the presenter's initConf, or rejects the call and closes the page. Pushed conference actions,
 * presenter errors, network changes and a one-minute answer timeout all end in a tip or in
 * exitPage, which finishes the host activity. Handlers, the status listener, the ringtone, the
 * proximity setting and the CPU wake lock are released together in onDestroy.
 */
package com.alibaba.android.teleconf.conf.voip.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.alibaba.android.teleconf.conf.util.RingUtilV3;
import com.alibaba.android.teleconf.conf.video.floatview.TeleConfFloatManager;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.voip.presenter.TeleVoipPresenter;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfEngine;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSession;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.legacy.ProximityManager;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.operation.TeleUpdateManager;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.utils.BaseStaticHandler;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.ShowWindowUtil;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.List;

public abstract class AbstractTeleVoipFragment extends DingtalkBaseFragment {

    public static final String TAG = "AbstractTeleVoipFragment";
    /**
     * 处理网络断开提示
     */
    protected StaticHandler mStaticHandler;
    /**
     * 通话presenter
     */
    protected TeleVoipPresenter mTeleVoipPresenter;
    /**
     * 通话邀请信息
     */
    protected VideoConfInviteObject mInviteObject;
    /**
     * 主线程Handler
     */
    private Handler mainHandler;
    /**
     * cpu锁
     */
    private PowerManager.WakeLock cpuWakeLock;
    /**
     * 等待接听的timer
     */
    private Runnable acceptTimeoutTask;
    /**
     * 通话状态监听
     */
    private EventCenterAPI.EventListener confStatusListener;

    public AbstractTeleVoipFragment(){
        // Both handlers are created in the constructor, not in onCreate, because onDestroy and
        // onNetworkChanged use mStaticHandler without a null check.
        mainHandler = new Handler(Looper.getMainLooper());
        mStaticHandler = new StaticHandler(this);
    }

    public static class StaticHandler extends BaseStaticHandler<AbstractTeleVoipFragment> {

        public StaticHandler(AbstractTeleVoipFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleStaticMsg(AbstractTeleVoipFragment fragment, Message msg) {
            // Message 3 is the delayed disconnect notice that onNetworkChanged posts; any other
            // what value is ignored.
            if (msg.what == 3) {
                fragment.showTip(ResHelper.getString(R.string.conf_txt_voip_network_disconnect));
            }
        }
    }

    /**
     * 检测权限，同时初始化通话Presenter
     */
    private void checkAndInit() {
        LogUtil.logD(TAG, "checkAndInit");
        // The handler passed here sets the result of a denial: a cancel or settings choice in the
        // permission dialog rejects this conference through the engine and closes the page.
        checkAudioPermission(new OnPermissionCheckHandler() {
            @Override
            public void onEndPermission() {
                LogUtil.logD(TAG, "onEndPermission");
                //无语音权限，拒绝通话
                VoipConfEngine.getInstance().rejectConf(true, getConferenceId());
                exitPage();
            }

            @Override
            public void onPermissionGranted() {
                LogUtil.logD(TAG, "onPermissionGranted ");
                //已经获取语音权限，初始化单聊
                mTeleVoipPresenter.initConf();
            }
        });
    }

    /**
     * 检测语音权限，检测通过后，执行回调
     */
    protected void checkAudioPermission(final OnPermissionCheckHandler loadConfigCallback) {
        LogUtil.logD(TAG, "checkAudioPermission ");
        // The listener is called once with the result; a grant continues the call, a denial shows
        // a dialog whose buttons both end it.
        TelePermissionCheckUtil.checkAudioRecordPermission(this, new PermissionCheckUtil.OnPermissionCheckListener() {
            @Override
            public void onPermissionGranted(boolean isGranted) {
                LogUtil.logD(TAG, "AudioRecordPermission " + isGranted);
                if (isGranted) {
                    //已经获取语音权限，下一步
                    if (loadConfigCallback != null) {
                        // The call proceeds before the Bluetooth check below, so a missing
                        // Bluetooth permission never blocks or delays the call.
                        loadConfigCallback.onPermissionGranted();
                    }

                    //检测蓝牙权限
                    if (!TelePermissionCheckUtil.hasBluetoothConnectPermission()) {
                        // Passes no listener, so whatever the user chooses for Bluetooth does not
                        // change the call flow.
                        TelePermissionCheckUtil.checkBluetoothConnectPermission(AbstractTeleVoipFragment.this, null);
                    }
                } else {
                    //给予提示，用户拒绝授予语音权限，会挂断通话
                    showRecordPermissionDialog(loadConfigCallback);
                }
            }
        });
    }

    private void showRecordPermissionDialog(final OnPermissionCheckHandler loadConfigCallback) {
        //页面被销毁了,不能再弹框了
        if (!AndTools.isFragmentAttached(this)) {
            return;
        }
        // requireActivity throws for a detached fragment, which is why the attach check above must
        // come first.
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(requireActivity());
        builder.setTitle(ResHelper.getString(R.string.and_conf_voip_record_permission_warn_tip))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logD(TAG, "permission cancel");
                        //exit
                        if (loadConfigCallback != null) {
                            loadConfigCallback.onEndPermission();
                        }
                    }
                }).setPositiveButton(R.string.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.logD(TAG, "permission sure");
                // onEndPermission runs before the settings page opens, so with the handler from
                // checkAndInit the call is already rejected and the page closing when the user
                // leaves.
                if (loadConfigCallback != null) {
                    loadConfigCallback.onEndPermission();
                }
                PermissionCompat.gotoPermissionPage(getActivity());
            }
        });
        // With cancel and outside taps off, the user must press one of the two buttons, and each
        // of them ends the call.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * 页面退出本页面
     */
    public void exitPage() {
        finishActivity();
    }

    /**
     * 退出activity
     */
    protected void finishActivity() {
        if (AndTools.isActivityActive(getActivity())) {
            getActivity().finish();
        }
    }

    protected String getConferenceId() {
        // The invite's id takes precedence over the presenter's, so an incoming call is identified
        // by the invite it was opened with.
        if (mInviteObject != null) {
            return mInviteObject.conferenceId;
        }
        if (mTeleVoipPresenter != null) {
            return mTeleVoipPresenter.getConferenceId();
        }
        // Returns an empty string when neither source exists; handleConfActionPush then only
        // accepts pushes whose conferenceId also equals that value.
        return "";
    }

    /**
     * 初始化通话
     */
    protected void initVoipConf() {
        LogUtil.logD(TAG, "initVoipConf");
        //检查网络是否可用
        if (!AndTools.isNetworkConnected(getContext())) {
            LogUtil.logD(TAG, "isNetworkConnected false");
            //无网络时 toast 并退出
            exitPage(ResHelper.getString(R.string.dt_conference_no_network_exp));
        } else {
            //检查网络是否为wifi，如果不是wifi,提醒用户
            if (!AndTools.isWifi(getContext()) && !VoipConfEngine.getInstance().mHasRemindNetWaring) {
                // The dialog opens 1200 ms later; if the fragment has detached by then,
                // showMobileNetWaringDialog returns without showing it or setting the flag.
                MainLooperHandler.instance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMobileNetWaringDialog();
                    }
                }, 1200);
                // The early return leaves initialisation to the dialog: its OK button calls
                // checkAndInit, while cancel or dismissal closes the page.
                return;
            }
            //检查权限，初始化单聊
            checkAndInit();
        }
    }

    protected boolean isAcceptTimeTaskEnd(){
        // True when no answer timer is pending, either because none was started or because it was
        // stopped or has already fired.
        return acceptTimeoutTask == null;
    }

    /**
     * 最小化单聊窗口
     */
    protected void minimizeVoipWindow() {
        LogUtil.logD(TAG, "minimizeVoipWindow");
        ShowWindowUtil.showMiniWindowWaringDialogV2(this, new PermissionCheckUtil.OnPermissionCheckListener() {
            @Override
            public void onPermissionGranted(boolean b) {
                LogUtil.logD(TAG, "onPermissionGranted " + b);
                // A denied float-window permission only adds a tip; the float view is still
                // requested and the activity still finishes.
                if (!b) {
                    showTip(ResHelper.getString(R.string.dt_conference_notification_enter_warn));
                }
                LogUtil.logD(TAG, "show floatview");
                TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).startNotificationServiceV3(166906);
                TeleConfFloatManager.getInstance().showVoipFloatView();
                // Finishing the activity after showing the float view lets the call continue in
                // the floating window; onCreate hides that window again when a page is reopened.
                finishActivity();
            }
        });
    }

    public void onConfActionException(VoipConfContract.ConfAction confAction, String errorCode, String errorMsg) {
        LogUtil.logD(TAG, StringUtils.getAppendString("onConfActionException ", String.valueOf(confAction), errorCode, errorMsg));
        // Without a presenter nothing can be left, so every error is ignored until the presenter
        // exists.
        if (confAction == null || mTeleVoipPresenter == null) {
            return;
        }
        switch (confAction) {
            // Create and join failures leave the conference and close the page; every other action
            // case only shows a tip and keeps the page open.
            case ACTION_CREATE_CONF: {

                if ("4500001".equals(errorCode)) {
                    //低版本
                    TeleUpdateManager.showUpdateTip(errorMsg);
                } else {
                    // An empty server message is replaced by the local create-failed text, so the
                    // warning dialog is never blank.
                    String content = TextUtils.isEmpty(errorMsg) ?
                            ResHelper.getString(R.string.st_create_conference_failed_tips) :
                            errorMsg;
                    TeleConfGlobalDialogActivity.showWarningDialog(getActivity(),
                            getString(R.string.st_conference_define),
                            content);
                }
                mTeleVoipPresenter.leaveConf();
                exitPage();
            }
            break;
            case ACTION_JOIN_CONF: {
                mTeleVoipPresenter.leaveConf();
                if (TextUtils.isEmpty(errorMsg)) {
                    exitPage(ResHelper.getString(R.string.dt_conf_video_member_status_join_failed));
                } else {
                    exitPage(errorMsg);
                }
            }
            break;
            case ACTION_KICK_MEM: {
                if (TextUtils.isEmpty(errorMsg)) {
                    showTip(ResHelper.getString(R.string.dt_conference_video_kickout_fail));
                } else {
                    showTip(errorMsg);
                }
            }
            break;
            case ACTION_ADD_MEM: {
                if (TextUtils.isEmpty(errorMsg)) {
                    // An empty message becomes the joined local strings for adding a member and
                    // for failure, so the branches below always have text.
                    errorMsg = StringUtils.getAppendString(ResHelper.getString(R.string.conf_txt_conference_add_member), ResHelper.getString(R.string.st_common_failure));
                }
                if ("400089".equals(errorCode)) {
                    //说明没有加入会议权限
                    CheckCertifyUtil.showTipCheckConfPermission(errorCode, errorMsg);
                } else {
                    showTip(errorMsg);
                }
            }
            break;
            case ACTION_RECALL_MEM: {
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = StringUtils.getAppendString(ResHelper.getString(R.string.and_conf_video_conference_recall_txt), ResHelper.getString(R.string.st_common_failure));
                }
                if ("400089".equals(errorCode)) {
                    //说明没有加入会议权限
                    CheckCertifyUtil.showTipCheckConfPermission(errorCode, errorMsg);
                } else {
                    showTip(errorMsg);
                }
            }
            break;
            // All four mute variants share the same generic mute-failure text when the server
            // sends no message.
            case ACTION_MUTE_MEM:
            case ACTION_UNMUTE_MEM:
            case ACTION_MUTE_ALL:
            case ACTION_UNMUTE_ALL: {
                if (TextUtils.isEmpty(errorMsg)) {
                    showTip(ResHelper.getString(R.string.st_video_conf_mute_fail));
                } else {
                    showTip(errorMsg);
                }
            }
            break;
            default:
                break;
        }
    }

    public abstract void onConfActionSuccess(VoipConfContract.ConfAction confAction, VoipConfSessionInfo sessionInfo);

    public abstract void onAudioOutModeChanged(boolean isHeadsetOn, boolean isBluetoothScoOn, boolean isSpeakerOn);

    public abstract void updateMicStatus(boolean isMute);

    public abstract void updateHandFreeStatus();

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 展示成员信息
     *
     * @param callee  通话的对方
     * @param members 会议成员列表
     */
    public abstract void showMemberInfo(UserIdentityObject callee, List<UserIdentityObject> members);

    public abstract void showTimeCount(String timeCount);

    public abstract void showConfMemberList(List<VoipConfSessionInfo> confSessionInfoList);

    public abstract void onSessionStart(VoipConfSession voipConfSession);

    public abstract void recoverFromSession(VoipConfSession confSession);

    /**
     * 被叫连接失败
     *
     * @param isRetry 是否可以重试
     */
    public abstract void onCalleeConnectFail(boolean isRetry);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides any VoIP float window left by minimizeVoipWindow, so the call is shown only in
        // this page.
        TeleConfFloatManager.getInstance().hideVoipFloatView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy : " + this);
        if (mTeleVoipPresenter != null) {
            // The presenter hears of the destroyed view before the listener and timers are torn
            // down, so it stops calling into this fragment first.
            mTeleVoipPresenter.onViewDestroy();
        }
        //无论是来电还是主动拨出，都去关闭ringtone。
        RingUtilV3.getInstance().stopVoipRingTone();
        unregisterConfStatusListener();
        stopAcceptTimeoutTask();
        // Removes a pending disconnect notice, so no toast appears after the page is gone.
        mStaticHandler.removeMessages(3);
        ProximityManager.disableProximityOffScreen(getContext());
        releaseWakeLock();
    }

    private void handleConfActionPush(MultiVideoConferenceInfoModel confModel) {
        LogUtil.logD(TAG, "handleConfActionPush " + confModel);
        // Pushes for another conference, or pushes with no action, are dropped, so only events for
        // this call can close the page.
        if (confModel == null || confModel.action == null || !TextUtils.equals(getConferenceId(), confModel.conferenceId)) {
            LogUtil.logD(TAG, "invalid conf action push ");
            return;
        }
        if (confModel.action.intValue() == 103
                || confModel.action.intValue() == 102
                || confModel.action.intValue() == 104) {
            LogUtil.logD(TAG, "handleConfActionPush exit page");
            // A live session in the engine means this side has joined, so the presenter's
            // leaveConf takes over the exit; otherwise the page closes directly.
            if (mTeleVoipPresenter != null && VoipConfEngine.getInstance().getConfSession() != null) {
                //本端已经加入会议，此处走离会逻辑
                mTeleVoipPresenter.leaveConf();
            } else {
                // Only a calltype of 0 shows the call-ended toast on exit; a null or other
                // calltype closes the page without a message.
                if (confModel.calltype != null && confModel.calltype.intValue() == 0) {
                    exitPage(ResHelper.getString(R.string.dt_conference_voip_call_ended_title));
                } else {
                    exitPage();
                }
            }
            // The ringtone is stopped in both branches, so a call ended remotely during ringing
            // stops the ring even when the page stays open to leave.
            RingUtilV3.getInstance().stopRingtone();
        }
    }

    private void releaseWakeLock() {
        if (cpuWakeLock != null) {
            //释放
            cpuWakeLock.release();
            // Clearing the field makes a second call harmless, as the null check above then skips
            // release.
            cpuWakeLock = null;
        }
        LogUtil.logD(TAG, "release wake lock");
    }

    private void showMobileNetWaringDialog() {
        if (!AndTools.isFragmentAttached(this)) {
            return;
        }
        LogUtil.logD(TAG, "showMobileNetWaringDialog");
        // getActivity is used after the attach check above, so the builder is given the current
        // host activity.
        StCenterTipDialog.from(getActivity())
                .setTitle(R.string.dt_conf_callselect_3g_warning_tip)
                .setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkAndInit();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitPage();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        exitPage();
                    }
                }).setCancelable(false)
                .show();
        // The flag is set when the dialog is shown, not when it is answered, so a cancelled
        // warning is not shown again either.
        VoipConfEngine.getInstance().mHasRemindNetWaring = true;
    }

    public void onNetworkChanged(boolean isConnected) {
        LogUtil.logD(TAG, "onNetworkChanged isConnected = " + isConnected);
        if (isConnected) {
            // A reconnect within 500 ms removes the queued notice, so a brief network change shows
            // no toast.
            if (mStaticHandler.hasMessages(3)) {
                mStaticHandler.removeMessages(3);
            }
        } else {
            //等待500重连
            mStaticHandler.sendEmptyMessageDelayed(3, 500);
        }
    }

    /**
     * 注册通话结束监听
     */
    protected void registerConfStatusListener() {
        LogUtil.logD(TAG, "registerConfStatusListener");
        confStatusListener = new EventCenterAPI.EventListener() {
            @Override
            public void onEvent(EventCenterAPI.MessageEvent event) {
                LogUtil.logD(TAG, StringUtils.getAppendString("EventCenterAPI.onEvent", String.valueOf(event)));
                if (event == null) {
                    return;
                }
                // Only event 3430 carrying a MultiVideoConferenceInfoModel reaches
                // handleConfActionPush; other events are logged and ignored.
                if (event.what == 3430 && event.data instanceof MultiVideoConferenceInfoModel) {
                    handleConfActionPush((MultiVideoConferenceInfoModel) event.data);
                }
            }
        };
        // Registration lasts until unregisterConfStatusListener runs from onDestroy.
        ConfMessageCenter.getInstance().registerListener(confStatusListener);
    }

    private void unregisterConfStatusListener() {
        LogUtil.logD(TAG, "unRegisterConfStatusListener");
        // Skips the message center when registerConfStatusListener was never called, so onDestroy
        // works for pages that never registered.
        if (confStatusListener != null) {
            ConfMessageCenter.getInstance().unregisterListener(confStatusListener);
        }
    }

    public void showTip(String tip) {
        // Empty tips are dropped, so callers can pass a server message without checking it.
        if (!TextUtils.isEmpty(tip)) {
            LogUtil.logD(TAG, "showTip : " + tip);
            AndTools.showToast(tip);
        }
    }

    /**
     * 退出page，显示错误信息
     *
     * @param errorMsg 错误信息
     */
    public void exitPage(String errorMsg) {
        // The toast is optional but the activity finish is not, so exitPage("") behaves like
        // exitPage().
        if (!TextUtils.isEmpty(errorMsg)) {
            AndTools.showToast(errorMsg);
        }
        finishActivity();
    }

    /**
     * 开始等待接听的超时timer
     */
    protected void startAcceptTimeoutTask() {
        LogUtil.logD(TAG, "startAcceptTimeoutTask");
        // The runnable is made once and reused, so stopAcceptTimeoutTask can remove the same
        // instance from the handler.
        if (acceptTimeoutTask == null) {
            acceptTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    LogUtil.logD(TAG, "AcceptTimeoutTask");
                    RingUtilV3.getInstance().stopVoipRingTone();
                    // The timeout leaves through VideoConfEngine with reason 3 and the current
                    // conference id, then closes the page and clears the task so
                    // isAcceptTimeTaskEnd turns true.
                    VideoConfEngine.getInstance().leaveConf(false, 3 /* timeout */, getConferenceId());
                    exitPage();
                    stopAcceptTimeoutTask();
                }
            };
        } else {
            // Removing the pending run before reposting restarts the countdown: calling this at 40
            // s gives a new full 60 s, not 20 s.
            mainHandler.removeCallbacks(acceptTimeoutTask);
        }
        //等待接听一分钟
        mainHandler.postDelayed(acceptTimeoutTask, 60 * 1000);
    }

    /**
     * 停止等待接听的超时timer
     */
    protected void stopAcceptTimeoutTask() {
        LogUtil.logD(TAG, "stopAcceptTimeoutTask");
        // Nulling the field after removing the callback marks the timer as ended and lets the next
        // start create a fresh runnable.
        if (acceptTimeoutTask != null) {
            mainHandler.removeCallbacks(acceptTimeoutTask);
            acceptTimeoutTask = null;
        }
    }

    /**
     * 加锁, 防止cpu休眠
     */
    protected void wakeLock() {
        LogUtil.logD(TAG, "wakeLock");
        // No lock is taken when the activity is not active, because the PowerManager is got from
        // the activity.
        if (AndTools.isActivityActive(getActivity())) {
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                // A partial wake lock keeps the CPU running with the screen off; ON_AFTER_RELEASE
                // affects the screen-off timing once it is released.
                cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "tele:cpuWakeLock");
                if (!cpuWakeLock.isHeld()) {
                    // Without reference counting, one release frees the lock however many times it
                    // was acquired.
                    cpuWakeLock.setReferenceCounted(false);
                    // The 65000 ms limit frees the lock by itself if releaseWakeLock is never
                    // reached, 5 s after the 60 s answer timeout.
                    cpuWakeLock.acquire(65000);
                    LogUtil.logD(TAG, "acquire lock");
                }
            }
        }
    }

    /**
     * onPermissionGranted is called once the audio permission is granted; onEndPermission is
     * called when the user ends the permission dialog with either button.
     */
    public interface OnPermissionCheckHandler {
        void onEndPermission();

        void onPermissionGranted();
    }

}
