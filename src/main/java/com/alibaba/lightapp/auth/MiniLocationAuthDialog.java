/*
 * Location and Bluetooth variant of the auth dialog. setDialogContent hands the dialog to a helper
 * that builds its content for the current top mini-app, and the user's choice is relayed to the
 * permission listener. Accepting reports success directly, except for the openBluetoothAdapter
 * action. For that action, any missing system permissions are requested first, and the adapter's
 * grant or deny callbacks report the outcome. show() does nothing, so callers must use showReal()
 * to display the dialog, and the base class still shows it only once content is attached.
 */
package com.alibaba.lightapp.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.MiniAppStackManager;
import com.alibaba.lightapp.nebula.utils.MiniAppNativePermissionHelper;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MiniLocationAuthDialog extends MiniAuthDialog {
    /**
     * Turns the system permission result into a listener call. Grant reports success, while denial
     * and never-ask both report ERR_CANCEL with "reject". Each callback does nothing if no
     * listener is set.
     */
    private final PermissionCallbackAdapter mCallbackAdapter = new PermissionCallbackAdapter() {
        @Override
        public void grant() {
            if (getPermissionPermitListener() != null) {
                getPermissionPermitListener().onSuccess();
            }
        }

        @Override
        public void onDenied() {
            if (getPermissionPermitListener() != null) {
                getPermissionPermitListener().onFailed(MiniAppErrorCode.ERR_CANCEL.code(), "reject", true);
            }
        }

        @Override
        public void onNeverAsk() {
            if (getPermissionPermitListener() != null) {
                getPermissionPermitListener().onFailed(MiniAppErrorCode.ERR_CANCEL.code(), "reject", true);
            }
        }
    };
    /**
     * This weak reference points at the adapter field above, which holds it strongly for as long
     * as the dialog exists.
     */
    private final WeakReference<PermissionCallbackAdapter> callbackRef = new WeakReference<>(mCallbackAdapter);

    /**
     * Coarse and fine location are always included. On API level S and later, the three Bluetooth
     * runtime permissions are added too, giving five entries instead of two.
     */
    private List<String> getRequiredPermissions() {
        List<String> requiredPermissions = new ArrayList<>();
        requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requiredPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            requiredPermissions.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            requiredPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        return requiredPermissions;
    }

    public MiniLocationAuthDialog(@NonNull Context context) {
        // Passes a null view, so nothing is attached until setView receives one.
        this(context, null);
    }

    public MiniLocationAuthDialog(@NonNull Context context, View contentView) {
        super(context, contentView);
    }

    @Override
    public void setDialogContent(String obj, String permission, String app) {
        // Reads the id of the current top mini-app; the obj argument is only logged.
        String appId = MiniAppStackManager.getInstance().getCurrentTopMiniApp().id;
        MiniAppTrace.traceInfo("MiniLocationAuthDialog", "content " + obj + " action " + this.mAction);
        MiniAppNativePermissionHelper.initMiniLocationAuthDialog(getContext(), appId, permission, app, this.mAction, this, new AuthViewHolder.Listener() {
            @Override
            public void onAccept() {
                // Only this action triggers the runtime permission check. Any other accepted
                // action falls through and reports success at once.
                if ("openBluetoothAdapter".equals(MiniLocationAuthDialog.this.mAction)) {
                    PermissionCallbackAdapter callbackAdapter = callbackRef.get();
                    String[] requiredPermissions = getRequiredPermissions().toArray(new String[0]);
                    // mContext must be an Activity on this path. The adapter is held by the
                    // dialog, so the system request runs whenever a permission is missing.
                    // Otherwise success is reported below.
                    if (callbackAdapter != null && !PermissionCompat.hasSelfPermissions((Activity) MiniLocationAuthDialog.this.mContext, requiredPermissions)) {
                        // The request code goes along with the permission list. The result arrives
                        // through the adapter's callbacks, so the early return keeps success from
                        // also being reported here.
                        PermissionCompat.checkRequestPermissions((Activity) MiniLocationAuthDialog.this.mContext, 1001, requiredPermissions, callbackAdapter);

                        return;
                    }
                }
                if (getPermissionPermitListener() != null) {
                    getPermissionPermitListener().onSuccess();
                }
            }

            @Override
            public void onReject() {
                if (getPermissionPermitListener() != null) {
                    // Rejecting in the dialog reports the same ERR_CANCEL failure as a system
                    // denial.
                    getPermissionPermitListener().onFailed(MiniAppErrorCode.ERR_CANCEL.code(), "reject", true);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (getPermissionPermitListener() != null) {
                    // Helper errors are passed through with their own code and message.
                    getPermissionPermitListener().onFailed(errCode, errMsg, true);
                }
            }
        });
    }

    // Does nothing; the dialog is shown through showReal().
    @Override
    public void show() {
    }

    /**
     * Calls MiniAuthDialog.show() and skips this class's empty override, so the activity check and
     * the contentReady gate still apply.
     */
    public void showReal() {
        super.show();
    }
}
