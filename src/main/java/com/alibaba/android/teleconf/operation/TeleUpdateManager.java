/*
 * Drives an app update from inside a conference screen by binding one update flow to an Activity
 * and showing its own dialogs for the callbacks of the DownloadManager superclass. A caller goes
 * through showUpdateTip, which finds a live Activity, gets or creates the manager for it through
 * with, and calls startUpdate. startUpdate stores the text that the later dialogs show and asks
 * UpdateManager to run an update with this manager as the callback. For Activities that are
 * LifecycleOwners, the manager is cached per owner and torn down on that owner's ON_DESTROY, which
 * also closes the progress dialog.
 */
package com.alibaba.android.teleconf.operation;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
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
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.utils.FindActivityUtils;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.update.CommonUpdateInfo;
import com.alibaba.android.update.DownloadManager;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpgradeSeerTracker;
import com.alibaba.android.update.monitor.AppUpdateMonitorUtil;
import com.selrovel.update.base.Update;
import com.selrovel.update.base.UpdateInfo;
import com.calteno.open.foundation.Foundation;

import java.util.WeakHashMap;

/**
 * 只适用于视频会议，只支持 Activity 的升级逻辑
 */
public class TeleUpdateManager extends DownloadManager implements LifecycleObserver {

    /**
     * One manager per lifecycle owner. Weak keys let an owner be collected, and onDestroy also
     * removes the entry explicitly.
     */
    private static final WeakHashMap<LifecycleOwner, TeleUpdateManager> managersByOwner =
            new WeakHashMap<>();
    /**
     * Set by startUpdate and reused by the tip, error and update dialogs. It stays null if a
     * superclass callback runs before startUpdate on this instance.
     */
    private String updateContent;
    /**
     * The only progress dialog this manager tracks. It is replaced in showProgressDialog and
     * closed in onDestroy.
     */
    private DDProgressDialog progressDialog3;

    private TeleUpdateManager(Activity activity) {
        super(activity, 1);
    }

    private void dismissProgressDialog() {
        LogUtil.logD("TeleUpdateManager", "dismissProgressDialog");
        // The isShowing check skips a dialog that was never created or is already closed.
        if (progressDialog3 != null && progressDialog3.isShowing()) {
            progressDialog3.dismiss();
        }
    }

    private void showProgressDialog(Activity context) {
        LogUtil.logD("TeleUpdateManager", "showProgressDialog");
        // The earlier dialog is closed first so repeated calls do not leave an untracked dialog on
        // screen.
        if (progressDialog3 != null) {
            progressDialog3.dismiss();
        }
        progressDialog3 = new DDProgressDialog(context);
        progressDialog3.setMessage(context.getString(R.string.and_loading_tip));
        // Not cancelable, so the user cannot back out of it. It stays until code dismisses it, for
        // example in onDestroy.
        progressDialog3.setCancelable(false);
        progressDialog3.show();
        // The same dialog is also handed to the superclass.
        setOutsideProgressDialog(progressDialog3);
    }

