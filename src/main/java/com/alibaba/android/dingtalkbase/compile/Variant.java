/*
 * Exposes an int variant code with two named values and a check for whether it equals
 * VARIANT_TYPE_XUEXI.
 */
package com.alibaba.android.dingtalkbase.compile;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class Variant {

    private static transient IpChange $ipChange;
    public static final int VARIANT_TYPE_DINGTALK = 0;
    public static final int VARIANT_TYPE_XUEXI = 1;
    /**
     * Never assigned here, so it holds Java's default 0, equal to VARIANT_TYPE_DINGTALK, and
     * isXuexi returns false unless code with access sets it to 1.
     */
    protected static int VARIANT_TYPE;

    public static boolean isXuexi() {
        IpChange ipChange = $ipChange;
        boolean result = false;
        if (AndroidInstantRuntime.support(ipChange, "29106")) {
            return ((Boolean) ipChange.ipc$dispatch("29106", new Object[0])).booleanValue();
        }
        if (VARIANT_TYPE == 1) {
            result = true;
        }
        return result;
    }
}
