package com.alibaba.android.search;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.android.search";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_XUEXI = true;
}
