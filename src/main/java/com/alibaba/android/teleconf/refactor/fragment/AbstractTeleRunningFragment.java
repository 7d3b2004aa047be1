/*
 * Base fragment for a running conference page. It creates a TeleVideoRunningPresenter in onCreate
 * from the fragment arguments and declares the UI callbacks that subclasses implement. When the
 * page goes to the background, onStop hands the call to a notification and a floating window and
 * sets a pending-recover flag, which onStart uses to ask the presenter to recover from its
 * session. Starting a conference runs initVideoConf, an optional mobile-network dialog, then a
 * chained microphone-then-camera permission check before presenter.initConf. onConfActionException
 * turns presenter errors into toasts, dialogs or page exit, and a local broadcast lets other
 * components close the page.
 */
package com.alibaba.android.teleconf.refactor.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.operation.TeleUpdateManager;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.refactor.floatview.TeleConfFloatManager;
import com.alibaba.android.teleconf.refactor.presenter.TeleVideoRunningPresenter;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.ShowWindowUtil;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.List;

/**
 * Desc: 基础的2人流程使用的Fragment
 */
public abstract class AbstractTeleRunningFragment extends DingtalkBaseFragment {

    public static final String TAG = "AbstractTeleRunningFragment";
    /**
     * Local broadcast action. The receiver registered in onCreate finishes the host activity when
     * it gets this action, so any component in the process can close the page by sending it.
     */
    public static final String ACTION_CONF_RUNNING_END = "action_conf_running_end";
    // 展示会议当前运行时间
    public abstract void showTimeCount(String timeStr);
    // 显示会议成员人数，用于更新UI界面
    public abstract void showMemberNumInfo();
    // 显示会议成员状态改变的toast
    public abstract void showMemberStatusTip(String tip, String name);
    // 获取到摄像头数据
    public abstract void onGetRemoteInfo(SurfaceView surfaceView);
    // 展示视频界面
    public abstract void showMainSurfaceView(SurfaceView surfaceView);
    // session更新的时候，刷新下UI界面
    public abstract void onSessionChanged();
    // 设置视频会议中的成员列表
    public abstract void setConfMemberList(List<VideoConfSessionInfo> list);
    // 成员状态信息有变化，只刷新单popview中的显示/隐藏
    public abstract void refreshItemView(VideoConfSessionInfo info);
    // 刷新所有的view的显示/隐藏
    public abstract void refreshAllView(boolean needRefreshItem);
    // 更新主界面视图的渲染视图信息
    public abstract void updateMainWindowView(VideoConfSessionInfo info);
    // 更新用户的活跃状态
    public void updateUserActiveStatus(VideoConfSessionInfo info) {

    }
    // 设置免提
    public abstract void onAudioOutModeChanged(boolean isOnHoldMode, boolean isBluetoothMode, boolean isFollowing);
    // 初始化视频会议的一些界面
    public abstract void initConfStatus();
    // 接听电话的时候，初始化一下相关的UI
    public abstract void onPhoneCall(boolean call);
    // 显示电话模式时候，锁屏回来刷新
    public abstract void onScreenOff();
    // 退出当前界面
    public abstract void exitPage(boolean withTip);

    /**
     * A conference action (mute, add member, manager change...) succeeded for the given member.
     */
    public abstract void onConfActionSuccess(VoipConfContract.ConfAction action, VideoConfSessionInfo sessionInfo);

    /**
     * The conference was created or joined; isNewConf is true when this page created it.
     */
    public abstract void onConfInitSuccess(String confId, boolean isNewConf);

