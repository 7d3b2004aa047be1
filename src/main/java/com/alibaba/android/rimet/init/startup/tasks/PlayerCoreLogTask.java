/*
 * Sets up the player core's Logger once the main thread is idle. It picks a log level from one of
 * two config dictionaries depending on the current user. If that level is positive, it reads the
 * filter keys and then, on the VideoSinglePool single thread, applies the level and installs a log
 * callback. The callback sends each message that passes shouldFilterLog to VideoFireTrace, but
 * only while PlayerCoreLogUtils.getAugaUploadEnable() returns true. The static logFilterKeys is
 * written before the callback is registered and is read inside it.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.rimet.init.startup.utils.VideoSinglePool;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.cicada.player.utils.Logger;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.mediacore.bean.MediaLogLevel;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.util.PlayerCoreLogUtils;

@STInitDesc(name = "player_core_log", stages = InitStage.MAIN_IDLE)
public class PlayerCoreLogTask extends STInitTask {

    private static final String TAG = PlayerCoreLogTask.class.getSimpleName();
    /**
     * Shared by initLogger, which replaces it each time a positive level is configured, and by the
     * log callback, which reads it through shouldFilterLog; while it is null, nothing is filtered.
     */
    private static String[] logFilterKeys;

    /**
     * 是否开启高级服务日志
     */
    private static boolean isVipLogEnabled() {
        return AguaEntry.getInstance().getDictValue("vip_player_core_config",
			   "vip_enable", true);
    }

    /**
     * 读取日志级别，默认为 MediaLogLevel.LOG_LEVEL_ERROR
     *
     * @return 日志级别
     */
    private static int readLogLevelConfig() {
        return AguaEntry.getInstance().getDictValue("player_core_config_v2", "log_level",
            MediaLogLevel.LOG_LEVEL_ERROR.getValue());
    }

    private String[] getLogFilterKeys() {
        String filterKeyString =
            AguaEntry.getInstance().getDictValue("player_core_config", "log_filter_keys",
                "render push frame eagain,java_GetSpeed(),java_GetDuration(),CurrentDownloadSpeed(),"
                    + "[CURLConnection2],[apsaraDataSourceListener],[ResolverManager],[localResolver]," +
                    "AVERROR_EOF");
        // split does not trim, so a value of "a, b" gives the keys "a" and " b". The default
        // string gives nine keys, and an empty value gives an empty array, which turns filtering
        // off.
        return TextUtils.isEmpty(filterKeyString) ? new String[0] : filterKeyString.split(",");
    }

    /**
     * 读取高级服务日志级别，默认为 MediaLogLevel.LOG_LEVEL_INFO
     *
     * @return 日志级别
     */
    private static int readVipLogLevelConfig() {
        return AguaEntry.getInstance().getDictValue("vip_player_core_config",
                "vip_log_level", MediaLogLevel.LOG_LEVEL_INFO.getValue());
    }

    private void initLogger(Context context) {
        int logLevelValue;
        // The vip level applies only when vip_enable (default true) is on and isSpUser is true for
        // the current user; in every other case the general log_level applies.
        if(isVipLogEnabled() && UserEngine.getInstance().isSpUser()){
            logLevelValue = readVipLogLevelConfig();
        }else{
            logLevelValue = readLogLevelConfig();
        }

        // A level of zero or below skips all setup: no filter keys are read, no level is set and
        // no callback is installed.
        if (logLevelValue > 0) {
            logFilterKeys = getLogFilterKeys();

            VideoSinglePool.getInstance().executeInSingleThread(new Runnable() {
                @Override
                public void run() {
                    //开启日志级别
                    Logger.LogLevel logLevel = MediaLogLevel.getLogLevel(logLevelValue);
                    Logger.getInstance(context).setLogLevel(logLevel);
                    Logger.getInstance(context).setLogCallback(new Logger.OnLogCallback() {
                        @Override
                        public void onLog(Logger.LogLevel level, String msg) {
                            // The upload switch is checked for each message, so turning it off
                            // stops forwarding without removing the callback.
                            if (PlayerCoreLogUtils.getAugaUploadEnable()) {
                                if (shouldFilterLog(msg)) {
                                    return;
                                }
                                VideoFireTrace.info("playerCore",
                                    TOCTrackerMsgBean.builder().setBizType("player_core").setMsg(msg).build()
                                );
                            }
                        }
                    });
                }
            });
        }
    }

    private boolean shouldFilterLog(String msg) {
        // With no keys, every message passes. Once keys exist, an empty message is dropped, and so
        // is any message that contains a key as a substring; for example, "read AVERROR_EOF"
        // matches the default key AVERROR_EOF.
        if (logFilterKeys == null || logFilterKeys.length == 0) {
            return false;
        }
        if (TextUtils.isEmpty(msg)) {
            return true;
        }
        for (String key : logFilterKeys) {
            if (msg.contains(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void runTask() {
        initLogger(mApplication);
    }
}
