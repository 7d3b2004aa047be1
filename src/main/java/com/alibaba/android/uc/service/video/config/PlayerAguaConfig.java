/*
 * Keeps player settings taken from the "player_core_config" entry: an int log level and the
 * disableConan flag, parsed from the raw JSON string, plus a PlayerCoreConfig bean mapped from the
 * same key. The constructor runs initConfig, which reads the entry once and then registers
 * dataCallback, so later updates re-parse both parts; release removes that listener. The
 * constructor is public as well as used by the holder singleton, so every instance registers its
 * own listener. Getters only read the current fields, and coreConfig is never left null because
 * refreshCoreConfig falls back to DEFAULT.
 */
package com.alibaba.android.uc.service.video.config;

import android.os.Build;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.eason.JsonField;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.mediacore.bean.MediaLogLevel;

public class PlayerAguaConfig {
    /**
     * logLevel: 播放器日志等级，默认 0
     */
    private int logLevel = 0;

    /**
     * Changed only when the JSON contains "disableConan": 1 or more sets true, lower values set
     * false, and an absent key keeps the previous value.
     */
    private boolean disableConan = true;

    private PlayerCoreConfig coreConfig = PlayerCoreConfig.DEFAULT;

    public PlayerAguaConfig() {
        initConfig();
    }

    private static class InstanceHolder{
        static final PlayerAguaConfig INSTANCE = new PlayerAguaConfig();
    }

    public static PlayerAguaConfig instance() {
        return InstanceHolder.INSTANCE;
    }

    public static class PlayerCoreConfig {
        /**
         * Shared fallback used whenever the bean lookup yields null, so the getters below return
         * these field defaults, e.g. -1 for the key error count and interval.
         */
        public static final PlayerCoreConfig DEFAULT = new PlayerCoreConfig();
        @JsonField(name = "key_error_count")
        public int mKeyErrorCount = -1;
        @JsonField(name = "key_error_interval")
        public long mKeyErrorInterval = -1;
        @JsonField(name = "scale_tolerance")
        public float mScaleTolerance = 1.0f;
        @JsonField(name = "fix_definition_lose")
        public boolean mFixDefinitionLose = true;
        @JsonField(name = "fix_landing_stretch")
        public boolean mFixLandingStretch = true;
        @JsonField(name = "fix_request_decryptKey_no_limit")
        public boolean mFixRequestDecryptKeyNoLimit = true;
        @JsonField(name = "enable_reuse_state_helper_when_create")
        public boolean enableReuseStateHelperWhenCreate = true;
    }

    private final IDataCallback<AguaInfo> dataCallback = new IDataCallback<AguaInfo>() {
        @Override
        public void onDataReceived(AguaInfo aguaInfo) {
            // A null info parses as null and resets the level to NONE, while disableConan keeps
            // its value.
            logLevel = parseLogLevel(aguaInfo == null ? null : aguaInfo.getData());
            refreshCoreConfig();
        }
    };

    private int parseLogLevel(String level) {
        int result = MediaLogLevel.LOG_LEVEL_NONE.getValue();
        if (level == null) {
            return result;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(level);
            if (jsonObject == null) {
                return result;
            }
            // Without "log_os_version" the level is only honoured on SDK 26 or newer, e.g. on SDK
            // 24 "log_level": 3 is ignored and NONE is kept, but with "log_os_version": 21 the 3
            // is used.
            int hostOsVersion = 26;
            if (jsonObject.containsKey("log_os_version")) {
                hostOsVersion = jsonObject.getInteger("log_os_version");
            }
            //log_level:日志打印等级
            if (Build.VERSION.SDK_INT >= hostOsVersion) {
                if (jsonObject.containsKey("log_level")) {
                    result = jsonObject.getInteger("log_level");
                }
            }
            if (jsonObject.containsKey("disableConan")) {
                int disableValue = jsonObject.getInteger("disableConan");
                disableConan = disableValue >= 1;
            }
        } catch (Exception e) {
            // A value that getInteger cannot read lands here, and result keeps whatever was set
            // before the failure.
            AssertUtil.fail(e);
        }
        return result;
    }

    private void refreshCoreConfig() {
        coreConfig = AguaEntry.getInstance().getValue("player_core_config", PlayerCoreConfig.class);
        if (coreConfig == null) {
            coreConfig = PlayerCoreConfig.DEFAULT;
        }
    }

    public boolean enableReuseStateHelperWhenCreate() {
        return coreConfig.enableReuseStateHelperWhenCreate;
    }

    public int getKeyErrorCount() {
        return coreConfig.mKeyErrorCount;
    }

    public long getKeyErrorInterval() {
        return coreConfig.mKeyErrorInterval;
    }

    /**
     * Compares the stored int against each enum value, so a number that matches none of them, or
     * the NONE default, maps to LOG_LEVEL_NONE.
     */
    public MediaLogLevel getPlayerLogLevel() {
        if (logLevel == MediaLogLevel.LOG_LEVEL_FATAL.getValue()) {
            return MediaLogLevel.LOG_LEVEL_FATAL;
        } else if (logLevel == MediaLogLevel.LOG_LEVEL_ERROR.getValue()) {
            return MediaLogLevel.LOG_LEVEL_ERROR;
        } else if (logLevel == MediaLogLevel.LOG_LEVEL_WARNING.getValue()) {
            return MediaLogLevel.LOG_LEVEL_WARNING;
        } else if (logLevel == MediaLogLevel.LOG_LEVEL_INFO.getValue()) {
            return MediaLogLevel.LOG_LEVEL_INFO;
        } else if (logLevel == MediaLogLevel.LOG_LEVEL_DEBUG.getValue()) {
            return MediaLogLevel.LOG_LEVEL_DEBUG;
        } else if (logLevel == MediaLogLevel.LOG_LEVEL_TRACE.getValue()) {
            return MediaLogLevel.LOG_LEVEL_TRACE;
        }
        return MediaLogLevel.LOG_LEVEL_NONE;
    }

    public float getScaleTolerance() {
        return coreConfig.mScaleTolerance;
    }

    public void initConfig() {
        // The same key is read here as a raw string for the log settings and again as a bean in
        // refreshCoreConfig.
        String level = AguaEntry.getInstance().getValue("player_core_config");
        logLevel = parseLogLevel(level);
        refreshCoreConfig();
        // Registered after the first read, so the callback repeats the same parse-then-refresh
        // order on every update.
        AguaEntry.getInstance().registerListener(dataCallback, "player_core_config");
    }

    public boolean isDisableConan() {
        return disableConan;
    }

    public boolean needFixDefinitionLose() {
        return coreConfig.mFixDefinitionLose;
    }

    public boolean needFixLandingStretch() {
        return coreConfig.mFixLandingStretch;
    }

    public boolean needFixRequestDecryptKeyNoLimit() {
        return coreConfig.mFixRequestDecryptKeyNoLimit;
    }

    public void release() {
        AguaEntry.getInstance().unregisterListener(dataCallback, "player_core_config");
    }
}
