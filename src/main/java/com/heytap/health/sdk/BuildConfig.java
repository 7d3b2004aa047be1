package com.heytap.health.sdk;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public final class BuildConfig {

    public BuildConfig() {
    }
}
