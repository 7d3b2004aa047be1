package com.alibaba.alimei.sdk.api;

public interface SettingApi {

    /**
     * Values of getShownType. The datasource reports 0 (WIFI_ONLY) when nothing is stored.
     */
    public static final int WIFI_ONLY = 0;

    public static final int WIFI_AND_MOBILE_NET = 1;

    public static final int NEVER = 2;

    int getShownType();

}
