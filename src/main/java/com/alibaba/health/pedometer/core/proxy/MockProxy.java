package com.alibaba.health.pedometer.core.proxy;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Debug builds only: replaces an SDK service by a test implementation (see MockKit).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface MockProxy extends Proxy {

    <T> T mock(Class<T> clazz);
}
