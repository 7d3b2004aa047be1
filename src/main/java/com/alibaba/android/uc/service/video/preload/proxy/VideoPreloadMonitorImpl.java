/*
 * Turns each VideoPreloadStatData into a VideoPreloadMonitorProxy report and hands it to Seer's
 * monitor tracker. Business, item type and style type are converted to strings. Two dimensions
 * come from the current VideoPreloadAguaCheckUtils values rather than from the stat data.
 */
package com.alibaba.android.uc.service.video.preload.proxy;

import com.alibaba.android.uc.service.video.preload.stat.VideoPreloadMonitorProxy;
import com.alibaba.android.uc.service.video.util.VideoPreloadAguaCheckUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.video.bean.VideoPreloadStatData;
import com.calteno.open.video.interfaces.IVideoPreloadMonitor;

/**
 * 预加载监控实现, 通过 Seer 上报
 */
public class VideoPreloadMonitorImpl implements IVideoPreloadMonitor {
    private static transient IpChange $ipChange;

    public VideoPreloadMonitorImpl() {
    }

    @Override // com.calteno.open.video.interfaces.IVideoPreloadMonitor
    public void monitorPreload(VideoPreloadStatData videoPreloadStatData) {
        VideoPreloadMonitorProxy build;
        IpChange ipChange = $ipChange;
        // With a dispatch registered for this key, the whole body is skipped, including the null
        // check, and a null stat object reports nothing otherwise.
        if (AndroidInstantRuntime.support(ipChange, "97910")) {
            ipChange.ipc$dispatch("97910", new Object[]{this, videoPreloadStatData});
        } else if (videoPreloadStatData != null) {
            try {
                // The card exposure percent is scaled by ten before formatting, so 0.5f becomes
                // the string "5.0"; the stat data's cacheHint fills the cache_hit dimension.
                build = VideoPreloadMonitorProxy.Builder.create().setDownloadSize(videoPreloadStatData.downloadSize).setFiredCardRange(String.valueOf(VideoPreloadAguaCheckUtils.getCardExposurePercent() * 10.0f)).setFiredVideoLength(String.valueOf(VideoPreloadAguaCheckUtils.getFiredVideoLength())).setIsFeeds(String.valueOf(videoPreloadStatData.business)).setContentType(videoPreloadStatData.contentType).setItemType(String.valueOf(videoPreloadStatData.itemType)).setStyleType(String.valueOf(videoPreloadStatData.styleType)).setCacheHit(videoPreloadStatData.cacheHint).build();
                Seer.getMonitorTracker().monitor(build);
            } catch (Throwable throwable) {
                AssertUtil.fail(throwable);
            }
        }
    }
}
