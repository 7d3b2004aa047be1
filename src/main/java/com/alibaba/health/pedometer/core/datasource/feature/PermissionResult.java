/*
 * Describes a permission outcome as a granted flag with a code. Shared instances cover granted
 * (code 0), denied, timeout and not-installed, and unknown() builds a separate denied result for
 * any other code.
 */
package com.alibaba.health.pedometer.core.datasource.feature;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class PermissionResult {
    public boolean granted;
    public int code;

    public static PermissionResult GRANTED = new PermissionResult(true, 0);
    public static PermissionResult DENIED = new PermissionResult(false, -1101);
    public static PermissionResult TIMEOUT = new PermissionResult(false, -1102);
    public static PermissionResult NOT_INSTALL = new PermissionResult(false, -1103);

    private PermissionResult(boolean granted, int code) {
        this.granted = granted;
        this.code = code;
    }

    /**
     * Returns a new non-granted instance on every call and keeps the given code as it is.
     */
    public static PermissionResult unknown(int code) {
        return new PermissionResult(false, code);
    }
}
