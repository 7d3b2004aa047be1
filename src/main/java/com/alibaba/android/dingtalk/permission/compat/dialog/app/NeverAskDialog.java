/*
 * Shows a framework-fragment alert saying that the listed permissions can only be granted from the
 * settings page. It offers a cancel button and a button that opens the permission page.
 * onCreateDialog reads the names from the "permissions" string array in the arguments, formats
 * them into the message, and hands the same array to both button listeners. Each listener records
 * a statistic, but only while the hosting activity is active. A fold-screen receiver is kept in
 * one field: the show overloads and onStart register one only while the field is null, and dismiss
 * or onDismiss unregister it and set the field back to null. A failure while showing is traced and
 * not rethrown.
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

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.R;
import com.alibaba.android.dingtalk.permission.compat.constant.Permissions;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;

/**
 * Dialog for no request permission(should go to setting page).
 */
public class NeverAskDialog extends DialogFragment {
    /**
     * When $ipChange supports a method's key, that method forwards its arguments to it and returns
     * without running its own body. The same guard opens every override and listener in this
     * class except onStart and onDismiss.
     */
    private static transient IpChange $ipChange;

    /**
     * Fold-screen receiver for the shown dialog. It is non-null only between the start that
     * registered it and the dismiss that releases it.
     */
    private BroadcastReceiver receiver;

    @Override
    public void dismiss() {
        if (AndroidInstantRuntime.support($ipChange, "9813")) {
            $ipChange.ipc$dispatch("9813", new Object[]{this});
            return;
        }
        // super.dismiss() runs first. Unregistering needs the dialog's context, so when
        // getDialog() is null afterward nothing is released here, and onDismiss is the remaining
        // place that clears the field.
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
            // The callback's interface is cast to Dialog to reach a context, which relies on the
            // shown dialog being the Dialog returned by onCreateDialog.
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
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "9862")) {
            return (Dialog) $ipChange.ipc$dispatch("9862", new Object[]{this, bundle});
        }
        // With no arguments, the names stay a one-element array holding an empty string and the
        // permission text stays empty. When the arguments lack the "permissions" key,
        // getStringArray yields null, and that null goes on to Permissions.message and to both
        // listeners.
        Bundle arguments = getArguments();
        String permissionMessage = "";
        String[] names = {""};
        if (arguments != null) {
            names = arguments.getStringArray("permissions");
            permissionMessage = Permissions.message(getActivity(), names);
        }
        // Copied into a final local so both anonymous listeners can capture the array.
        final String[] permissionNames = names;
        // The permission text fills the format argument of the never-ask message resource.
        String message = getActivity().getString(R.string.dt_permission_never_ask_message, permissionMessage);
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AndroidInstantRuntime.support($ipChange, "9659")) {
                            $ipChange.ipc$dispatch("9659", new Object[]{this, dialog, which});
                            return;
                        }
                        // Cancelling records only a statistic, and only when the activity is
                        // active. AlertDialog buttons close the dialog on their own, so no dismiss
                        // call is made here.
                        if (CommonUtils.isActivityActive(getActivity())) {
                            Statistics.statistic(getActivity(), permissionNames, Statistics.Type.explainDialogCancel);
                        }
                    }
                })
                .setPositiveButton(R.string.dt_common_go_setting, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AndroidInstantRuntime.support($ipChange, "9524")) {
                            $ipChange.ipc$dispatch("9524", new Object[]{this, dialog, which});
                            return;
                        }
                        if (CommonUtils.isActivityActive(getActivity())) {
                            // Opens the settings page for the captured names, then records the
                            // go-to-settings statistic. When the activity is no longer active,
                            // both steps are skipped.
                            PermissionCompat.gotoPermissionPage(getActivity(), permissionNames);
                            Statistics.statistic(getActivity(), permissionNames, Statistics.Type.explainDialogGoSetting);
                        }
                    }
                })
                .create();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (AndroidInstantRuntime.support($ipChange, "9915")) {
            return (Integer) $ipChange.ipc$dispatch("9915", new Object[]{this, transaction, tag});
        }
        try {
            // super.show adds this fragment to the transaction and returns the commit id. Any
            // Throwable from that call or from registering is traced, and -1 is returned in place
            // of an id.
            int result = super.show(transaction, tag);
            if (receiver == null) {
                receiver = FoldScreenUtil.registerReceiver(getDialog());
            }
            return result;
        } catch (Throwable t) {
            TraceUtils.trace("NeverAskDialog show failed, error=" + t.getMessage());
            return -1;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (AndroidInstantRuntime.support($ipChange, "10008")) {
            $ipChange.ipc$dispatch("10008", new Object[]{this, manager, tag});
            return;
        }
        try {
            // This overload has no return value, so a failure is only traced and the caller sees a
            // normal return.
            super.show(manager, tag);
            if (receiver == null) {
                receiver = FoldScreenUtil.registerReceiver(getDialog());
            }
        } catch (Throwable t) {
            TraceUtils.trace("NeverAskDialog show failed, error=" + t.getMessage());
        }
    }
}
