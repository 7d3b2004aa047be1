/*
 * Drives an app update once the update check returns: it shows a confirm dialog for the offered
 * version, starts or cancels the download through the supplied DownloadConfirm, and turns download
 * callbacks into notifications, an in-app force-update dialog, an install intent and tracking
 * events. The download callbacks onDownloadProgress, onDownloadError and onDownloadFinish post
 * messages to a main-looper Handler, and handleDownloadMessage does the UI work when those
 * messages are handled. onRequestResult must run first for a given update, because it stores the
 * CommonUpdateInfo that the handler, the install path and the trackers all read. Download
 * statistics (start time, first and last progress) are shared fields that startUpdate resets and
 * that the error and finish paths report.
 */
package com.alibaba.android.rimet.biz.update;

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
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.dialog.DialogExecuteManager;
import com.alibaba.android.dingtalkbase.dialog.DialogExecuteTarget;
import com.alibaba.android.dingtalkbase.dialog.StDialog;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.uc.base.log.Log;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.update.base.OnUpdateListener;
import com.selrovel.update.base.Update;
import com.selrovel.update.base.UpdateEnum;
import com.selrovel.update.base.UpdateInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the updater's listener, so each callback below is invoked by the update component
 * rather than by this class.
 */
public class DownloadManager implements OnUpdateListener{
    /**
     * Whenever this holds an IpChange instance, every method first forwards its call, as a
     * signature string plus its arguments, to ipc$dispatch and returns that result, skipping its
     * own body.
     */
    public volatile static transient IpChange $ipChange;



    /**
     * Request code passed to PermissionCompat when asking for REQUEST_INSTALL_PACKAGES in
     * startInstallAPK.
     */
    private static final int REQUEST_CODE = 2018;

    private static final String TAG = "DownloadManager";
    /**
     * Monitor point name under which a download error is committed to statistics, together with
     * the "update_tag" module.
     */
    private static final String MONITOR_POINT = "update_failed";
    /**
     * Value of SystemClock.elapsedRealtime() taken right after download() is called; durations are
     * computed as now minus this, cast to int milliseconds.
     */
    private long mStartDownloadTime;

    private Context context;

    /**
     * Set only from onRequestResult, when a CommonUpdateInfo arrives with result code 0; the
     * message handler, the install callbacks and the force dialogs all read it afterwards.
     */
    private CommonUpdateInfo updateInfo;

    /**
     * Message.what codes for the three download events handled in handleDownloadMessage.
     */
    private static final int UPDATE_PROGRESS = 1912;
    private static final int UPDATE_FINISH = 1913;
    private static final int UPDATE_ERROR = 1914;

    /**
     * Progress dialog supplied from outside through setOutsideProgressDialog; onRequestResult
     * dismisses it if it is still showing.
     */
    private DDProgressDialog progressDialog;

    /**
     * Builder of the force-download dialog, created in showForceDialog; while it is null,
     * showForceFinish, showForceError and showForceProgress do nothing.
     */
    private DDAppCompatAlertDialog.Builder updateDialog;

    /**
     * Set by any button of the confirm dialog so that its dismiss listener does not cancel the
     * download; the dismiss listener clears it again so the next dialog starts from false.
     */
    private boolean mUpdateDialogHandled = false;

    /**
     * Main-looper handler; download callbacks post to it so dialogs and notifications are touched
     * on the main thread.
     */
    private Handler handler;
    /**
     * Sentinel meaning no progress has been seen yet for the current download; any value below
     * zero works because onDownloadProgress only checks for a negative start.
     */
    private final int INIT_START_PROGRESS = -100;
    /**
     * Progress of the first callback in a download; if the first callback reports 37, this becomes
     * 37 and stays so until resetStatisticsValues.
     */
    private int mStartProgress = INIT_START_PROGRESS;
    /**
     * Last reported progress; forced to 100 on finish and sent with the error or finish tracking
     * events.
     */
    private int mEndProgress = 0;

