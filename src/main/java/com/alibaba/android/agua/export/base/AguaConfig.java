/*
 * Holds agua's settings for one user session. The Builder fills the identity, debug and init
 * fields, and these can't be changed once build() is done. The request-limit, auto-recover and
 * trigger-list fields are volatile and have setters, so they can be switched at runtime and read
 * from other threads. Per-scene update throttles are looked up by scene name through
 * getTriggerConfig.
 */
package com.alibaba.android.agua.export.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings of agua for one user session: app key, user id, whether the user token is valid,
 * debug/log switches, whether to check for updates at init, request limiting, auto recover and
 * the per-scene update triggers.
 */
public class AguaConfig {

    /**
     * Update trigger for one scene: an update requested from this scene is only sent when at least
     * interval milliseconds passed since the last one from it.
     */
    public static class TriggerConfig {
        public String scene;
        public long interval;
        /**
         * Defaults to true, so a trigger that never sets this flag still allows updates and is
         * throttled only by interval.
         */
        public boolean enable = true;

        @Override
        public String toString() {
            return "TriggerConfig{scene=" + scene + ", interval=" + interval + ", enable=" + enable + "}";
        }
    }

    private String appKey;
    private String userId;
    private boolean tokenValid;
    private boolean debug;
    private boolean logable;
    /**
     * Defaults to true, so a config built without setCheckUpdateOnInit asks for an update on init.
     */
    private boolean checkUpdateOnInit = true;
    private volatile boolean enableRequestLimit = true;
    private volatile boolean enableAutoRecover;
    /**
     * Starts as an immutable empty list, so readers never see null.
     */
    private volatile List<TriggerConfig> triggerConfigs = Collections.emptyList();

    private AguaConfig() {
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isTokenValid() {
        return tokenValid;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLogable() {
        return logable;
    }

    public boolean isCheckUpdateOnInit() {
        return checkUpdateOnInit;
    }

    public boolean enableRequestLimit() {
        return enableRequestLimit;
    }

    public void setEnableRequestLimit(boolean enable) {
        this.enableRequestLimit = enable;
    }

    public boolean enableAutoRecover() {
        return enableAutoRecover;
    }

    public void setEnableAutoRecover(boolean enable) {
        this.enableAutoRecover = enable;
    }

    public void configTrigger(List<TriggerConfig> configs) {
        // Copies the given list into an unmodifiable snapshot, so later changes to the caller's
        // list have no effect. A null list resets to empty. The snapshot is published through the
        // volatile field in a single write.
        this.triggerConfigs = configs == null ? Collections.<TriggerConfig>emptyList()
                : Collections.unmodifiableList(new ArrayList<TriggerConfig>(configs));
    }

    public List<TriggerConfig> getTriggerConfigs() {
        return triggerConfigs;
    }

    /**
     * Scans the list in order and returns the first entry whose scene equals the argument, so with
     * duplicate scenes only the first one counts. A null scene, an unknown scene or null list
     * entries all give null.
     */
    public TriggerConfig getTriggerConfig(String scene) {
        if (scene == null) {
            return null;
        }
        for (TriggerConfig config : triggerConfigs) {
            if (config != null && scene.equals(config.scene)) {
                return config;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Logs only the identity and init fields. Logable, the runtime switches and the triggers
        // are left out.
        return "AguaConfig{appKey=" + appKey + ", userId=" + userId + ", tokenValid=" + tokenValid
                + ", debug=" + debug + ", checkUpdateOnInit=" + checkUpdateOnInit + "}";
    }

    public static class Builder {
        /**
         * Each Builder wraps one config instance, and every setter writes straight into it.
         */
        private final AguaConfig config = new AguaConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setIsTokenValid(boolean valid) {
            config.tokenValid = valid;
            return this;
        }

        public Builder setIsDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setLogable(boolean logable) {
            config.logable = logable;
            return this;
        }

        public Builder setCheckUpdateOnInit(boolean check) {
            config.checkUpdateOnInit = check;
            return this;
        }

        public AguaConfig build() {
            // Returns that same instance on every call instead of a copy, so setter calls made
            // after build() still change the config already handed out.
            return config;
        }
    }
}
