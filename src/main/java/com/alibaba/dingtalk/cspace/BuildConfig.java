package com.alibaba.dingtalk.cspace;

/**
 * 
 * Automatically generated file. DO NOT MODIFY
 */
public final class  BuildConfig{

	public static final boolean DEBUG =  false;
    public static final String LIBRARY_PACKAGE_NAME =  "com.alibaba.dingtalk.cspace";
  	public static final String BUILD_TYPE = "release";
  
  	public static final boolean IS_XUEXI = true;
}
