/*
 * Callback for a permission check result, carrying an allow flag and a code; the constants give
 * codes for granted and denied.
 */
package com.alibaba.health.pedometer.core.datasource.feature;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface PermissionCallback {

    int PERMISSION_GRANTED = 0;
    int PERMISSION_DENIED = 16;

    void onPermissionResult(boolean isAllow, int code);
}
