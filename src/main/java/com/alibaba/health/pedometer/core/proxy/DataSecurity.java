package com.alibaba.health.pedometer.core.proxy;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Encrypts keys and values before LocalStorageManager stores them, and decrypts them on read.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface DataSecurity extends Proxy {

    String encrypt(String value);

    String decrypt(String value);
}
