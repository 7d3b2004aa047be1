/*
 * Logging interface the host app implements, with four levels plus an error variant that also
 * carries a Throwable.
 */
package com.alibaba.health.pedometer.core.proxy;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Log output of the host app, used through HealthLogger.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface Logger extends Proxy {

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    /**
     * Error variant that takes the cause as well, so its stack trace can be logged.
     */
    void e(String tag, String message, Throwable throwable);
}
