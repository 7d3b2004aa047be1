/*
 * A lazily created singleton that answers feature switches from a config bean fetched from
 * AguaEntry under one fixed key. Each query fetches the bean again and stores it in cachedBean,
 * rather than reading the earlier copy.
 */
package com.yunos.tvhelper.youku.dlna.biz.util;

import com.alibaba.android.agua.export.AguaEntry;
import com.yunos.tvhelper.youku.dlna.biz.bean.SdkAguaBean;
import com.yunos.tvhelper.youku.dlna.biz.proj.SDKLogger;

public class SdkAguaSwitcher {

    private final String configKey = "multi_screen_sdk_config";
    private SdkAguaBean cachedBean;

    private SdkAguaBean loadConfig() {
        return AguaEntry.getInstance().getValue(this.configKey, SdkAguaBean.class);
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first getInstance() call, and class
     * initialization makes that creation happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final SdkAguaSwitcher instance
                = new SdkAguaSwitcher();
    }

    public static SdkAguaSwitcher getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * True only when a bean was found and both the master flag sdkConfigEnable and the specific
     * flag equal 1; a missing bean or any other value gives false. isOrangeCodeEnable follows the
     * same rule with its own flag.
     */
    public boolean isErrorCodeEnable() {
        cachedBean = loadConfig();
        return cachedBean != null && cachedBean.sdkConfigEnable == 1
                && cachedBean.sdkErrorCodeEnable == 1;
    }


    public boolean isOrangeCodeEnable() {
        cachedBean = loadConfig();
        return cachedBean != null && cachedBean.sdkConfigEnable == 1
                && cachedBean.sdkOrangeCodeEnable == 1;
    }

    private SdkAguaSwitcher() {
        SDKLogger.logD("sdk-agua-switcher");
    }

}
