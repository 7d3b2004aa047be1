/*
 * Callback contract for RTC live-stream statistics: an implementer receives the overall call
 * stats, the local video stats and the remote video stats as separate AliRtcLiveStreamStats
 * values, one method for each.
 */
package com.alibaba.android.livestream.player.monitor.publishstream.tech;

import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamStats;

public interface ILiveTechMonitor {

    /**
     * 音视频通话统计数据和质量数据回调
     */
     void monitorRtcStats(AliRtcLiveStreamStats.LiveStreamRtcStats StreamRtcStats_loc);

    /**
     * 本地视频流状态
     */

    void monitorRtcLocalVideoStats(AliRtcLiveStreamStats.LiveStreamLocalVideoStats StreamLocalVideoStats);

    /**
     * 远端视频流状态
     */

    void monitorRtcRemoteVideoStats(AliRtcLiveStreamStats.LiveStreamRemoteVideoStats StreamRemoteVideoStats);

}
