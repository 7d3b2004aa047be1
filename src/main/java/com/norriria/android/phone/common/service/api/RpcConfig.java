package com.norriria.android.phone.common.service.api;

/**
 * Where and how the bank module's RPC calls go: the gateway URL and the app identity sent with
 * each call.
 */
public class RpcConfig {
    private String gatewayUrl;
    private String appKey;
    private int timeoutMs = 15000;

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    public void setGatewayUrl(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
