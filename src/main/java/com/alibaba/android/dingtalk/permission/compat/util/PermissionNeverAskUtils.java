/*
 * Shows the never-ask-again dialog for a set of permissions on behalf of an Activity or a support
 * Fragment. The public showDialog overloads validate their input, then the post methods move the
 * work to the main thread, running it directly if already there. The show methods choose the
 * fragment manager: the support manager for a FragmentActivity, the platform manager for other
 * activities, and the child manager for a Fragment. Each dialog is tagged from the permission
 * array's hash, so repeated calls for the same permissions reuse the present dialog instead of
 * stacking copies.
 */
package com.alibaba.android.dingtalk.permission.compat.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.permission.compat.dialog.app.NeverAskDialog;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;

/**
 * @Title: PermissionNeverAskUtils
 * @Description: 不再提醒弹窗
 */
public class PermissionNeverAskUtils {
    /**
     * Static hook checked first in every method of the class. When it supports a method's key, the
     * call goes to the hook and the method's body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * 显示不再提醒弹窗：Activity
     */
    private static void showNeverAskDialogForActivity(Activity activity, String[] permissions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16120")) {
            change.ipc$dispatch("16120", new Object[]{activity, permissions});
            return;
        }
        // Checked again here because a call posted from another thread may run after the activity
        // has finished.
        if (CommonUtils.isActivityActive(activity) && CommonUtils.isPermissionsValid(permissions)) {
            // A FragmentActivity uses the androidx manager with the v4 dialog class, and other
            // activities use the platform manager with the app dialog class, so each dialog
            // matches its manager's fragment type.
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                showNeverAskDialogForSupportManager(fragmentActivity.getSupportFragmentManager(), permissions);
            } else {
                showNeverAskDialogForManager(activity.getFragmentManager(), permissions);
            }
        }
    }

    /**
     * 显示不再提醒弹窗：app包fragment
     */
    private static void showNeverAskDialogForManager(FragmentManager manager, String[] permissions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16197")) {
            change.ipc$dispatch("16197", new Object[]{manager, permissions});
            return;
        }
        try {
            // The tag depends on contents and order. Two arrays with the same permissions in the
            // same order give the same tag, while a different order usually gives a different tag
            // and therefore a second dialog.
            String tag = "PermissionNeverAskUtils_" + Arrays.hashCode(permissions);
            Bundle argument = new Bundle();
            argument.putStringArray("permissions", permissions);
            // If a fragment of another type already holds this tag, the cast throws and the catch
            // below only traces it.
            NeverAskDialog dialog = (NeverAskDialog) manager.findFragmentByTag(tag);
            // Arguments are set only on a newly created dialog; a reused dialog keeps the
            // permissions it was created with.
            if (dialog == null) {
                dialog = new NeverAskDialog();
                dialog.setArguments(argument);
            }
            if (!dialog.isAdded()) {
                dialog.show(manager, tag);
                // show only commits a transaction. Running pending transactions now makes the
                // dialog findable by tag at once, so a second call in the same main-thread pass
                // does not add a duplicate.
                manager.executePendingTransactions();
            }
        } catch (Throwable t) {
            // Any Throwable, such as a commit after the state was saved, is traced and swallowed,
            // so the caller is not interrupted.
            TraceUtils.trace("PermissionRationUtils showDialogInternal error=" + t.getMessage());
        }
    }

    /**
     * 显示不再提醒弹窗：v4-fragment
     */
    private static void showNeverAskDialogForFragment(Fragment fragment, String[] permissions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16102")) {
            change.ipc$dispatch("16102", new Object[]{fragment, permissions});
            return;
        }
        // Repeats the public checks because the queued runnable may run after the fragment has
        // lost its activity.
        if (fragment == null) {
            return;
        }
        if (!CommonUtils.isActivityActive(fragment.getActivity())) {
            return;
        }
        if (!CommonUtils.isPermissionsValid(permissions)) {
            return;
        }
        // The child manager ties the dialog to this fragment rather than to the whole activity.
        showNeverAskDialogForSupportManager(fragment.getChildFragmentManager(), permissions);
    }

    /**
     * 显示不再提醒弹窗：v4-fragmentmanager
     */
    private static void showNeverAskDialogForSupportManager(androidx.fragment.app.FragmentManager manager,
                                                            String[] permissions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16144")) {
            change.ipc$dispatch("16144", new Object[]{manager, permissions});
            return;
        }
        try {
            // Same tag scheme and find-or-create steps as the platform-manager version, but with
            // the androidx dialog class.
            String tag = "PermissionNeverAskUtils_" + Arrays.hashCode(permissions);
            Bundle argument = new Bundle();
            argument.putStringArray("permissions", permissions);
            com.alibaba.android.dingtalk.permission.compat.dialog.v4.NeverAskDialog dialog =
                    (com.alibaba.android.dingtalk.permission.compat.dialog.v4.NeverAskDialog)
                            manager.findFragmentByTag(tag);
            if (dialog == null) {
                dialog = new com.alibaba.android.dingtalk.permission.compat.dialog.v4.NeverAskDialog();
                dialog.setArguments(argument);
            }
            if (!dialog.isAdded()) {
                dialog.show(manager, tag);
                manager.executePendingTransactions();
            }
        } catch (Throwable t) {
            TraceUtils.trace("PermissionRationUtils showDialogInternal error=" + t.getMessage());
        }
    }

    /**
     * 发送到UI线程：Activity
     */
    private static void postNeverAskDialogToUiThread(final Activity activity, final String[] permissions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16329")) {
            change.ipc$dispatch("16329", new Object[]{activity, permissions});
            return;
        }
        // Fragments must be shown on the main thread. Off it, the show is queued, so callers
        // cannot assume the dialog exists when the method returns.
        if (CommonUtils.isMainThread()) {
            showNeverAskDialogForActivity(activity, permissions);
        } else {
            activity.runOnUiThread(new Runnable() {

                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "16025")) {
                        change1.ipc$dispatch("16025", new Object[]{this});
                        return;
                    }
                    showNeverAskDialogForActivity(activity, permissions);
                }
            });
        }
    }

    /**
     * 发送到UI线程：Fragment
     */
    private static void postNeverAskDialogFragmentToUiThread(final Fragment fragment, final String[] permissions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16285")) {
            change.ipc$dispatch("16285", new Object[]{fragment, permissions});
            return;
        }
        if (CommonUtils.isMainThread()) {
            showNeverAskDialogForFragment(fragment, permissions);
        } else {
            // getActivity is read on the calling thread to queue the runnable; the runnable then
            // rechecks the activity through showNeverAskDialogForFragment.
            fragment.getActivity().runOnUiThread(new Runnable() {

                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "15986")) {
                        change1.ipc$dispatch("15986", new Object[]{this});
                        return;
                    }
                    showNeverAskDialogForFragment(fragment, permissions);
                }
            });
        }
    }

    /**
     * 显示不再提醒弹窗：v4-fragment
     */
    public static void showDialog(Fragment fragment, @NonNull String[] permissions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16050")) {
            change.ipc$dispatch("16050", new Object[]{fragment, permissions});
            return;
        }
        // Fragment entry point. A null fragment, an inactive host activity or permissions failing
        // isPermissionsValid end the call silently.
        if (fragment == null) {
            return;
        }
        if (!CommonUtils.isActivityActive(fragment.getActivity())) {
            return;
        }
        if (!CommonUtils.isPermissionsValid(permissions)) {
            return;
        }
        postNeverAskDialogFragmentToUiThread(fragment, permissions);
    }

    /**
     * 显示不再提醒弹窗：Activity
     */
    public static void showDialog(@NonNull Activity activity, @NonNull String[] permissions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16065")) {
            change.ipc$dispatch("16065", new Object[]{activity, permissions});
            return;
        }
        // Activity entry point. The same checks run before posting and again once the work reaches
        // the main thread.
        if (!CommonUtils.isActivityActive(activity)) {
            return;
        }
        if (!CommonUtils.isPermissionsValid(permissions)) {
            return;
        }
        postNeverAskDialogToUiThread(activity, permissions);
    }
}
