/*
 * Stand-in for the mPaaS multimedia config manager (the maker's SDK; a host, not served):
 * the common switches of the media services, at their defaults until changed.
 */
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.config;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final CommonConfigItem commonConfigItem = new CommonConfigItem();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public CommonConfigItem getCommonConfigItem() {
        return commonConfigItem;
    }

    public static class CommonConfigItem {
        /** 1 forbids creating a video surface while an encoder is being released. */
        public volatile int probitCreateSurfaceWhileRelease = 1;

        public boolean probitCreateSurfaceWhileRelease() {
            return probitCreateSurfaceWhileRelease == 1;
        }
    }
}
