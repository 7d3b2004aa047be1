/*
 * Routes a permission request from an androidx FragmentActivity or Fragment to one headless
 * AvoidOnRequestFragment, found or added under the tag "AvoidOnRequest". An activity uses its
 * support FragmentManager and a fragment always uses its child manager. Both then hand off to
 * requestOnFragment, which gets the fragment and queues the request; the fragment delivers results
 * to the callback. A null host does nothing, and any exception during lookup or queueing is only
 * traced.
 */
package com.alibaba.android.dingtalk.permission.compat.avoid.v4;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalk.permission.compat.avoid.AvoidOnRequestCallback;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * description 查找或添加无界面fragment，并通过它申请权限
 **/
public class AvoidOnRequest {
    /**
     * At the top of each method: when AndroidInstantRuntime.support accepts the method's id, the
     * arguments go to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    
    /**
     * Reusing the tagged fragment gives one shared queue per manager. commitAllowingStateLoss
     * avoids a throw when state is already saved, and executePendingTransactions attaches the
     * fragment at once, so getActivity() is set before the request is checked.
     */
    private static AvoidOnRequestFragment findOrCreateFragment(FragmentManager fm) {
        IpChange ipChange$ = AvoidOnRequest.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "6670")) {
            return (AvoidOnRequestFragment) ipChange$.ipc$dispatch("6670", new Object[]{fm});
        }
        AvoidOnRequestFragment fragment = (AvoidOnRequestFragment) fm.findFragmentByTag("AvoidOnRequest");
        if (fragment == null) {
            fragment = new AvoidOnRequestFragment();
            fm.beginTransaction().add(fragment, "AvoidOnRequest").commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }
    
    /**
     * Exceptions from the transaction or from queueing are caught and traced, and the request is
     * then dropped.
     */
    private static void requestOnFragment(FragmentManager fragmentManager, @NonNull String[] permissions, int requestCode, AvoidOnRequestCallback callback) {
        IpChange ipChange$ = AvoidOnRequest.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "6781")) {
            ipChange$.ipc$dispatch("6781", new Object[]{fragmentManager, permissions, Integer.valueOf(requestCode), callback});
            return;
        }
        try {
            AvoidOnRequestFragment fragment = findOrCreateFragment(fragmentManager);
            fragment.requestPermissions(permissions, requestCode, callback);
        } catch (Exception e) {
            TraceUtils.trace("requestPermissions failed, error=" + e.getMessage());
        }
    }
    
    public static void requestPermissions(Fragment fragment, @NonNull String[] permissions, int requestCode, AvoidOnRequestCallback callback) {
        IpChange ipChange$ = AvoidOnRequest.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "6904")) {
            ipChange$.ipc$dispatch("6904", new Object[]{fragment, permissions, Integer.valueOf(requestCode), callback});
        } else if (fragment != null) {
            // Using the child manager nests the helper inside the calling fragment, so it follows
            // that fragment's lifecycle.
            FragmentManager fm = fragment.getChildFragmentManager();
            requestOnFragment(fm, permissions, requestCode, callback);
        }
    }
    
    public static void requestPermissions(FragmentActivity activity, @NonNull String[] permissions, int requestCode, AvoidOnRequestCallback callback) {
        IpChange ipChange$ = AvoidOnRequest.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "6990")) {
            ipChange$.ipc$dispatch("6990", new Object[]{activity, permissions, Integer.valueOf(requestCode), callback});
        } else if (activity != null) {
            // Uses the support manager, because the fragment class here is the androidx one.
            requestOnFragment(activity.getSupportFragmentManager(), permissions, requestCode, callback);
        }
    }
}