    /**
     * Created once in onCreate with this fragment and its arguments. initVideoConf and the network
     * and retry dialog buttons call it without a null check, so they need onCreate to have run
     * first.
     */
    protected TeleVideoRunningPresenter mPresenter;
    /**
     * Set in onStop once the call has been handed to the notification and float, and read in
     * onStart to restore the presenter from its session. onStart and onDestroy clear it, so each
     * stop triggers at most one recover.
     */
    private boolean isRecoverPending;
    /**
     * True from a minimize request until its permission callback finishes. While it is set, onStop
     * skips its own missing-permission toast, because the minimize callback shows an error toast
     * itself.
     */
    private boolean hasPressedMinimize;
    /**
     * Registered on the application context rather than the activity, and kept so onDestroy can
     * unregister the same instance.
     */
    private BroadcastReceiver localBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果成功加入会议，清空掉通知
        Bundle bundle = getArguments();
        // Sent before the presenter exists, and only when attached, because LocalBroadcastManager
        // needs a context. The extra tells listeners for the start-page close action that the
        // running page is up.
        Intent intent = new Intent();
        intent.setAction("com.workapp.conf.video_conf_start.close");
        intent.putExtra("conf_video_conf_running",true);
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        mPresenter = new TeleVideoRunningPresenter(this, bundle);
        // 初始化的时候，直接隐藏浮窗
        TeleConfFloatManager.getInstance().hideFloatView();
        // Registered after the presenter is built, so a close broadcast can never reach a page
        // without a presenter.
        registerLocalBroadCastListener();
        LogUtil.logD(TAG, "onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, TAG + " onDestroy");
        // Without this the application-context registration would outlive the fragment and call
        // finish() on a dead instance.
        unregisterBroadcastListener();
        // Both flags are reset so that nothing pending carries over if the same instance is
        // reused.
        isRecoverPending = false;
        hasPressedMinimize = false;
    }

    /**
     * Only logs here; subclasses can override it to react to connectivity changes.
     */
    public void onNetworkChanged(boolean isConnected) {
        LogUtil.logD(TAG, "onNetworkChanged: isConnected = " + isConnected );
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logD(TAG, "onStart " + isRecoverPending);
        // Re-enables the float hand-off for the next onStop. minimizeVideoWindow turns the flag
        // off after showing the float itself, so the onStop caused by that finish does not hand
        // off a second time.
        TeleConfFloatManager.getInstance().mIsFloatWindowEnable = true;
        // The page is visible again, so the floating window is removed.
        TeleConfFloatManager.getInstance().hideFloatView();
        if (isRecoverPending && mPresenter != null) {
            mPresenter.recoverFromSession(true);
        }
        // Cleared even when the presenter is null, so a stale flag cannot trigger a recover on a
        // later start.
        isRecoverPending = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // 判断是否正在通话
        // 如果正在通话,不显示
        boolean isCalling = AguaEntry.getInstance().getDictValue("st_conference_module",
                "float_check_calling_on_stop", true) && isCalling();
        LogUtil.logD(TAG, "onStop " + AbstractTeleRunningFragment.this + " mIsFloatWindowEnable = " + TeleConfFloatManager.getInstance().mIsFloatWindowEnable + " isFinishing = " + isFinishing() + " mHasPressMinimize = " + hasPressedMinimize + " isCalling = " + isCalling);
        // No hand-off when minimize already disabled the float, when the activity is finishing
        // (for example after exitPage), or while calling. In those cases isRecoverPending also
        // stays false.
        if (!TeleConfFloatManager.getInstance().mIsFloatWindowEnable || isFinishing() || isCalling) {
            return;
        }
        // 通知栏提示
        TeleConfNotificationListeners.getInstance(getActivity())
                .startNotificationService(166905);
        // Set before the permission check, so onStart recovers from the session on both the float
        // path and the no-permission path.
        isRecoverPending = true;
        // 判断是否有悬浮窗权限
        boolean hasWindowPermission = TelePermissionCheckUtil.hasFloatingWindowPermission(getActivity());
        LogUtil.logD(TAG, "hasWindowPermission " + hasWindowPermission);
        if (hasWindowPermission) {
            // 关闭音频监听
            if (mPresenter != null) {
                // Listeners are released only on the float path. Without overlay permission the
                // presenter keeps them, and only the notification and a toast are shown.
                mPresenter.releaseListener();
            }
            TeleConfFloatManager.getInstance().showFloatView();
        } else if (!hasPressedMinimize) {
            // 未点击最小化时才提示
            AndTools.showToast(R.string.dt_conference_notification_enter_warn);
        }
    }

