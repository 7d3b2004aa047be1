/*
 * Tracks whether the app holds a fixed set of storage and phone-state permissions, through one
 * shared instance bound to an application context. check() queries the system only while the
 * cached granted flag is false, and notifyGranted() fires the registered callbacks when that flag
 * flips to true. checkRequest() asks the user through PermissionCompat. A denied or never-ask
 * result shows a dialog that can't be dismissed; depending on AguaUtil and PermissionSafeStrategy
 * switches, that dialog hands off to the listener or finishes the activity and kills the process.
 * A disabled gray switch marks everything granted without asking.
 */
package com.alibaba.android.dingtalk.permission.compat.necessary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.R;
import com.alibaba.android.dingtalk.permission.compat.avoid.AvoidOnRequestPermission;
import com.alibaba.android.dingtalk.permission.compat.avoid.IPermissionCallback;
import com.alibaba.android.dingtalk.permission.compat.demote.PermissionSafeStrategy;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.alibaba.android.dingtalk.permission.compat.util.PermissionGrayUtils;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.AguaUtil;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashSet;

/**
 * 必要权限管理器
 */

public class NecessaryPermissionsManager {
    private static transient IpChange $ipChange;

    private static final String TAG = "NecessaryPermissionsManager";

    /**
     * Requested permissions, chosen once per process by API level. READ_EXTERNAL_STORAGE only
     * exists from API 16, so older devices get two entries instead of three.
     */
    private static String[] permissions;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            };
        } else {
            permissions = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            };
        }
    }

    /**
     * 当前是否已获得必要权限，一旦为true将不会重置为false
     */
    private boolean granted;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile NecessaryPermissionsManager instance;

    /**
     * Static because check() reads it. It holds the application context whenever one exists, so no
     * activity is retained.
     */
    private static Context context;

    /**
     * 注册回调
     */
    private final HashSet<NecessaryPermissionsCallback> callbacks;

    /**
     * The context must be set and callbacks created before check() runs, because check() reads the
     * context and may call notifyGranted(). Below API 23 permissions are granted at install, so no
     * query is made.
     */
    private NecessaryPermissionsManager(Context context) {
        if (context.getApplicationContext() == null) {
            NecessaryPermissionsManager.context = context;
        } else {
            NecessaryPermissionsManager.context = context.getApplicationContext();
        }
        callbacks = new HashSet<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            granted = true;
        } else {
            granted = check();
        }
    }

    private void notifyGranted() {

        if (AndroidInstantRuntime.support($ipChange, "12719")) {
            $ipChange.ipc$dispatch("12719", new Object[]{this});
            return;
        }
        HashSet<NecessaryPermissionsCallback> callbacks;
        // Iterates over a copy taken under the set's lock, so callbacks that register or
        // unregister during onGrant, or on other threads, don't break the loop. onGrant itself
        // runs outside that lock.
        synchronized (this.callbacks) {
            callbacks = (HashSet<NecessaryPermissionsCallback>) this.callbacks.clone();
        }
        for (NecessaryPermissionsCallback callback : callbacks) {
            if (callback != null) {
                callback.onGrant();
            }
        }
        TraceUtils.trace("NecessaryPermissionsManager, onGrant");
    }

    /**
     * @param activity 当前页面
     * @param listener 用户回调
     */
    private void showDeniedDialog(final Activity activity, final INecessaryPermissionDialogListener listener) {

        // When AndroidInstantRuntime reports support for this key, the whole call goes to
        // $ipChange and the body is skipped. Every method here opens with the same guard.
        if (AndroidInstantRuntime.support($ipChange, "12820")) {
            $ipChange.ipc$dispatch("12820", new Object[]{this, activity, listener});
            return;
        }
        // An activity that CommonUtils reports as inactive gets no dialog.
        if (!CommonUtils.isActivityActive(activity)) {
            return;
        }

        // Stays 0 only when both storage and phone permissions are held. Otherwise it names the
        // first missing group, storage before phone. For example, storage held but phone missing
        // gives the phone-state message.
        int messageRes = 0;
        // 先检查存储权限，再检查电话权限
        if (!PermissionCompat.hasSelfPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            messageRes = R.string.dt_permission_request_message_write_sd;
        } else if (!PermissionCompat.hasSelfPermissions(activity, Manifest.permission.READ_PHONE_STATE)) {
            messageRes = R.string.dt_permission_request_message_read_phone_state;
        }

        // Nothing is missing, so the flag is set directly and no dialog is shown. Callbacks are
        // not notified on this path.
        if (messageRes <= 0) {
            granted = true;
            return;
        }

        TraceUtils.trace("NecessaryPermissionsManager, showDeniedDialog");

        Dialog dialog = new AlertDialog.Builder(activity)
            .setTitle(R.string.dt_permission_request_title)
            .setMessage(messageRes)
            .setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (AndroidInstantRuntime.support($ipChange, "12373")) {
                        $ipChange.ipc$dispatch("12373", new Object[]{this, dialog, which});
                        return;
                    }
                    if (CommonUtils.isActivityActive(activity)) {
                        // Statistics are recorded only while the activity is still active.
                        Statistics.statistic(activity, permissions, Statistics.Type.explainDialogCancel);

                        // In non-forced mode the listener decides what happens on cancel; per its
                        // contract it must exit the app itself. With a null listener the click
                        // only records statistics and closes the dialog.
                        if (!AguaUtil.isNecessaryPermissionEnable() && !PermissionSafeStrategy.getPermissionSafeMode()) {
                            if (null != listener) {
                                listener.dialogCancel();
                            }
                        } else {
                            //强制权限模式下直接结束页面并kill进程
                            activity.finish();
                            killProcess();
                        }

                    }
                }
            })
            .setPositiveButton(R.string.dt_common_go_setting, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (AndroidInstantRuntime.support($ipChange, "12303")) {
                        $ipChange.ipc$dispatch("12303", new Object[]{this, dialog, which});
                        return;
                    }
                    if (CommonUtils.isActivityActive(activity)) {

                        // 跳转权限设置页
                        PermissionCompat.gotoPermissionPage(activity, permissions);
                        // The settings page is opened before the process is killed.
                        Statistics.statistic(activity, permissions, Statistics.Type.explainDialogGoSetting);
                        // Both branches end by finishing the activity and killing the process. The
                        // non-forced branch first calls the listener's dialogConfirm.
                        if (!AguaUtil.isNecessaryPermissionEnable() && !PermissionSafeStrategy.getPermissionSafeMode()) {
                            if (null != listener) {
                                listener.dialogConfirm();
                            }

                            activity.finish();
                            killProcess();
                        } else {
                            activity.finish();
                            killProcess();
                        }

                    }

                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                private static transient IpChange $ipChange;

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (AndroidInstantRuntime.support($ipChange, "12246")) {
                        return (Boolean) $ipChange.ipc$dispatch("12246", new Object[]{this, dialog, keyCode, event});
                    }
                    // Consumes the back key. Together with setCancelable(false) and no cancel on
                    // outside touch, this means the dialog closes only through its two buttons.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            })
            .setCancelable(false)
            .create();

        dialog.setCanceledOnTouchOutside(false);

        // Showing can still fail, for example when the activity's window is gone. The failure is
        // only traced, and no dialog appears.
        try {
            dialog.show();
        } catch (Throwable t) {
            TraceUtils.trace("NecessaryPermissionsManager, showDeniedDialog failed, error=" + t.getMessage());
        }
    }

    public static NecessaryPermissionsManager getInstance(Context context) {

        if (AndroidInstantRuntime.support($ipChange, "12600")) {
            return (NecessaryPermissionsManager) $ipChange.ipc$dispatch("12600", new Object[]{context});
        }
        // Later calls return the existing instance and ignore their context argument, so the first
        // caller's context is the one kept.
        if (null == instance) {
            synchronized (NecessaryPermissionsManager.class) {
                if (null == instance) {
                    instance = new NecessaryPermissionsManager(context);
                }
            }

        }
        return instance;
    }

    public static void killProcess() {

        if (AndroidInstantRuntime.support($ipChange, "12677")) {
            $ipChange.ipc$dispatch("12677", new Object[0]);
            return;
        }
        // Kills this process by its own pid. Anything thrown is traced and swallowed.
        try {
            TraceUtils.trace("NecessaryPermissionsManager, killProcess");
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable t) {
            TraceUtils.trace("NecessaryPermissionsManager, killProcess failed, error=" + t.getMessage());
        }
    }

    /**
     * 同步检查是否有权限
     * <p>不会主动请求弹窗。</p>
     * @return true 如果存在所需权限, 否则false
     */
    public synchronized boolean check() {

        if (AndroidInstantRuntime.support($ipChange, "12401")) {
            return (Boolean) $ipChange.ipc$dispatch("12401", new Object[]{this});
        }
        // Once true, the answer is cached and the system is not queried again.
        if (granted) {
            return true;
        }
        // Disabled checking counts as granted, but it does not call notifyGranted.
        if (!PermissionGrayUtils.isNecessaryPermissionsCheckEnabled(context)) {
            TraceUtils.trace("NecessaryPermissionsManager disabled");
            granted = true;
            return true;
        }
        // Always true at this point, since granted was false above. Callbacks fire only when this
        // call flips the flag to true, and they run while this object's monitor is held.
        boolean callGrant = !granted;
        granted = PermissionCompat.hasSelfPermissions(context, permissions);
        TraceUtils.trace("NecessaryPermissionsManager.check=" + granted);
        if (callGrant && granted) {
            notifyGranted();
        }
        return granted;
    }

    /**
     * 检查必要权限，不传对话框回调
     *
     * @param activity AppCompatActivity
     */
    public synchronized void checkRequest(final Activity activity) {

        if (AndroidInstantRuntime.support($ipChange, "12486")) {
            $ipChange.ipc$dispatch("12486", new Object[]{this, activity});
            return;
        }
        // Passes a null listener, so a cancel in non-forced mode does nothing beyond statistics.
        checkRequest(activity, null);
    }

    /**
     * 是否拥有底层需要的权限
     *
     * @deprecated use check instead
     */
    @Deprecated
    public boolean hasNecessaryPermissions() {

        if (AndroidInstantRuntime.support($ipChange, "12636")) {
            return (Boolean) $ipChange.ipc$dispatch("12636", new Object[]{this});
        }
        // Returns the cached flag only, without querying the system, so it can lag behind check().
        return granted;
    }

    public void registerCallback(NecessaryPermissionsCallback callback) {

        if (AndroidInstantRuntime.support($ipChange, "12810")) {
            $ipChange.ipc$dispatch("12810", new Object[]{this, callback});
            return;
        }
        // Null is ignored. Because the store is a set, a callback added twice is kept and notified
        // once, by its equals.
        if (null == callback) {
            return;
        }
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(NecessaryPermissionsCallback callback) {

        if (AndroidInstantRuntime.support($ipChange, "12873")) {
            $ipChange.ipc$dispatch("12873", new Object[]{this, callback});
            return;
        }
        synchronized (callbacks) {
            // Removing a callback that was never registered has no effect.
            callbacks.remove(callback);

        }
    }

    /**
     * 检查必要权限，如果不具备则在Activity中弹窗请求
     * @param activity AppCompatActivity
     * @param listener 回调接口
     */
    public synchronized void checkRequest(final Activity activity, final INecessaryPermissionDialogListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "12519")) {
            $ipChange.ipc$dispatch("12519", new Object[]{this, activity, listener});
            return;
        }
        // Already granted: no request is made and no dialog is shown.
        if (granted) {
            return;
        }
        //检查每次都实时进行
        if (!PermissionGrayUtils.isNecessaryPermissionsCheckEnabled(activity)) {
            TraceUtils.trace("NecessaryPermissionsManager disabled");
            granted = true;
            return;
        }
        // Request code 1009 is reused when asking again from showRation. The anonymous callback
        // below receives every outcome.
        PermissionCompat.checkRequestPermissions(activity, 1009, permissions, new IPermissionCallback(){
            private static transient IpChange $ipChange;

            @Override
            public void showRation() {

                if (AndroidInstantRuntime.support($ipChange, "12171")) {
                    $ipChange.ipc$dispatch("12171", new Object[]{this});
                    return;
                }
                granted = false;
                // Asks again and passes this same callback, so the new result comes back to these
                // methods.
                AvoidOnRequestPermission.requestPermissions(activity, 1009,
                    permissions, this);
                TraceUtils.trace("NecessaryPermissionsManager.checkRequest, showRation");
            }

            @Override
            public void onDenied() {

                if (AndroidInstantRuntime.support($ipChange, "12140")) {
                    $ipChange.ipc$dispatch("12140", new Object[]{this});
                    return;
                }
                granted = false;
                // Denied and never-ask both lead to the explanation dialog, which decides which
                // message to show.
                showDeniedDialog(activity, listener);
                TraceUtils.trace("NecessaryPermissionsManager.checkRequest, onDenied");
            }

            @Override
            public void onNeverAsk() {

                if (AndroidInstantRuntime.support($ipChange, "12162")) {
                    $ipChange.ipc$dispatch("12162", new Object[]{this});
                    return;
                }
                granted = false;
                showDeniedDialog(activity, listener);
                TraceUtils.trace("NecessaryPermissionsManager.checkRequest, onNeverAsk");
            }

            @Override
            public void grant() {

                if (AndroidInstantRuntime.support($ipChange, "12066")) {
                    $ipChange.ipc$dispatch("12066", new Object[]{this});
                    return;
                }
                // The flag is set before notifying, so callbacks that call check() see true.
                granted = true;
                notifyGranted();
                TraceUtils.trace("NecessaryPermissionsManager.checkRequest, grant");
            }
        });
    }
}
