/*
 * Drives the app-update flow for live streaming on top of the update library's DownloadManager.
 * showUpdateTip finds a usable activity, with returns the manager tied to it, and startUpdate
 * records the update text and asks UpdateManager to start. The overridden showUpdateDialog and
 * showRequestErrorTip build StCenterTipDialog instances that show that text. One manager is cached
 * per LifecycleOwner activity and is released, with its progress dialog, when that activity is
 * destroyed.
 */
package com.alibaba.android.livestream.operation;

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
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.update.CommonUpdateInfo;
import com.alibaba.android.update.DownloadManager;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpgradeSeerTracker;
import com.alibaba.android.update.monitor.AppUpdateMonitorUtil;
import com.alibaba.android.update.utils.ActivityUtils;
import com.selrovel.update.base.Update;
import com.selrovel.update.base.UpdateInfo;
import com.calteno.open.foundation.Foundation;

import java.util.WeakHashMap;

public class LiveUpdateManager extends DownloadManager
        implements LifecycleObserver {

    /**
     * Weak keys let an activity be collected even if onDestroy never ran; onDestroy also removes
     * its entry explicitly.
     */
    private static final WeakHashMap<LifecycleOwner, LiveUpdateManager>
            instances = new WeakHashMap<>();

    /**
     * The single progress dialog this manager owns: showProgressDialog replaces it and
     * dismissProgressDialog hides it.
     */
    private DDProgressDialog progressDialog2;
    /**
     * Set by startUpdate and read by every dialog this class builds.
     */
    private String updateContent;

    private void dismissProgressDialog() {
        LogUtils.logD("TeleUpdateManager", "dismissProgressDialog");
        // Skips dismissing when there is no dialog or it is no longer showing.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }

    private void showProgressDialog(Activity activity) {
        LogUtils.logD("TeleUpdateManager", "showProgressDialog");
        // The previous dialog is dismissed before it is replaced, so it does not stay on screen
        // without a reference.
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
        progressDialog2 = new DDProgressDialog(activity);
        progressDialog2.setMessage(activity.getString(R.string.and_loading_tip));
        progressDialog2.setCancelable(false);
        progressDialog2.show();
        // Hands the new dialog to the base class as well.
        setOutsideProgressDialog(progressDialog2);
    }

    /**
     * Shown when UpdateManager.update returns false; the positive button only shows an updating
     * toast, and the negative button does nothing further.
     */
    private void showDownloadTip(Activity activity) {
        LogUtils.logD("TeleUpdateManager", "showTipWhenDownload");
        StCenterTipDialog.from(activity)
            .setTitle(activity.getString(R.string.st_version_upgrade_title))
            .setContent(updateContent)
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
                }
            })
            .show();
    }

    private void startUpdate(Activity activity, String updateContent) {
        this.updateContent = updateContent;
        // A true result shows the non-cancelable progress dialog; false shows the download tip
        // instead.
        boolean isUpdate = UpdateManager.getInstance().update(
                activity.getApplicationContext(), 0, this
        );
        LogUtils.logD("TeleUpdateManager", "startUpdate is " + isUpdate);
        if (!isUpdate) {
            showDownloadTip(activity);
        } else {
            showProgressDialog(activity);
        }
    }

    public static void showUpdateTip(String content) {
        LogUtils.logD("TeleUpdateManager", "showUpdateTip!");
        // The update runs only when findValidActivity delivers an activity; content reaches
        // startUpdate through the closure.
        ActivityUtils.findValidActivity(new ActivityUtils.Finder() {
            @Override
            public void onFind(@NonNull Activity activity) {
                LiveUpdateManager.with(activity).startUpdate(activity, content);
            }
        });
    }

    /**
     * 获取更新类的实例。
     */
    public static LiveUpdateManager with(Activity activity) {
        LogUtils.logD("TeleUpdateManager", "with: activity is " + activity);
        // Only LifecycleOwner activities are cached and observed; any other activity gets a new
        // manager on every call, and that manager is never registered for ON_DESTROY cleanup.
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) activity;
            LiveUpdateManager manager = instances.get(lifecycleOwner);
            if (manager == null) {
                LogUtils.logD("TeleUpdateManager", "with: new Manager by LifecycleOwner");
                manager = new LiveUpdateManager(activity);
                lifecycleOwner.getLifecycle().addObserver(manager);
                instances.put(lifecycleOwner, manager);
            }
            return manager;
        } else {
            return new LiveUpdateManager(activity);
        }
    }

    /**
     * Runs on ON_DESTROY for the observed owner: it calls the base onActivityDestroy, hides the
     * progress dialog and drops the cache entry, so a later with call builds a new manager.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        LogUtils.logD("TeleUpdateManager", "onDestroy: owner is " + owner);
        onActivityDestroy();
        dismissProgressDialog();
        instances.remove(owner);
    }

    /**
     * Private, so instances come only from with; the activity and the value 1 are passed to
     * DownloadManager.
     */
    private LiveUpdateManager(Activity activity) {
        super(activity, 1);
    }

    @Override
    protected void showRequestErrorTip(UpdateInfo updateInfo, Update.DownloadConfirm downloadConfirm,
                                       int errorCode) {
        Activity activity = getActivity();
        // Returns without a dialog when the activity is missing or inactive; in that case the
        // error code is not even logged.
        if (activity == null || !AndTools.isActivityActive(activity)) {
            return;
        }
        LogUtils.logD("TeleUpdateManager", "showRequestErrorTip: errorCode is " + errorCode);
        // The update text is used as the title here, and the only button just logs the click.
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(activity);
        builder.setTitle(updateContent);
        builder.setPositiveButton(activity.getString(R.string.dt_common_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.logD("TeleUpdateManager", "showRequestErrorTip TipDialog click PositiveButton");
            }
        });
        builder.show();
    }

    @Override
    protected void showUpdateDialog(
            final CommonUpdateInfo updateInfo,
            final Update.DownloadConfirm downloadConfirm,
            Activity activity
    ) {
        LogUtils.logD("TeleUpdateManager", "showUpdateTip");
        final StCenterTipDialog.Builder builder = StCenterTipDialog.from(activity);
        // Positive forwards to onUpdateDialogPositive with false, negative to
        // onUpdateDialogNegative, and dismissal to onUpdateDialogDismiss; cancelling is allowed
        // only when Foundation.isMonkey() returns true.
        builder.setTitle(activity.getString(R.string.st_version_upgrade_title))
            .setContent(
                    updateContent,
                    ResHelper.getColor(R.color.common_default_gray75_color),
                    ResHelper.getDimenInt(R.dimen.dp15)
            )
            .setPositiveButton(activity.getString(R.string.st_version_immediately_upgrade),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onUpdateDialogPositive(updateInfo, downloadConfirm, false);
                        }
                    })
            .setNegativeButton(activity.getString(R.string.dt_common_i_know),
                    new DialogInterface.OnClickListener() {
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
                // The dialog is handed to DialogExecuteManager instead of being shown here;
                // exposure tracking and the update upload happen in onExecute, right after the
                // dialog is shown.
                DialogExecuteManager.getInstance()
                        .addDialogExecuteTarget(new DialogExecuteTarget() {
                            @Override
                            public void onExecute() {
                                builder.show();
                                UpgradeSeerTracker
                                        .trackerExposure("update_popup_mdl",
                                                updateInfo.mUpdateType,
                                                updateInfo.mVersion,
                                                updateInfo.mRuleId);
                                AppUpdateMonitorUtil
                                        .uploadAppUpdate(updateInfo.mUpdateType,
                                                updateInfo.mVersion,
                                                updateInfo.mRuleId);
                            }
                        });


    }

}
