package com.alibaba.health.pedometer.core.proxy;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Marker of the services the host app hands the pedometer SDK through HealthProxy.set
 * (context, threads, logging, storage, config, permissions, tracing).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface Proxy {
}
