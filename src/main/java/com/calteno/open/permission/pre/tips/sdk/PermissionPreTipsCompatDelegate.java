/*
 * Implements ActivityCompat's permission delegate: it drops a repeat of the same permission set
 * that falls inside the controller's interval, and otherwise asks the controller to show a tips
 * dialog first. The real request is made only when that dialog's listener completes, through the
 * framework call on API 23 and up or, on older releases, through a task posted via ThreadManager
 * that reports the current grant states to the activity's result callback. setController stores
 * the controller and reads the interval from it, and the constructor calls it so both are set
 * before any request.
 */
package com.calteno.open.permission.pre.tips.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.permission.pre.tips.sdk.controller.IPermissionPreTipsController;
import com.calteno.open.permission.pre.tips.sdk.dialog.listener.PermissionPreTipsDialogListenerImpl;
import com.calteno.open.permission.pre.tips.sdk.util.LoggerUtil;
import com.calteno.open.permission.pre.tips.sdk.util.PermissionUtil;

/**
 * PermissionPreTipsCompatDelegate
 *  权限申请代理类
 */

public class PermissionPreTipsCompatDelegate implements ActivityCompat.PermissionCompatDelegate {

    public static final String TAG = "CompatDelegate";

    private IPermissionPreTipsController controller;

    private long lastRequestTime;//上一次申请权限的时间

    private String lastPermissionTag = null; //上一个申请的权限

    private long requestIntervalTime; //有效请求权限的时间间隔

    public PermissionPreTipsCompatDelegate(@NonNull IPermissionPreTipsController controller) {
        setController(controller);
    }

    /**
     * A request counts as a duplicate when PermissionUtil's tag for it matches the last accepted
     * tag within requestIntervalTime ms. Because lastPermissionTag starts null, the first request
     * always passes. A duplicate does not update the stored time, so the window runs from the last
     * accepted request: with interval 1000 and an acceptance at t=0, the same set is dropped at
     * t=800 and accepted at t=1200.
     */
    private boolean isDuplicateRequest(String[] permissions) {
        if (PermissionUtil.getPermissionTag(permissions).equals(lastPermissionTag)
                && System.currentTimeMillis() - lastRequestTime <= requestIntervalTime) {
            LoggerUtil.w(TAG, "Duplicate application permission");
            return true;
        }
        // Time and tag are stored only for requests that were accepted.
        lastRequestTime = System.currentTimeMillis(); //当前时间
        lastPermissionTag = PermissionUtil.getPermissionTag(permissions); //申请的权限
        return false;
    }

    /**
     * Returning false leaves activity results to the activity itself.
     */
    @Override
    public boolean onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        return false;
    }

    public IPermissionPreTipsController getController() {
        return controller;
    }

    /**
     * A true result tells ActivityCompat the request is handled. A duplicate therefore returns
     * true and is swallowed, with no request and no result callback. With no controller it returns
     * false, and ActivityCompat requests permissions itself.
     */
    @Override
    public boolean requestPermissions(@NonNull final Activity activity, @NonNull final String[] permissions,
                                      final int requestCode) {
        if (isDuplicateRequest(permissions)) {
            return true;
        }
        if (controller != null) {
            return controller.showPermissionPreTipDialog(activity, permissions, requestCode,
                    new PermissionPreTipsDialogListenerImpl() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // The real request is made only after the dialog listener's
                            // completion, once super.onComplete has run.
                            requestPermissionsImpl(activity, permissions, requestCode);
                        }
                    });
        }
        return false;
    }

    /**
     * Any Throwable is caught and logged, so a failed request yields no result callback.
     */
    public void requestPermissionsImpl(final @NonNull Activity activity, final @NonNull String[] permissions,
                                        final int requestCode) {
        try {
            // Below API 23, permissions are granted at install, so their states are only read back
            // and reported. An activity that lacks the callback interface gets nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permissions, requestCode);
            } else if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        // Each entry is PERMISSION_GRANTED or PERMISSION_DENIED, in the same order
                        // as permissions.
                        final int[] grantResults = new int[permissions.length];
                        PackageManager packageManager = activity.getPackageManager();
                        String packageName = activity.getPackageName();
                        int permissionCount = permissions.length;
                        for (int i = 0; i < permissionCount; i++) {
                            grantResults[i] = packageManager.checkPermission(
                                    permissions[i], packageName);
                        }
                        ((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(
                                requestCode, permissions, grantResults);
                    }
                });
            }
        } catch (Throwable throwable) {
            LoggerUtil.w(TAG, "requestPermissionsImpl is fail throwable " + throwable.getMessage());
        }
    }

    /**
     * The controller must be non-null because its interval is read at once, so a new controller
     * also changes the duplicate window.
     */
    public void setController(@NonNull IPermissionPreTipsController controller) {
        this.controller = controller;
        requestIntervalTime = controller.getRequestIntervalTime();
    }
}
