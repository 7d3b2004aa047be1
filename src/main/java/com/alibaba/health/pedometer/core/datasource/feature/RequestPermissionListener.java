/*
 * Receives the outcome of a permission request as either a granted or a denied notification, with
 * no further detail.
 */
package com.alibaba.health.pedometer.core.datasource.feature;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface RequestPermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
