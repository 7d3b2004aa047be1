/*
 * Starts runtime permission requests from a Fragment or an Activity and turns their results into
 * one IPermissionCallback outcome. checkRequestPermissions validates the set and calls grant at
 * once if everything is held. Otherwise it may stop on flow control, ask for a rationale, or fall
 * through to requestPermissions. requestPermissions wraps the callback in an
 * AvoidOnRequestCallback and hands it to an AvoidOnRequest helper on the main thread. That wrapper
 * later maps the result to grant, onNeverAsk or onDenied and records a statistic. A
 * PermissionCallbackAdapter is initialised with target, code and permissions before any branch, so
 * its default handlers know what to act on.
 */
package com.alibaba.android.dingtalk.permission.compat.avoid;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.R;
import com.alibaba.android.dingtalk.permission.compat.avoid.v4.AvoidOnRequest;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalk.permission.compat.control.RequestFlowControl;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;

import java.util.List;

/**
 * 防御式申请权限请使用该类
 *
 */
public class AvoidOnRequestPermission {

    // A non-empty request is valid unless it puts a sensitive permission together with others
    private static boolean isValidPermissionRequest(String[] permissions) {
        // For example, null or an empty array fails; {X} alone passes whatever X is; {X, Y} fails
        // when either is in SENSITIVE_PERMISSIONS and passes otherwise.
        if (permissions != null && permissions.length > 0) {
            boolean anyMatch = false;
            for (String permission : permissions) {
                if (Constants.SENSITIVE_PERMISSIONS.contains(permission)) {
                    anyMatch = true;
                    break;
                }
            }
            // A single permission always passes, so a lone sensitive permission is allowed; a
            // longer array passes only when no entry is sensitive.
            return !anyMatch || permissions.length <= 1;
        }
        return false;
    }

