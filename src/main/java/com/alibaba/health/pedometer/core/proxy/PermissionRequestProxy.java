package com.alibaba.health.pedometer.core.proxy;

import android.app.Activity;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Runtime permission requests through the host app (which owns the Activity result flow).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface PermissionRequestProxy extends Proxy {

    /** Returns whether the request was started; the outcome comes to the callback. */
    boolean requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionsResultCallback callback);

    interface PermissionsResultCallback {

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
