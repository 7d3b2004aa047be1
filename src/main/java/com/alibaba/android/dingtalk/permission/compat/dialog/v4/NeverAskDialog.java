/*
 * Shows an AndroidX-fragment alert telling the user that the listed permissions must be granted
 * from the settings page, with cancel and go-to-settings buttons. onCreateDialog reads the
 * "permissions" array from the arguments, formats it into the message through the fragment
 * context, and shares the array with both listeners. The listeners act only while the activity is
 * active, and each records a statistic. One receiver field links the dialog to fold-screen
 * broadcasts: show and onStart register while it is null, and dismiss and onDismiss unregister it
 * and null it. Exceptions from showing are traced rather than thrown.
 */
package com.alibaba.android.dingtalk.permission.compat.dialog.v4;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
     * When $ipChange supports a method's key, every method here forwards to it and skips its own
     * body. Each override and listener below, except onStart and onDismiss, begins with this guard.
     */
    private static transient IpChange $ipChange;

    /**
     * Fold-screen receiver tied to the shown dialog. It is non-null only between the registering
     * start and the dismiss that releases it.
     */
    private BroadcastReceiver receiver;

    @Override
    public void dismiss() {
        if (AndroidInstantRuntime.support($ipChange, "10898")) {
            $ipChange.ipc$dispatch("10898", new Object[]{this});
            return;
        }
        // super.dismiss() comes first. The receiver is released here only if getDialog() still
        // returns a dialog whose context can unregister it; otherwise onDismiss clears the field.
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
            // The DialogInterface is cast to Dialog for its context, which holds because
            // onCreateDialog returns an AlertDialog.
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
        if (AndroidInstantRuntime.support($ipChange, "10951")) {
            return (Dialog) $ipChange.ipc$dispatch("10951", new Object[]{this, bundle});
        }
        // Without arguments, the names default to a one-element array with an empty string. If the
        // key is absent, getStringArray returns null, and that null is what the listeners receive.
        Bundle arguments = getArguments();
        String permissionMessage = "";
        String[] names = {""};
        if (arguments != null) {
            names = arguments.getStringArray("permissions");
            // The message text is resolved through getContext(), while the builder below is
            // created from getActivity().
            permissionMessage = Permissions.message(getContext(), names);
        }
        // Final copy so the anonymous listeners can capture the array.
        final String[] permissionNames = names;
        String message = getContext().getString(R.string.dt_permission_never_ask_message, permissionMessage);
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AndroidInstantRuntime.support($ipChange, "10683")) {
                            $ipChange.ipc$dispatch("10683", new Object[]{this, dialog, which});
                            return;
                        }
                        // Cancel records only a statistic, and only when the activity is active.
                        // The AlertDialog closes itself after the click.
                        if (CommonUtils.isActivityActive(getActivity())) {
                            Statistics.statistic(getActivity(), permissionNames, Statistics.Type.explainDialogCancel);
                        }
                    }
                })
                .setPositiveButton(R.string.dt_common_go_setting, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AndroidInstantRuntime.support($ipChange, "10622")) {
                            $ipChange.ipc$dispatch("10622", new Object[]{this, dialog, which});
                            return;
                        }
                        if (CommonUtils.isActivityActive(getActivity())) {
                            // Opens the permission settings page for the captured names and then
                            // records the go-to-settings statistic. Nothing happens when the
                            // activity is not active.
                            PermissionCompat.gotoPermissionPage(getActivity(), permissionNames);
                            Statistics.statistic(getActivity(), permissionNames, Statistics.Type.explainDialogGoSetting);
                        }
                    }
                })
                .create();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (AndroidInstantRuntime.support($ipChange, "10999")) {
            return (Integer) $ipChange.ipc$dispatch("10999", new Object[]{this, transaction, tag});
        }
        try {
            // Returns the commit id from super.show. If showing or registering throws, the
            // Throwable is traced and -1 is returned.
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
        if (AndroidInstantRuntime.support($ipChange, "11054")) {
            $ipChange.ipc$dispatch("11054", new Object[]{this, manager, tag});
            return;
        }
        try {
            // Void overload, so a failure is only traced and not reported to the caller.
            super.show(manager, tag);
            if (receiver == null) {
                receiver = FoldScreenUtil.registerReceiver(getDialog());
            }
        } catch (Throwable t) {
            TraceUtils.trace("NeverAskDialog show failed, error=" + t.getMessage());
        }
    }
}
