package com.alibaba.health.pedometer.core;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Product = ":android-phone-wallet-pedometerCore", Level = "product")
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alipay.android.phone.wallet.pedometer.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.0.0";
  public static final String BUNDLE_VERSION = "1.0.0.211118182259";
  public static final String BUNDLE_NAME = "android-phone-wallet-pedometerCore";
}
