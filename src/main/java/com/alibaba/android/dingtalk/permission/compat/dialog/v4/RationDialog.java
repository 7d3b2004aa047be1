/*
 * Shows an AndroidX-fragment rationale dialog and settles the queued PermissionRequest objects
 * with the user's answer. If the permission name chosen from the arguments is SYSTEM_ALERT_WINDOW,
 * onCreateDialog builds a plain Dialog from the confirm_dialog layout, with a tinted close icon
 * and a confirm button. For any other name it builds an AlertDialog with allow and deny buttons.
 * In either form, accepting calls proceed on each queued request, while rejecting or cancelling
 * calls cancel, and the queue is then cleared. A fold-screen receiver is registered by show or
 * onStart while the field is null and released on dismiss or onDismiss.
 */
package com.alibaba.android.dingtalk.permission.compat.dialog.v4;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalk.permission.annotation.PermissionRequest;
import com.alibaba.android.dingtalk.permission.compat.R;
import com.alibaba.android.dingtalk.permission.compat.constant.Permissions;
import com.alibaba.android.dingtalk.permission.compat.util.PermissionUtils;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for should show permission request rational.
 */
public class RationDialog extends DialogFragment {
    /**
     * When $ipChange supports a method's key, the call is forwarded to it and the method body is
     * skipped. Every override and listener below, except onStart and onDismiss, starts with this
     * guard.
     */
    private static transient IpChange $ipChange;

    /**
     * Requests awaiting the user's answer, unique by equals, and emptied after every answer so
     * none is resolved twice.
     */
    private List<PermissionRequest> requests = new ArrayList<PermissionRequest>();
    private BroadcastReceiver receiver;

    public void addPermissionRequest(PermissionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "11443")) {
            $ipChange.ipc$dispatch("11443", new Object[]{this, request});
            return;
        }
        // Null requests and duplicates by equals are skipped, so repeated adds of one request
        // still resolve it once.
        if (request != null && !requests.contains(request)) {
            requests.add(request);
        }
    }

    @Override
    public void dismiss() {
        if (AndroidInstantRuntime.support($ipChange, "11452")) {
            $ipChange.ipc$dispatch("11452", new Object[]{this});
            return;
        }
        // The receiver is released only when a dialog is still present after super.dismiss(),
        // since its context is needed to unregister.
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
        super.onDismiss(dialog);
        // Buttons and back close the dialog without the dismiss() override, so release here too.
        if (receiver != null) {
            // The cast to Dialog supplies the context. It holds for both forms, because each form
            // is a Dialog.
            FoldScreenUtil.unregisterReceiver(((Dialog) dialog).getContext(), receiver);
            receiver = null;
        }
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
        if (AndroidInstantRuntime.support($ipChange, "11583")) {
            $ipChange.ipc$dispatch("11583", new Object[]{this, dialog});
            return;
        }
        // Cancelling by back press or outside touch cancels each pending request and empties the
        // list. The list is already empty if a button resolved the requests first.
        super.onCancel(dialog);
        for (PermissionRequest request : requests) {
            request.cancel();
        }
        requests.clear();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "11790")) {
            return (Dialog) $ipChange.ipc$dispatch("11790", new Object[]{this, bundle});
        }
        Bundle arguments = getArguments();
        String permissionMessage = "";
        // Stays null when there are no arguments. In that case Permissions.message is skipped and
        // permissionName receives null.
        String[] permissionNames = null;
        if (arguments != null) {
            permissionNames = arguments.getStringArray("permissions");
            permissionMessage = Permissions.message(getContext(), permissionNames);
        }
        // The single name picked by Permissions.permissionName selects the dialog form. The
        // comparison ignores case.
        String permission = Permissions.permissionName(getContext(), permissionNames);
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equalsIgnoreCase(permission)) {
            // The title feature is removed before setContentView, because requestFeature must run
            // before content is added to the window.
            final Dialog dialog = new Dialog(getActivity());
            if (dialog.getWindow() != null) {
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            dialog.setContentView(R.layout.confirm_dialog);
            // Both views are looked up with null checks. If the layout lacks one, that control is
            // left without a listener.
            ImageView cancel = (ImageView) dialog.findViewById(R.id.dialog_cancel);
            // The close icon is tinted and wired only when a context exists, since getDyeDrawable
            // takes that context.
            if (cancel != null && getContext() != null) {
                cancel.setImageDrawable(PermissionUtils.getDyeDrawable(getContext(), R.drawable.confirm_dialog_close, R.color.permission_default_gray));
                cancel.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View view) {
                        if (AndroidInstantRuntime.support($ipChange, "11117")) {
                            $ipChange.ipc$dispatch("11117", new Object[]{this, view});
                            return;
                        }
                        // A plain Dialog does not close on view clicks. So this listener cancels
                        // every pending request, empties the list and dismisses the dialog itself.
                        for (PermissionRequest request : requests) {
                            request.cancel();
                        }
                        requests.clear();
                        dialog.dismiss();
                    }
                });
            }
            View button = dialog.findViewById(R.id.confirm_button);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View view) {
                        if (AndroidInstantRuntime.support($ipChange, "11179")) {
                            $ipChange.ipc$dispatch("11179", new Object[]{this, view});
                            return;
                        }
                        // Proceeds every pending request before dismissing, so the requests are
                        // resolved before onDismiss runs.
                        for (PermissionRequest request : requests) {
                            request.proceed();
                        }
                        requests.clear();
                        dialog.dismiss();
                    }
                });
            }
            // Returned directly, so the allow and deny AlertDialog below is never built for this
            // permission.
            return dialog;
        }
        // For every other permission, the permission text fills the format argument of the message
        // resource.
        String message = getContext().getString(R.string.dt_permission_never_ask_message, permissionMessage);
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.dt_permission_allow, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AndroidInstantRuntime.support($ipChange, "11330")) {
                            $ipChange.ipc$dispatch("11330", new Object[]{this, dialog, which});
                            return;
                        }
                        // Allow proceeds every pending request and clears the list. The
                        // AlertDialog then closes on its own.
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
                        if (AndroidInstantRuntime.support($ipChange, "11280")) {
                            $ipChange.ipc$dispatch("11280", new Object[]{this, dialog, which});
                            return;
                        }
                        // Deny cancels every pending request and clears the list, matching
                        // onCancel.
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
        if (AndroidInstantRuntime.support($ipChange, "11856")) {
            return (Integer) $ipChange.ipc$dispatch("11856", new Object[]{this, transaction, tag});
        }
        try {
            // The commit id from super.show is returned. Any Throwable from showing or registering
            // is traced, and -1 is returned in its place.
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
        if (AndroidInstantRuntime.support($ipChange, "11905")) {
            $ipChange.ipc$dispatch("11905", new Object[]{this, manager, tag});
            return;
        }
        try {
            // This overload returns nothing, so a failure is traced and otherwise ignored.
            super.show(manager, tag);
            if (receiver == null) {
                receiver = FoldScreenUtil.registerReceiver(getDialog());
            }
        } catch (Throwable t) {
            TraceUtils.trace("RationDialog show failed, error=" + t.getMessage());
        }
    }
}
