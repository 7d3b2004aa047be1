/*
 * Creates, hands out and destroys one shared video-conference object held in a volatile static
 * field. getVideoConfInstance builds and initializes it on first use, with options taken from
 * AguaEntry dictionary values. getVideoConf returns whatever is held without creating anything,
 * and destroyVideoConf tears the object down so the next getVideoConfInstance call builds a fresh
 * one. On x86 devices nothing is created and null is returned.
 */
package com.alibaba.android.teleconf.operation;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.VideoConfUtil;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.data.AlivcVideoConfConfig;
import com.alivc.live.conf.impl.AlivcVideoConfImpl;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TeleVideoManager {
    private static transient IpChange $ipChange;

    private static final String TAG = "TeleVideoManager";

    /**
     * Assigned only after init completes; volatile lets the unlocked first null check in
     * getVideoConfInstance see a fully assigned reference.
     */
    private volatile static AlivcVideoConf videoConf;

    public static void destroyVideoConf() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56193")) {
            ipChange.ipc$dispatch("56193", new Object[0]);
            return;
        }
        if (videoConf != null) {
            long start = SystemClock.elapsedRealtime();
            LogUtil.logD(TAG, "destroy video conf manager");
            videoConf.destroy();
            // Clearing the field lets the next getVideoConfInstance call create and initialize a
            // new instance.
            videoConf = null;
            long end = SystemClock.elapsedRealtime();
            LogUtil.logD(TAG, "destroy end cost time: " + (end - start));
        }
    }

    public static AlivcVideoConf getVideoConf() {
        IpChange ipChange = $ipChange;
        // Null before the first successful getVideoConfInstance, after destroyVideoConf, and on
        // x86 devices.
        return AndroidInstantRuntime.support(ipChange, "56200") ? (AlivcVideoConf) ipChange.ipc$dispatch("56200", new Object[0]) : videoConf;
    }

    public static AlivcVideoConf getVideoConfInstance(final Context context, final boolean isVoip) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56209")) {
            return (AlivcVideoConf) ipChange.ipc$dispatch("56209", new Object[]{context, Boolean.valueOf(isVoip)});
        }
        // Double-checked: the outer check skips the lock once an instance exists, and the inner
        // one stops two threads that both saw null from building two instances. context and isVoip
        // matter only to the call that creates the instance.
        if (videoConf == null) {
            synchronized (TeleVideoManager.class) {
                if (videoConf == null) {
                    if (VideoConfUtil.isX86Platform()) {
                        LogUtil.logE(TAG, " the device cpuABI is x86");
                        // videoConf stays null on this path, so every later call repeats the check
                        // and records the failure again.
                        VideoConfSeerUtil.trackInitRtcFailState("isX86", "1");
                    } else {
                        final AlivcVideoConf conf = new AlivcVideoConfImpl();
                        final AlivcVideoConfConfig config = new AlivcVideoConfConfig();
                        // Voice-only calls turn the camera off and audio control on; video calls
                        // turn audio control off and leave the camera at the config default.
                        if (isVoip) {
                            config.setEnableCamera(false);
                            config.setEnableAudioControl(true);
                        } else {
                            config.setEnableAudioControl(false);
                        }
                        config.setExtras("");
                        // Each value falls back to its default when the dictionary has none: 10000
                        // for the subscribe timeout, 3000 for the check tick, and true for
                        // denoise.
                        final long timeout = AguaEntry.getInstance().getDictValue("st_conference_module", "subscribe_timeout_interval", 10000L);
                        final long tick = AguaEntry.getInstance().getDictValue("st_conference_module", "subscribe_timeout_check_tick", 3000L);
                        final boolean enabled = AguaEntry.getInstance().getDictValue("st_conference_module", "is_support_intelligentdenoise_plugin", true);
                        config.setSubscribeOutTime(timeout);
                        config.setSubscribeCheckTick(tick);
                        config.setSupportDeNoise(enabled);
                        LogUtil.logD(TAG, "sAlivcVideoConf init start isVoip = " + isVoip);
                        conf.init(context, config);
                        // Set only after init returns, so if init throws, the field stays null and
                        // a later call tries again.
                        videoConf = conf;
                        LogUtil.logD(TAG, "sAlivcVideoConf init finish");
                    }
                }
            }
        }
        return videoConf;
    }

}
