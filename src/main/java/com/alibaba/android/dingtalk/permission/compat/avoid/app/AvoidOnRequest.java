/*
 * Routes a permission request from a platform Activity or Fragment to one headless
 * AvoidOnRequestFragment, found or added under the tag "AvoidOnRequest" in the chosen
 * FragmentManager. Both public overloads pick a manager and hand off to requestOnFragment. That
 * method looks up or creates the fragment and queues the request on it. From then on the fragment
 * owns the request and reports results to the callback. A null host makes the call a no-op, and an
 * exception during lookup or queueing is only traced, with no callback from this class.
 */
package com.alibaba.android.dingtalk.permission.compat.avoid.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.permission.compat.avoid.AvoidOnRequestCallback;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * description 查找或添加无界面fragment，并通过它申请权限
 **/
public class AvoidOnRequest {
    /**
     * At the top of each method: when AndroidInstantRuntime.support accepts that method's id, the
     * arguments go to ipc$dispatch and the body below does not run.
     */
    private static transient IpChange $ipChange;
    
    /**
     * Reusing the tagged fragment gives every request made through one manager a shared queue. A
     * new fragment is committed with commitAllowingStateLoss, so adding it after state save does
     * not throw. executePendingTransactions attaches it at once, so getActivity() is already set
     * when the request is checked and queued.
     */
    private static AvoidOnRequestFragment findOrCreateFragment(FragmentManager fm) {
        IpChange ipChange$ = AvoidOnRequest.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "5677")) {
            return (AvoidOnRequestFragment) ipChange$.ipc$dispatch("5677", new Object[]{fm});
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
        if (AndroidInstantRuntime.support(ipChange$, "5711")) {
            ipChange$.ipc$dispatch("5711", new Object[]{fragmentManager, permissions, Integer.valueOf(requestCode), callback});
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
        if (AndroidInstantRuntime.support(ipChange$, "5815")) {
            ipChange$.ipc$dispatch("5815", new Object[]{fragment, permissions, Integer.valueOf(requestCode), callback});
        } else if (fragment != null) {
            FragmentManager fm;
            // getChildFragmentManager exists from API 17, so older releases use the manager that
            // hosts the fragment and place the helper beside it rather than inside it.
            if (Build.VERSION.SDK_INT >= 17) {
                fm = fragment.getChildFragmentManager();
            } else {
                fm = fragment.getFragmentManager();
            }
            requestOnFragment(fm, permissions, requestCode, callback);
        }
    }
    
    public static void requestPermissions(Activity activity, @NonNull String[] permissions, int requestCode, AvoidOnRequestCallback callback) {
        IpChange ipChange$ = AvoidOnRequest.$ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "5835")) {
            ipChange$.ipc$dispatch("5835", new Object[]{activity, permissions, Integer.valueOf(requestCode), callback});
        } else if (activity != null) {
            // Uses the activity's platform FragmentManager, so the helper is attached to the
            // activity itself.
            requestOnFragment(activity.getFragmentManager(), permissions, requestCode, callback);
        }
    }
}
