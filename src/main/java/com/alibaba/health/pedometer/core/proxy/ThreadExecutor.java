package com.alibaba.health.pedometer.core.proxy;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Threads of the host app the SDK runs its work on: background reads (execute), the data
 * detector (executeDetectorOnly) and sensor events (post, one ordered worker).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface ThreadExecutor extends Proxy {

    void execute(Runnable command);

    void executeDetectorOnly(Runnable command);

    void post(Runnable command);
}
