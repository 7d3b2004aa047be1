/*
 * Keeps one process-wide AliRtcLiveStream, created and initialized on first request and dropped by
 * destroyLiveStream; the next request after that builds a fresh one. On x86 devices no instance is
 * created, so callers get null and an init failure is tracked instead.
 */
package com.alibaba.android.livestream.engine;

import android.content.Context;

import com.alibaba.android.livestream.alirtc.api.AliRtcLiveStream;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamConfig;
import com.alibaba.android.livestream.alirtc.impl.AliRtcLiveStreamImpl;
import com.alibaba.android.livestream.seer.LiveStreamSeerUtil;
import com.alibaba.android.livestream.utils.LiveStreamUtils;
import com.alibaba.android.livestream.utils.LogUtils;

public class LiveStreamingManager {
    //是所有实现的入口 所有SDK的实现都通过实现接口aliRtcLiveStream 接口，以实现统一的调用和解耦
    private static volatile AliRtcLiveStream liveStream;

    /**
     * 获取LiveStream实例
     * @param context
     * @return 音视频SDK，x86设备上为null
     */
    public static AliRtcLiveStream getLiveStreamInstance(Context context) {
        if (liveStream == null) {
            synchronized (LiveStreamingManager.class) {
                // Checked again under the lock so two threads that both saw null before entering
                // create only one instance.
                if (liveStream == null) {
                    if (!LiveStreamUtils.isX86Platform()) {
                        liveStream = new AliRtcLiveStreamImpl();
                        AliRtcLiveStreamConfig configModel = new AliRtcLiveStreamConfig();

                        String extras = "";
                        configModel.setExtras(extras);
                        liveStream.init(context, configModel);
                    } else {
                        LogUtils.logE("LiveStreamingManager", " the device cpuABI is x86");
                        LiveStreamSeerUtil.trackInitRtcFailState("isX86", "1");
                    }
                }
            }
        }
        return liveStream;
    }

    /**
     * 销毁liveStream
     */
    public static void destroyLiveStream() {
        if (liveStream != null) {
            LogUtils.logE("LiveStreamingManager","live stream instance destory");
            liveStream.destroy();
            // Cleared after destroy so the next getLiveStreamInstance call builds and initializes
            // a new instance instead of returning the destroyed one.
            liveStream = null;
        }
    }

}
