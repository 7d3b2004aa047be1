/*
 * Shared string codes for monitor records: status "1" means success, "2" failure; flags use
 * "1"/"2".
 */
package com.alibaba.android.user.utils.seer;

public interface MonitorConstant {
    public static final String STATUS_FAIL = "2";
    public static final String STATUS_SUCCESS = "1";

    public static final String TRUE = "1";
    public static final String FALSE = "2";
}
