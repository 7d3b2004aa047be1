/*
 * Shows an app-update prompt on the activity that is on top, and waits briefly when no usable one
 * is there yet. showUpdateTip checks for a top activity that is not finishing, up to six times,
 * 300 ms apart. It then builds a manager tied to that activity and registers the manager for the
 * activity's destroy event when the activity is a LifecycleOwner. startUpdate stores the tip text
 * and asks the shared UpdateManager to begin: a refusal shows a plain tip dialog, and success
 * shows a non-cancelable progress dialog. The overridden hooks reuse the stored text in their
 * error or confirm dialogs, and destroy dismisses the progress dialog and clears the text.
 */
package com.alibaba.android.user.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.dingtalkbase.dialog.DialogExecuteManager;
import com.alibaba.android.dingtalkbase.dialog.DialogExecuteTarget;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.update.CommonUpdateInfo;
import com.alibaba.android.update.DownloadManager;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpgradeSeerTracker;
import com.alibaba.android.update.monitor.AppUpdateMonitorUtil;
import com.alibaba.android.user.R;
import com.selrovel.update.base.Update;
import com.selrovel.update.base.UpdateInfo;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

public class UserUpdateManager extends DownloadManager implements LifecycleObserver {

    /**
     * Shared by every instance; posted retries run on the main looper whatever thread called
     * showUpdateTip.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced on each showProgressDialog call and also passed to the base class through
     * setOutsideProgressDialog.
     */
    @Nullable
    private DDProgressDialog progressDialog;

    /**
     * Set by startUpdate before the update request and cleared on destroy. After that, readers get
     * null, which showCommonTipDialog swaps for the default title but showUpdateDialog passes on
     * as content.
     */
    @Nullable
    private volatile String updateTipMessage;

    /**
     * Private, so createForActivity is the only place instances are made.
     */
    private UserUpdateManager(Activity activity) {
        super(activity, 1);
    }

