/*
 * Reads three player core logging settings, the log level, the upload switch and the log filter
 * switch, from the AguaEntry dictionary under the player_core_config namespace, each with its own
 * fallback value.
 */
package com.calteno.open.video.util;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.mediacore.bean.MediaLogLevel;

public class PlayerCoreLogUtils {

    public static final String PLAYER_CORE_NAMESPACE = "player_core_config";
    public static final String KEY_LOG_LEVEL = "log_level";
    public static final String KEY_UPLOAD_ENABLE = "upload_enable";
    public static final String KEY_LOG_FILTER_ENABLE = "log_filter_enable";

    /**
     * 从阿格获取log等级
     *
     * @return
     */
    public static int getAugaLogLevel() {
        // When no log_level entry is configured, the level falls back to the value of
        // MediaLogLevel.LOG_LEVEL_ERROR.
        return AguaEntry.getInstance().getDictValue(PLAYER_CORE_NAMESPACE, KEY_LOG_LEVEL, MediaLogLevel.LOG_LEVEL_ERROR.getValue());
    }

    /**
     * 从阿格获取是否上传结论
     *
     * @return
     */
    public static boolean getAugaUploadEnable() {
        // Uploading counts as enabled when no value is configured.
        return AguaEntry.getInstance().getDictValue(PLAYER_CORE_NAMESPACE, KEY_UPLOAD_ENABLE, true);
    }

    /**
     * 获取日志过滤开关的状态
     *
     * @return
     */
    public static boolean getLogFilterEnable() {
        // Filtering also counts as enabled when no value is configured.
        return AguaEntry.getInstance().getDictValue(PLAYER_CORE_NAMESPACE, KEY_LOG_FILTER_ENABLE, true);
    }

}
