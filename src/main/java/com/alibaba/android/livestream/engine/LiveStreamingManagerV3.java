/*
 * Keeps one process-wide StRtcVideoLive instance, created lazily with double-checked locking and
 * released by destroyVideoLive. After a destroy, the next getVideoLiveInstance call builds and
 * initialises a fresh instance. On x86 no instance is created and null is returned. Every such
 * call logs again and tracks another init failure.
 */
package com.alibaba.android.livestream.engine;

import android.content.Context;

import cn.alrebex.rtc.live.api.StRtcVideoLive;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveConfig;
import cn.alrebex.rtc.live.impl.StRtcVideoLiveImpl;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.livestream.seer.LiveStreamSeerUtil;
import com.alibaba.android.livestream.utils.LiveStreamUtils;
import com.alibaba.android.livestream.utils.LogUtils;

/**
 * @Description 直播管理器，主要作用是直播模块引擎的管理
 */

public class LiveStreamingManagerV3 {
    /**
     * Volatile so that the unsynchronized first null check reads the latest reference written
     * inside the lock.
     */
    private static volatile StRtcVideoLive videoLiveInstance;

    public static void destroyVideoLive() {
        if (null != videoLiveInstance) {
            LogUtils.logE("LiveStreamingManagerV3", "live stream instance destroy");
            videoLiveInstance.destroy();
            videoLiveInstance = null;
        }

    }

    /**
     * 获取sVideoLive单例对象的引用
     * 在获取单例先判断rtc sdk是否支持该设备，不支持就不初始化sVideoLive直接返回null,
     * 支持单倾向于单例的话对象需要创建一次，故使用synchronized防止并发问题。
     */
    public static StRtcVideoLive getVideoLiveInstance(Context context) {
        if (videoLiveInstance == null) {
            synchronized (LiveStreamingManagerV3.class) {
                if (videoLiveInstance == null) {
                    // On x86 the field stays null, so every caller has to handle a null return.
                    if (!LiveStreamUtils.isX86Platform()) {
                        videoLiveInstance = new StRtcVideoLiveImpl();
                        StRtcVideoLiveConfig videoLiveConfig = new StRtcVideoLiveConfig();
                        videoLiveConfig.setExtras("");
                        // Automatic denoise follows a dictionary value and defaults to true when
                        // no value is found.
                        videoLiveConfig.setAutoDeNoise(AguaEntry.getInstance().getDictValue("st_conference_module",
                                "is_support_intelligentdenoise_plugin", Boolean.TRUE).booleanValue());
                        LogUtils.logD("LiveStreamingManagerV3", "sStRtcVideoLive init start");
                        videoLiveInstance.init(context, videoLiveConfig);
                        LogUtils.logD("LiveStreamingManagerV3", "sStRtcVideoLive init end");
                    } else {
                        LogUtils.logE("LiveStreamingManagerV3", " the device cpuABI is x86");
                        LiveStreamSeerUtil.trackInitRtcFailState("isX86", "1");
                    }
                }
            }
        }
        return videoLiveInstance;
    }


}