    /**
     * Dismisses only a dialog that is still showing. The field keeps its reference afterwards.
     */
    private void dismissProgressDialog() {
        UserLogUtil.logD("UserUpdateManager", "dismissProgressDialog");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * May return null, which findValidActivity treats the same as a finishing activity.
     */
    private static Activity findTopActivity() {
        Activity top = AppLifeCycleMonitor.getTopActivity();
        UserLogUtil.logD("UserUpdateManager", "findTopActivity : " + top);
        return top;
    }

    /**
     * i is the attempt number. Each retry is a new posted Runnable, so the call stack never grows.
     * For a non-null finder, exactly one of onFind or onNotFind is eventually called.
     */
    private static void findValidActivity(int i, Activity activity, @Nullable ActivityFinder finder) {
        UserLogUtil.logD("UserUpdateManager", "findValidActivity: i = " + i);

        // 防空判断
        if (null == finder) {
            UserLogUtil.logE("UserUpdateManager", "findValidActivity but finder is null");
            return;
        }

        // 最大找6次，还找不到，放弃
        if (i > 6) {
            finder.onNotFind();
            UserLogUtil.logD("UserUpdateManager", "findValidActivity: cannot find activity!");
            return;
        }

        // activity 不空且正常时直接返回
        if (null != activity && !activity.isFinishing()) {
            finder.onFind(activity);
            return;
        }

        // 等 0.3s 继续找
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Queries the top activity again on every retry, so an activity that came to the
                // front in the meantime can be picked.
                findValidActivity(i + 1, findTopActivity(), finder);
            }
        }, 300);
    }

    private static void findActivity(@Nullable ActivityFinder finder) {
        // 最多 0.3s 找一次，如果初始时没找到，后续间隔再找
        findValidActivity(1, findTopActivity(), finder);
    }

    /**
     * Static because it needs only the activity. A null or empty message falls back to the upgrade
     * title string, and the dialog cannot be cancelled; the positive button has no click action of
     * its own.
     */
    private static void showCommonTipDialog(Activity activity, String msg) {
        if (!AndTools.isActivityActive(activity)) {
            UserLogUtil.logW("UserUpdateManager", "showCommonTipDialog: activity is not active");
            return;
        }
        UserLogUtil.logD("UserUpdateManager", "showCommonTipDialog msg: " + msg);

        if (TextUtils.isEmpty(msg)) {
            msg = ResHelper.getString(R.string.st_version_upgrade_title);
        }

        StCenterTipDialog.Builder builder = StCenterTipDialog.from(activity);
        builder.setCancelable(false);
        builder.setTitle(msg)
                .setPositiveButton(R.string.sure, null)
                .show();
    }

    /**
     * Dismisses any earlier dialog first so that only one is tracked. Any exception is logged and
     * swallowed, so startUpdate returns normally even if the dialog fails.
     */
    private void showProgressDialog(Activity activity) {
        try {
            UserLogUtil.logD("UserUpdateManager", "showProgressDialog");
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            progressDialog = new DDProgressDialog(activity);
            progressDialog.setMessage(ResHelper.getString(R.string.and_loading_tip));
            progressDialog.setCancelable(false);
            progressDialog.show();
            setOutsideProgressDialog(progressDialog);
        } catch (Exception e) {
            UserLogUtil.logE("UserUpdateManager", "showProgressDialog error: " + e.getMessage());
        }
    }

    /**
     * Used only when the update did not start. The positive button shows a "updating" toast and
     * does not retry the update.
     */
    private void showTipWhenDownload(Activity activity, String msg) {
        UserLogUtil.logD("UserUpdateManager", "showTipWhenDownload");
        if (!AndTools.isActivityActive(activity)) {
            UserLogUtil.logW("UserUpdateManager", "showTipWhenDownload: activity is not active");
            return;
        }
        StCenterTipDialog.from(activity)
                .setTitle(activity.getString(R.string.st_version_upgrade_title))
                .setContent(msg)
                .setPositiveButton(activity.getString(R.string.st_version_immediately_upgrade),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AndTools.showToast(R.string.updating);
                            }
                        })
                .setNegativeButton(activity.getString(R.string.dt_common_i_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                .show();
    }

    /**
     * Stores the message before calling update, so hooks reached from that call already see it.
     * The boolean decides which dialog follows.
     */
    private void startUpdate(Activity activity, String msg) {
        this.updateTipMessage = msg;
        boolean start = UpdateManager.getInstance().update(activity.getApplicationContext(), 0, this);
        UserLogUtil.logD("UserUpdateManager", "startUpdate is " + start);

        // 没有开始更新，展示字符提示弹框
        if (!start) {
            showTipWhenDownload(activity, msg);
        } else {
            showProgressDialog(activity);
        }
    }

    /**
     * The observer is added only for LifecycleOwner activities. For any other activity, onDestroy
     * is never invoked by the lifecycle.
     */
    private static UserUpdateManager createForActivity(Activity activity) {
        UserLogUtil.logD("UserUpdateManager", "with: activity is " + activity);
        UserUpdateManager manager = new UserUpdateManager(activity);
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) activity;
            UserLogUtil.logD("UserUpdateManager", "with: new Manager by LifecycleOwner");
            lifecycleOwner.getLifecycle().addObserver(manager);
        }
        return manager;
    }

    /**
     * Entry point. The message is captured by the finder and used only once an activity is found;
     * otherwise the only effect is a warning log.
     */
    public static void showUpdateTip(String msg) {
        UserLogUtil.logD("UserUpdateManager", "showUpdateTip!");
        findActivity(new ActivityFinder() {
            @Override
            public void onFind(@NonNull Activity activity) {
                createForActivity(activity).startUpdate(activity, msg);
            }

            @Override
            public void onNotFind() {
                UserLogUtil.logW("UserUpdateManager", "showUpdateTip not find activity");
            }
        });
    }

    /**
     * Order: base-class teardown first, then the dialog is dismissed, then the message is cleared.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        UserLogUtil.logD("UserUpdateManager", "onDestroy: owner is " + owner);
        onActivityDestroy();
        dismissProgressDialog();
        updateTipMessage = null;
    }

    /**
     * Uses neither updateInfo nor downloadConfirm; the code is only logged. The user sees the
     * stored message, or the default title when it is empty.
     */
    @Override
    protected void showRequestErrorTip(UpdateInfo updateInfo, Update.DownloadConfirm downloadConfirm, int code) {
        Activity activity = getActivity();
        // getActivity may be null here, which is checked before the activeness test.
        if (null == activity || !AndTools.isActivityActive(activity)) {
            UserLogUtil.logW("UserUpdateManager", "showRequestErrorTip: activity is null or not active");
            return;
        }

        UserLogUtil.logD("UserUpdateManager", "showRequestErrorTip: errorCode is " + code);
        showCommonTipDialog(activity, updateTipMessage);
    }

    /**
     * Builds a confirm dialog that forwards positive, negative and dismiss events to the base
     * class handlers. It is cancelable only when Foundation.isMonkey() returns true.
     */
    @Override
    protected void showUpdateDialog(final CommonUpdateInfo updateInfo, final Update.DownloadConfirm downloadConfirm,
                                    Activity activity) {
        UserLogUtil.logD("UserUpdateManager", "showUpdateDialog");
        if (!AndTools.isActivityActive(activity)) {
            UserLogUtil.logW("UserUpdateManager", "showUpdateDialog: activity is not active");
            return;
        }

        final StCenterTipDialog.Builder builder = StCenterTipDialog.from(activity);
        builder.setTitle(ResHelper.getString(R.string.st_version_upgrade_title))
                .setContent(updateTipMessage, ResHelper.getColor(R.color.common_default_gray75_color),
                        ResHelper.getDimenInt(R.dimen.dp15))
                .setPositiveButton(activity.getString(R.string.st_version_immediately_upgrade),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface bar, int which) {
                                // The false argument is passed through to the base handler
                                // unchanged.
                                onUpdateDialogPositive(updateInfo, downloadConfirm, false);
                            }
                        })
                .setNegativeButton(activity.getString(R.string.dt_common_i_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface bar, int which) {
                                onUpdateDialogNegative(updateInfo, downloadConfirm);
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onUpdateDialogDismiss(updateInfo, downloadConfirm);
                    }
                }).setCancelable(Foundation.isMonkey());

        // Queues the dialog with DialogExecuteManager instead of showing it at once. Exposure
        // tracking and the monitor upload run inside onExecute, so both happen only when the
        // queued dialog is actually shown.
        DialogExecuteManager.getInstance().addDialogExecuteTarget(new DialogExecuteTarget() {
            @Override
            public void onExecute() {
                builder.show();
                // 更新弹框
                UpgradeSeerTracker.trackerExposure(
                        "update_popup_mdl",
                        updateInfo.mUpdateType,
                        updateInfo.mVersion,
                        updateInfo.mRuleId);
                AppUpdateMonitorUtil.uploadAppUpdate(
                        updateInfo.mUpdateType,
                        updateInfo.mVersion,
                        updateInfo.mRuleId);
            }
        });
    }

    /**
     * Callback for the activity search in findValidActivity. onFind always receives a non-null,
     * non-finishing activity.
     */
    interface ActivityFinder {
        void onFind(@NonNull Activity activity);

        void onNotFind();
    }
}
