/*
 * Holds the method names and the success code that YpsMonitorHelper reports to the monitor
 * tracker.
 */
package com.alibaba.android.uc.service.yps.tracker;

/**
 * Yps监控埋点常量类
 */
public class YpsMonitorConstants
{
    public static final String AUTH_INFO_METHOD = "getAuthInfo";

    public static final String DECRYPT_KEY_METHOD = "decryptKey";

    /**
     * Code sent by both authInfoSuccess and decryptKeySuccess.
     */
    public static final String LWP_REQUEST_SUCCESS = "1";
}
