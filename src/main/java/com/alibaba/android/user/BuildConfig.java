package com.alibaba.android.user;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.android.user";
  public static final String BUILD_TYPE = "release";
  /**
   * 区分钉钉、钉钉学习
   **/
  public static final boolean IS_XUEXI = true;
}
