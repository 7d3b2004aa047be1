/*
 * Static guards. checkMainThread throws IllegalStateException off the main thread, but only when
 * Doraemon reports debug mode. checkNotNull throws NullPointerException via
 * Objects.requireNonNull, or returns its argument for inline use.
 */
package com.alibaba.android.dingtalkbase.bizframework;

import com.alibaba.android.dingtalkbase.utils.Utils;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Objects;

public final class Preconditions {
    private static transient /* synthetic */ IpChange $ipChange;

    public static void checkMainThread() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24139")) {
            ipChange.ipc$dispatch("24139", new Object[0]);
        } else if (!Utils.isMainThread() && Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
            throw new IllegalStateException("Should be called in Main Thread!!!");
        }
    }

    public static <T> T checkNotNull(T reference) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24164")) {
            return (T) ipChange.ipc$dispatch("24164", new Object[]{reference});
        }
        Objects.requireNonNull(reference);
        return reference;
    }
}
