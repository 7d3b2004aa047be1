/*
 * Runs the app-update flow for one host activity. It receives the update-check result and the
 * download callbacks through OnUpdateListener, shows a normal or forced update dialog, starts or
 * cancels the download through the supplied DownloadConfirm, and hands the finished APK to the
 * system installer. Download callbacks post messages to a main-looper Handler, whose
 * handleUpdateMessage refreshes the notification and, for forced updates, the forced progress
 * dialog. The callbacks and the tracking calls share downloadStartTime, startProgress and
 * currentProgress. handleUpdateMessage and onDownloadFinish dereference updateInfo, so they rely
 * on onRequestResult having stored it first.
 */
package com.alibaba.android.update;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.alrebex.android.update.R;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.util.PermissionRationUtils;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.dialog.DialogExecuteManager;
import com.alibaba.android.dingtalkbase.dialog.DialogExecuteTarget;
import com.alibaba.android.dingtalkbase.dialog.StDialog;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.update.monitor.AppUpdateMonitorUtil;
import com.alibaba.android.update.utils.ActivityUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.selrovel.update.base.OnUpdateListener;
import com.selrovel.update.base.Update;
import com.selrovel.update.base.UpdateEnum;
import com.selrovel.update.base.UpdateInfo;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.RomUtils;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager implements OnUpdateListener {
    /**
     * Sentinel for startProgress meaning no progress has been reported yet; onDownloadProgress
     * treats any negative value as unset.
     */
    private static final int initialErrorCode = -100;
    private static final String[] storagePermissions =
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                         Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    /**
     * Application context taken from the activity, so it outlives the activity; used for
     * resources, notifications, preferences and intents.
     */
    private Context context;
    private Handler handler;
    /**
     * Cleared by onActivityDestroy; getActivity then falls back to the top activity.
     */
    private Activity activity;
    /**
     * Builder of the forced-update progress dialog, set only by showForceUpdateDialog; while it is
     * null, the progress, finish and error updates for that dialog return early.
     */
    private DDAppCompatAlertDialog.Builder dialogBuilder;
    private DDProgressDialog mOutsideProgressDialog;
    /**
     * SystemClock.elapsedRealtime() at download start; the durations reported on finish, error and
     * cancel are this value subtracted from the current time, in milliseconds cast to int.
     */
    private long downloadStartTime;
    private CommonUpdateInfo updateInfo;
    /**
     * First progress value seen in the current download, so tracking can tell where a download
     * began, e.g. a download whose first callback reports 40 records 40 here.
     */
    private int startProgress = initialErrorCode;
    private int currentProgress = 0;
    /**
     * 用户的操作 确定或取消
     */
    private boolean userActionTaken = false;

    /**
     * Zero by default, which is the value under which showRequestErrorTip and the pure-mode branch
     * of showUpdateDialog show toasts; any other value keeps them silent.
     */
    private int mode;

    /**
     * 退到手机桌面
     */
    private void exitToHome() {
        // Brings the launcher forward as a new task before killing this process, so the user lands
        // on the home screen once the app is gone; used by the forced-update cancel path.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    public DownloadManager(final Activity activity) {
        this.activity = activity;
        context = activity.getApplication();
        // Bound to the main looper, so handleUpdateMessage touches views and notifications on the
        // UI thread whichever thread the download callbacks arrive on.
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleUpdateMessage(msg);
            }
        };
    }

    public DownloadManager(Activity activity, int mode) {
        this(activity);
        this.mode = mode;
    }

    /**
     * Only in debug or gray running mode, throws for any result outside the set 0, -3, 3, 4, 5, 6,
     * 7; e.g. a result of 2 throws there, while in any other mode every code passes.
     */
    private void checkErrorCode(int errorCode) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG
            //gray mode
            || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
            TraceUtils.trace("update_tag", StringUtils.getAppendString("debug,gray ,errorCode:", String.valueOf(errorCode)));
            if (errorCode != 0
                && errorCode != -3
                && errorCode != 5
                && errorCode != 6
                && errorCode != 7
                && errorCode != 4
                && errorCode != 3) {
                String errMsg = "App version update failed, error code = " + errorCode;
                throw new RuntimeException(errMsg);
            }
        }
    }

    private Intent createInstallIntent(String apkPath) {
        File file = new File(apkPath);
        Intent installApk = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && useNewInstallAction()) {
            installApk = new Intent(Intent.ACTION_INSTALL_PACKAGE).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri packageURI = FileProvider.getUriForFile(context, FileUtil.getFileProviderAuthorities(context), file);
            installApk.setData(packageURI);
        } else {
            installApk = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installApk.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        return installApk;
    }

    /**
     * Dispatches the three message codes posted by onDownloadFinish (1913), onDownloadProgress
     * (1912) and onDownloadError (1914).
     */
    private void handleUpdateMessage(Message msg) {
        switch (msg.what) {
            case 1913:
                Logger.d("DownloadManager", "handle UPDATE_FINISH");
                String apkPath = (String) msg.obj;
                Intent installApk = createInstallIntent(apkPath);
                try {
                    // Tapping the finish notification fires the install intent; a failure here is
                    // only traced, so the forced dialog below is still updated.
                    PendingIntent contentIntent = PendingIntent
                            .getActivity(context, 2012, installApk, PendingIntent.FLAG_UPDATE_CURRENT);
                    UpdateNotificationManager.getInstance(context).notifyFinish(context.getResources().getString(R.string.new_version_title, updateInfo.mVersion),
                            context.getResources().getString(R.string.update_finish, updateInfo.mVersion), contentIntent);
                } catch (Throwable throwable) {
                    TraceUtils.trace("update_tag", null,
                            StringUtils.getAppendString("start install notification failed, error=", throwable.getMessage()));
                }
                // Only forced updates have the progress dialog from showForceUpdateDialog, so only
                // they get the install button.
                if (updateInfo.mPriority == UpdateEnum.FORCE.value()) {
                    showFinishDialog(apkPath);
                }
                break;
            case 1912:
                int progress = msg.arg1;
                // The progress notification's intent is limited to this app's package and carries
                // no data.
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(Intent.ACTION_VIEW);
                // A progress of 42 becomes the text "42%", used both in the notification and in
                // the forced dialog.
                String progressText = StringUtils.getAppendString(String.valueOf(progress), "%");
                PendingIntent contentIntent = PendingIntent
                        .getActivity(context, 2012, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                UpdateNotificationManager.getInstance(context).notifyProgress(context.getResources().getString(R.string.new_version_title, updateInfo.mVersion), progressText,
                        progress, contentIntent);
                if (updateInfo.mPriority == UpdateEnum.FORCE.value()) {
                    updateForceProgress(progressText, progress);
                }
                currentProgress = msg.arg1;
                break;
            case 1914:
                UpdateNotificationManager.getInstance(context).clearNotification();
                AndTools.showToast(R.string.update_error);
                if (updateInfo.mPriority == UpdateEnum.FORCE.value()) {
                    showDownloadErrorText();
                }
                // Milliseconds since the download started; if the download never started,
                // downloadStartTime is still 0 and this is the whole elapsedRealtime value
                // truncated to int.
                int errorCost = (int) (SystemClock.elapsedRealtime() - downloadStartTime);
                int reason = msg.arg1;
                String extReason = (String) msg.obj;
                // State "0" marks a failed download, carrying the start and last progress, the
                // elapsed time, the error code and the extra reason.
                UpgradeSeerTracker.trackerState("update_download_state", "0", updateInfo.mUpdateType, updateInfo.mVersion,
                        UpgradeSeerTracker.createExtensionMap(startProgress, currentProgress, errorCost,
                                reason, extReason, updateInfo.mRuleId));
                DimensionValueSet dimensionSet = DimensionValueSet.create();
                dimensionSet.setValue("update_version", updateInfo.mVersion);
                MeasureValueSet measureSet = MeasureValueSet.create();
                measureSet.setValue("priority", updateInfo.mPriority);
                DoraemonTools.getStatistics().commit("update_tag", "update_failed", dimensionSet, measureSet);

                break;

            default:
                break;
        }
    }

    /**
     * Defaults to true, both when the config has no value and when the lookup throws.
     */
    private boolean useNewInstallAction() {
        boolean useNewInstallAction = true;
        try {
            useNewInstallAction = AppConfigUtils.getBoolean("study_new_install_action", true);
        } catch (Throwable throwable) {
            TraceUtils.trace("update_tag", null, StringUtils.getAppendString("isUseNewInstallAction failed, error=", throwable.getMessage()));
        }
        return useNewInstallAction;
    }

    /**
     * reset state
     */
    private void resetDownloadState() {
        // Putting startProgress back to the sentinel makes the first progress callback of the next
        // download record its starting point.
        downloadStartTime = 0L;
        startProgress = initialErrorCode;
        currentProgress = 0;
    }

    private void setUpdateInfo(CommonUpdateInfo commonUpdateInfo) {
        updateInfo = commonUpdateInfo;
    }

    /**
     * Shows a non-cancelable dialog with the progress layout and only a negative button, and keeps
     * its builder in dialogBuilder for the later progress, finish and error updates; cancelling
     * stops the download, tracks the click, clears the notification and leaves the app after a
     * delay.
     */
    private void showForceUpdateDialog(final Update.DownloadConfirm confirm) {
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        dialogBuilder = new DDAppCompatAlertDialog.Builder(activity);
        dialogBuilder.setTitle(context.getString(R.string.new_version_title, updateInfo.mVersion));
        dialogBuilder.setView(LayoutInflater.from(activity).inflate(R.layout.force_update_layout, null));
        dialogBuilder.setNegativeButton(R.string.cancel_update_exit, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (confirm != null) {
                    confirm.cancel();
                }
                int errorCost = (int) (SystemClock.elapsedRealtime() - downloadStartTime);
                //强制升级 取消升级退出
                UpgradeSeerTracker.trackClick("update_download_mdl", "update_cancel_download_btn", "APP_FORCE_UPGRADE", updateInfo.mVersion,
                        UpgradeSeerTracker.createExtensionMap(startProgress, currentProgress, errorCost, updateInfo.mRuleId));
                UpdateNotificationManager.getInstance(context).clearNotification();
                // 延迟 2秒 再退出
                MainLooperHandler.instance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitToHome();
                    }
                }, 2000);
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
        UpgradeSeerTracker.trackerExposure("update_download_mdl", updateInfo.mUpdateType, updateInfo.mVersion, updateInfo.mRuleId);
    }

    /**
     * Builds a dialog from the stored builder and, when the download_content TextView is found,
     * writes the error text into it; it does nothing when no forced dialog was shown.
     */
    private void showDownloadErrorText() {
        if (null == dialogBuilder) {
            return;
        }
        AlertDialog dialog = dialogBuilder.create();
        TextView contentView = (TextView) dialog.findViewById(R.id.download_content);
        if (null != contentView) {
            contentView.setText(context.getResources().getString(R.string.update_error));
        }
    }

    /**
     * Relabels the dialog's negative button (the only button showForceUpdateDialog sets) as the
     * install action wired to startInstall, fills the progress bar to 100 and shows the finish
     * text.
     */
    private void showFinishDialog(final String apkPath) {
        if (null == dialogBuilder) {
            return;
        }

        AlertDialog dialog = dialogBuilder.create();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setText(R.string.st_download_force_install);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInstall(apkPath);
            }
        });
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.download_progress);
        if (null != progressBar) {
            progressBar.setProgress(100);
        }
        TextView contentView = (TextView) dialog.findViewById(R.id.download_content);
        if (null != contentView) {
            contentView.setText(context.getString(R.string.download_finish, updateInfo.mVersion));
        }
    }

    /**
     * Mirrors one progress step into the forced dialog's bar and text; each view is skipped if it
     * is not found.
     */
    private void updateForceProgress(String progressText, int progress) {
        if (null == dialogBuilder) {
            return;
        }

        AlertDialog dialog = dialogBuilder.create();
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.download_progress);
        if (null != progressBar) {
            progressBar.setProgress(progress);
        }
        TextView contentView = (TextView) dialog.findViewById(R.id.download_content);
        if (null != contentView) {
            contentView.setText(progressText);
        }
    }

    /**
     * Starts installation only while the app is in the foreground, with the foreground check
     * chosen by AguaUtils.isApplyNewService; in the background it only logs, and the finish
     * notification built in handleUpdateMessage still carries the install intent.
     */
    private void startInstall(final String apkPath) {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        boolean inForeground;
        if (AguaUtils.isApplyNewService()) {
            inForeground = AppLifeCycleMonitor.isForeground();
        } else {
            inForeground = !lifecycleMonitor.isBackground();
        }
        if (inForeground) { //app is active
            Logger.d("DownloadManager", "download finish inForeground");
            // Both the target SDK and the device must be O or later, where installing packages is
            // governed by REQUEST_INSTALL_PACKAGES, before the permission request is made.
            if (CommonUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final Activity activity = getActivity();
                Logger.d("DownloadManager", "request permission " + activity);
                if (null == activity) {
                    return;
                } else {
                    final String[] permissions = new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES};
                    // Grant, denial and never-ask all go on to the installer; only the tracked
                    // authorize state differs, "1" for grant and "0" otherwise.
                    PermissionCompat.checkRequestPermissions(activity, 2018, permissions, new PermissionCallbackAdapter() {
                        @Override
                        public void showRation() {
                            if (AguaUtils.isApplyNewService()) {
                                // Under the new service the rationale dialog for these permissions
                                // is hidden before the default rationale handling runs.
                                PermissionRationUtils.hideDialog(activity, permissions);
                            }
                            super.showRation();
                        }

                        @Override
                        public void grant() {
                            startInstallActivity(activity, apkPath);
                            UpgradeSeerTracker.trackerState("update_authorize_state", "1", updateInfo.mUpdateType, updateInfo.mVersion, updateInfo.mRuleId);
                            Logger.d("DownloadManager", "grant");
                        }

                        @Override
                        public void onDenied() {
                            startInstallActivity(activity, apkPath);
                            UpgradeSeerTracker.trackerState("update_authorize_state", "0", updateInfo.mUpdateType, updateInfo.mVersion, updateInfo.mRuleId);
                            Logger.d("DownloadManager", "onDenied");
                        }

                        @Override
                        public void onNeverAsk() {
                            startInstallActivity(activity, apkPath);
                            UpgradeSeerTracker.trackerState("update_authorize_state", "0", updateInfo.mUpdateType, updateInfo.mVersion, updateInfo.mRuleId);
                            Logger.d("DownloadManager", "onNeverAsk");
                        }
                    });
                }
            } else {
                //low android version
                startInstallActivity(getActivity(), apkPath);
            }
        } else { // app is inactive
            Logger.d("DownloadManager", "download finish inBackground");
        }
    }

    /**
     * Returns quietly when the activity is null or the path is empty; any exception from building
     * or starting the intent is traced rather than thrown.
     */
    private void startInstallActivity(Activity activity, String apkPath) {
        Logger.d("DownloadManager", "startInstallActivity " + apkPath);
        if (null == activity || TextUtils.isEmpty(apkPath)) {
            return;
        }
        try {
            Intent installApk = createInstallIntent(apkPath);
            activity.startActivity(installApk);
        } catch (Throwable throwable) {
            TraceUtils.trace("update_tag", null,
                    StringUtils.getAppendString("start install activity failed, error=", throwable.getMessage()));
        }
    }

    /**
     * For one specific package TTID, sends the user to the app store and cancels the download;
     * otherwise it resets the counters, starts the download and records its start time. With no
     * activity it returns without either downloading or cancelling.
     */
    private void onDownloadConfirmed(final Update.DownloadConfirm confirm) {
        String ttid = UserTrackTools.getPackageTTID(context);
        if ("212200".equals(ttid)) {
            ContactInterface.getInterfaceImpl().nav2AppStore(context);
            confirm.cancel();
        } else {
            final Activity activity = getActivity();
            if (null == activity) {
                return;
            }
            // The reset happens before download() so the first progress callback of this download
            // sees the sentinel and records its starting point.
            resetDownloadState();
            confirm.download();
            downloadStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Prefers the activity given at construction and, once that is cleared, the current top
     * activity, which may be null.
     */
    public Activity getActivity() {
        if (activity != null) {
            return activity;
        }
        return ActivityUtils.findTopActivity();
    }

    /**
     * 用于处理 请求结果不为 成功 时，根据不同的结果进行不同的提示
     */
    protected void handleOnRequestError(UpdateInfo info, Update.DownloadConfirm confirm, int requestResult) {
        TraceUtils.trace("update_tag", StringUtils.getAppendString("update request result, errorCode:", String.valueOf(requestResult), "mode:", String.valueOf(mode)));
        showRequestErrorTip(info, confirm, requestResult);
        checkErrorCode(requestResult);
    }

    /**
     * 用于处理 请求结果为 成功 时，弹出更新的提示对话框
     */
    protected void handleOnRequestSuccess(final CommonUpdateInfo info, final Update.DownloadConfirm confirm) {
        // The dialog is built only once findValidActivity passes a usable activity, starting the
        // search from getActivity().
        ActivityUtils.findValidActivity(getActivity(), new ActivityUtils.Finder() {
            @Override
            public void onFind(@NonNull Activity activity) {
                showUpdateDialog(info, confirm, activity);
            }
        });

    }

    /**
     * Drops the reference so the manager does not keep a destroyed activity; later calls use the
     * top activity instead.
     */
    public void onActivityDestroy() {
        Logger.d("DownloadManager", "onActivityDestroy");
        activity = null;
    }

    @Override
    public void onDownloadError(int errorCode, String extReason) {
        // The UI work is posted to the main-looper handler, while the failure monitoring below
        // runs on the calling thread; the file size falls back to 0 when no update info was
        // stored.
        TraceUtils.trace("update_tag", StringUtils.getAppendString("error code:", String.valueOf(errorCode), ";error reason：" + extReason));
        Logger.e("DownloadManager", StringUtils.getAppendString("onDownloadError: ", errorCode + "," + extReason));
        Message msg = handler.obtainMessage();
        msg.what = 1914;
        msg.arg1 = errorCode;
        msg.obj = extReason;
        handler.sendMessage(msg);
        //download fail
        int costTime = (int) (SystemClock.elapsedRealtime() - downloadStartTime);
        long fileSize = updateInfo == null ? 0L : updateInfo.mApkSize;
        AppUpdateMonitorUtil.failAppDownload(String.valueOf(errorCode), startProgress, currentProgress, fileSize, costTime);
    }

    @Override
    public void onDownloadFinish(String apkPath) {
        // Installation starts directly on the calling thread, while the notification and
        // forced-dialog update go through the handler.
        Logger.i("DownloadManager", "onDownloadFinish apkPath:" + apkPath);
        TraceUtils.trace("update_tag", "onDownloadFinish apkPath:" + apkPath);
        Message msg = handler.obtainMessage();
        msg.what = 1913;
        msg.obj = apkPath;
        handler.sendMessage(msg);
        startInstall(apkPath);
        // Set to 100 before tracking, so the success record shows a complete download whatever the
        // last progress callback reported.
        currentProgress = 100;

        int costTime = (int) (SystemClock.elapsedRealtime() - downloadStartTime);
        UpgradeSeerTracker.trackerState("update_download_state", "1", updateInfo.mUpdateType, updateInfo.mVersion,
                UpgradeSeerTracker.createExtensionMap(startProgress, currentProgress, costTime, updateInfo.mRuleId));
        long fileSize = updateInfo == null ? 0L : updateInfo.mApkSize;
        AppUpdateMonitorUtil.successAppDownload(startProgress, currentProgress, fileSize, costTime);
    }

    /**
     * Only the first callback of a download sets startProgress, because later ones find it
     * non-negative; e.g. callbacks 30 then 31 leave start at 30 and current at 31.
     */
    @Override
    public void onDownloadProgress(int progress) {
        Logger.d("DownloadManager", "onDownloadProgress:" + progress);
        TraceUtils.trace("update_tag", "onDownloadProgress:" + progress);
        Message msg = handler.obtainMessage();
        msg.what = 1912;
        msg.arg1 = progress;
        handler.sendMessage(msg);
        if (startProgress < 0) {
            startProgress = progress;
        }
        currentProgress = progress;
    }

    /**
     * Dismisses the caller's progress dialog, then takes the success path only when the result is
     * 0 and the info is a CommonUpdateInfo, storing it for the rest of the flow; every other case
     * goes to the error path with the raw info.
     */
    @Override
    public void onRequestResult(UpdateInfo rawInfo, Update.DownloadConfirm confirm, int requestResult) {
        if (this.mOutsideProgressDialog != null && this.mOutsideProgressDialog.isShowing()) {
            this.mOutsideProgressDialog.dismiss();
        }
        RimetLog.d("update_tag", "DownloadManager onRequestResult end");
        if (rawInfo instanceof CommonUpdateInfo && requestResult == 0) {
            CommonUpdateInfo updateInfo = ((CommonUpdateInfo) rawInfo);
            setUpdateInfo(updateInfo);
            handleOnRequestSuccess(updateInfo, confirm);
        } else {
            handleOnRequestError(rawInfo, confirm, requestResult);
        }
        // Clears whatever was posted to MainLooperHandler under this token, now that a result has
        // arrived.
        MainLooperHandler.instance().removeCallbacksAndMessages("TOKEN_MESSAGE_AUTO_UPDATE_DELAY_CHECK");
    }

    /**
     * A dismissal that no button caused cancels the pending download; the button handlers set
     * userActionTaken first, so a dismissal after a click leaves the confirm alone. The flag is
     * then reset for the next dialog.
     */
    protected void onUpdateDialogDismiss(final CommonUpdateInfo info, final Update.DownloadConfirm confirm) {
        if (!userActionTaken && confirm != null) {
            confirm.cancel();
        }
        userActionTaken = false;
    }

    /**
     * Cancels the download and passes this version to UpdateManager.holdUpdate, then records the
     * cancel click.
     */
    protected void onUpdateDialogNegative(final CommonUpdateInfo info, final Update.DownloadConfirm confirm) {
        userActionTaken = true;
        // cancel download
        confirm.cancel();
        UpdateManager.getInstance().holdUpdate(updateInfo.mVersion);
        UpgradeSeerTracker.trackClick("update_cancel_btn", info.mUpdateType, info.mVersion, info.mRuleId);
        DoraemonTools.getStatistics().ctrlClicked(null, "update_normal_cancel_click", null);
    }

    /**
     * Starts or redirects the download through onDownloadConfirmed; for forced updates it also
     * opens the progress dialog, and it writes 0 to this update's upgrade counter preference.
     */
    protected void onUpdateDialogPositive(final CommonUpdateInfo info, final Update.DownloadConfirm confirm, boolean isForce) {
        userActionTaken = true;
        // confirm download
        onDownloadConfirmed(confirm);
        if (isForce) {
            showForceUpdateDialog(confirm);
        }
        UpgradeSeerTracker.trackClick("update_confirm_btn", info.mUpdateType, info.mVersion, info.mRuleId);
        DoraemonTools.getStatistics().ctrlClicked(null, "update_force_update_click", null);
        // 升级dialog累计次数
        PreferenceUtils.setInt(context, UpdateUtils.getUpgradePreKey(updateInfo), 0);
    }

    /**
     * 设置进度条
     */
    public void setOutsideProgressDialog(DDProgressDialog progressDialog) {
        mOutsideProgressDialog = progressDialog;
    }

    /**
     * The dialog can be cancelled only under Foundation.isMonkey(); showing is queued through
     * DialogExecuteManager, so the exposure and upload tracking run when the dialog is actually
     * shown, not when it is queued.
     */
    protected void showDialogByExecute(final AlertDialog.Builder dialogBuilder, final CommonUpdateInfo info) {
        if (Foundation.isMonkey()) {
            dialogBuilder.setCancelable(true);
        } else {
            dialogBuilder.setCancelable(false);
        }
        DialogExecuteManager.getInstance().addDialogExecuteTarget(new DialogExecuteTarget() {
            @Override
            public void onExecute() {
                dialogBuilder.show();
                UpgradeSeerTracker.trackerExposure("update_popup_mdl", info.mUpdateType, info.mVersion, info.mRuleId);
                //AppUpdateMonitor update version success
                AppUpdateMonitorUtil.uploadAppUpdate(info.mUpdateType, info.mVersion, info.mRuleId);
            }
        });
    }

    /**
     * Toasts only in mode 0; every code other than 2 and 3, including 4, ends in the no-update
     * toast.
     */
    protected void showRequestErrorTip(UpdateInfo info, final Update.DownloadConfirm confirm, int requestResult) {
        if (mode == 0) {
            if (requestResult == 4) { // version is the same
                AndTools.showToast(R.string.no_update);
            } else if (requestResult == 3) { // network error
                AndTools.showToast(R.string.update_network_fail);
            } else if (requestResult == 2) { // server error
                AndTools.showToast(R.string.update_service_fail);
            } else { // no data or undefine error
                AndTools.showToast(R.string.no_update);
            }
        }
    }

    /**
     * Priority and the notify tip come from the stored updateInfo, the other texts from info.
     * Non-forced updates are dropped in pure enhanced mode. The title and message are set only for
     * the "lwp" program with a non-null title. Forced updates get only a confirm button, others
     * get cancel and confirm, and every path ends either in cancel() or in the queued dialog.
     */
    protected void showUpdateDialog(final CommonUpdateInfo info, final Update.DownloadConfirm confirm, Activity activity) {
        // 纯净模式拦截升级，但是强制升级时，不进行拦截
        if (updateInfo.mPriority != UpdateEnum.FORCE.value() && AguaUtils.isOpenCheckPureEnhanced() && RomUtils.isPureEnhancedMode(context)) {
            if (mode == 0) {
                String tips = AguaUtils.getPureEnhancedTips();
                if (!StringUtil.isEmpty(tips)) {
                    ToastManager.getInstance().showToast(tips, Toast.LENGTH_LONG);
                }
            }
            confirm.cancel();
            return;
        }
        final StDialog.Builder dialogBuilder = new StDialog.Builder(activity);
        if ("lwp".equals(info.mUpdateProgram)) {
            String title = info.mTitle;
            if (title != null) {
                dialogBuilder.setTitle(title).setMessage(updateInfo.mNotifyTip);
                Map<String, String> upgradeInfoMap = new HashMap<String, String>();
                upgradeInfoMap.put("version", info.mVersion);
                upgradeInfoMap.put("type", info.mUpdateType);
                DoraemonUT.customEvent("RimetDDContext", "android_gray_show_notify", upgradeInfoMap);
            }
        }

        if (updateInfo.mPriority == UpdateEnum.FORCE.value()) {
            // The server's confirm text wins when it is not empty; otherwise the forced-update
            // string is used.
            String positiveText = !TextUtils.isEmpty(info.mConfirmText) ? info.mConfirmText : DingtalkBase.getInstance().getApplication().getString(R.string.force_update);
            dialogBuilder.setCancelable(false)
                         .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 onUpdateDialogPositive(info, confirm, true);
                             }
                         });
        } else {
            // The same fallback as above, but with the plain update string.
            String positiveText = !TextUtils.isEmpty(info.mConfirmText) ? info.mConfirmText : DingtalkBase.getInstance().getApplication().getString(R.string.update);
            dialogBuilder.setCancelable(false)
                         .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 onUpdateDialogNegative(info, confirm);
                             }
                         })
                         .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 onUpdateDialogPositive(info, confirm, false);
                             }
                         });
        }

        dialogBuilder.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onUpdateDialogDismiss(info, confirm);
                    }
                }
        );
        showDialogByExecute(dialogBuilder, info);
    }
}
