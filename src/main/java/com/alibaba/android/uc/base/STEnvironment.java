/*
 * Reports the build mode and server environment from Doraemon's running mode and EnvironmentUtil.
 * Release mode always yields environment 3, and other modes use EnvironmentUtil's code. The isDev*
 * checks compare against that code. The version name and monkey flag come from an AppConfig given
 * through setAppConfig. Until it is set, they return an empty string and false.
 */
package com.alibaba.android.uc.base;

import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.ucfeeds.base.AppConfig;
import com.alibaba.doraemon.Doraemon;

/**
 * app 环境配置 帮助类
 */
public class STEnvironment {
    /**
     * Null until setAppConfig runs, and every reader checks for null before using it.
     */
    private static AppConfig appConfig;

    /**
     * 获取当前开发环境。
     * @return 0：开发日常；1：预发布；2：开发线上；3：线上
     */
    public static int getDevEnvironment() {
        // Outside release mode, the value comes straight from EnvironmentUtil, so isDevDaily and
        // the other checks depend on its numbering.
        return !isRelease() ? EnvironmentUtil.getCurrentEnv() : 3;
    }

    public static String getVersionName() {
        return appConfig == null ? "" : appConfig.getVersionName();
    }

    public static boolean isDebug() {
        return Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    }

    /**
     * 是否为开发日常。
     */
    public static boolean isDevDaily() {
        return getDevEnvironment() == 0;
    }

    /**
     * 是否为开发线上。
     */
    public static boolean isDevOnline() {
        return getDevEnvironment() == 2;
    }

    /**
     * 是否为预发布。
     */
    public static boolean isDevPrePub() {
        return getDevEnvironment() == 1;
    }

    public static boolean isGray() {
        return Doraemon.getRunningMode() == Doraemon.MODE_GRAY;
    }

    public static boolean isMonkey() {
        return appConfig != null && appConfig.isMonkey();
    }

    /**
     * 是否为release模式。
     */
    public static boolean isRelease() {
        return Doraemon.getRunningMode() == Doraemon.MODE_RELEASE;
    }

    public static void setAppConfig(AppConfig appConfig) {
        STEnvironment.appConfig = appConfig;
    }

}
