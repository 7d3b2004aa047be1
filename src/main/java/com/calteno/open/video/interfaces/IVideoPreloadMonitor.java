/*
 * Receives preload statistics as one VideoPreloadStatData per report.
 */
package com.calteno.open.video.interfaces;

import com.calteno.open.video.bean.VideoPreloadStatData;

public interface IVideoPreloadMonitor {

    /**
     * 监控预加载
     *
     */
    void monitorPreload(VideoPreloadStatData statData);
}
