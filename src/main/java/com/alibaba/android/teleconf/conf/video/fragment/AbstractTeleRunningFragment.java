/*
 * Base fragment for a running video conference screen. On creation it sends a local close
 * broadcast, builds a TeleVideoRunningPresenter from the fragment arguments, hides the floating
 * window and registers a receiver that finishes the host activity when the end action arrives.
 * Starting a conference goes through initVideoConf, which checks connectivity, may show a delayed
 * mobile-data warning, then checks microphone and then camera permission before the presenter's
 * initConf runs. onStop and onStart share needRecoverOnStart: going to the background with the
 * float window enabled shows the floating view, and the next start recovers the presenter from the
 * session. Concrete screens supply the abstract view callbacks, while onConfActionException turns
 * failed actions into tips, dialogs or leaving the conference.
 */
package com.alibaba.android.teleconf.conf.video.fragment;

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
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.video.floatview.TeleConfFloatManager;
import com.alibaba.android.teleconf.conf.video.presenter.TeleVideoRunningPresenter;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.operation.TeleUpdateManager;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.ShowWindowUtil;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * Nothing in this class calls initVideoConf, so a subclass has to start the conference flow
 * itself; onCreate only prepares the presenter and listeners.
 */
public abstract class AbstractTeleRunningFragment extends DingtalkBaseFragment {

    /**
     * Patch dispatcher checked at the top of every concrete method. When
     * AndroidInstantRuntime.support accepts the method's key, the call goes to ipc$dispatch with
     * the receiver and arguments packed into an Object array, and the local body does not run.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    public static final String            TAG                  = "AbstractTeleRunningFragment";
    /**
     * Set in onStop when the screen moves to the floating view, then read and cleared in onStart,
     * so recovery from the session happens at most once per background stop. onDestroy also clears
     * it.
     */
    private boolean                       needRecoverOnStart;
    /**
     * True from minimizeVideoWindow until its permission callback finishes. While it is true,
     * onStop does not show its own toast about the missing floating-window permission, because the
     * minimize callback shows an error toast of its own.
     */
    private boolean                       hasPressMinimize     = false;



    /**
     * Local broadcast action that this fragment listens for; when it arrives, the receiver calls
     * finish() on the host activity.
     */
    public static final String            ACTION_CONF_RUNNING_END  = "action_conf_running_end";

    /**
     * Built in onCreate with this fragment and its arguments. Several dialog and permission
     * callbacks call it without a null check, so they expect onCreate to have run first.
     */
    protected TeleVideoRunningPresenter mPresenter;

    /**
     * Callback pair used by checkPermission: onPermissionGranted reports the combined microphone
     * and camera result, and onEndPermission runs when the user closes a permission warning dialog
     * with either button.
     */
    public interface OnPermissionCheckHandler {
        void onPermissionGranted(boolean result);

        void onEndPermission();
    }

