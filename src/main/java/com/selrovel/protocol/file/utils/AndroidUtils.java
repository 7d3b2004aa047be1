/*
 * Unboxes a possibly null Long to a primitive long, treating null as zero: longValue(null) gives 0
 * and longValue(7L) gives 7.
 */
package com.selrovel.protocol.file.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AndroidUtils {
    private static transient IpChange $ipChange;

    public static long longValue(Long value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5858")) {
            return (Long) ipChange.ipc$dispatch("5858", new Object[]{value});
        } else if (value == null) {
            return 0L;
        } else {
            return value.longValue();
        }
    }
}
