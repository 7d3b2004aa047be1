/*
 * Holds gateway credentials as a fluent builder: each setter stores its value and returns this,
 * and the getters turn unset values into empty strings or, for the URL, a built-in WebSocket
 * gateway endpoint.
 */
package com.alibaba.android.dingtalkbase.utils.asr.config;

import android.text.TextUtils;

public class AuthConfig {

    public AuthConfig appkey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public AuthConfig deviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public String getUrl() {
        // Unlike the other getters, both null and empty fall back here, so url("") still yields
        // the default endpoint.
        return TextUtils.isEmpty(url) ? "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1" : url;
    }

    public AuthConfig token(String token) {
        this.token = token;
        return this;
    }

    public AuthConfig url(String url) {
        this.url = url;
        return this;
    }

    private String appKey;
    private String deviceId;
    private String token;
    private String url;

}
