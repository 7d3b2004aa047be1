/*
 * Obtains a one-shot device location for callers through LocateCallback, leading the user through
 * permission, location-service and accuracy prompts when needed. fetchLocationInfo is the entry
 * point. It checks ACCESS_FINE_LOCATION and the device location switch, then requests the
 * permission, shows a dialog that leads to settings, or calls doLocate, which starts a single
 * Hight_Accuracy fix through LocationProxy. Results arrive as onSuccess with a LocationInfo, or as
 * onFailure with a STATUS_ code. A fix less accurate than a configurable limit is held behind a
 * confirmation dialog unless the request is silent. The StCenterTipDialog prompts share the static
 * mTipDialogRef, so checkHideDialog can dismiss the previous one before a new prompt opens.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Permissions;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.lightapp.runtime.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.permission.pre.tips.sdk.PermissionPreTipsFacade;
import com.calteno.open.permission.pre.tips.sdk.dialog.listener.IPermissionPreTipsDialogListener;

import java.lang.ref.WeakReference;

public class LocateHelperByF2F {
    /**
     * When AndroidInstantRuntime.support reports a replacement for a method id, the method
     * forwards its arguments to ipc$dispatch and returns that result instead of running its own
     * body. The same guard opens every method and anonymous callback below.
     */
    private static transient IpChange $ipChange;
    /**
     * These are the status codes passed to LocateCallback.onFailure. Several call sites below pass
     * the same numbers as literals (101, 102, 201, 202, 301) instead of these names, so any
     * renumbering must change both.
     */
    static final int STATUS_LOCATION_GET_ERROR = 301;
    static final int STATUS_LOCATION_GET_NO_NET = 302;
    static final int STATUS_LOCATION_SERVICE_GOTO_OPEN = 201;
    static final int STATUS_LOCATION_SERVICE_NOT_OPEN = 202;
    static final int STATUS_NO_PERMISSION = 102;
    static final int STATUS_NO_PERMISSION_GOTO_SETTING = 101;
    static final int STATUS_SUCCESS = 0;
    /**
     * -1 is reported for a null AMapLocation, and when no Activity can be found to host a dialog.
     */
    static final int STATUS_UNKNOWN = -1;
    private static final String TAG = "LocateHelperByF2F";
    /**
     * The same value, 101, appears as a literal request code in requestLocationPermission, both
     * for the pre-tip dialog and for PermissionCompat.checkRequestPermissions.
     */
    private static final int REQUEST_PERMISSION_LOCATION_CODE = 101;
    /**
     * Holds the StCenterTipDialog currently shown by this helper, if any. The reference is weak,
     * so this static field does not keep the dialog or its Activity alive. It is set after each
     * tip dialog is shown, and cleared either by checkHideDialog or by that dialog's own dismiss
     * listener.
     */
    private static WeakReference<StCenterTipDialog> mTipDialogRef;

    /**
     * Plain result holder whose package-private fields doLocate fills straight from AMapLocation.
     * The accuracy field is the same value that is compared against the configured maximum.
     */
    public static class LocationInfo {
        private static transient IpChange $ipChange;
        float accuracy;
        double latitude;
        double longitude;

        /**
         * Used by the success wrapper in fetchLocationInfo to log each delivered fix.
         */
        @NonNull
        public String toString() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "71945")) {
                return (String) ipChange.ipc$dispatch("71945", new Object[]{this});
            }
            return "LocationInfo{latitude=" + this.latitude + ", longitude=" + this.longitude + ", accuracy=" + this.accuracy + '}';
        }
    }

    /**
     * Receives the outcome of fetchLocationInfo. A call can come straight from the location
     * callback, from a permission result, or from a dialog button click, so it may arrive long
     * after the request.
     */
    public interface LocateCallback {
        void onFailure(int code, @NonNull String msg);

        void onSuccess(@NonNull LocationInfo info);
    }

    /**
     * Dismisses the tracked tip dialog if it is still referenced and showing, then drops the
     * reference, so prompts from this helper do not stack. A dialog dismissed this way runs only
     * its dismiss listener, not its button handlers. The AlertDialog from
     * leadToOpenLocationPermission is never stored here, so this cannot close it. Exceptions are
     * logged and swallowed, so the caller can still show its own dialog.
     */
    private static void checkHideDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71960")) {
            ipChange.ipc$dispatch("71960", new Object[0]);
            return;
        }
        Logger.d(TAG, "checkHideDialog");
        try {
            if (mTipDialogRef != null && mTipDialogRef.get() != null && mTipDialogRef.get().isShowing()) {
                Logger.d(TAG, "checkHideDialog dismiss dialog");
                mTipDialogRef.get().dismiss();
                mTipDialogRef.clear();
                mTipDialogRef = null;
            }
        } catch (Exception e) {
            Logger.d(TAG, "checkHideDialog error " + e);
        }
    }

    /**
     * Interactive form, equivalent to doLocate(false, callback), so errors and low accuracy lead
     * to dialogs instead of direct failures.
     */
    private static void doLocate(@NonNull LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71963")) {
            ipChange.ipc$dispatch("71963", new Object[]{callback});
            return;
        }
        doLocate(false, callback);
    }

    /**
     * Starts one location fix and turns the AMapLocation result into callback calls. With silent
     * true no dialog is shown: errors become onFailure codes and any accuracy is accepted. With
     * silent false, an error opens showGetErrorDialog and an over-limit accuracy opens
     * showOverMaxAccuracyDialog, which leaves the callback to the user's button choice.
     */
    private static void doLocate(final boolean silent, @NonNull final LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71968")) {
            ipChange.ipc$dispatch("71968", new Object[]{Boolean.valueOf(silent), callback});
            return;
        }
        Logger.i(TAG, "doLocate silent = " + silent + " isMainThread = " + ThreadManager.isMainThread());
        // Requests a single fix from the application-wide LocationProxy in Hight_Accuracy mode.
        // The anonymous LocationCallback captures silent and callback, so each request keeps its
        // own mode and receiver.
        LocationProxy.getInstance(Foundation.getApplication()).startOnceLocation(new LocationCallback() {
            private static transient IpChange $ipChange;

            public void onSuccess(AMapLocation aMapLocation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71842")) {
                    ipChange.ipc$dispatch("71842", new Object[]{this, aMapLocation});
                    return;
                }
                // A null location is reported as -1 even on this success path, whether or not the
                // request is silent.
                if (aMapLocation == null) {
                    Logger.e(LocateHelperByF2F.TAG, "doLocate aMapLocation null");
                    callback.onFailure(-1, "aMapLocation null");
                    return;
                }
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.latitude = aMapLocation.getLatitude();
                locationInfo.longitude = aMapLocation.getLongitude();
                locationInfo.accuracy = aMapLocation.getAccuracy();
                // The accuracy limit is read from key get_location_max_accuracy in group
                // st_f2f_group, with 500 passed as the default. For example, an accuracy of 120
                // against a limit of 500 succeeds at once. An accuracy of 800 succeeds directly
                // only when silent; otherwise the over-accuracy dialog decides.
                int maxAccuracy = AguaEntry.getInstance().getDictValue("st_f2f_group", "get_location_max_accuracy", 500).intValue();
                Logger.i(LocateHelperByF2F.TAG, "startOnceLocation accuracy = " + aMapLocation.getAccuracy() + " maxAccuracy = " + maxAccuracy);
                // The test is <=, so an accuracy exactly equal to the limit passes. The int limit
                // is widened to float for the comparison.
                if (silent || aMapLocation.getAccuracy() <= ((float) maxAccuracy)) {
                    callback.onSuccess(locationInfo);
                } else {
                    LocateHelperByF2F.showOverMaxAccuracyDialog(callback, locationInfo);
                }
            }

            // A null location again maps to -1. An interactive request hands off to
            // showGetErrorDialog without looking at the error code. A silent request maps error
            // code 4 to STATUS_LOCATION_GET_NO_NET (302), and every other code to
            // STATUS_LOCATION_GET_ERROR (301).
            public void onError(AMapLocation aMapLocation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71837")) {
                    ipChange.ipc$dispatch("71837", new Object[]{this, aMapLocation});
                    return;
                }
                if (aMapLocation == null) {
                    callback.onFailure(-1, "aMapLocation null");
                } else if (!silent) {
                    LocateHelperByF2F.showGetErrorDialog(callback);
                } else {
                    Logger.e(LocateHelperByF2F.TAG, "doLocate onError errorCode = " + aMapLocation.getErrorCode());
                    if (aMapLocation.getErrorCode() == 4) {
                        callback.onFailure(LocateHelperByF2F.STATUS_LOCATION_GET_NO_NET, "aMapLocation net error");
                    } else {
                        callback.onFailure(LocateHelperByF2F.STATUS_LOCATION_GET_ERROR, "aMapLocation error");
                    }
                }
            }
        }, false, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy, false);
    }

    /**
     * Public entry point. Silent mode never prompts: a missing permission gives 102, a disabled
     * location service gives 202, and otherwise a silent fix is taken. Interactive mode requests
     * the permission if it is missing, leads the user to the location-service settings if the
     * switch is off, and then locates. For example, with silent false, permission granted and the
     * service off, the service dialog appears. Choosing its settings button reports 201, and the
     * caller must call again after the user returns.
     */
    public static void fetchLocationInfo(boolean silent, @NonNull final LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71971")) {
            ipChange.ipc$dispatch("71971", new Object[]{Boolean.valueOf(silent), callback});
            return;
        }
        // Forwards to the caller's callback first and logs afterwards, so an exception thrown by
        // the caller skips the log line. The interactive steps receive this wrapper, while the
        // silent early failures and onNeverAsk report to callback directly, without this logging.
        final LocateCallback callbackWrapper = new LocateCallback() {
            private static transient IpChange $ipChange;

            public void onSuccess(@NonNull LocationInfo info) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71792")) {
                    ipChange.ipc$dispatch("71792", new Object[]{this, info});
                    return;
                }
                callback.onSuccess(info);
                Logger.i(LocateHelperByF2F.TAG, info.toString());
            }

            public void onFailure(int code, @NonNull String msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71786")) {
                    ipChange.ipc$dispatch("71786", new Object[]{this, Integer.valueOf(code), msg});
                    return;
                }
                callback.onFailure(code, msg);
                Logger.e(LocateHelperByF2F.TAG, msg);
            }
        };
        if (silent) {
            if (hasLocationPermission()) {
                if (isLocationServiceEnabled()) {
                    doLocate(true, callbackWrapper);
                    return;
                } else {
                    callback.onFailure(202, "fetchLocationInfo STATUS_LOCATION_SERVICE_NOT_OPEN");
                    return;
                }
            }
            callback.onFailure(102, "fetchLocationInfo no LocationPermission");
            return;
        }
        boolean hasLocationPermission = hasLocationPermission();
        if (hasLocationPermission) {
            if (isLocationServiceEnabled()) {
                doLocate(callbackWrapper);
            } else {
                leadToOpenLocationService(callbackWrapper);
            }
        } else {
            // The permission result arrives later through the adapter. Because grant reads the
            // location-service state only at that point, a switch turned off while the request was
            // pending is still caught.
            requestLocationPermission(new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                public void grant() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71854")) {
                        ipChange.ipc$dispatch("71854", new Object[]{this});
                    } else if (LocateHelperByF2F.isLocationServiceEnabled()) {
                        LocateHelperByF2F.doLocate(callbackWrapper);
                    } else {
                        LocateHelperByF2F.leadToOpenLocationService(callbackWrapper);
                    }
                }

                public void onDenied() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71857")) {
                        ipChange.ipc$dispatch("71857", new Object[]{this});
                    } else {
                        // A plain denial ends the request with 102. No dialog is offered, unlike
                        // the never-ask case below.
                        callback.onFailure(102, "requestLocationPermission onDenied");
                    }
                }

                // Here the system will no longer show its prompt, so the user is offered the app
                // permission page instead. The callback passed is the unwrapped one, so its
                // outcome is not logged by the wrapper.
                public void onNeverAsk() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71860")) {
                        ipChange.ipc$dispatch("71860", new Object[]{this});
                    } else {
                        LocateHelperByF2F.leadToOpenLocationPermission(callback);
                    }
                }
            });
        }
    }

    /**
     * Finds an Activity to host dialogs: first the top Activity, then the started Activity, then
     * the first entry of the Activity stack. It returns null only when all three are empty. The
     * dialog methods treat null as failure -1, while requestLocationPermission treats it as a
     * denial.
     */
    @Nullable
    private static Activity getContext() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71977")) {
            return (Activity) ipChange.ipc$dispatch("71977", new Object[0]);
        }
        Activity activity = AppLifeCycleMonitor.getTopActivity();
        if (activity == null) {
            activity = AppLifeCycleMonitor.getStartedActivity();
        }
        // Reached with a null activity only when the stack is empty as well, in which case null is
        // returned. Otherwise, entry 0 of the stack is used.
        if (activity != null || AppLifeCycleMonitor.getActivityStack().size() <= 0) {
            return activity;
        }
        return AppLifeCycleMonitor.getActivityStack().get(0);
    }

    private static boolean hasLocationPermission() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71981")) {
            return ((Boolean) ipChange.ipc$dispatch("71981", new Object[0])).booleanValue();
        }
        // Only ACCESS_FINE_LOCATION is checked, so holding coarse location alone counts as no
        // permission. The check uses the Application context, so it needs no Activity.
        return PermissionCompat.hasSelfPermissions(Foundation.getApplication(), "android.permission.ACCESS_FINE_LOCATION");
    }

    private static boolean isLocationServiceEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71984")) {
            return ((Boolean) ipChange.ipc$dispatch("71984", new Object[0])).booleanValue();
        }
        // This is the device-level location switch, separate from the app permission. Both must
        // hold before an interactive doLocate runs.
        return AndTools.isLocationServiceEnabledV2();
    }

    /**
     * Shown after the permission request returned never-ask. The positive button opens the app
     * permission page and reports 101 (STATUS_NO_PERMISSION_GOTO_SETTING); the negative button
     * reports 102. Neither button retries, so the caller must call fetchLocationInfo again once
     * the user comes back.
     */
    private static void leadToOpenLocationPermission(@NonNull final LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "71987")) {
            Logger.d(TAG, "leadToOpenLocationPermission");
            final Activity context = getContext();
            if (context == null) {
                Logger.e(TAG, "leadToOpenLocationService bad context");
                callback.onFailure(-1, "leadToOpenLocationService bad context");
                return;
            }
            // Closes any tracked tip dialog first, so this prompt is not shown on top of an older
            // one from this helper.
            checkHideDialog();
            // The message fills the never-ask template with Permissions.message for both fine and
            // coarse location. setCancelable(false) stops the back key from closing the dialog
            // without a button choice.
            new DDAppCompatAlertDialog.Builder(context).setMessage(getContext().getString(R.string.dt_permission_never_ask_message, new Object[]{Permissions.message(context, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})})).setCancelable(false).setPositiveButton(R.string.st_location_service_setting, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                public void onClick(DialogInterface dialog, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71879")) {
                        ipChange.ipc$dispatch("71879", new Object[]{this, dialog, Integer.valueOf(which)});
                        return;
                    }
                    Logger.d(LocateHelperByF2F.TAG, "leadToOpenLocationPermission onClick PositiveButton");
                    PermissionCompat.gotoPermissionPage(context);
                    callback.onFailure(101, "leadToOpenLocationPermission goto open");
                }
            }).setNegativeButton(R.string.and_cancel, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                public void onClick(DialogInterface dialog, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71868")) {
                        ipChange.ipc$dispatch("71868", new Object[]{this, dialog, Integer.valueOf(which)});
                        return;
                    }
                    Logger.d(LocateHelperByF2F.TAG, "leadToOpenLocationPermission onClick NegativeButton");
                    callback.onFailure(102, "leadToOpenLocationPermission cancel");
                }
            }).show();
            return;
        }
        ipChange.ipc$dispatch("71987", new Object[]{callback});
    }

    /**
     * Shown when the permission is granted but the device location service is off. The settings
     * button reports 201 at once and does not wait for the user to return. The cancel button
     * re-reads the service state, locating if the service is now on and otherwise reporting 202.
     */
    private static void leadToOpenLocationService(@NonNull final LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "71991")) {
            Logger.d(TAG, "leadToOpenLocationService");
            final Activity context = getContext();
            if (context == null) {
                Logger.e(TAG, "leadToOpenLocationService bad context");
                callback.onFailure(-1, "leadToOpenLocationService bad context");
                return;
            }
            checkHideDialog();
            // Not cancelable and not closed by an outside touch, so a user can leave it only
            // through one of the two buttons, each of which reaches the callback.
            StCenterTipDialog dialog = StCenterTipDialog.from(context).setTitle(R.string.st_location_services_enable).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(R.string.st_location_service_setting, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                public void onClick(DialogInterface dialog, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71925")) {
                        ipChange.ipc$dispatch("71925", new Object[]{this, dialog, Integer.valueOf(which)});
                        return;
                    }
                    Logger.d(LocateHelperByF2F.TAG, "leadToOpenLocationService onClick PositiveButton");
                    AndTools.openLocationSetting(context);
                    callback.onFailure(201, "leadToOpenLocationService openLocationSetting");
                }
            }).setNegativeButton(R.string.and_cancel, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                public void onClick(DialogInterface dialog, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71915")) {
                        ipChange.ipc$dispatch("71915", new Object[]{this, dialog, Integer.valueOf(which)});
                        return;
                    }
                    Logger.d(LocateHelperByF2F.TAG, "leadToOpenLocationService onClick NegativeButton");
                    // The state is checked again because the service may have been switched on
                    // while the dialog was open, in which case cancel still yields a fix.
                    if (LocateHelperByF2F.isLocationServiceEnabled()) {
                        LocateHelperByF2F.doLocate(callback);
                    } else {
                        callback.onFailure(202, "leadToOpenLocationService cancel");
                    }
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                private static transient IpChange $ipChange;

                public void onDismiss(DialogInterface dialog) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71907")) {
                        ipChange.ipc$dispatch("71907", new Object[]{this, dialog});
                        return;
                    }
                    Logger.d(LocateHelperByF2F.TAG, "leadToOpenLocationService onDismiss");
                    // Clears the shared reference only while it still points at this dialog. If a
                    // newer dialog has already been stored, its reference stays in place for
                    // checkHideDialog.
                    if (LocateHelperByF2F.mTipDialogRef != null && LocateHelperByF2F.mTipDialogRef.get() == dialog) {
                        LocateHelperByF2F.mTipDialogRef.clear();
                        LocateHelperByF2F.mTipDialogRef = null;
                    }
                }
            }).show();
            // Stored after show(), replacing any previous reference, so the next prompt's
            // checkHideDialog can close this one.
            mTipDialogRef = new WeakReference<>(dialog);
            return;
        }
        ipChange.ipc$dispatch("71991", new Object[]{callback});
    }

    /**
     * Requests ACCESS_FINE_LOCATION with request code 101 and reports through the adapter's grant,
     * onDenied or onNeverAsk. If PermissionPreTipsFacade shows its explanation dialog (returns
     * true), the system request waits for that dialog's onComplete; if it returns false, the
     * request is made right away. With no Activity, the adapter gets onDenied, which
     * fetchLocationInfo turns into failure 102.
     */
    private static void requestLocationPermission(@NonNull final PermissionCallbackAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "71993")) {
            Logger.d(TAG, "requestLocationPermission");
            final Activity context = getContext();
            if (context == null) {
                Logger.e(TAG, "requestLocationPermission bad context");
                adapter.onDenied();
                return;
            }
            checkHideDialog();
            boolean showPermissionPreTip = PermissionPreTipsFacade.showPermissionPreTipDialog(context, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 101, new IPermissionPreTipsDialogListener() {
                private static transient IpChange $ipChange;

                public void onShow() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71899")) {
                        ipChange.ipc$dispatch("71899", new Object[]{this});
                        return;
                    }
                    Logger.d(LocateHelperByF2F.TAG, "requestLocationPermission showPermissionPreTipDialog onShow");
                }

                // Only logs. The direct request when no pre-tip appears is driven by the return
                // value checked below.
                public void onNoDisplay() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71896")) {
                        ipChange.ipc$dispatch("71896", new Object[]{this});
                    } else {
                        Logger.d(LocateHelperByF2F.TAG, "requestLocationPermission showPermissionPreTipDialog onNoDisplay");
                    }
                }

                public void onComplete() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71890")) {
                        ipChange.ipc$dispatch("71890", new Object[]{this});
                        return;
                    }
                    Logger.d(LocateHelperByF2F.TAG, "requestLocationPermission showPermissionPreTipDialog onComplete");
                    // Issued from onComplete so the system permission prompt follows the pre-tip
                    // dialog instead of appearing over it.
                    PermissionCompat.checkRequestPermissions(context, 101, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, false, adapter);
                }
            });
            Logger.d(TAG, "requestLocationPermission showPermissionPreTipDialog " + showPermissionPreTip);
            // When the facade reports that no pre-tip was shown, the system request is made here
            // directly, with the same code and adapter as in onComplete.
            if (!showPermissionPreTip) {
                PermissionCompat.checkRequestPermissions(context, 101, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, false, adapter);
            }
        } else {
            ipChange.ipc$dispatch("71993", new Object[]{adapter});
        }
    }

    /**
     * Interactive response to a failed fix: a non-cancelable tip with a fixed literal title. The
     * settings button opens the app's ACCESS_FINE_LOCATION permission page and reports 101. The
     * cancel button reports 301 (STATUS_LOCATION_GET_ERROR). Neither choice retries the fix.
     */
    private static void showGetErrorDialog(@NonNull final LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71996")) {
            ipChange.ipc$dispatch("71996", new Object[]{callback});
            return;
        }
        Logger.d(TAG, "showGetErrorDialog");
        final Activity context = getContext();
        if (context == null) {
            Logger.e(TAG, "showGetErrorDialog bad context");
            callback.onFailure(-1, "leadToOpenLocationFine bad context");
            return;
        }
        // The previous tip dialog is closed before this one is built, so mTipDialogRef only ever
        // tracks one dialog.
        checkHideDialog();
        StCenterTipDialog dialog = StCenterTipDialog.from(context).setTitle((CharSequence) "未获取地理位置信息，为确保功能正常使用，请授权精准地理位置权限或检查您的网络链接状态。").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(R.string.st_location_service_setting, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71828")) {
                    ipChange.ipc$dispatch("71828", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                Logger.d(LocateHelperByF2F.TAG, "showGetErrorDialog onClick PositiveButton");
                PermissionCompat.gotoPermissionPage(context, "android.permission.ACCESS_FINE_LOCATION");
                callback.onFailure(101, "leadToOpenLocationFine gotoPermissionPage");
            }
        }).setNegativeButton(R.string.and_cancel, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71821")) {
                    ipChange.ipc$dispatch("71821", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                Logger.d(LocateHelperByF2F.TAG, "showGetErrorDialog onClick NegativeButton");
                callback.onFailure(301, "leadToOpenLocationFine gotoPermissionPage");
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            private static transient IpChange $ipChange;

            public void onDismiss(DialogInterface dialog) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71813")) {
                    ipChange.ipc$dispatch("71813", new Object[]{this, dialog});
                    return;
                }
                Logger.d(LocateHelperByF2F.TAG, "showGetErrorDialog onDismiss");
                // The same identity check as the service dialog, so a dialog stored later is not
                // cleared by this listener.
                if (LocateHelperByF2F.mTipDialogRef != null && LocateHelperByF2F.mTipDialogRef.get() == dialog) {
                    LocateHelperByF2F.mTipDialogRef.clear();
                    LocateHelperByF2F.mTipDialogRef = null;
                }
            }
        }).show();
        // Tracked so that the next prompt from this helper can dismiss it.
        mTipDialogRef = new WeakReference<>(dialog);
    }

    /**
     * Reached from doLocate when an interactive fix is less accurate than the configured limit.
     * The settings button opens the ACCESS_FINE_LOCATION permission page and reports 101 instead
     * of the fix. The cancel button accepts the imprecise fix and delivers the locationInfo built
     * before the dialog. For example, an accuracy of 800 against a limit of 500 shows this dialog,
     * and cancel still returns that 800 fix.
     */
    private static void showOverMaxAccuracyDialog(@NonNull final LocateCallback callback, @NonNull final LocationInfo locationInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71998")) {
            ipChange.ipc$dispatch("71998", new Object[]{callback, locationInfo});
            return;
        }
        Logger.d(TAG, "showOverMaxAccuracyDialog");
        final Activity context = getContext();
        if (context == null) {
            Logger.e(TAG, "showOverMaxAccuracyDialog bad context");
            callback.onFailure(-1, "leadToOpenLocationFine bad context");
            return;
        }
        // Closes the earlier tip dialog before this one replaces it in mTipDialogRef.
        checkHideDialog();
        StCenterTipDialog dialog = StCenterTipDialog.from(context).setTitle((CharSequence) "当前获取的地理位置存在较大误差，请检查并打开精准位置，避免因为误差问题导致异常情况。").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(R.string.st_location_service_setting, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71802")) {
                    ipChange.ipc$dispatch("71802", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                Logger.d(LocateHelperByF2F.TAG, "showOverMaxAccuracyDialog onClick PositiveButton");
                PermissionCompat.gotoPermissionPage(context, "android.permission.ACCESS_FINE_LOCATION");
                callback.onFailure(101, "leadToOpenLocationFine gotoPermissionPage");
            }
        }).setNegativeButton(R.string.and_cancel, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71796")) {
                    ipChange.ipc$dispatch("71796", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                Logger.d(LocateHelperByF2F.TAG, "showOverMaxAccuracyDialog onClick NegativeButton");
                // The fix delivered is the one captured before the dialog opened; no new location
                // is requested, however long the dialog stayed on screen.
                callback.onSuccess(locationInfo);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            private static transient IpChange $ipChange;

            public void onDismiss(DialogInterface dialog) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71936")) {
                    ipChange.ipc$dispatch("71936", new Object[]{this, dialog});
                    return;
                }
                Logger.d(LocateHelperByF2F.TAG, "showOverMaxAccuracyDialog onDismiss");
                // Clears the shared reference only while it still points at this dialog, leaving
                // any newer stored dialog tracked.
                if (LocateHelperByF2F.mTipDialogRef != null && LocateHelperByF2F.mTipDialogRef.get() == dialog) {
                    LocateHelperByF2F.mTipDialogRef.clear();
                    LocateHelperByF2F.mTipDialogRef = null;
                }
            }
        }).show();
        // Stored after show(), replacing any previous reference, so a later prompt can dismiss
        // this dialog through checkHideDialog.
        mTipDialogRef = new WeakReference<>(dialog);
    }
}
