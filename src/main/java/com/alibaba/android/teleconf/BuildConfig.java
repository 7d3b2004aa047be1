package com.alibaba.android.teleconf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_XUEXI = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.android.teleconf";
  public static final String BUILD_TYPE = "release";
}