    /**
     * Starts the conference only after both permissions are granted. If a warning dialog is
     * closed, the conference in progress is released and the page exits.
     */
    private void createConfWithCheckPermission() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35491")) {
            ipChange.ipc$dispatch("35491", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "createConfWithCheckPermission");
        checkPermission(new OnPermissionCheckHandler() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onPermissionGranted(boolean result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "35131")) {
                    ipChange.ipc$dispatch("35131", new Object[]{this, Boolean.valueOf(result)});
                    return;
                }
                LogUtil.logD(AbstractTeleRunningFragment.TAG, "onPermissionGranted " + result);
                // False comes back when either permission is denied. The warning dialog is already
                // on screen by then, and its buttons route to onEndPermission, so nothing else is
                // done here.
                if (result) {
                    AbstractTeleRunningFragment.this.mPresenter.initConf();
                }
            }

            @Override
            public void onEndPermission() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "35124")) {
                    ipChange.ipc$dispatch("35124", new Object[]{this});
                    return;
                }
                LogUtil.logD(AbstractTeleRunningFragment.TAG, "onEndPermission");
                // Only STATE_CALLED needs extra release work. With an invite id from the presenter
                // the engine rejects that invite; without one the presenter leaves the conference.
                if (VideoConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLED) {
                    if (AbstractTeleRunningFragment.this.mPresenter != null) {
                        String confId = AbstractTeleRunningFragment.this.mPresenter.getInviteConfId();
                        if (confId != null) {
                            LogUtil.logD(AbstractTeleRunningFragment.TAG, "onEndPermission rejectConf");
                            VideoConfEngine.getInstance().rejectConf(true, confId);
                        } else {
                            LogUtil.logD(AbstractTeleRunningFragment.TAG, "onEndPermission leaveConf");
                            AbstractTeleRunningFragment.this.mPresenter.leaveConf();
                        }
                    }
                }
                // The page exits in every state, and the engine state is then set to STATE_IDE
                // whatever it was before.
                AbstractTeleRunningFragment.this.exitPage(false);
                VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_IDE);
            }
        });
    }

    private BroadcastReceiver broadcastReceiver;

    /**
     * Registers with the LocalBroadcastManager of the application, not the activity, in onCreate.
     * The matching removal is in onDestroy through unregisterLocalBroadcastListener.
     */
    private void registerLocalBroadcastListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35745")) {
            ipChange.ipc$dispatch("35745", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "registerLocalBroadCastListener");
        broadcastReceiver = new BroadcastReceiver() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onReceive(final Context context, final Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "35095")) {
                    ipChange.ipc$dispatch("35095", new Object[]{this, context, intent});
                    return;
                }
                String action = intent.getAction();
                LogUtil.logD(TAG, "receive action end " + action);
                if (ACTION_CONF_RUNNING_END.equals(action)) {
                    AbstractTeleRunningFragment.this.finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CONF_RUNNING_END);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Shows a dialog naming the camera or the microphone permission. Both buttons call
     * handler.onEndPermission, and the positive button also opens the system permission page. When
     * the fragment is not attached, no dialog appears and the handler is never told that the
     * permission flow ended.
     */
    final void showPermissionWarnDialog(final boolean isCamera, final OnPermissionCheckHandler handler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35756")) {
            ipChange.ipc$dispatch("35756", new Object[]{this, Boolean.valueOf(isCamera), handler});
            return;
        }
        LogUtil.logD(TAG, "showPermissionWarnDialog " + isCamera);
        if (AndTools.isFragmentAttached(this)) {
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(requireActivity());
            builder.setTitle(isCamera ?
                             ResHelper.getString(R.string.and_conf_camera_permission_warn_tip) :
                             ResHelper.getString(R.string.and_conf_voip_record_permission_warn_tip));
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(DialogInterface dialog, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "35053")) {
                        ipChange.ipc$dispatch("35053", new Object[]{this, dialog, Integer.valueOf(which)});
                        return;
                    }
                    LogUtil.logD(AbstractTeleRunningFragment.TAG, "permission cancel ");
                    if (handler != null) {
                        handler.onEndPermission();
                    }
                }
            });

            builder.setPositiveButton(R.string.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(DialogInterface dialog, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "35425")) {
                        ipChange.ipc$dispatch("35425", new Object[]{this, dialog, Integer.valueOf(which)});
                        return;
                    }
                    LogUtil.logD(AbstractTeleRunningFragment.TAG, "permission sure");
                    if (handler != null) {
                        handler.onEndPermission();
                    }
                    // The permission page needs a host activity. If the fragment has none at this
                    // point, only onEndPermission runs.
                    if (AbstractTeleRunningFragment.this.getActivity() != null) {
                        PermissionCompat.gotoPermissionPage(AbstractTeleRunningFragment.this.getActivity());
                    }
                }
            });
            // With back press and outside taps both disabled, the dialog can only close through a
            // button, so onEndPermission is reached every time the dialog was shown.
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        }
    }

    private void unregisterLocalBroadcastListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35772")) {
            ipChange.ipc$dispatch("35772", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "unregisterBroadcastListener");
        // Guards against unregistering when registerLocalBroadcastListener never ran; the field
        // keeps its receiver after removal.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Checks the microphone first and the camera only after the microphone is granted, then
     * reports once through handler.onPermissionGranted. Example: microphone granted and camera
     * denied gives the camera warning dialog followed by onPermissionGranted(false). A null
     * handler still gets the dialogs but no result.
     */
    protected void checkPermission(final OnPermissionCheckHandler handler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35484")) {
            ipChange.ipc$dispatch("35484", new Object[]{this, handler});
            return;
        }
        TelePermissionCheckUtil.checkAudioRecordPermission(this, new PermissionCheckUtil.OnPermissionCheckListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil.OnPermissionCheckListener
            public void onPermissionGranted(boolean isGranted) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "35412")) {
                    ipChange.ipc$dispatch("35412", new Object[]{this, Boolean.valueOf(isGranted)});
                    return;
                }
                LogUtil.logD(AbstractTeleRunningFragment.TAG, "AudioRecordPermission " + isGranted);
                // A denied microphone ends the chain here, so the camera is never checked.
                // Example: microphone denied gives the microphone warning dialog and
                // onPermissionGranted(false).
                if (!isGranted) {
                    AbstractTeleRunningFragment.this.showPermissionWarnDialog(false, handler);
                    if (handler != null) {
                        handler.onPermissionGranted(false);
                        return;
                    }
                    return;
                }
                TelePermissionCheckUtil.checkCameraPermission(AbstractTeleRunningFragment.this, new PermissionCheckUtil.OnPermissionCheckListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override // com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil.OnPermissionCheckListener
                    public void onPermissionGranted(boolean isGranted) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "35394")) {
                            ipChange.ipc$dispatch("35394", new Object[]{this, Boolean.valueOf(isGranted)});
                            return;
                        }
                        LogUtil.logD(AbstractTeleRunningFragment.TAG, "CameraPermission " + isGranted);
                        // The dialog is shown before the result is reported, and the result is
                        // reported whether or not permission was granted. A denial therefore
                        // produces both the camera warning and onPermissionGranted(false).
                        if (!isGranted) {
                            AbstractTeleRunningFragment.this.showPermissionWarnDialog(true, handler);
                        }
                        if (handler != null) {
                            handler.onPermissionGranted(isGranted);
                        }
                    }
                });
            }
        });
    }

    /**
     * View callbacks implemented by the concrete screen. Of the abstract methods, this class
     * itself calls only exitPage, from the failure and permission paths.
     */
    public abstract void updateMainWindowView(VideoConfSessionInfo videoConfSessionInfo);

    public abstract void initConfStatus();

    public abstract void showMemberNumInfo();

    public abstract void exitPage(boolean isForce);

    public abstract void showMemberStatusTip(String str, String str2);

    public abstract void showTimeCount(String str);

    /**
     * Returns false in this class, so onStop's call check never blocks the floating view unless a
     * subclass overrides this method.
     */
    protected boolean isCalling() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35568")) {
            return ((Boolean) ipChange.ipc$dispatch("35568", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public abstract void onAudioOutModeChanged(boolean z, boolean z2, boolean z3);

    public abstract void onConfActionSuccess(VoipConfContract.ConfAction action, VideoConfSessionInfo videoConfSessionInfo);

    public abstract void onConfInitSuccess(String str, boolean z);

    /**
     * Does nothing once the fragment is detached or when action is null. Create and join failures
     * are fatal: the user is told, the presenter leaves and the page exits without force. Every
     * other listed action only shows a message, with a default text when errMsg is empty.
     */
    public void onConfActionException(VoipConfContract.ConfAction action, String code, String errMsg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35634")) {
            ipChange.ipc$dispatch("35634", new Object[]{this, action, code, errMsg});
            return;
        }
        LogUtil.logD(TAG, StringUtils.getAppendString("onConfActionException ", String.valueOf(action), code, errMsg));
        if (!isActive()) {
            return;
        }
        if (action != null) {
            switch (action) {
                case ACTION_CREATE_CONF:
                    // Code 4500001 sends the server message to the update tip instead of the
                    // warning dialog. The conference is left and the page exits in both branches.
                    if ("4500001".equals(code)) {
                        TeleUpdateManager.showUpdateTip(errMsg);
                    } else {
                        // An empty server message falls back to the generic create-failure text,
                        // so the warning dialog always has content.
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = ResHelper.getString(R.string.st_create_conference_failed_tips);
                        }
                        TeleConfGlobalDialogActivity.showWarningDialog(getActivity(), getString(R.string.st_conference_define), errMsg);
                    }
                    if (this.mPresenter != null) {
                        this.mPresenter.leaveConf();
                    }
                    exitPage(false);
                    return;
                case ACTION_JOIN_CONF:
                    // Join failures use a toast rather than the global dialog used for create
                    // failures.
                    if (!TextUtils.isEmpty(errMsg)) {
                        showTip(errMsg);
                    } else {
                        showTip(ResHelper.getString(R.string.dt_conf_video_member_status_join_failed));
                    }
                    if (this.mPresenter != null) {
                        this.mPresenter.leaveConf();
                    }
                    exitPage(false);
                    return;
                case ACTION_KICK_MEM:
                    if (!TextUtils.isEmpty(errMsg)) {
                        showTip(errMsg);
                        return;
                    } else {
                        showTip(ResHelper.getString(R.string.dt_conference_video_kickout_fail));
                        return;
                    }
                case ACTION_ADD_MEM:
                    // The fallback is built before the code check, so both branches get a
                    // non-empty message. Example: code 400089 with an empty errMsg passes the
                    // joined add-member and failure texts to showTipCheckConfPermission.
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = StringUtils.getAppendString(ResHelper.getString(R.string.conf_txt_conference_add_member), ResHelper.getString(R.string.st_common_failure));
                    }
                    if ("400089".equals(code)) {
                        CheckCertifyUtil.showTipCheckConfPermission(code, errMsg);
                        return;
                    } else {
                        showTip(errMsg);
                        return;
                    }
                // All four mute and unmute variants share one fallback text.
                case ACTION_UNMUTE_ALL:
                case ACTION_MUTE_ALL:
                case ACTION_UNMUTE_MEM:
                case ACTION_MUTE_MEM:
                    if (!TextUtils.isEmpty(errMsg)) {
                        showTip(errMsg);
                        return;
                    } else {
                        showTip(ResHelper.getString(R.string.st_video_conf_mute_fail));
                        return;
                    }
                case ACTION_RECALL_MEM:
                    // Recall follows the same pattern as adding a member: build a fallback text
                    // first, then let code 400089 go to the certification check.
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = StringUtils.getAppendString(ResHelper.getString(R.string.and_conf_video_conference_recall_txt), ResHelper.getString(R.string.st_common_failure));
                    }
                    if ("400089".equals(code)) {
                        CheckCertifyUtil.showTipCheckConfPermission(code, errMsg);
                        return;
                    } else {
                        showTip(errMsg);
                        return;
                    }
                // Manager changes have no fallback text. Because showTip ignores an empty message,
                // nothing appears when errMsg is empty.
                case ACTION_ADD_MANAGER:
                case ACTION_REMOVE_MANAGER:
                    showTip(errMsg);
                    return;
                default:
                    return;
            }
        } else {
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35657")) {
            ipChange.ipc$dispatch("35657", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The close broadcast carries conf_video_conf_running=true and is only sent when an
        // activity is attached. This class does not receive it itself; it only listens for
        // ACTION_CONF_RUNNING_END.
        final Intent intent = new Intent();
        intent.setAction("com.workapp.conf.video_conf_start.close");
        intent.putExtra("conf_video_conf_running", true);
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        // The presenter receives the raw arguments Bundle, which is null when the fragment was
        // created without arguments.
        this.mPresenter = new TeleVideoRunningPresenter(this, bundle);
        // Any floating window is hidden as soon as the full screen is created, and hidden again on
        // every onStart.
        TeleConfFloatManager.getInstance().hideFloatView();
        registerLocalBroadcastListener();
        LogUtil.logD(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35668")) {
            ipChange.ipc$dispatch("35668", new Object[]{this});
            return;
        }
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy : " + this);
        // Removes the end-action receiver and clears both flow flags, so state left from a
        // background stop or a pending minimize is not carried past destruction.
        unregisterLocalBroadcastListener();
        this.needRecoverOnStart = false;
        this.hasPressMinimize = false;
    }

    public abstract void onGetRemoteInfo(SurfaceView surfaceView);

    /**
     * Only logs in this class; subclasses can override it to react to connectivity changes.
     */
    public void onNetworkChanged(boolean isConnected) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35690")) {
            ipChange.ipc$dispatch("35690", new Object[]{this, Boolean.valueOf(isConnected)});
            return;
        }
        LogUtil.logD(TAG, "onNetworkChanged: isConnected = " + isConnected);
    }

    public abstract void onPhoneCall(boolean z);

    public abstract void onScreenOff();

    public abstract void onSessionChanged();

    @Override
    public void onStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35722")) {
            ipChange.ipc$dispatch("35722", new Object[]{this});
            return;
        }
        super.onStart();
        LogUtil.logD(TAG, "onStart " + this.needRecoverOnStart);
        // Re-enables the floating window, which the minimize callback turns off, and hides it
        // because the full screen is visible again.
        TeleConfFloatManager.getInstance().mIsFloatWindowEnable = true;
        TeleConfFloatManager.getInstance().hideFloatView();
        // Recovers only if the last onStop moved to the floating view. Example: stop with the
        // float enabled sets the flag, then start calls recoverFromSession(true) and clears it. A
        // start with no such stop does not recover.
        if (this.needRecoverOnStart && this.mPresenter != null) {
            this.mPresenter.recoverFromSession(true);
        }
        this.needRecoverOnStart = false;
    }

    @Override
    public void onStop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35732")) {
            ipChange.ipc$dispatch("35732", new Object[]{this});
            return;
        }
        super.onStop();
        // Remote switch under st_conference_module / float_check_calling_on_stop, defaulting to
        // true. isCalling() is only consulted when the switch is on, and isCalling2 is true only
        // when both are true.
        boolean isCalling = AguaEntry.getInstance().getDictValue("st_conference_module", "float_check_calling_on_stop", Boolean.TRUE).booleanValue();
        boolean isCalling2 = false;
        if (isCalling && isCalling()) {
            isCalling2 = true;
        }
        LogUtil.logD(TAG, "onStop " + this + " mIsFloatWindowEnable = " + TeleConfFloatManager.getInstance().mIsFloatWindowEnable + " isFinishing = " + isFinishing() + " mHasPressMinimize = " + this.hasPressMinimize + " isCalling = " + isCalling2);
        // Moves to the background float only when the float is enabled, the activity is not
        // finishing and the call check did not block it. After minimizeVideoWindow the float is
        // already disabled, so this branch is skipped and needRecoverOnStart stays false. The
        // notification service starts and recovery is flagged even without floating-window
        // permission.
        if (TeleConfFloatManager.getInstance().mIsFloatWindowEnable && !isFinishing() && !isCalling2) {
            TeleConfNotificationListeners.getInstance(getActivity()).startNotificationServiceV3(166905);
            this.needRecoverOnStart = true;
            boolean hasFloatingWindowPermission = TelePermissionCheckUtil.hasFloatingWindowPermission(getActivity());
            LogUtil.logD(TAG, "hasWindowPermission " + hasFloatingWindowPermission);
            // With permission, the presenter's listeners are released before the float view is
            // shown. Without permission, a toast explains the situation unless a minimize is
            // pending, because the minimize callback shows its own error toast.
            if (hasFloatingWindowPermission) {
                if (this.mPresenter != null) {
                    this.mPresenter.releaseListener();
                }
                TeleConfFloatManager.getInstance().showFloatView();
            } else if (!this.hasPressMinimize) {
                AndTools.showToast(R.string.dt_conference_notification_enter_warn);
            }
        }
    }

    public abstract void refreshAllView(boolean showGridFirst);

    public abstract void refreshItemView(VideoConfSessionInfo videoConfSessionInfo);

    /**
     * Uses the global warning dialog rather than a toast. An empty tip or a detached fragment only
     * logs.
     */
    public void showDialogTip(String tip) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35749")) {
            ipChange.ipc$dispatch("35749", new Object[]{this, tip});
            return;
        }
        LogUtil.logD(TAG, "showTip : " + tip);
        if (!TextUtils.isEmpty(tip) && getActivity() != null) {
            TeleConfGlobalDialogActivity.showWarningDialog(getActivity(), getString(R.string.st_conference_define), tip);
        }
    }

    /**
     * OK continues to the permission chain; the cancel button and cancelling the dialog both leave
     * the conference and exit the page. Does nothing if the fragment is detached, which also
     * covers the delayed call from initVideoConf.
     */
    protected void showMobileNetWaringDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35750")) {
            ipChange.ipc$dispatch("35750", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "showMobileNetWaringDialog" + isActive());
        if (isActive()) {
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(requireActivity());
            builder.setTitle(R.string.dt_conf_callselect_3g_warning_tip);
            builder.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(DialogInterface dialog, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "35158")) {
                        ipChange.ipc$dispatch("35158", new Object[]{this, dialog, Integer.valueOf(which)});
                        return;
                    }
                    AbstractTeleRunningFragment.this.createConfWithCheckPermission();
                }
            });
            builder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(DialogInterface dialog, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "35182")) {
                        ipChange.ipc$dispatch("35182", new Object[]{this, dialog, Integer.valueOf(which)});
                        return;
                    }
                    LogUtil.logD(AbstractTeleRunningFragment.TAG, "createConfWithCheckPermission onClick cancel");
                    AbstractTeleRunningFragment.this.mPresenter.leaveConf();
                    AbstractTeleRunningFragment.this.exitPage(false);
                }
            });
            // Closing the dialog without a button is treated exactly like the cancel button.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onCancel(DialogInterface dialog) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "35208")) {
                        ipChange.ipc$dispatch("35208", new Object[]{this, dialog});
                        return;
                    }
                    LogUtil.logD(AbstractTeleRunningFragment.TAG, "createConfWithCheckPermission OnCancel");
                    AbstractTeleRunningFragment.this.mPresenter.leaveConf();
                    AbstractTeleRunningFragment.this.exitPage(false);
                }
            });
            builder.show();
            // Set on the engine right after showing, so later initVideoConf calls on the same
            // engine skip the warning and go straight to the permission chain.
            VideoConfEngine.getInstance().mHasRemindNetWaring = true;
        }
    }

    /**
     * Has three outcomes. With no network, the presenter leaves through leaveConfWhenStart, a
     * no-network toast is shown and the activity finishes. On Wi-Fi, or once the warning has been
     * given, the permission chain starts immediately. Otherwise the mobile-data warning is posted
     * on the main looper 1200 ms later.
     */
    protected void initVideoConf() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35534")) {
            ipChange.ipc$dispatch("35534", new Object[]{this});
        } else if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logD(TAG, "initVideoConf isNetworkConnected false");
            this.mPresenter.leaveConfWhenStart();
            showTip(ResHelper.getString(R.string.dt_conference_no_network_exp));
            finish();
        } else if (AndTools.isWifi(null) || VideoConfEngine.getInstance().mHasRemindNetWaring) {
            createConfWithCheckPermission();
        } else {
            MainLooperHandler.instance().postDelayed(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "35040")) {
                        ipChange.ipc$dispatch("35040", new Object[]{this});
                        return;
                    }
                    AbstractTeleRunningFragment.this.showMobileNetWaringDialog();
                }
            }, 1200);
        }
    }

    /**
     * Finishes the host activity only when the fragment is attached and AndTools reports the
     * activity active; otherwise it does nothing.
     */
    public void finish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35502")) {
            ipChange.ipc$dispatch("35502", new Object[]{this});
            return;
        }
        Activity activity = getActivity();
        if (activity != null && AndTools.isActivityActive(activity)) {
            activity.finish();
        }
    }

    public boolean isActive() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35540")) {
            return ((Boolean) ipChange.ipc$dispatch("35540", new Object[]{this})).booleanValue();
        }
        return AndTools.isFragmentAttached(this);
    }

    /**
     * Returns false when detached, so onStop treats a detached fragment as not finishing.
     */
    protected boolean isFinishing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35620")) {
            return ((Boolean) ipChange.ipc$dispatch("35620", new Object[]{this})).booleanValue();
        }
        Activity activity = getActivity();
        if (activity != null) {
            return activity.isFinishing();
        }
        return false;
    }

    /**
     * Sets hasPressMinimize so that an onStop during the minimize prompt does not toast. Whatever
     * the permission result, the callback disables the float for onStop, starts the notification
     * service, shows the float view, finishes the activity, notifies the appointment records and
     * clears the flag. A denial only adds an error toast.
     */
    protected void minimizeVideoWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35628")) {
            ipChange.ipc$dispatch("35628", new Object[]{this});
            return;
        }
        this.hasPressMinimize = true;
        LogUtil.logD(TAG, "minimizeVideoWindow");
        ShowWindowUtil.showMiniWindowWaringDialogV2(this, new PermissionCheckUtil.OnPermissionCheckListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil.OnPermissionCheckListener
            public void onPermissionGranted(boolean isGranted) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "35068")) {
                    ipChange.ipc$dispatch("35068", new Object[]{this, Boolean.valueOf(isGranted)});
                    return;
                }
                LogUtil.logD(AbstractTeleRunningFragment.TAG, "minimizeVideoWindow onPermissionGranted " + isGranted);
                // Disabling the float before finish() makes the following onStop skip its own
                // float handling, so the float view is not shown twice and needRecoverOnStart
                // stays false.
                TeleConfFloatManager.getInstance().mIsFloatWindowEnable = false;
                if (!isGranted) {
                    String toastMessage = AbstractTeleRunningFragment.this.getString(R.string.dt_conference_notification_enter_warn);
                    AndTools.showErrorToast(String.valueOf(200), toastMessage);
                }
                LogUtil.logD(AbstractTeleRunningFragment.TAG, "try show floatview");
                TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).startNotificationServiceV3(166905);
                TeleConfFloatManager.getInstance().showFloatView();
                AbstractTeleRunningFragment.this.finish();
                SessionUtilV3.notifyApmtRecordsUpdate(true);
                AbstractTeleRunningFragment.this.hasPressMinimize = false;
            }
        });
    }

    public abstract void setConfMemberList(List<VideoConfSessionInfo> list);

    public abstract void showMainSurfaceView(SurfaceView surfaceView);

    /**
     * The dialog cannot be cancelled. The cancel button only makes the presenter leave the
     * conference and does not exit the page. Retry calls initConf directly, without running the
     * permission chain again. isCreateMode is only logged.
     */
    public void showRetryWaringDialog(String title, boolean isCreateMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35766")) {
            ipChange.ipc$dispatch("35766", new Object[]{this, title, Boolean.valueOf(isCreateMode)});
            return;
        }
        LogUtil.logD(TAG, "showRetryWaringDialog: tip = " + title + " beJoining" + isCreateMode);
        if (isActive()) {
            StCenterTipDialog.Builder dialog = StCenterTipDialog.from(requireActivity());
            dialog.setTitle(title).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "35344")) {
                        ipChange.ipc$dispatch("35344", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    AbstractTeleRunningFragment.this.mPresenter.leaveConf();
                }
            }).setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "35322")) {
                        ipChange.ipc$dispatch("35322", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    AbstractTeleRunningFragment.this.mPresenter.initConf();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Shows a toast; null or empty text is logged and otherwise ignored, which several
     * onConfActionException branches rely on.
     */
    public void showTip(String tip) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35768")) {
            ipChange.ipc$dispatch("35768", new Object[]{this, tip});
            return;
        }
        LogUtil.logD(TAG, "showTip : " + tip);
        if (!TextUtils.isEmpty(tip)) {
            AndTools.showToast(tip);
        }
    }

    /**
     * Has no behaviour in this class beyond the dispatch hook; subclasses can override it.
     */
    public void updateUserActiveStatus(VideoConfSessionInfo item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35784")) {
            ipChange.ipc$dispatch("35784", new Object[]{this, item});
        }
    }
}
