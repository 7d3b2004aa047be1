/*
 * Static entry point for SDK users: account, setting and event-center APIs, the app context and
 * the UI handler all come from AlimeiFramework, while the SDK configuration is held here.
 */
package com.alibaba.alimei.sdk;

import android.content.Context;
import android.os.Handler;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.account.AccountApi;
import com.alibaba.alimei.framework.eventcenter.EventCenter;
import com.alibaba.alimei.sdk.api.SettingApi;
import com.alibaba.alimei.sdk.api.impl.SettingApiImpl;

/**
 *
 * SDK API
 *
 */
public class AlimeiSDK {

    /**
     * Fallback configuration, returned whenever no custom one is set.
     */
    private static SDKConfig defaultConfig = new SDKConfig();

    /**
     * Set by setSDKConfig and null until then.
     */
    private static SDKConfig customConfig;

    public static AccountApi getAccountApi() {
        return AlimeiFramework.getAccountApi();
    }

    /**
     * 获取setting API
     *
     * @param accountName
     *
     * @return
     */
    public static SettingApi getSettingApi(String accountName) {
        // One SettingApiImpl is requested from the framework's API factory for each account name,
        // and its account-bound calls then read that account's settings.
        return AlimeiFramework.getApiFactory().getApiInstance(accountName, SettingApiImpl.class);
    }

    /**
     * get eventcenter
     *
     * @return
     */
    public static EventCenter getEventCenter() {
        return AlimeiFramework.getEventCenter();
    }

    /**
     * 获得APP的context环境上下文
     *
     * @return
     */
    public static final Context getAppContext() {
        return AlimeiFramework.getAppContext();
    }

    /**
     * 获取UI 线程的 handler
     *
     * @return
     */
    public static final Handler getUIHandler() {
        return AlimeiFramework.getUIHandler();
    }

    /**
     * 获取SDK 配置对象
     *
     * @return
     */
    public static SDKConfig getSDKConfig() {
        // A custom config wins, and passing null to setSDKConfig makes this return defaultConfig
        // again.
        return (customConfig == null) ? defaultConfig : customConfig;
    }


    /**
     * 设置SDK配置对象
     *
     * @param config
     */
    public static void setSDKConfig(SDKConfig config) {
        customConfig = config;
    }

}
