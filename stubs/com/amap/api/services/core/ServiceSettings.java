/*
 * Stand-in for com.amap.api.services.core.ServiceSettings (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: settings of the search services (protocol, language, timeouts).
 */
package com.amap.api.services.core;

public class ServiceSettings {
    public static final int HTTP = 1;
    public static final int HTTPS = 2;
    public static final String CHINESE = "zh-CN";
    public static final String ENGLISH = "en";
    private static final ServiceSettings INSTANCE = new ServiceSettings();

    private int protocol = HTTP;
    private String language = CHINESE;
    private int connectionTimeOut = 20000;
    private int soTimeOut = 20000;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Both privacy calls do nothing in this stub, while the SDK records the consent state and its
     * search classes check it before they run.
     */
    public static void updatePrivacyShow(android.content.Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(android.content.Context context, boolean isAgree) {
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setConnectionTimeOut(int timeout) {
        connectionTimeOut = timeout;
    }

    public void setSoTimeOut(int timeout) {
        soTimeOut = timeout;
    }
}
