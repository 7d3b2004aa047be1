/*
 * Offers an initialize entry point whose body only forwards to $ipChange when supported; otherwise
 * the call returns having done nothing.
 */
package com.alibaba.android.dingtalkbase.bizframework;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class BizFramework {
    private static transient /* synthetic */ IpChange $ipChange;

    public static void initialize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24127")) {
            ipChange.ipc$dispatch("24127", new Object[0]);
        }
    }
}
