/*
 * Keeps one process-wide record of whether external storage read and write permissions are
 * granted, and caches the answer in a flag. The constructor fills the flag: it is true below API
 * 23, and otherwise it comes from check(). check() asks a gray switch and the real permission
 * state, and it fires the registered callbacks when the answer is granted. checkRequest asks the
 * activity for the permissions; a grant fires the callbacks, and a denial or never-ask shows a
 * dialog that cannot be cancelled and offers to open settings. Callbacks live in a set with its
 * own lock, and they are fired from a copy of that set.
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
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.alibaba.android.dingtalk.permission.compat.util.PermissionGrayUtils;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;

import java.util.HashSet;

/**
 * 操作SD卡权限统一管理
 */
public class NecessaryStoragePermissionsManager {
    private static final String TAG = NecessaryStoragePermissionsManager.class.getSimpleName();
    private static final String[] storagePermissions =
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Static and taken from the first context passed to getInstance; the Application context is
     * preferred so no activity is held.
     */
    private static Context appContext;
    /**
     * Once true, check and checkRequest return at once without asking the system again; only the
     * request callbacks set it back to false.
     */
    private boolean granted;

    /**
     * Guarded by synchronizing on the set itself rather than on the manager, so registering never
     * waits on a running check or request.
     */
    private final HashSet<NecessaryPermissionsCallback> callbacks;

    private NecessaryStoragePermissionsManager(Context context) {
        if (context.getApplicationContext() == null) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }

        callbacks = new HashSet<>();

        // Runtime permissions start at API 23 (M); on older systems install-time grants mean the
        // permissions are already held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            granted = true;
        } else {
            granted = check();
        }
    }

    private void notifyGranted() {
        HashSet<NecessaryPermissionsCallback> tmp;

        synchronized (callbacks) {
            //noinspection unchecked
            tmp = (HashSet<NecessaryPermissionsCallback>)callbacks.clone();
        }

        for (NecessaryPermissionsCallback callback : tmp) {
            if (callback != null) {
                callback.onGrant();
            }
        }

        TraceUtils.trace("NecessaryPermissionsManager, onGrant");
    }

    /**
     * Returns early for an inactive activity. When the permissions turn out to be held by now, it
     * only sets the flag and shows no dialog.
     */
    private void showDeniedDialog(final Activity activity, final INecessaryPermissionDialogListener dialogListener) {
        if (!CommonUtils.isActivityActive(activity)) {
            return;
        }
        int titleId = 0;
        int messageId = 0;

        if (!PermissionCompat.hasSelfPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            messageId = R.string.dt_permission_request_message_write_sd;
            titleId = R.string.dt_permission_request_title;
        }

        // messageId stays 0 when the permission check passed, so zero means there is nothing to
        // explain.
        if (messageId <= 0) {
            granted = true;
            return;
        }

        TraceUtils.trace("NecessaryPermissionsManager, showDeniedDialog");
        Dialog dialog = new AlertDialog.Builder(activity)//
            .setTitle(titleId)//
            .setMessage(messageId)//
            .setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity may have finished while the dialog was open, so it is checked
                    // again before any statistics or listener call.
                    if(CommonUtils.isActivityActive(activity)) {
                        Statistics.statistic(activity, storagePermissions, Statistics.Type.explainDialogCancel);
                        if (dialogListener != null) {
                            dialogListener.dialogCancel();
                        }
                    }
                }
            })
            .setPositiveButton(R.string.dt_common_go_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(CommonUtils.isActivityActive(activity)) {
                        PermissionCompat.gotoPermissionPage(activity, storagePermissions);
                        Statistics.statistic(activity, storagePermissions, Statistics.Type.explainDialogGoSetting);
                        if (dialogListener != null) {
                            dialogListener.dialogConfirm();
                        }
                    }
                }
            })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Eating the back key, along with setCancelable(false) and no touch-outside
                    // cancel, leaves the two buttons as the only way to close the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            })//
            .setCancelable(false) //
            .create();
        dialog.setCanceledOnTouchOutside(false);
        // Any Throwable from show() is traced rather than thrown, so a dialog that fails to appear
        // does not crash the caller.
        try {
            dialog.show();
        } catch (Throwable e) {
            TraceUtils.trace("NecessaryPermissionsManager, showDeniedDialog failed, error=" + e.getMessage());
        }
    }

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully built instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile NecessaryStoragePermissionsManager instance;

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static NecessaryStoragePermissionsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NecessaryStoragePermissionsManager.class) {
                if (instance == null) {
                    instance = new NecessaryStoragePermissionsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Example: with the gray switch off, the flag becomes true and true is returned without any
     * permission query.
     */
    public synchronized boolean check() {
        if (granted) {
            return true;
        }
        
        if (!PermissionGrayUtils.isNecessaryPermissionsCheckEnabled(appContext)) {
            TraceUtils.trace("NecessaryPermissionsManager disabled");
            granted = true;
            return true;
        }

        // Always true here because of the early return, so any call that finds the permissions
        // held fires the callbacks.
        boolean notify = !granted;
        granted = PermissionCompat.hasSelfPermissions(appContext, storagePermissions);
        TraceUtils.trace("NecessaryPermissionsManager.check=" + granted);
        if (notify && granted) {
            notifyGranted();
        }
        return granted;
    }

    public synchronized void checkRequest(final Activity activity) {
        checkRequest(activity, null);
    }

    public synchronized void checkRequest(final Activity activity, final INecessaryPermissionDialogListener dialogListener) {
        if (granted) {
            return;
        }

        if (!PermissionGrayUtils.isNecessaryPermissionsCheckEnabled(activity)) {
            TraceUtils.trace("NecessaryPermissionsManager disabled");
            granted = true;
            return;
        }

        // Request code 1 is used both here and in the re-request in showRation, so both go through
        // this same callback.
        PermissionCompat.checkRequestPermissions(activity, 1, storagePermissions, new IPermissionCallback() {
            @Override
            public void grant() {
                granted = true;
                notifyGranted();
                TraceUtils.trace("NecessaryPermissionsManager.checkRequest, grant");
            }

            @Override
            public void onDenied() {
                granted = false;
                showDeniedDialog(activity, dialogListener);
                TraceUtils.trace("NecessaryPermissionsManager.checkRequest, onDenied");
            }

            @Override
            public void onNeverAsk() {
                granted = false;
                showDeniedDialog(activity, dialogListener);
                TraceUtils.trace("NecessaryPermissionsManager.checkRequest, onNeverAsk");
            }

            @Override
            public void showRation() {
                granted = false;
                // Passing this sends the new request's result back into these same grant, denied
                // and never-ask handlers.
                AvoidOnRequestPermission.requestPermissions(activity, 1, storagePermissions, this);
                TraceUtils.trace("NecessaryPermissionsManager.checkRequest, showRation");
            }
        });
    }

    /**
     * Reads the cached flag only; call check() to refresh it from the system.
     */
    public boolean hasNecessaryStoragePermissions() {
        return granted;
    }

    /**
     * Nulls are dropped, and the set means a callback that is already equal to one held is stored
     * once.
     */
    public void registerCallback(NecessaryPermissionsCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    /**
     * Removing a callback that was never registered does nothing.
     */
    public void unregisterCallback(NecessaryPermissionsCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }
}
