/*
 * Shows and hides the rationale dialog that explains why permissions are requested, for an
 * Activity or a support Fragment, and hands each PermissionRequest to that dialog. A show call
 * goes from showDialog to a post step that moves it to the main thread, then to a step that picks
 * the support, platform or child fragment manager, and finally to find-or-create under a tag built
 * from the permission array's hash. hideDialog rebuilds the same tag to find and dismiss the
 * dialog, so the show and hide tag formats must stay identical.
 */
package com.alibaba.android.dingtalk.permission.compat.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.permission.annotation.PermissionRequest;
import com.alibaba.android.dingtalk.permission.compat.dialog.app.RationDialog;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.Arrays;

/**
 * @Title: PermissionRationUtils
 * @Description: 权限合理性拒绝弹窗
 */
public class PermissionRationUtils {
    /**
     * Static hook checked first in every method of the class. When it supports a method's key, the
     * call goes to the hook and the method's body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * 显示合理性提示弹窗：Activity
     */
    private static void showRationDialogForActivity(Activity activity, String[] permissions, PermissionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16758")) {
            change.ipc$dispatch("16758", new Object[]{activity, permissions, request});
            return;
        }
        // Rechecked on the main thread, since a posted call may arrive after the activity has
        // finished.
        if (!CommonUtils.isActivityActive(activity)) {
            return;
        }
        // The manager type decides the dialog class: the androidx manager gets the v4
        // RationDialog, and the platform manager gets the app RationDialog.
        if (activity instanceof FragmentActivity) {
            showRationDialogForSupportManager(((FragmentActivity) activity).getSupportFragmentManager(),
                    permissions, request);
        } else {
            showRationDialogForManager(activity.getFragmentManager(), permissions, request);
        }
    }

    /**
     * 显示合理性提示弹窗：app包fragment
     */
    private static void showRationDialogForManager(FragmentManager manager, String[] permissions,
                                                   PermissionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16889")) {
            change.ipc$dispatch("16889", new Object[]{manager, permissions, request});
            return;
        }
        try {
            // This tag must equal the one built in hideDialog. No permission check is made on this
            // path, and a null array hashes to 0, giving PermissionRationUtils_0.
            String tag = "PermissionRationUtils_" + Arrays.hashCode(permissions);
            Bundle argument = new Bundle();
            argument.putStringArray("permissions", permissions);
            RationDialog dialog = (RationDialog) manager.findFragmentByTag(tag);
            // An existing dialog with this tag is reused, so it keeps its original arguments and
            // only receives the new request below.
            if (dialog == null) {
                dialog = new RationDialog();
                dialog.setArguments(argument);
            }
            if (!dialog.isAdded()) {
                dialog.show(manager, tag);
                // Runs the pending show at once, so the dialog is registered under its tag before
                // addPermissionRequest and before any later show or hide call looks it up.
                manager.executePendingTransactions();
            }
            // Runs for new and reused dialogs alike, so two requests for the same permissions that
            // arrive while the dialog is open both go to that single dialog.
            dialog.addPermissionRequest(request);
        } catch (Throwable t) {
            // A cast failure from another fragment under the same tag, or a commit after the state
            // was saved, lands here and is only traced. A failure before addPermissionRequest
            // means the request reaches no dialog.
            TraceUtils.trace("PermissionRationUtils showDialogInternal error=" + t.getMessage());
        }
    }

    /**
     * 显示合理性提示弹窗：v4-fragment
     */
    private static void showRationDialogForFragment(Fragment fragment, String[] permissions,
                                                    PermissionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16712")) {
            change.ipc$dispatch("16712", new Object[]{fragment, permissions, request});
            return;
        }
        if (fragment == null) {
            return;
        }
        if (!CommonUtils.isActivityActive(fragment.getActivity())) {
            return;
        }
        // The child manager scopes the dialog to this fragment. hideDialog searches only the
        // activity's managers, so a dialog shown this way is not found by it.
        showRationDialogForSupportManager(fragment.getChildFragmentManager(), permissions, request);
    }

    /**
     * 显示合理性提示弹窗：v4-fragmentmanager
     */
    private static void showRationDialogForSupportManager(androidx.fragment.app.FragmentManager manager,
                                                          String[] permissions, PermissionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16852")) {
            change.ipc$dispatch("16852", new Object[]{manager, permissions, request});
            return;
        }
        try {
            // Same tag and find-or-create logic as the platform version, but with the androidx
            // RationDialog.
            String tag = "PermissionRationUtils_" + Arrays.hashCode(permissions);
            Bundle argument = new Bundle();
            argument.putStringArray("permissions", permissions);
            com.alibaba.android.dingtalk.permission.compat.dialog.v4.RationDialog dialog =
                    (com.alibaba.android.dingtalk.permission.compat.dialog.v4.RationDialog)
                            manager.findFragmentByTag(tag);
            if (dialog == null) {
                dialog = new com.alibaba.android.dingtalk.permission.compat.dialog.v4.RationDialog();
                dialog.setArguments(argument);
            }
            if (!dialog.isAdded()) {
                dialog.show(manager, tag);
                manager.executePendingTransactions();
            }
            dialog.addPermissionRequest(request);
        } catch (Throwable t) {
            TraceUtils.trace("PermissionRationUtils showDialogInternal error=" + t.getMessage());
        }
    }

    /**
     * 发送到UI线程：Activity
     */
    private static void postRationDialogToUiThread(final Activity activity, final String[] permissions,
                                                   final PermissionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16943")) {
            change.ipc$dispatch("16943", new Object[]{activity, permissions, request});
            return;
        }
        // Off the main thread the show is queued, so the dialog and its request registration
        // happen after this method returns.
        if (CommonUtils.isMainThread()) {
            showRationDialogForActivity(activity, permissions, request);
        } else {
            activity.runOnUiThread(new Runnable() {

                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "16522")) {
                        change1.ipc$dispatch("16522", new Object[]{this});
                        return;
                    }
                    showRationDialogForActivity(activity, permissions, request);
                }
            });
        }
    }

    /**
     * 发送到UI线程：Fragment
     */
    private static void postRationDialogFragmentToUiThread(final Fragment fragment, final String[] permissions,
                                                           final PermissionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16918")) {
            change.ipc$dispatch("16918", new Object[]{fragment, permissions, request});
            return;
        }
        if (CommonUtils.isMainThread()) {
            showRationDialogForFragment(fragment, permissions, request);
        } else {
            // The activity is fetched on the caller's thread to queue the runnable; the later run
            // checks again whether it is still active.
            fragment.getActivity().runOnUiThread(new Runnable() {

                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "16467")) {
                        change1.ipc$dispatch("16467", new Object[]{this});
                        return;
                    }
                    showRationDialogForFragment(fragment, permissions, request);
                }
            });
        }
    }

    /**
     * 隐藏合理性提示弹窗：Activity
     */
    public static void hideDialog(final Activity activity, final String[] permissions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16540")) {
            change.ipc$dispatch("16540", new Object[]{activity, permissions});
            return;
        }
        // Returns early for an inactive activity without touching its fragment managers.
        if (!CommonUtils.isActivityActive(activity)) {
            return;
        }
        Runnable r = new Runnable() {

            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "16377")) {
                    change1.ipc$dispatch("16377", new Object[]{this});
                    return;
                }
                try {
                    // Rebuilt exactly as in the show methods so the lookup finds the same dialog.
                    String tag = "PermissionRationUtils_" + Arrays.hashCode(permissions);
                    if (activity instanceof FragmentActivity) {
                        DialogFragment dialog =
                                (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                                        .findFragmentByTag(tag);
                        if (dialog != null && dialog.isAdded()) {
                            // dismissAllowingStateLoss lets the dismissal go ahead after the
                            // activity has saved its state, where a plain dismiss would throw.
                            dialog.dismissAllowingStateLoss();
                        }
                    } else {
                        android.app.DialogFragment dialog =
                                (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
                        if (dialog != null && dialog.isAdded()) {
                            dialog.dismissAllowingStateLoss();
                        }
                    }
                } catch (Throwable t) {
                    TraceUtils.trace("PermissionRationUtils hidDialog error=" + t.getMessage());
                    // Besides tracing, hide failures are passed to AssertUtil.fail, whereas the
                    // show path only traces.
                    AssertUtil.fail(t);
                }
            }
        };
        // The dismissal runs inline on the main thread; otherwise it is handed to
        // ThreadManager.runOnUiThread, unlike the show path, which uses CommonUtils and
        // runOnUiThread.
        if (ThreadManager.isMainThread()) {
            r.run();
        } else {
            ThreadManager.runOnUiThread(r);
        }
    }

    /**
     * 显示合理性提示弹窗：v4-fragment
     */
    public static void showDialog(Fragment fragment, String[] permissions, PermissionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16578")) {
            change.ipc$dispatch("16578", new Object[]{fragment, permissions, request});
            return;
        }
        // Fragment entry point. A null fragment or an inactive host activity ends the call; the
        // permissions and request are passed on unchecked.
        if (fragment == null) {
            return;
        }
        if (!CommonUtils.isActivityActive(fragment.getActivity())) {
            return;
        }
        postRationDialogFragmentToUiThread(fragment, permissions, request);
    }

    /**
     * 显示合理性提示弹窗：Activity
     */
    public static void showDialog(@NonNull Activity activity, String[] permissions, PermissionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16675")) {
            change.ipc$dispatch("16675", new Object[]{activity, permissions, request});
            return;
        }
        // Activity entry point. The activity's state is checked here and again after the move to
        // the main thread.
        if (!CommonUtils.isActivityActive(activity)) {
            return;
        }
        postRationDialogToUiThread(activity, permissions, request);
    }
}