    /**
     * Fragment variant: returns silently if the fragment has no activity or the callback is null,
     * and throws IllegalArgumentException for an invalid set. Otherwise it picks one of grant, a
     * throttling toast, the rationale or a real request.
     */
    public static void checkRequestPermissions(@NonNull Fragment fragment,
                                               int requestCode, @NonNull String[] permissions, IPermissionCallback callback) {
        if (fragment == null || fragment.getActivity() == null || callback == null) {
            return;
        }

        if (!isValidPermissionRequest(permissions)) {
            throw new IllegalArgumentException("Params permissions is incorrect");
        }
        // Initialising the adapter before any branch lets its showRation, onDenied and onNeverAsk
        // defaults use this fragment, code and permissions, even when grant is called at once.
        if (callback != null && callback instanceof PermissionCallbackAdapter) {
            ((PermissionCallbackAdapter) callback).init(fragment, requestCode, permissions);
        }
        if (!PermissionCompat.hasSelfPermissions(fragment.getActivity(), permissions)) {
            // Unlike the Activity variant, this one always consults flow control, keyed by the
            // fragment's class name and hashCode, and shows a toast when the request is blocked.
            if (RequestFlowControl.getInstance().shouldIntercept(fragment.getClass().getName(), fragment.hashCode(), permissions)) {
                ToastUtils.show(fragment.getContext(), R.string.study_permission_too_frequently);
                return;
            }
            // When a rationale is due, no request is made here; the callback decides, and
            // PermissionCallbackAdapter.showRation re-enters requestPermissions if the user
            // proceeds.
            if (PermissionCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permissions)) {
                callback.showRation();
            } else {
                requestPermissions(fragment, requestCode, permissions, callback);
            }
        } else {
            // Everything is already held, so grant runs synchronously and no request or statistic
            // is made.
            callback.grant();
        }
    }

    /**
     * Bridges raw results to the caller's callback and logs each outcome. fragment is null for
     * Activity requests, so statistics are then keyed on the activity. In
     * onRequestPermissionsResult the permissions argument shadows the captured array, so the
     * verdict uses what the system returned.
     */
    private static AvoidOnRequestCallback createRequestCallback(@Nullable final Fragment fragment,
                                                                @NonNull final Activity activity,
                                                                @NonNull final String[] permissions, @NonNull final IPermissionCallback callback) {

        return new AvoidOnRequestCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                // The checks run in order: all granted wins; never-ask is tested before plain
                // denial, so a permission the user refused for good reports onNeverAsk rather than
                // onDenied.
                if (PermissionCompat.verifyPermissions(activity, permissions, grantResults)) {
                    callback.grant();
                    if (fragment != null) {
                        Statistics.statistic(fragment, permissions, Statistics.Type.grant);
                    } else {
                        Statistics.statistic(activity, permissions, Statistics.Type.grant);
                    }
                } else if (PermissionCompat.shouldShowRequestPermissionNeverAsk(activity, permissions)) {
                    callback.onNeverAsk();
                    if (fragment != null) {
                        Statistics.statistic(fragment, permissions, Statistics.Type.onNeverAsk);
                    } else {
                        Statistics.statistic(activity, permissions, Statistics.Type.onNeverAsk);
                    }
                } else {
                    callback.onDenied();
                    if (fragment != null) {
                        Statistics.statistic(fragment, permissions, Statistics.Type.onDenied);
                    } else {
                        Statistics.statistic(activity, permissions, Statistics.Type.onDenied);
                    }
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // An activity result carries no grant array, so the held state of the captured
                // permissions is queried again, with the same priority order as above.
                if (PermissionCompat.hasSelfPermissions(activity, permissions)) {
                    callback.grant();
                    if (fragment != null) {
                        Statistics.statistic(fragment, permissions, Statistics.Type.grant);
                    } else {
                        Statistics.statistic(activity, permissions, Statistics.Type.grant);
                    }
                } else if (PermissionCompat.shouldShowRequestPermissionNeverAsk(activity, permissions)) {
                    callback.onNeverAsk();
                    if (fragment != null) {
                        Statistics.statistic(fragment, permissions, Statistics.Type.onNeverAsk);
                    } else {
                        Statistics.statistic(activity, permissions, Statistics.Type.onNeverAsk);
                    }
                } else {
                    callback.onDenied();
                    if (fragment != null) {
                        Statistics.statistic(fragment, permissions, Statistics.Type.onDenied);
                    } else {
                        Statistics.statistic(activity, permissions, Statistics.Type.onDenied);
                    }
                }
            }
        };
    }

    /**
     * A FragmentActivity goes through the v4 AvoidOnRequest and any other Activity through the app
     * variant, so both kinds of host can issue requests.
     */
    private static void requestPermissionsForActivity(@NonNull Activity activity, int requestId,
                                                      @NonNull String[] permissions, @NonNull AvoidOnRequestCallback callback) {
        if (activity instanceof FragmentActivity) {
            AvoidOnRequest.requestPermissions((FragmentActivity) activity, permissions, requestId, callback);
        } else {
            com.alibaba.android.dingtalk.permission.compat.avoid.app.AvoidOnRequest
                    .requestPermissions(activity, permissions, requestId, callback);
        }
    }

    private static void requestPermissionsForFragment(@NonNull Fragment fragment,
                                                      int requestId, @NonNull String[] permissions, @NonNull AvoidOnRequestCallback callback) {
        AvoidOnRequest.requestPermissions(fragment, permissions, requestId, callback);
    }

    /**
     * Issues the request unconditionally, with no held-permission, rationale or flow-control
     * check; checkRequestPermissions adds those before calling here.
     */
    public static void requestPermissions(@NonNull final Fragment fragment,
                                          final int requestCode, @NonNull final String[] permissions, IPermissionCallback callback) {
        if (fragment == null || fragment.getActivity() == null || callback == null) {
            return;
        }

        if (!isValidPermissionRequest(permissions)) {
            throw new IllegalArgumentException("Params permissions is incorrect");
        }
        if (callback != null && callback instanceof PermissionCallbackAdapter) {
            ((PermissionCallbackAdapter) callback).init(fragment, requestCode, permissions);
        }
        final AvoidOnRequestCallback requestCallback = createRequestCallback(fragment, fragment.getActivity(), permissions, callback);
        // The request is started on the main thread. From any other thread it is posted with
        // runOnUiThread, and this method returns before the request is issued.
        if (CommonUtils.isMainThread()) {
            requestPermissionsForFragment(fragment, requestCode, permissions, requestCallback);
        } else {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestPermissionsForFragment(fragment, requestCode, permissions, requestCallback);
                }
            });
        }

        // The requestPermissions statistic is recorded at once, even while the request itself may
        // still be queued for the UI thread.
        Statistics.statistic(fragment, permissions, Statistics.Type.requestPermissions);
    }

    /**
     * Forwards the list to the shared RequestFlowControl instance, which the check methods ask
     * whether to intercept a request.
     */
    public static void setBlackList(List<String> blackList) {
        RequestFlowControl.getInstance().setBlackList(blackList);
    }

    /**
     * Activity counterpart: only a null activity or callback is rejected silently. The wrapper is
     * built with a null fragment, so every outcome is logged against the activity.
     */
    public static void requestPermissions(@NonNull final Activity activity,
                                          final int requestCode, @NonNull final String[] permissions,
                                          IPermissionCallback callback) {
        if (activity == null || callback == null) {
            return;
        }

        if (!isValidPermissionRequest(permissions)) {
            throw new IllegalArgumentException("Params permissions is incorrect");
        }
        if (callback != null && callback instanceof PermissionCallbackAdapter) {
            ((PermissionCallbackAdapter) callback).init(activity, requestCode, permissions);
        }
        final AvoidOnRequestCallback requestCallback = createRequestCallback(null, activity, permissions, callback);
        if (CommonUtils.isMainThread()) {
            requestPermissionsForActivity(activity, requestCode, permissions, requestCallback);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestPermissionsForActivity(activity, requestCode, permissions, requestCallback);
                }
            });
        }

        Statistics.statistic(activity, permissions, Statistics.Type.requestPermissions);
    }

    /**
     * Defaults interceptable to true, so flow control applies as it does for fragments.
     */
    public static void checkRequestPermissions(@NonNull Activity activity,
                                               int requestCode, @NonNull String[] permissions, IPermissionCallback callback) {
        checkRequestPermissions(activity, requestCode, permissions, true, callback);
    }


    /**
     * With interceptable false, RequestFlowControl is skipped entirely and the request always
     * reaches the rationale or request step.
     */
    public static void checkRequestPermissions(@NonNull Activity activity,
                                               int requestCode, @NonNull String[] permissions, boolean interceptable,
                                               IPermissionCallback callback) {
        if (activity == null || callback == null) {
            return;
        }

        if (!isValidPermissionRequest(permissions)) {
            throw new IllegalArgumentException("Params permissions is incorrect");
        }
        if (callback != null && callback instanceof PermissionCallbackAdapter) {
            ((PermissionCallbackAdapter) callback).init(activity, requestCode, permissions);
        }
        if (!PermissionCompat.hasSelfPermissions(activity, permissions)) {
            if (interceptable) {
                // An intercepted request returns with no callback, toast or statistic, so the
                // caller gets no outcome.
                if (RequestFlowControl.getInstance().shouldIntercept(activity.getClass().getName(), activity.hashCode(), permissions)) {
                    return;
                }
            }
            if (PermissionCompat.shouldShowRequestPermissionRationale(activity, permissions)) {
                callback.showRation();
                // Unlike the Fragment variant, this one also records a showRation statistic.
                Statistics.statistic(activity, permissions, Statistics.Type.showRation);
            } else {
                // Calls the Activity requestPermissions, which repeats validation and adapter
                // initialisation with the same arguments before issuing the request.
                requestPermissions(activity, requestCode, permissions, callback);
            }
        } else {
            callback.grant();
        }
    }
}
