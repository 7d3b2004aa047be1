/*
 * Supplies environment values: system, version, OS version and current timestamp.
 */
package com.alibaba.android.agua.export.base.adapter;

/**
 * agua所有环境变量的获取
 */
public interface IEnvironmentGetter {
    String getSystem();

    String getVersion();

    String getOsVersion();

    long getCurrentTimeStamp();

}
