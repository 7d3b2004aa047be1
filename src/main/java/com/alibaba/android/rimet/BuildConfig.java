package com.alibaba.android.rimet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.alrebex.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xuexi";
  public static final int VERSION_CODE = 21001;
  public static final String VERSION_NAME = "2.10.0";
  public static final boolean IS_MONKEY = false;
  public static final boolean IS_GRAY = false;
  public static final String MUPP_ID = "YOUR_MUPP_ID";
  public static final String BUILD_ID = "12778547";
  public static final boolean IS_XUEXI = true;
}