    private void showDownloadTip(final Activity activity) {
        LogUtil.logD("TeleUpdateManager", "showTipWhenDownload");
        // Shown when the update request returns false. Neither button starts anything; the
        // positive one only shows a toast.
        StCenterTipDialog.from(activity).setTitle(activity.getString(R.string.st_version_upgrade_title))
                .setContent(updateContent)
                .setPositiveButton(activity.getString(R.string.st_version_immediately_upgrade), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndTools.showToast(R.string.updating);
                    }
                })
                .setNegativeButton(activity.getString(R.string.dt_common_i_know), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                }).show();
    }

    /**
     * 外部调用的更新逻辑
     */
    private void startUpdate(Activity activity, String content) {
        // The text is stored before calling update because the dialog callbacks that update may
        // trigger read it.
        updateContent = content;
        boolean requestResult = UpdateManager.getInstance()
                .update(activity.getApplicationContext(), 0, this);
        LogUtil.logD("TeleUpdateManager", "startUpdate is " + requestResult);
        // A false result gets the information dialog, while a true result shows the blocking
        // progress dialog as the update proceeds.
        if (!requestResult) {
            showDownloadTip(activity);
        } else {
            showProgressDialog(activity);
        }
    }

    /**
     * Static entry point. If no valid Activity is found, only a warning is logged and no update is
     * started.
     */
    public static void showUpdateTip(final String content) {
        LogUtil.logD("TeleUpdateManager", "showUpdateTip!");
        FindActivityUtils.findValidActivity(new FindActivityUtils.Finder() {
            @Override
            public void onFind(@NonNull Activity activity) {
                with(activity).startUpdate(activity, content);
            }

            @Override
            public void onNotFind() {
                LogUtil.logW("TeleUpdateManager", "showUpdateTip not find activity");
            }
        });
    }

    /**
     * Example: two calls with the same LifecycleOwner Activity return the same manager, registered
     * once as an observer. An Activity that is not a LifecycleOwner gets a new, unregistered
     * manager on each call, so onDestroy never runs for it.
     */
    public static TeleUpdateManager with(Activity activity) {
        LogUtil.logD("TeleUpdateManager", "with: activity is " + activity);
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) activity;
            TeleUpdateManager manager = managersByOwner.get(lifecycleOwner);
            if (manager == null) {
                LogUtil.logD("TeleUpdateManager", "with: new Manager by LifecycleOwner");
                manager = new TeleUpdateManager(activity);
                lifecycleOwner.getLifecycle().addObserver(manager);
                managersByOwner.put(lifecycleOwner, manager);
            }
            return manager;
        } else {
            return new TeleUpdateManager(activity);
        }
    }

    /**
     * The superclass reacts to the destroy first. Then the progress dialog is closed so it is not
     * left on a destroyed Activity, and the cache entry is dropped so a later with call cannot
     * return this instance.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        LogUtil.logD("TeleUpdateManager", "onDestroy: owner is " + owner);
        onActivityDestroy();
        dismissProgressDialog();
        managersByOwner.remove(owner);
    }

    @Override
    protected void showRequestErrorTip(UpdateInfo updateInfo, Update.DownloadConfirm downloadConfirm,
                                       int errorCode) {
        // The Activity may already be gone, in which case no dialog is shown.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        LogUtil.logD("TeleUpdateManager", "showRequestErrorTip: errorCode is " + errorCode);

        // The error code only goes to the log. The dialog shows the stored update text with a
        // single acknowledge button.
        TeleConfGlobalDialogActivity.showWarningDialog(activity, activity.getString(R.string.dt_common_i_know), updateContent);
    }

    @Override
    protected void showUpdateDialog(final CommonUpdateInfo updateInfo, final Update.DownloadConfirm downloadConfirm,
                                    Activity activity) {
        LogUtil.logD("TeleUpdateManager", "showUpdateTip");
        // Both buttons and dismissal forward to the superclass handlers with the same updateInfo
        // and downloadConfirm, and the positive path passes false as its third argument. The
        // dialog can be cancelled only when Foundation.isMonkey() is true; otherwise the user must
        // pick a button.
        final StCenterTipDialog.Builder builder = StCenterTipDialog.from(activity);
        builder.setTitle(activity.getString(R.string.st_version_upgrade_title))
                .setContent(updateContent, ResHelper.getColor(R.color.common_default_gray75_color), ResHelper.getDimenInt(R.dimen.dp15))
                .setPositiveButton(activity.getString(R.string.st_version_immediately_upgrade), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onUpdateDialogPositive(updateInfo, downloadConfirm, false);
                    }
                })
                .setNegativeButton(activity.getString(R.string.dt_common_i_know), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onUpdateDialogNegative(updateInfo, downloadConfirm);
                    }

                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onUpdateDialogDismiss(updateInfo, downloadConfirm);
                    }
                })
                .setCancelable(Foundation.isMonkey());
        // Showing is queued with DialogExecuteManager rather than done at once, so the exposure
        // tracking and monitor upload run only when the dialog is actually shown.
        DialogExecuteManager.getInstance().addDialogExecuteTarget(new DialogExecuteTarget() {
            @Override
            public void onExecute() {
                builder.show();
                UpgradeSeerTracker.trackerExposure("update_popup_mdl", updateInfo.mUpdateType, updateInfo.mVersion, updateInfo.mRuleId);
                AppUpdateMonitorUtil.uploadAppUpdate(updateInfo.mUpdateType, updateInfo.mVersion, updateInfo.mRuleId);
            }
        });
    }
}