    /**
     * 是否正在入会或者通话中
     *
     * @return true is calling
     */
    protected boolean isCalling() {
        // Returns false in the base class, so onStop's calling check never blocks the hand-off
        // unless a subclass overrides this method.
        return false;
    }

    protected boolean isFinishing() {
        // A detached fragment counts as not finishing, so onStop's guard then depends only on the
        // float flag and isCalling.
        Activity activity = getActivity();
        if (activity != null) {
            return activity.isFinishing();
        }
        return false;
    }

    protected void minimizeVideoWindow() {
        // Set before the warning flow starts, so an onStop that happens while the dialog or
        // permission screen is up does not show the extra toast.
        hasPressedMinimize = true;
        LogUtil.logD(TAG, "minimizeVideoWindow");
        ShowWindowUtil.showMiniWindowWaringDialogV2(AbstractTeleRunningFragment.this,
                new PermissionCheckUtil.OnPermissionCheckListener() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        LogUtil.logD(TAG, "minimizeVideoWindow onPermissionGranted " + granted);
                        // Disabling the float flag before finish() makes the following onStop
                        // return early. The notification and float are then started only here, and
                        // isRecoverPending is not set.
                        TeleConfFloatManager.getInstance().mIsFloatWindowEnable = false;
                        // A denied permission only adds an error toast. The notification, float,
                        // finish and records update below still run for either result.
                        if (!granted) {
                            String tip = getString(R.string.dt_conference_notification_enter_warn);
                            AndTools.showErrorToast(String.valueOf(200), tip);
                        }
                        LogUtil.logD(TAG, "try show floatview");
                        TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication())
                                .startNotificationService(166905);
                        TeleConfFloatManager.getInstance().showFloatView();
                        finish();
                        SessionUtil.notifyApmtRecordsUpdate(true);
                        // Reset last, after finish(), so the minimize is treated as complete.
                        hasPressedMinimize = false;
                    }
                });
    }

    /**
     * Offline: leave the conference, show a tip and close. On a non-Wi-Fi network, the first time
     * per engine, a warning dialog appears after 1200 ms and its OK button continues to the
     * permission check. In every other case the permission check runs at once.
     */
    protected void initVideoConf() {
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logD(TAG, "initVideoConf isNetworkConnected false");
            mPresenter.leaveConfWhenStart();
            showTip(ResHelper.getString(R.string.dt_conference_no_network_exp));
            finish();
            return;
        }
        // mHasRemindNetWaring lives on the VideoConfEngine singleton. Once
        // showMobileNetWaringDialog sets it, later conferences in the same process skip the
        // mobile-network warning.
        if (!AndTools.isWifi(null) && !VideoConfEngine.getInstance().mHasRemindNetWaring) {
            // The delayed Runnable can fire after the fragment has detached.
            // showMobileNetWaringDialog checks isActive and drops the dialog in that case.
            MainLooperHandler.instance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMobileNetWaringDialog();
                }
            }, 1200L);
        } else {
            createConfWithCheckPermission();
        }
    }

    /**
     * A refusal only reports false to onPermissionGranted. The actual exit happens later in
     * onEndPermission, when the user taps a button on the permission warning dialog.
     */
    private void createConfWithCheckPermission() {
        LogUtil.logD(TAG, "createConfWithCheckPermission");
        checkPermission(new OnPermissionCheckHandler() {
            @Override
            public void onEndPermission() {
                LogUtil.logD(TAG, "onEndPermission");
                // 如果权限申请拒绝,并且是被叫,直接回调拒绝接口
                if (VideoConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLED) {
                    if (mPresenter != null) {
                        String inviteConfId = mPresenter.getInviteConfId();
                        if (inviteConfId != null) {
                            VideoConfEngine.getInstance().rejectConf(true, inviteConfId);
                        } else {
                            mPresenter.leaveConf();
                        }
                    }
                }
                exitPage(false);
                // Set after exitPage on every refusal path, including the callee path, so the
                // engine is left in STATE_IDE.
                VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
            }

            @Override
            public void onPermissionGranted(boolean granted) {
                LogUtil.logD(TAG, "onPermissionGranted " + granted);
                // 展示麦克风权限，如果麦克风权限没有，直接拦截，如果视频权限没有，只动态监听，并且提示
                if (granted) {
                    // checkPermission also reports false when only the camera is denied, so
                    // initConf runs only when both microphone and camera were granted.
                    mPresenter.initConf();
                }
            }
        });
    }

    private void registerLocalBroadCastListener() {
        LogUtil.logD(TAG, "registerLocalBroadCastListener");
        localBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.logD(TAG, "receive action " + ( "end " + action));
                // Only this one action passes the filter. The check keeps other actions from
                // finishing the page if the filter is ever widened.
                if (ACTION_CONF_RUNNING_END.equals(action)) {
                    finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CONF_RUNNING_END);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                .registerReceiver(localBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastListener() {
        LogUtil.logD(TAG, "unregisterBroadcastListener");
        // Needed because the receiver exists only after registerLocalBroadCastListener has run.
        if (localBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                    .unregisterReceiver(localBroadcastReceiver);
        }
    }

    /**
     * Checks are chained so the camera is asked only after the microphone is granted. Microphone
     * denied gives the audio warning dialog and false. Camera denied gives the video warning
     * dialog and false. Both granted gives true. The dialog buttons call onEndPermission later.
     */
    protected void checkPermission(final OnPermissionCheckHandler handler) {
        LogUtil.logD(TAG, "checkPermission");
        //检查所有权限
        TelePermissionCheckUtil.checkAudioRecordPermission(AbstractTeleRunningFragment.this,
                new PermissionCheckUtil.OnPermissionCheckListener() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        LogUtil.logD(TAG, "AudioRecordPermission " + granted);
                        if (!granted) {
                            // The dialog is shown before the callback, so the handler receives
                            // false while the warning is still on screen.
                            showPermissionWarnDialog(false, handler);
                            if (handler != null) {
                                handler.onPermissionGranted(false);
                            }
                        } else {
                            TelePermissionCheckUtil.checkCameraPermission(AbstractTeleRunningFragment.this,
                                    new PermissionCheckUtil.OnPermissionCheckListener() {
                                        @Override
                                        public void onPermissionGranted(boolean granted) {
                                            LogUtil.logD(TAG, "CameraPermission " + granted);
                                            if (!granted) {
                                                showPermissionWarnDialog(true, handler);
                                            }
                                            if (handler != null) {
                                                handler.onPermissionGranted(granted);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * video selects the camera title, otherwise the microphone title. Both buttons call
     * onEndPermission, and the settings button then also opens the system permission page. Back
     * and outside touches are disabled, so one of the two buttons has to be tapped.
     */
    final void showPermissionWarnDialog(boolean video, final OnPermissionCheckHandler handler) {
        LogUtil.logD(TAG, "showPermissionWarnDialog " + video);
        // A detached fragment returns with no callback at all, so onEndPermission never fires and
        // this path does not exit the page.
        if (!AndTools.isFragmentAttached(AbstractTeleRunningFragment.this)) {
            return;
        }
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(requireActivity());
        builder.setTitle(video ? ResHelper.getString(R.string.and_conf_camera_permission_warn_tip)
                : ResHelper.getString(R.string.and_conf_voip_record_permission_warn_tip))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logD(TAG, "permission cancel ");
                        if (handler != null) {
                            handler.onEndPermission();
                        }
                    }
                })
                .setPositiveButton(R.string.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logD(TAG, "permission sure");
                        if (handler != null) {
                            handler.onEndPermission();
                        }
                        if (getActivity() != null) {
                            PermissionCompat.gotoPermissionPage(getActivity());
                        }
                    }
                });
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * onPermissionGranted carries the combined microphone and camera result. onEndPermission fires
     * when the user leaves the permission warning dialog.
     */
    public interface OnPermissionCheckHandler {

        void onPermissionGranted(boolean ret);

        //关闭窗口，返回主界面
        void onEndPermission();
    }

    public void finish() {
        Activity activity = getActivity();
        // Does nothing while detached or when AndTools reports the activity inactive. The
        // broadcast, minimize and error paths all call this method.
        if (activity != null && AndTools.isActivityActive(activity)) {
            LogUtil.logD(TAG, "finish " + activity);
            activity.finish();
        }
    }

    public boolean isActive() {
        // Used as the guard before dialogs and error handling, since those need an attached
        // activity.
        return AndTools.isFragmentAttached(this);
    }

    /**
     * 收到会议创建失败,加入失败或者其他类型的错误时回调
     *
     * @param action 当前会议接口类型
     * @param e      错误码
     * @param msg    错误信息
     */
    public void onConfActionException(VoipConfContract.ConfAction action, String e, String msg) {
        LogUtil.logD(TAG, StringUtils.getAppendString("onConfActionException ", String.valueOf(action), e, msg));
        // Errors that arrive after detach are dropped entirely, including the leaveConf and
        // exitPage calls for create and join failures below.
        if (!isActive()) {
            return;
        }
        if (action == null) {
            return;
        }
        switch (action) {
            // For a create failure, either the update tip or the warning dialog is shown (an empty
            // message falls back to the generic create-failed text). Both branches then leave the
            // underlying conference and exit the page.
            case ACTION_CREATE_CONF:
                if ("4500001".equals(e)) {
                    // 版本太低，弹框提示用户
                    TeleUpdateManager.showUpdateTip(msg);
                } else {
                    // 创建失败，记录当前错误码
                    msg = TextUtils.isEmpty(msg) ? ResHelper.getString(R.string.st_create_conference_failed_tips) : msg;
                    TeleConfGlobalDialogActivity.showWarningDialog(getActivity(), getString(R.string.st_conference_define), msg);
                }
                // 释放掉底层的会议
                if (mPresenter != null) {
                    mPresenter.leaveConf();
                }
                exitPage(false);
                break;
            case ACTION_ADD_MEM:
                // An empty message falls back to the add-member label joined with the failure
                // text. Error code 400089 goes to CheckCertifyUtil with that message instead of a
                // toast.
                msg = TextUtils.isEmpty(msg) ? StringUtils.getAppendString(ResHelper.getString(R.string.conf_txt_conference_add_member),
                        ResHelper.getString(R.string.st_common_failure)) : msg;
                if ("400089".equals(e)) {
                    CheckCertifyUtil.showTipCheckConfPermission(e, msg);
                } else {
                    showTip(msg);
                }
                break;
            case ACTION_KICK_MEM:
                if (!TextUtils.isEmpty(msg)) {
                    showTip(msg);
                } else {
                    showTip(ResHelper.getString(R.string.dt_conference_video_kickout_fail));
                }
                break;
            // A join failure toasts, then leaves and exits just like a create failure. The other
            // actions keep the page open.
            case ACTION_JOIN_CONF:
                if (!TextUtils.isEmpty(msg)) {
                    showTip(msg);
                } else {
                    showTip(ResHelper.getString(R.string.dt_conf_video_member_status_join_failed));
                }
                if (mPresenter != null) {
                    mPresenter.leaveConf();
                }
                exitPage(false);
                break;
            case ACTION_RECALL_MEM:
                // Same handling as add member: the recall label is joined with the failure text,
                // and code 400089 is routed to CheckCertifyUtil.
                msg = TextUtils.isEmpty(msg) ? StringUtils.getAppendString(ResHelper.getString(R.string.and_conf_video_conference_recall_txt),
                        ResHelper.getString(R.string.st_common_failure)) : msg;
                if ("400089".equals(e)) {
                    CheckCertifyUtil.showTipCheckConfPermission(e, msg);
                } else {
                    showTip(msg);
                }
                break;
            case ACTION_ADD_MANAGER:
            case ACTION_REMOVE_MANAGER:
                // The message is toasted as it is. showTip ignores an empty message, so an empty
                // manager-change error shows nothing.
                showTip(msg);
                break;
            case ACTION_MUTE_ALL:
            case ACTION_MUTE_MEM:
            case ACTION_UNMUTE_ALL:
            case ACTION_UNMUTE_MEM:
                if (!TextUtils.isEmpty(msg)) {
                    showTip(msg);
                } else {
                    showTip(ResHelper.getString(R.string.st_video_conf_mute_fail));
                }
                break;
            // Other actions are only logged at the top of the method.
            default:
        }
    }

    /**
     * Unlike showTip, this shows a global warning dialog titled with the conference label. Empty
     * text or a detached fragment shows nothing.
     */
    public void showDialogTip(String tip) {
        if (TextUtils.isEmpty(tip) || getActivity() == null) {
            return;
        }
        LogUtil.logD(TAG, "showDialogTip tip = " + tip);
        TeleConfGlobalDialogActivity.showWarningDialog(getActivity(),
                getString(R.string.st_conference_define), tip);
    }

    public void showTip(String tip) {
        // Null or empty tips are skipped silently. The fallback strings in onConfActionException
        // make sure most error cases still have text to show.
        if (!TextUtils.isEmpty(tip)) {
            LogUtil.logD(TAG, "showTip tip = " + tip);
            AndTools.showToast(tip);
        }
    }

    /**
     * OK continues to the permission check. The cancel button or dismissing the dialog leaves the
     * conference and exits. The dialog stays cancellable, so dismissal is handled the same way as
     * cancel.
     */
    protected void showMobileNetWaringDialog() {
        LogUtil.logD(TAG, "showMobileNetWaringDialog" + isActive());
        if (!isActive()) {
            return;
        }
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(requireActivity());
        builder.setTitle(R.string.dt_conf_callselect_3g_warning_tip);
        builder.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.logD(TAG, "showMobileNetWaringDialog click ok");
                createConfWithCheckPermission();
            }
        });
        builder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.logD(TAG, "showMobileNetWaringDialog click cancel");
                mPresenter.leaveConf();
                exitPage(false);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.logD(TAG, "showMobileNetWaringDialog on cancel");
                mPresenter.leaveConf();
                exitPage(false);
            }
        });
        builder.show();
        // Set only after the dialog is shown. A detached fragment returns early and leaves the
        // flag unset, so the next initVideoConf warns again.
        VideoConfEngine.getInstance().mHasRemindNetWaring = true;
    }

    /**
     * Retry calls initConf directly, without repeating the network or permission checks. Cancel
     * only leaves the conference and does not exit the page. The dialog cannot be dismissed, so
     * one button must be chosen, and beJoining is only logged.
     */
    public void showRetryWaringDialog(String tip, boolean beJoining) {
        LogUtil.logD(TAG, "showRetryWaringDialog: tip = " + tip +" beJoining" + beJoining);
        if (!isActive()) {
            return;
        }
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(requireActivity());
        builder.setTitle(tip).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.logD(TAG, "showRetryWaringDialog click cancel");
                mPresenter.leaveConf();
            }
        }).setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.logD(TAG, "showRetryWaringDialog click retry");
                mPresenter.initConf();
            }
        });
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }
}
