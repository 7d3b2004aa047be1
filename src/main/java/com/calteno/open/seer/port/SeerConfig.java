/*
 * Holds the settings a caller passes in, filled through the nested Builder, which writes into one
 * SeerConfig instance field by field and hands that same instance back from build(). Fields that
 * are never set keep their defaults: debug and monkey off, page auto-tracking and monitoring on,
 * request set to Request.INJECT, and the config JSON null. getDefault() returns a fresh instance
 * with exactly those defaults.
 */
package com.calteno.open.seer.port;

import com.calteno.open.seer.upload.service.Request;

public class SeerConfig {
    private boolean debug = false;
    private boolean monkey = false;
    private boolean autoTrackPage = true;
    private boolean monitorEnable = true;
    private String configItemJson;
    private Request request = Request.INJECT;
    public static class Builder {
        private SeerConfig config;
        public Builder() {
            config = new SeerConfig();
        }

        /**
         * Returns the very instance the setters wrote into, so calling a setter after build()
         * still changes the config already returned.
         */
        public SeerConfig build() {
            return config;
        }

        public Builder setAutoTrackPage(boolean autoTrackPage) {
            config.autoTrackPage = autoTrackPage;
            return this;
        }

        public Builder setConfigItemJson(String configItemJson) {
            config.configItemJson = configItemJson;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setMonitorEnable(boolean monitorEnable) {
            config.monitorEnable = monitorEnable;
            return this;
        }

        public Builder setMonkey(boolean monkey) {
            config.monkey = monkey;
            return this;
        }

        public Builder setRequest(Request request) {
            config.request = request;
            return this;
        }
    }

    public static SeerConfig getDefault() {
        return new SeerConfig();
    }

    public String getConfigItemJson() {
        return configItemJson;
    }

    public boolean getMonitorEnable() {
        return monitorEnable;
    }

    public Request getRequest() {
        return request;
    }

    public boolean isAutoTrackPage() {
        return autoTrackPage;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isMonkey() {
        return monkey;
    }
}
