/*
 * Unchecked exception that the result listeners throw when reading callback data fails. The
 * two-argument form keeps the underlying cause for the stack trace.
 */
package com.heytap.health.sdk.exception;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public class HealthSdkException extends RuntimeException {
    public HealthSdkException(String message) {
        super(message);
    }

    public HealthSdkException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
