/*
 * Static logging facade that prefixes every tag with "HealthPedometer#" and forwards the call to
 * the Logger registered in HealthProxy. When no Logger is registered, each call returns without
 * output, so messages logged before registration are lost.
 */
package com.alibaba.health.pedometer.core.proxy.api;

import com.alibaba.health.pedometer.core.proxy.Logger;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class HealthLogger {

    private static Logger logger;

    /**
     * The Logger is cached once found. While none is registered, the lookup repeats on every call,
     * so a Logger registered later is still picked up.
     */
    private static Logger getLogger() {
        if (logger == null) {
            logger = HealthProxy.get(Logger.class);
        }
        return logger;
    }

    public static void d(String tag, String msg) {
        if (getLogger() == null) {
            return;
        }
        getLogger().d("HealthPedometer#" + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (getLogger() == null) {
            return;
        }
        getLogger().e("HealthPedometer#" + tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (getLogger() == null) {
            return;
        }
        getLogger().i("HealthPedometer#" + tag, msg);
    }

    public static void w(String tag, String msg) {
        if (getLogger() == null) {
            return;
        }
        getLogger().w("HealthPedometer#" + tag, msg);
    }

    public static void e(String tag, String msg) {
        if (getLogger() == null) {
            return;
        }
        getLogger().e("HealthPedometer#" + tag, msg);
    }
}
