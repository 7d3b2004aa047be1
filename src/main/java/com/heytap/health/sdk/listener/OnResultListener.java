/*
 * Base callback for health service calls: subclasses receive a status code, an optional data
 * bundle and a message through onResult and decode them.
 */
package com.heytap.health.sdk.listener;

import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public abstract class OnResultListener {
    public static final int APP_INTERNAL_ERROR = 1002;
    public static final int APP_NEVER_LAUNCH = 1000;
    public static final int APP_NOT_INSTALLED = 100;
    public static final int APP_NOT_LOGIN = 1001;
    public static final int APP_NOT_SUPPORT = 101;
    /**
     * CALL_SUCCESS (1) is the code the ownership and scope listeners treat as success. Every other
     * value here, including CALL_FAILED (0), reaches their failure handlers unchanged.
     */
    public static final int CALL_FAILED = 0;
    public static final int CALL_METHOD_ERROR = 1003;
    public static final int CALL_SUCCESS = 1;
    
    public OnResultListener() {
    }
    
    public abstract void onResult(int code, Bundle data, String message);
    
}