    /**
     * Left at 0 by the one-argument constructor; only mode 0 shows a toast for an unsuccessful
     * request result.
     */
    private int mode;
    /**
     * Cleared by onActivityDestroy; getActivity then falls back to the foreground top activity.
     */
    private Activity mActivity;

    public DownloadManager(Activity activity) {
        this.mActivity = activity;
        // The application context is kept for notifications, resources and pending intents, so
        // these do not depend on the activity staying alive.
        context = mActivity.getApplication();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message message) {
                if ($ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("handleMessage.(Landroid/os/Message;)V", new Object[]{this, message});
                    return;
                }
                super.handleMessage(message);
                // All message handling lives in handleDownloadMessage so it can be forwarded
                // through $ipChange like the other methods.
                handleDownloadMessage(message);
            }
        };
    }

    /**
     * Same as the one-argument constructor, plus the mode that decides whether failed request
     * results show a toast.
     */
    public DownloadManager(Activity activity, int mode) {
        this(activity);
        this.mode = mode;
    }


    /**
     * Handles the three download events on the main thread: finish builds the install
     * notification, progress updates the progress notification, and error clears it and reports
     * statistics. In each case a FORCE-priority update also refreshes the force dialog.
     */
    final void handleDownloadMessage(Message message) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("handleDownloadMessage.(Landroid/os/Message;)V", new Object[]{this, message});
            return;
        }
        switch (message.what) {
            case UPDATE_FINISH:
                Log.d(TAG, "handle UPDATE_FINISH");
                // For UPDATE_FINISH, obj holds the APK path that onDownloadFinish passed along.
                String apkPath = (String) message.obj;
                Intent intent = getInstallIntent(apkPath);
                try {
                    // Tapping the finish notification fires the same install intent that
                    // startInstallAPK launches directly; request code 2012 is also used by the
                    // progress notification.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 2012, intent, PendingIntent
                            .FLAG_UPDATE_CURRENT);
                    UpdateNotificationManager.getInstance(context).notifyFinish(
                            context.getResources().getString(R.string.new_version_title, updateInfo.mVersion),
                            context.getResources().getString(R.string.update_finish, updateInfo.mVersion),
                            pendingIntent);

                } catch (Throwable e) {
                    // A failure to build or post the notification is only traced, so the force
                    // dialog below is still updated.
                    TraceUtils.trace("update_tag", null, StringUtils.getAppendString("start install notification " + "failed, error=", e.getMessage()));
                }
                // Only FORCE-priority updates have the in-app force dialog from showForceDialog,
                // so only they are refreshed here.
                if (updateInfo.mPriority == UpdateEnum.FORCE.value()) {
                    showForceFinish(apkPath);
                }
                break;
            case UPDATE_PROGRESS:
                // An implicit VIEW intent restricted to this app's package and carrying no data,
                // used as the tap action of the progress notification.
                Intent progressIntent = new Intent();
                progressIntent.setPackage(context.getPackageName());
                progressIntent.setAction(Intent.ACTION_VIEW);

                // Turns arg1 into the visible text, e.g. progress 42 gives "42%", shown both in
                // the notification and in the force dialog.
                String progressContent = StringUtils.getAppendString(String.valueOf(message.arg1), "%");
                PendingIntent progResIntent = PendingIntent.getActivity(context, 2012, progressIntent, PendingIntent
                        .FLAG_UPDATE_CURRENT);
                UpdateNotificationManager.getInstance(context).notifyProgress(
                        context.getResources().getString(R.string.new_version_title, updateInfo.mVersion),
                        progressContent, message.arg1, progResIntent);
                if (updateInfo.mPriority == UpdateEnum.FORCE.value()) {
                    showForceProgress(progressContent, message.arg1);
                }
                // Also written by onDownloadProgress itself; here it holds the value of the
                // message actually handled.
                mEndProgress = message.arg1;
                break;
            case UPDATE_ERROR:
                // On error the progress notification is removed and a toast is shown before the
                // failure is reported.
                UpdateNotificationManager.getInstance(context).clearNotification();
                AndTools.showToast(R.string.update_error);
                if (updateInfo.mPriority == UpdateEnum.FORCE.value()) {
                    showForceError();
                }
                // Elapsed milliseconds since the download started, e.g. start 10000 and now 25500
                // give 15500.
                int duration = ((int) (SystemClock.elapsedRealtime() - mStartDownloadTime));
                int errorCode = message.arg1;
                String errorMsg = (String) message.obj;
                // State "0" marks a failed download; the extension map carries first and last
                // progress, duration, the error code and message, and the rule id. The finish path
                // sends state "1".
                UpgradeSeerTracker.trackerState("update_download_state", "0", updateInfo.mUpdateType, updateInfo
                                .mVersion,
                        UpgradeSeerTracker.createExtensionMap(mStartProgress, mEndProgress, duration, errorCode, errorMsg, updateInfo
                                .mRuleId));
                // Statistics commit keyed by version, with the update priority as the measured
                // value.
                DimensionValueSet dimensions = DimensionValueSet.create();
                dimensions.setValue("update_version", updateInfo.mVersion);
                MeasureValueSet measures = MeasureValueSet.create();
                measures.setValue("priority", updateInfo.mPriority);
                DoraemonTools.getStatistics().commit("update_tag", MONITOR_POINT, dimensions, measures);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the installer intent for the APK. On Android N and later, when isUseNewInstallAction
     * allows it, this is ACTION_INSTALL_PACKAGE with a FileProvider content URI and a read grant;
     * otherwise it is ACTION_VIEW with a file URI and the APK MIME type.
     */
    private Intent getInstallIntent(String apkPath) {
        if ($ipChange instanceof IpChange) {
            return (Intent) $ipChange.ipc$dispatch("getInstallIntent.(Ljava/lang/String;)Landroid/content/Intent;", new Object[]{this, apkPath});
        }
        Intent intent;

        File apkFile = new File(apkPath);

        // The content URI from FileProvider, together with FLAG_GRANT_READ_URI_PERMISSION, lets
        // the installer read the APK through this app's provider authority instead of through a
        // raw file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isUseNewInstallAction()) {
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setData(FileProvider.getUriForFile(context, FileUtil.getFileProviderAuthorities(context), apkFile));
        } else {
            intent = new Intent(Intent.ACTION_VIEW)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        return intent;
    }

    /**
     * Reads the config switch "study_new_install_action", default true; if the read throws, the
     * error is traced and true is kept.
     */
    private boolean isUseNewInstallAction() {
        if ($ipChange instanceof IpChange) {
            return (boolean) $ipChange.ipc$dispatch("isUseNewInstallAction.()Z", new Object[]{this});
        }
        boolean useNewInstallAction = true;
        try {
            useNewInstallAction = AppConfigUtils.getBoolean("study_new_install_action", true);
        } catch (Throwable e) {
            TraceUtils.trace("update_tag", null, StringUtils.getAppendString("isUseNewInstallAction " + "failed, error=", e.getMessage()));
        }
        return useNewInstallAction;
    }

    /**
     * Registers a progress dialog shown by the caller while the update check runs, so it can be
     * closed when the result arrives.
     */
    public void setOutsideProgressDialog(DDProgressDialog dialog) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setOutsideProgressDialog.(Lcom/alibaba/android/dingtalkbase/widgets/dialog/DDProgressDialog;)V", new Object[]{this, dialog});
            return;
        }
        progressDialog = dialog;
    }

    @Override
    public void onRequestResult(final UpdateInfo updateInfo, final Update.DownloadConfirm downloadConfirm, int resultCode) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onRequestResult.(Lcom/selrovel/update/base/UpdateInfo;Lcom/selrovel/update/base/Update$DownloadConfirm;I)V", new Object[]{this, updateInfo, downloadConfirm, new Integer(resultCode)});
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        final Activity activity = getActivity();
        // Without any activity the method returns here, before the dialog, the toasts and the
        // removal of the delayed-check callbacks at the end.
        if (activity == null) {
            return;
        }
        RimetLog.d("update_tag", "DownloadManager onRequestResult end");

        // A result code of 0 with a different UpdateInfo type goes to the else branch;
        // failByUpdateError treats 0 as no failure.
        if (updateInfo instanceof CommonUpdateInfo && resultCode == 0) {
            final CommonUpdateInfo commonUpdateInfo = (CommonUpdateInfo) updateInfo;
            // Stored before any button can be pressed, because startUpdate and the download
            // callbacks read this field.
            this.setUpdateInfo(commonUpdateInfo);
            final StDialog.Builder
                    updateDialog
                    =
                    new StDialog.Builder(activity);

            // The title source depends on mUpdateProgram: "mtop" uses the formatted version title,
            // and "lwp" with a non-null mTitle uses that title and logs a custom event. Any other
            // value leaves title and message unset.
            if ("mtop".equals(commonUpdateInfo.mUpdateProgram)) {
                updateDialog.setTitle(context.getResources().getString(R.string.new_version_title, updateInfo.mVersion)).setMessage(updateInfo.mNotifyTip);

            } else if ("lwp".equals(commonUpdateInfo.mUpdateProgram) && commonUpdateInfo.mTitle != null) {
                updateDialog.setTitle(commonUpdateInfo.mTitle).setMessage(updateInfo.mNotifyTip);
                Map<String, String> params = new HashMap<String, String>();
                params.put("version", commonUpdateInfo.mVersion);
                params.put("type", commonUpdateInfo.mUpdateType);
                DoraemonUT.customEvent("RimetDDContext", "android_gray_show_notify", params);
            }

            // A FORCE update gets only a positive button and is not cancelable, so the user cannot
            // dismiss it without starting the update.
            if (updateInfo.mPriority == UpdateEnum.FORCE.value()) {


                String positiveButtonText;
                // Server-supplied confirm text wins; an empty or null value falls back to the
                // local string.
                if (!TextUtils.isEmpty(commonUpdateInfo.mConfirmText)) {
                    positiveButtonText = commonUpdateInfo.mConfirmText;

                } else {
                    positiveButtonText = DingtalkBase.getInstance().getApplication().getString(R.string.force_update);
                }
                updateDialog
                        .setCancelable(false)
                        .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if ($ipChange instanceof IpChange) {
                                    $ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialog, new Integer(which)});
                                    return;
                                }
                                // Marked as handled first, so the dismiss listener does not cancel
                                // the confirm that startUpdate is about to use.
                                mUpdateDialogHandled = true;
                                startUpdate(downloadConfirm);
                                // Shows the non-cancelable force-download dialog whose progress,
                                // error and finish states are then updated from
                                // handleDownloadMessage.
                                showForceDialog(downloadConfirm);
                                UpgradeSeerTracker.trackClick("update_confirm_btn", commonUpdateInfo.mUpdateType, commonUpdateInfo.mVersion, commonUpdateInfo.mRuleId);
                                DoraemonTools.getStatistics().ctrlClicked(null, "update_force_update_click", null);

                                // Writes 0 under the preference key that UpdateUtils derives from
                                // this update info.
                                PreferenceUtils.setInt(context, UpdateUtils.getUpgradePreKey(updateInfo), 0);
                            }
                        });
            } else {

                String positiveButtonText;
                if (!TextUtils.isEmpty(commonUpdateInfo.mConfirmText)) {
                    positiveButtonText = commonUpdateInfo.mConfirmText;
                } else {
                    positiveButtonText = DingtalkBase.getInstance().getApplication().getString(R.string.update);
                }
                // A normal update offers cancel and update buttons but cannot be dismissed by back
                // or an outside touch.
                updateDialog.setCancelable(false);
                updateDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ($ipChange instanceof IpChange) {
                            $ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialog, new Integer(which)});
                            return;
                        }
                        mUpdateDialogHandled = true;
                        // Cancel tells the updater not to download and holds this version through
                        // UpdateManager.holdUpdate.
                        downloadConfirm.cancel();
                        UpdateManager.getInstance().holdUpdate(updateInfo.mVersion);
                        UpgradeSeerTracker.trackClick("update_cancel_btn", commonUpdateInfo.mUpdateType, commonUpdateInfo.mVersion, commonUpdateInfo.mRuleId);
                        DoraemonTools.getStatistics().ctrlClicked(null, "update_normal_cancel_click", null);
                    }
                }).setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if ($ipChange instanceof IpChange) {
                                    $ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialog, new Integer(which)});
                                    return;
                                }
                                mUpdateDialogHandled = true;
                                startUpdate(downloadConfirm);
                                UpgradeSeerTracker.trackClick("update_confirm_btn", commonUpdateInfo.mUpdateType, commonUpdateInfo.mVersion, commonUpdateInfo.mRuleId);
                                DoraemonTools.getStatistics().ctrlClicked(null, "update_normal_update_click", null);

                                PreferenceUtils.setInt(context, UpdateUtils.getUpgradePreKey(updateInfo), 0);
                            }
                        });
            }
            // A dismiss that did not come from a button leaves mUpdateDialogHandled false, so the
            // pending confirm is cancelled here; the flag is then reset for the next dialog.
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if ($ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onDismiss.(Landroid/content/DialogInterface;)V", new Object[]{this, dialogInterface});
                        return;
                    }
                    if (!mUpdateDialogHandled && downloadConfirm != null) {
                        downloadConfirm.cancel();
                    }
                    mUpdateDialogHandled = false;
                }
            });
            updateDialog.setCancelable(false);
            // The dialog is not shown here; it is shown, and its exposure tracked, when the
            // DialogExecuteManager calls onExecute on this target.
            DialogExecuteManager.getInstance().addDialogExecuteTarget(new DialogExecuteTarget() {
                @Override
                public void onExecute() {
                    if ($ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onExecute.()V", new Object[]{this});
                        return;
                    }
                    updateDialog.show();
                    UpgradeSeerTracker.trackerExposure("update_popup_mdl", commonUpdateInfo.mUpdateType, commonUpdateInfo.mVersion, commonUpdateInfo.mRuleId);
                }
            });
        } else {
            TraceUtils.trace("update_tag", StringUtils.getAppendString("update request result, " + "errorCode:",
                    String.valueOf(resultCode), "mode:", String.valueOf(mode)));
            // Only mode 0 shows a toast: 4 means no update, 3 a network failure and 2 a service
            // failure; every other code also shows the no-update text.
            if (mode == 0) {
                if (resultCode == 4) {
                    AndTools.showToast(R.string.no_update);
                } else if (resultCode == 3) {
                    AndTools.showToast(R.string.update_network_fail);
                } else if (resultCode == 2) {
                    AndTools.showToast(R.string.update_service_fail);
                } else {
                    AndTools.showToast(R.string.no_update);
                }
            }
            // Runs in every mode, but it can only throw in debug or gray running mode.
            failByUpdateError(resultCode);
        }
        // Removes main-looper callbacks and messages posted with this token once a result has been
        // handled.
        MainLooperHandler.instance().removeCallbacksAndMessages("TOKEN_MESSAGE_AUTO_UPDATE_DELAY_CHECK");
    }

    /**
     * Starts the download unless the package TTID equals "212200"; in that case nav2AppStore is
     * called and the confirm is cancelled, so no download statistics are set up.
     */
    private void startUpdate(Update.DownloadConfirm downloadConfirm) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("startUpdate.(Lcom/selrovel/update/base/Update$DownloadConfirm;)V", new Object[]{this, downloadConfirm});
            return;
        }
        if ("212200".equals(UserTrackTools.getPackageTTID(context))) {
            ContactInterface.getInterfaceImpl().nav2AppStore(context);
            downloadConfirm.cancel();
        } else {
            // Statistics are reset before download() so values from an earlier download are not
            // mixed in; the start time is taken right after the download begins.
            resetStatisticsValues();
            downloadConfirm.download();
            mStartDownloadTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Turns unexpected request result codes into a crash, but only in debug or gray running mode;
     * in every other mode it returns silently.
     */
    private void failByUpdateError(int resultCode) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("failByUpdateError.(I)V", new Object[]{this, resultCode});
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
            // Codes 0, -3, 3, 4, 5, 6 and 7 return without error; for example code 2 in debug mode
            // throws "App version update failed, error code = 2".
            TraceUtils.trace("update_tag", StringUtils.getAppendString("debug,gray " + "," + "errorCode:", String.valueOf(resultCode)));
            // result codes that are not treated as a failure
            if (resultCode == 0 || resultCode == -3 || resultCode == 5
                    || resultCode == 6 || resultCode == 7
                    || resultCode == 4 || resultCode == 3) {
                return;
            }
            throw new RuntimeException("App version update " + "failed, error code = " + resultCode);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onDownloadProgress.(I)V", new Object[]{this, new Integer(progress)});
            return;
        }
        Log.d(TAG, "onDownloadProgress:" + progress);
        TraceUtils.trace("update_tag", "onDownloadProgress:" + progress);
        Message msg = handler.obtainMessage();
        msg.what = UPDATE_PROGRESS;
        msg.arg1 = progress;
        handler.sendMessage(msg);

        // Only the first callback after a reset replaces the negative sentinel, so the start
        // progress is captured once per download.
        if (mStartProgress < 0) {
            mStartProgress = progress;
        }
        mEndProgress = progress;
    }

    @Override
    public void onDownloadError(int errorCode, String errorMsg) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onDownloadError.(ILjava/lang/String;)V", new Object[]{this, new Integer(errorCode), errorMsg});
            return;
        }
        TraceUtils.trace("update_tag", StringUtils.getAppendString("error code:", String.valueOf(errorCode), ";error reason：" + errorMsg));
        Log.e(TAG, StringUtils.getAppendString("onDownloadError: ", errorCode + "," + errorMsg));

        Message message = handler.obtainMessage();
        message.what = UPDATE_ERROR;
        message.arg1 = errorCode;
        message.obj = errorMsg;
        handler.sendMessage(message);
    }

    @Override
    public void onDownloadFinish(String apkPath) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onDownloadFinish.(Ljava/lang/String;)V", new Object[]{this, apkPath});
            return;
        }
        Log.i(TAG, "onDownloadFinish apkPath:" + apkPath);
        TraceUtils.trace("update_tag", "onDownloadFinish apkPath:" + apkPath);
        Message message = handler.obtainMessage();
        message.what = UPDATE_FINISH;
        message.obj = apkPath;
        handler.sendMessage(message);
        // The installer launch here does not wait for the handler; the posted finish message is
        // handled later on the main looper.
        startInstallAPK(apkPath);

        mEndProgress = 100;
        int duration = ((int) (SystemClock.elapsedRealtime() - mStartDownloadTime));
        // State "1" marks success; unlike the error report, no error code or message is included.
        UpgradeSeerTracker.trackerState("update_download_state", "1", updateInfo.mUpdateType, updateInfo.mVersion,
                UpgradeSeerTracker.createExtensionMap(mStartProgress, mEndProgress, duration, updateInfo.mRuleId));

    }

    /**
     * Launches the installer only while the app is in the foreground; in the background it only
     * logs, and the finish notification's pending intent remains the way to install.
     */
    private void startInstallAPK(final String apkPath) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("startInstallAPK.(Ljava/lang/String;)V", new Object[]{this, apkPath});
            return;
        }
        final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (!lifecycleMonitor.isBackground()) {
            Log.d(TAG, "download finish inForeground");

            // The install-packages permission is requested only when both the target SDK and the
            // device are Android O or later; otherwise the installer is started directly.
            if (CommonUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final Activity activity = getActivity();
                Log.d(TAG, "request permission " + activity);
                // Without an activity no permission request is made and no installer is started.
                if (activity != null) {
                    PermissionCompat.checkRequestPermissions(activity,
                            REQUEST_CODE, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, new PermissionCallbackAdapter() {
                                @Override
                                public void grant() {
                                    if ($ipChange instanceof IpChange) {
                                        $ipChange.ipc$dispatch("grant.()V", new Object[]{this});
                                        return;
                                    }
                                    // Grant, denial and never-ask all still start the installer;
                                    // they differ only in the tracked authorize state, "1" for
                                    // granted and "0" otherwise.
                                    startInstallActivity(activity, apkPath);
                                    UpgradeSeerTracker.trackerState("update_authorize_state", "1", updateInfo.mUpdateType, updateInfo.mVersion, updateInfo.mRuleId);
                                    Log.d(TAG, "grant");
                                }

                                @Override
                                public void onDenied() {
                                    if ($ipChange instanceof IpChange) {
                                        $ipChange.ipc$dispatch("onDenied.()V", new Object[]{this});
                                        return;
                                    }
                                    startInstallActivity(activity, apkPath);
                                    UpgradeSeerTracker.trackerState("update_authorize_state", "0", updateInfo.mUpdateType, updateInfo.mVersion, updateInfo.mRuleId);
                                    Log.d(TAG, "onDenied");
                                }

                                @Override
                                public void onNeverAsk() {
                                    if ($ipChange instanceof IpChange) {
                                        $ipChange.ipc$dispatch("onNeverAsk.()V", new Object[]{this});
                                        return;
                                    }
                                    startInstallActivity(activity, apkPath);
                                    UpgradeSeerTracker.trackerState("update_authorize_state", "0", updateInfo.mUpdateType, updateInfo.mVersion, updateInfo.mRuleId);
                                    Log.d(TAG, "onNeverAsk");
                                }
                            });
                }
            } else {
                // getActivity may return null here; startInstallActivity then returns without
                // doing anything.
                startInstallActivity(getActivity(), apkPath);
            }

        } else {
            Log.d(TAG, "download finish inBackground");
        }
    }

    /**
     * Restores the statistics to their empty state: no start time, sentinel start progress and
     * zero end progress.
     */
    private void resetStatisticsValues() {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("resetStatisticsValues.()V", new Object[]{this});
            return;
        }
        mStartDownloadTime = 0;
        mStartProgress = INIT_START_PROGRESS;
        mEndProgress = 0;
    }

    /**
     * Starts the installer from the given activity; a null activity or an empty path does nothing,
     * and any error from startActivity is only traced.
     */
    private void startInstallActivity(Activity activity, String apkPath) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("startInstallActivity.(Landroid/app/Activity;Ljava/lang/String;)V", new Object[]{this, activity, apkPath});
            return;
        }
        Log.d(TAG, "startInstallActivity " + apkPath);

        if (activity == null || TextUtils.isEmpty(apkPath)) {
            return;
        }
        try {
            activity.startActivity(getInstallIntent(apkPath));
        } catch (Throwable e) {
            TraceUtils.trace("update_tag", null, StringUtils.getAppendString("start " + "install activity failed, error=", e.getMessage()));
        }
    }

    private void setUpdateInfo(CommonUpdateInfo updateInfo) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setUpdateInfo.(Lcom/alibaba/android/rimet/biz/update/CommonUpdateInfo;)V", new Object[]{this, updateInfo});
            return;
        }
        // Replaces the info read by all later callbacks, so a newer request result changes what an
        // in-flight download reports.
        this.updateInfo = updateInfo;
    }

    /**
     * Sends the user to the home screen and then kills this app's own process.
     */
    private void exitApp() {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("exitApp.()V", new Object[]{this});
            return;
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
        int nPid = android.os.Process.myPid();
        android.os.Process.killProcess(nPid);
    }

    /**
     * Shows the non-cancelable dialog for a FORCE update while it downloads, using the
     * force_update_layout view whose progress bar and text the showForce methods update. Its only
     * button cancels the download and leaves the app.
     */
    private void showForceDialog(final Update.DownloadConfirm downloadConfirm) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("showForceDialog.(Lcom/selrovel/update/base/Update$DownloadConfirm;)V", new Object[]{this, downloadConfirm});
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        updateDialog = new DDAppCompatAlertDialog.Builder(activity);
        updateDialog.setTitle(context.getString(R.string.new_version_title, updateInfo.mVersion));
        updateDialog.setView(LayoutInflater.from(activity).inflate(R.layout.force_update_layout, null));
        updateDialog.setNegativeButton(R.string.cancel_update_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if ($ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialogInterface, new Integer(which)});
                    return;
                }
                if (downloadConfirm != null) {
                    downloadConfirm.cancel();
                }
                // Elapsed download time in milliseconds at the moment the user gives up, sent with
                // the first and last progress.
                int duration = (int) (SystemClock.elapsedRealtime() - mStartDownloadTime);
                UpgradeSeerTracker.trackClick("update_download_mdl", "update_cancel_download_btn", "APP_FORCE_UPGRADE", updateInfo
                        .mVersion, UpgradeSeerTracker.createExtensionMap(mStartProgress, mEndProgress, duration, updateInfo.mRuleId));
                UpdateNotificationManager.getInstance(context).clearNotification();
                // The process is killed 2000 ms later, after the cancel, the tracking and the
                // notification removal above have been issued.
                MainLooperHandler.instance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ($ipChange instanceof IpChange) {
                            $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            return;
                        }
                        exitApp();
                    }
                }, 2000);
            }
        });
        updateDialog.setCancelable(false);
        updateDialog.show();
        UpgradeSeerTracker.trackerExposure("update_download_mdl", updateInfo.mUpdateType, updateInfo.mVersion, updateInfo.mRuleId);
    }

    /**
     * Switches the force dialog to its finished state: the negative button becomes an install
     * button, the progress bar is set to 100 and the text shows the finished version.
     */
    private void showForceFinish(final String apkPath) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("showForceFinish.(Ljava/lang/String;)V", new Object[]{this, apkPath});
            return;
        }
        if (updateDialog != null) {
            AlertDialog alertDialog = updateDialog.create();
            Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setText(R.string.st_download_force_install);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ($ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                        return;
                    }
                    // Goes through startInstallAPK again, so the foreground and permission checks
                    // are repeated on every tap.
                    startInstallAPK(apkPath);
                }
            });
            ProgressBar progressBar = (ProgressBar) alertDialog.findViewById(R.id.download_progress);
            if (progressBar != null) {
                progressBar.setProgress(100);
            }
            TextView textView = (TextView) alertDialog.findViewById(R.id.download_content);
            if (textView != null) {
                textView.setText(context.getString(R.string.download_finish, updateInfo.mVersion));
            }
        }
    }

    /**
     * Puts the update error text into the force dialog's content view; the progress bar is left as
     * it was.
     */
    private void showForceError() {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("showForceError.()V", new Object[]{this});
            return;
        }
        if (updateDialog != null) {
            AlertDialog alertDialog = updateDialog.create();
            TextView textView = (TextView) alertDialog.findViewById(R.id.download_content);
            if (textView != null) {
                textView.setText(context.getResources().getString(R.string.update_error));
            }
        }
    }

    /**
     * Sets the force dialog's progress bar to the given percentage and its text to the matching
     * label, e.g. 42 and "42%".
     */
    private void showForceProgress(String content, int progress) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("showForceProgress.(Ljava/lang/String;I)V", new Object[]{this, content, new Integer(progress)});
            return;
        }
        if (updateDialog != null) {
            AlertDialog alertDialog = updateDialog.create();
            ProgressBar progressBar = (ProgressBar) alertDialog.findViewById(R.id.download_progress);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
            TextView textView = (TextView) alertDialog.findViewById(R.id.download_content);
            if (textView != null) {
                textView.setText(content);
            }
        }
    }

    /**
     * Returns the activity given at construction while it is set; after onActivityDestroy it
     * returns the foreground top activity, or null if the lifecycle monitor is not available.
     */
    public Activity getActivity() {
        if ($ipChange instanceof IpChange) {
            return (Activity) $ipChange.ipc$dispatch("getActivity.()Landroid/app/Activity;", new Object[]{this});
        }
        if (mActivity != null) {
            return mActivity;
        }
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        return lifecycleMonitor != null ? lifecycleMonitor.getForegroundTopActivity() : null;
    }

    /**
     * Drops the activity reference so this manager does not hold a destroyed activity; later
     * dialogs and installs use the foreground activity instead.
     */
    public void onActivityDestroy() {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityDestroy.()V", new Object[]{this});
            return;
        }
        Log.d(TAG, "onActivityDestroy");
        mActivity = null;
    }
}
