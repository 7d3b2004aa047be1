/*
 * Base IPermissionCallback with default handling for denial, never-ask and rationale; it does not
 * itself implement grant. AvoidOnRequestPermission calls one of the init methods before any
 * outcome is reported. The stored target, request code and permissions feed each default handler.
 * Whether mFragment is set decides if the fragment or activity overloads of PermissionCompat and
 * Statistics are used.
 */
package com.alibaba.android.dingtalk.permission.compat.avoid;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.permission.annotation.PermissionRequest;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;

public abstract class PermissionCallbackAdapter implements IPermissionCallback {

    protected Fragment mFragment;
    protected Activity mActivity;
    protected int mRequestCode;
    protected String[] mPermissions;

    public void init(@NonNull Fragment fragment, int requestCode, @NonNull String[] permissions) {
        mFragment = fragment;
        mActivity = fragment.getActivity();
        mRequestCode = requestCode;
        mPermissions = permissions;
    }

    /**
     * mFragment is not set here, so on a fresh adapter it stays null and the handlers below take
     * their activity branches.
     */
    public void init(@NonNull Activity activity, int requestCode, @NonNull String[] permissions) {
        mActivity = activity;
        mRequestCode = requestCode;
        mPermissions = permissions;
    }

    @Override
    public void onDenied() {
        // Records the denial first, then hands the stored permissions to PermissionCompat.onDenied
        // for the same target.
        if (mFragment != null) {
            Statistics.statistic(mFragment, mPermissions, Statistics.Type.onDenied);
            PermissionCompat.onDenied(mFragment, mPermissions);
        } else {
            Statistics.statistic(mActivity, mPermissions, Statistics.Type.onDenied);
            PermissionCompat.onDenied(mActivity, mPermissions);
        }
    }

    @Override
    public void onNeverAsk() {
        // Same routing as onDenied, but here the PermissionCompat handler runs before the
        // statistic is recorded.
        if (mFragment != null) {
            PermissionCompat.onNeverAsk(mFragment, mPermissions);
            Statistics.statistic(mFragment, mPermissions, Statistics.Type.onNeverAsk);
        } else {
            PermissionCompat.onNeverAsk(mActivity, mPermissions);
            Statistics.statistic(mActivity, mPermissions, Statistics.Type.onNeverAsk);
        }

    }

    @Override
    public void showRation() {
        // Shows a rationale dialog for the stored permissions; cancel is reported as onDenied.
        // Proceed calls requestPermissions directly, skipping the held-permission, rationale and
        // flow-control checks, so the rationale is not requested again.
        if (mFragment != null) {
            PermissionCompat.showRationDialog(mFragment, mPermissions, new PermissionRequest() {
                @Override
                public void cancel() {
                    PermissionCallbackAdapter.this.onDenied();
                }

                @Override
                public void proceed() {
                    // mFragment is read again when the user answers, so the branch follows the
                    // adapter's state at that moment, not when the dialog opened.
                    if (mFragment != null) {
                        AvoidOnRequestPermission.requestPermissions(mFragment, mRequestCode, mPermissions, PermissionCallbackAdapter.this);
                    } else {
                        AvoidOnRequestPermission.requestPermissions(mActivity, mRequestCode, mPermissions, PermissionCallbackAdapter.this);
                    }
                }
            });
        } else {
            PermissionCompat.showRationDialog(mActivity, mPermissions, new PermissionRequest() {
                @Override
                public void cancel() {
                    PermissionCallbackAdapter.this.onDenied();
                }

                @Override
                public void proceed() {
                    if (mFragment != null) {
                        AvoidOnRequestPermission.requestPermissions(mFragment, mRequestCode, mPermissions, PermissionCallbackAdapter.this);
                    } else {
                        AvoidOnRequestPermission.requestPermissions(mActivity, mRequestCode, mPermissions, PermissionCallbackAdapter.this);
                    }
                }
            });
        }
    }
}
