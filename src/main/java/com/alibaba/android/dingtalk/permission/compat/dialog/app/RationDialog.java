/*
 * Shows a framework-fragment alert explaining why permissions are needed, and resolves the
 * PermissionRequest objects queued on it with the user's answer. Callers queue requests through
 * addPermissionRequest. Allow calls proceed on each queued request, while deny and cancel call
 * cancel on each. Every path then clears the list so no request is resolved twice. The message
 * comes from the "permissions" array in the arguments, and a fold-screen receiver field is
 * registered by show or onStart while it is null and released on dismiss or onDismiss.
 */
package com.alibaba.android.dingtalk.permission.compat.dialog.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalk.permission.annotation.PermissionRequest;
import com.alibaba.android.dingtalk.permission.compat.R;
import com.alibaba.android.dingtalk.permission.compat.constant.Permissions;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for should show request permission rational.
 */
public class RationDialog extends DialogFragment {
    /**
     * When $ipChange supports a method's key, the call is forwarded to it and the method body is
     * skipped. Each override and listener below, except onStart and onDismiss, starts with this
     * guard.
     */
    private static transient IpChange $ipChange;

    /**
     * Pending requests in the order they were added, without duplicates by equals. The list is
     * emptied after each allow, deny or cancel.
     */
    private List<PermissionRequest> requests = new ArrayList<PermissionRequest>();
    /**
     * Fold-screen receiver for the shown dialog, or null when none is held.
     */
    private BroadcastReceiver receiver;

    public void addPermissionRequest(PermissionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "10290")) {
            $ipChange.ipc$dispatch("10290", new Object[]{this, request});
            return;
        }
        // Null requests, and requests already present by equals, are ignored, so each answer
        // reaches a given request once.
        if (request != null && !requests.contains(request)) {
            requests.add(request);
        }
    }

    @Override
    public void dismiss() {
        if (AndroidInstantRuntime.support($ipChange, "10346")) {
            $ipChange.ipc$dispatch("10346", new Object[]{this});
            return;
        }
        // Release happens only when a dialog still exists after super.dismiss(), because its
        // context is used to unregister.
        super.dismiss();
        if (getDialog() == null) {
            return;
        }
        if (receiver != null) {
            FoldScreenUtil.unregisterReceiver(getDialog().getContext(), receiver);
            receiver = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Button presses and cancels close the dialog without dismiss(), so the receiver is released here too.
        if (receiver != null && getDialog() != null) {
            FoldScreenUtil.unregisterReceiver(getDialog().getContext(), receiver);
            receiver = null;
        }
        // The receiver is released before super.onDismiss, using getDialog() rather than the
        // passed interface. When getDialog() is null, the field keeps its value.
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is built and shown only here; show() returns before its transaction runs,
        // so getDialog() is still null there.
        if (receiver == null) {
            receiver = FoldScreenUtil.registerReceiver(getDialog());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (AndroidInstantRuntime.support($ipChange, "10380")) {
            $ipChange.ipc$dispatch("10380", new Object[]{this, dialog});
            return;
        }
        // A back press or outside touch lands here. Each pending request is cancelled and the list
        // is emptied. If a button already resolved the requests, the loop finds nothing to do.
        super.onCancel(dialog);
        for (PermissionRequest request : requests) {
            request.cancel();
        }
        requests.clear();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "10449")) {
            return (Dialog) $ipChange.ipc$dispatch("10449", new Object[]{this, bundle});
        }
        // Without arguments the permission text stays empty. A missing "permissions" key gives
        // null, which is passed to Permissions.message.
        Bundle arguments = getArguments();
        String permissionMessage = "";
        if (arguments != null) {
            String[] permissionNames = arguments.getStringArray("permissions");
            permissionMessage = Permissions.message(getActivity(), permissionNames);
        }
        // The permission text becomes the format argument of the message resource.
        String message = getActivity().getString(R.string.dt_permission_never_ask_message, permissionMessage);
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.dt_permission_allow, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AndroidInstantRuntime.support($ipChange, "10171")) {
                            $ipChange.ipc$dispatch("10171", new Object[]{this, dialog, which});
                            return;
                        }
                        // Proceeds every pending request, then clears the list so the same
                        // requests cannot be resolved again by a later cancel.
                        for (PermissionRequest request : requests) {
                            request.proceed();
                        }
                        requests.clear();
                    }
                })
                .setNegativeButton(R.string.dt_permission_deny, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AndroidInstantRuntime.support($ipChange, "10126")) {
                            $ipChange.ipc$dispatch("10126", new Object[]{this, dialog, which});
                            return;
                        }
                        // Denial cancels each pending request and empties the list, matching what
                        // onCancel does.
                        for (PermissionRequest request : requests) {
                            request.cancel();
                        }
                        requests.clear();
                    }
                })
                .create();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (AndroidInstantRuntime.support($ipChange, "10462")) {
            return (Integer) $ipChange.ipc$dispatch("10462", new Object[]{this, transaction, tag});
        }
        try {
            // The commit id from super.show is returned. Any Throwable from showing or registering
            // is traced, and -1 is returned instead.
            int result = super.show(transaction, tag);
            if (receiver == null) {
                receiver = FoldScreenUtil.registerReceiver(getDialog());
            }
            return result;
        } catch (Throwable t) {
            TraceUtils.trace("RationDialog show failed, error=" + t.getMessage());
            return -1;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (AndroidInstantRuntime.support($ipChange, "10571")) {
            $ipChange.ipc$dispatch("10571", new Object[]{this, manager, tag});
            return;
        }
        try {
            // This overload has no result, so a failure is traced and otherwise ignored.
            super.show(manager, tag);
            if (receiver == null) {
                receiver = FoldScreenUtil.registerReceiver(getDialog());
            }
        } catch (Throwable t) {
            TraceUtils.trace("RationDialog show failed, error=" + t.getMessage());
        }
    }
}
