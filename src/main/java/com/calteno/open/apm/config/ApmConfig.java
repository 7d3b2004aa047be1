/*
 * Holds crash-reporting settings built through the nested Builder and read by the APM entry point.
 * Boolean options default to false, the trace timeout starts from Constants.PA_TRACE_TIME, and the
 * app id and secret fall back to defaults lazily when read.
 */
package com.calteno.open.apm.config;

import android.text.TextUtils;

import com.calteno.open.security.SecurityKV;

public class ApmConfig {

    /**
     * Copied from Constants when the config is constructed, so later changes to that static field
     * only affect configs built afterwards.
     */
    private long paTraceTimeout = Constants.PA_TRACE_TIME;
    private boolean paTraceEnabled;
    private boolean threadStackEnabled;
    private boolean apmSdkLogEnabled;
    private boolean debugMode;
    private String deviceId;
    private String appId;
    private String buildId;
    private String appSecret;


    public boolean gatherThreadStack() {
        return threadStackEnabled;
    }


    public String getAppId() {
        // An empty id is replaced once and stored, so later calls return the stored default.
        if (TextUtils.isEmpty(appId)) {
            appId = Constants.DEFAULT_APP_ID;
        }
        return appId;
    }

    public String getAppSecret() {
        // The secret is looked up in SecurityKV under Constants.DEFAULT_APP_SECRET_KEY and cached;
        // if that lookup also yields an empty value, it is retried on the next call.
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = SecurityKV.getInfo(Constants.DEFAULT_APP_SECRET_KEY);
        }
        return appSecret;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getPaTraceTimeout() {
        return paTraceTimeout;
    }

    public boolean isDebug() {
        return debugMode;
    }

    public boolean openApmSDKLog() {
        return apmSdkLogEnabled;
    }

    public boolean openPATrace() {
        return paTraceEnabled;
    }


    public static class Builder {
        /**
         * Each builder owns one config, and build returns that same object, so setters called
         * after build still change it and every build call returns the same instance.
         */
        private final ApmConfig config = new ApmConfig();

        public ApmConfig build() {
            return config;
        }

        public Builder enablePATrace(boolean enablePATrace) {
            config.paTraceEnabled = enablePATrace;
            return this;
        }

        public Builder gatherThreadStack(boolean gatherThreadStack) {
            config.threadStackEnabled = gatherThreadStack;
            return this;
        }

        public Builder openApmSDKLog(boolean openApmSDKLog) {
            config.apmSdkLogEnabled = openApmSDKLog;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setBuildId(String buildId) {
            config.buildId = buildId;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            config.debugMode = isDebug;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setPaTraceTimeout(long timeout) {
            config.paTraceTimeout = timeout;
            return this;
        }

        public Builder setSecret(String secret) {
            config.appSecret = secret;
            return this;
        }
    }
}
