/*
 * Contract for reading string configuration by key with a fallback value; UserTraceManager reads
 * its trace filter through getConfig.
 */
package com.alibaba.health.pedometer.core.proxy;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface ConfigCenter extends Proxy {
    String getConfigWithCache(String key, String def);

    String getConfig(String key, String def);
}
