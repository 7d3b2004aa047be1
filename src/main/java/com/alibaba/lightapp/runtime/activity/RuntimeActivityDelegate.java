/*
 * Delegate bound to one Activity that receives its result, back stack change, create, destroy,
 * pause and resume events. Each callback here does nothing beyond the ipc$dispatch check, so any
 * behaviour must come from an overriding class or a dispatched body. The activity is stored once
 * in the constructor and is not used by the shown methods.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RuntimeActivityDelegate {
    private static transient IpChange $ipChange;
    /**
     * Set only in the constructor and left protected, so overriding classes can reach the host
     * activity.
     */
    protected Activity mActivity;

    public RuntimeActivityDelegate(Activity activity) {
        this.mActivity = activity;
    }

    public void onActivityResult(int i, int i2, Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51408")) {
            ipChange.ipc$dispatch("51408", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2), intent});
        }
    }

    public void onBackStackChanged(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51414")) {
            ipChange.ipc$dispatch("51414", new Object[]{this, str});
        }
    }

    public void onCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51418")) {
            ipChange.ipc$dispatch("51418", new Object[]{this});
        }
    }

    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51420")) {
            ipChange.ipc$dispatch("51420", new Object[]{this});
        }
    }

    public void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51426")) {
            ipChange.ipc$dispatch("51426", new Object[]{this});
        }
    }

    public void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51428")) {
            ipChange.ipc$dispatch("51428", new Object[]{this});
        }
    }
}
