/*
 * Keeps a single process-wide RTC video conference instance, built lazily and configured from
 * remote dictionary values. getVideoConfInstance creates and initializes it under a class lock,
 * and getVideoConf returns it without creating one. destroyVideoConf tears it down, so the next
 * getVideoConfInstance builds a fresh instance.
 */
package com.alibaba.android.teleconf.operation;

import android.content.Context;
import android.os.SystemClock;

import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfConfig;
import cn.alrebex.rtc.conf.impl.StRtcVideoConfImpl;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.VideoConfUtil;

public class TeleVideoManagerV3 {
    private static final String logTag = "TeleVideoManagerV3";
    /**
     * Volatile so the unlocked null check in getVideoConfInstance sees an instance another thread
     * has published.
     */
    private static volatile StRtcVideoConf videoConf;

    public static void destroyVideoConf() {
        if (videoConf != null) {
            // The elapsed time taken around destroy is only used to log how long it took.
            long cur = SystemClock.elapsedRealtime();

            LogUtil.logD(logTag, "destroy video conf manager");
            videoConf.destroy();
            videoConf = null;

            LogUtil.logD(logTag, "destroy end cost time: " + (SystemClock.elapsedRealtime() - cur));
        }
    }

    public static StRtcVideoConf getVideoConf() {
        return videoConf;
    }

    /**
     * Returns null on x86 devices. Since nothing is cached in that case, each later call repeats
     * the check and records the failure again. isVoip is only logged.
     */
    public static StRtcVideoConf getVideoConfInstance(Context context, boolean isVoip) {
        if (videoConf == null) {
            synchronized (TeleVideoManagerV3.class) {
                // The second check inside the lock makes two threads that pass the first check
                // together build only one instance.
                if (videoConf == null) {
                    // 对 RTC 底层库加载的cpuABI判断
                    if (!VideoConfUtil.isX86Platform()) {
                        StRtcVideoConf conf = new StRtcVideoConfImpl();

                        StRtcVideoConfConfig config = new StRtcVideoConfConfig();
                        // The extras carry the mute-with-capture flag only when the remote switch
                        // is on; otherwise an empty string is set.
                        if (isEnableMuteWithVideoCapture()) {
                            config.setExtras("{\"videoConfig\":{\"enableMuteWithVideoCapture\":true}}");
                        } else {
                            config.setExtras("");
                        }

                        //云控配置超时时间，包含订阅停止超时时间
                        long subscribeOutTime = AguaEntry.getInstance().getDictValue("st_conference_module", "subscribe_timeout_interval", 10000L);
                        // When the dictionary has no value, the defaults apply: 10000 for the
                        // timeout and true for the denoise plugin.
                        boolean isSupportPlugin = AguaEntry.getInstance().getDictValue("st_conference_module", "is_support_intelligentdenoise_plugin", Boolean.TRUE);
                        config.setSubscribeOutTime(subscribeOutTime);
                        config.setAutoDeNoise(isSupportPlugin);

                        LogUtil.logD(logTag, "sStRtcVideoConf init start isVoip = " + isVoip);
                        conf.init(context, config);
                        // The instance is published only after init returns, so callers on the
                        // unlocked path never get an uninitialized object.
                        videoConf = conf;
                        LogUtil.logD(logTag, "sStRtcVideoConf init finish");
                    } else {
                        LogUtil.logE(logTag, " the device cpuABI is x86");
                        VideoConfSeerUtil.trackInitRtcFailState("isX86", "1");
                    }
                }
            }
        }

        return videoConf;
    }

    /**
     * 是否添加videoCapture模式的mute字段，控制麦克风mute的模式
     */
    public static boolean isEnableMuteWithVideoCapture() {
        // The switch is read on every call, so a changed remote value applies to the next instance
        // built.
        return AguaEntry.getInstance().getDictValue("st_conference_module", "enable_mute_videocapture", Boolean.FALSE);
    }
}
