/*
 * Samples RTC statistics over a short window in each reporting cycle, averages them and sends one
 * monitor record per cycle. monitorRtcStats acts as the clock: each call advances a counter, and
 * the two video-stats methods record entries only while that counter is inside the sampling
 * window. When the counter passes the window end, the collected lists are averaged and reported
 * through Seer, together with channel, SDK version, role and video profile fields from
 * BasePublishStreamTechMonitor. Everything except the running live duration is then reset. The
 * lists and counters are plain fields with no locking.
 */
package com.alibaba.android.livestream.player.monitor.publishstream.tech;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamStats;
import com.alibaba.android.livestream.utils.LogUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublishStreamTechMonitorImpl extends BasePublishStreamTechMonitor {

    /**
     * Business tag attached to every report.
     */
    public static final String STAT_LIVE_BIZ_PUBLISH = "group_live_publish";

    /**
     * Clamped to at least 60 in the constructor, and added to liveDuration once per completed
     * cycle.
     */
    private long sampleInterval;//采样周期，至少60

    private long sampleStart;//采样起始点（第sampleStart次RtcStats回调开始采样）
    private long sampleEnd;//采样结束点（第sampleEnd次RtcStats回调结束采样）

    private List<AliRtcLiveStreamStats.LiveStreamRtcStats> rtcStats = new ArrayList<>();//音视频SDK统计数据：sendkbps ...
    private List<AliRtcLiveStreamStats.LiveStreamLocalVideoStats> localVideoStats = new ArrayList<>();//本地发送方的一些信息：sendfps ...
    private List<AliRtcLiveStreamStats.LiveStreamRemoteVideoStats> remoteVideoStats = new ArrayList<>();//远端发送方(订阅方)的一些信息

    /**
     * Number of monitorRtcStats calls since the last reset; it decides the sampling window for all
     * three lists.
     */
    private long rtcStatsCounter = 0;
    /**
     * Not touched by resetStats, so each report carries the running total, e.g. 60, 120, 180 for
     * an interval of 60.
     */
    private long liveDuration = 0L;

    public PublishStreamTechMonitorImpl(long sampleInterval) {
        // Inputs below 60 become 60, e.g. 10 yields 60 while 100 stays 100.
        this.sampleInterval = Math.max(sampleInterval, 60);
        this.sampleEnd = this.sampleInterval / 2;
        // The window is the five counts ending at half the interval: for 60, end is 30 and start
        // is 26, so counts 26 through 30 are sampled; for 100, counts 46 through 50.
        this.sampleStart = this.sampleEnd - 5 + 1;

        // Starts the counter at zero, so the first cycle counts from the first stats callback.
        resetStats();

        LogUtils.log("live_stream", "PublishStreamTechMonitorImpl init，mSampleInterval =  " + this.sampleInterval
                + " start =" + this.sampleStart + " end " + this.sampleEnd);
    }

    private void resetStats() {
        rtcStatsCounter = 0;
        rtcStats.clear();
        localVideoStats.clear();
        remoteVideoStats.clear();
    }

    private void calculateAndReport() {
        try {
            int rtcStatsSize = rtcStats.size();
            int rtcLocalStatsSize = localVideoStats.size();
            int rtcRemoteStatsSize = remoteVideoStats.size();

            double avgCpuUsage = 0;
            double avgSentKbitrate = 0;
            double avgRcvdKbitrate = 0;
            double avgVideoSentKbitrate = 0;
            double avgVideoRcvdKbitrate = 0;
            double avgSentLossRate = 0;
            double avgLastmileDelay = 0;
            double avgLocalSentbitrate = 0;
            double avgSentFps = 0;
            double avgEncodeFps = 0;
            double avgRemoteWidth = 0;
            double avgRemoteHeight = 0;
            double avgRemoteRenderFps = 0;
            double avgRemoteDecodeFps = 0;
            double avgRemoteFrozenTimes = 0;

            // A group is averaged only when it holds at least five entries; otherwise its fields
            // stay 0 in the report. rtcStats gets exactly one entry per counter value in the
            // five-count window, so it holds five by the time a report runs.
            if (rtcStatsSize >= 5) {
                LogUtils.log("live_stream", StringUtils.getAppendString("开始计算 rtcstats ，rtcStatsSize =  ",
                        String.valueOf(rtcStatsSize)));
                Iterator<AliRtcLiveStreamStats.LiveStreamRtcStats> iterator = rtcStats.iterator();
                while (iterator.hasNext()) {
                    final AliRtcLiveStreamStats.LiveStreamRtcStats next = iterator.next();
                    avgCpuUsage += next.cpu_usage;
                    avgSentKbitrate += next.sent_kbitrate;
                    avgRcvdKbitrate += next.rcvd_kbitrate;
                    avgVideoSentKbitrate += next.video_sent_kbitrate;
                    avgVideoRcvdKbitrate += next.video_rcvd_kbitrate;
                    avgSentLossRate += next.sent_loss_rate;
                    avgLastmileDelay += next.lastmile_delay;
                }
                avgCpuUsage = avgCpuUsage / rtcStatsSize;
                avgSentKbitrate = avgSentKbitrate / rtcStatsSize;
                avgRcvdKbitrate = avgRcvdKbitrate / rtcStatsSize;
                avgVideoSentKbitrate = avgVideoSentKbitrate / rtcStatsSize;
                avgVideoRcvdKbitrate = avgVideoRcvdKbitrate / rtcStatsSize;
                avgSentLossRate = avgSentLossRate / rtcStatsSize;
                avgLastmileDelay = avgLastmileDelay / rtcStatsSize;
            }

            // The local and remote lists grow with however many video callbacks arrive while the
            // counter is in the window. They can hold fewer than five, which reports zeros, or
            // more than five.
            if (rtcLocalStatsSize >= 5) {
                LogUtils.log("live_stream", StringUtils.getAppendString("开始计算 rtcLocalStats ，rtcLocalSize = ",
                        String.valueOf(rtcLocalStatsSize)));
                Iterator<AliRtcLiveStreamStats.LiveStreamLocalVideoStats> iterator = localVideoStats.iterator();
                while (iterator.hasNext()) {
                    final AliRtcLiveStreamStats.LiveStreamLocalVideoStats next = iterator.next();
                    avgSentFps += next.sent_fps;
                    avgLocalSentbitrate += next.sent_bitrate;
                    avgEncodeFps += next.encode_fps;
                }
                avgSentFps = avgSentFps / rtcLocalStatsSize;
                avgLocalSentbitrate = avgLocalSentbitrate / rtcLocalStatsSize;
                avgEncodeFps = avgEncodeFps / rtcLocalStatsSize;
            }

            if (rtcRemoteStatsSize >= 5) {
                LogUtils.log("live_stream", StringUtils.getAppendString("开始计算 rtcRemoteStats ，rtcRemoteSize = ",
                        String.valueOf(rtcRemoteStatsSize)));
                Iterator<AliRtcLiveStreamStats.LiveStreamRemoteVideoStats> iterator = remoteVideoStats.iterator();
                while (iterator.hasNext()) {
                    final AliRtcLiveStreamStats.LiveStreamRemoteVideoStats next = iterator.next();
                    avgRemoteWidth += next.width;
                    avgRemoteHeight += next.height;
                    avgRemoteRenderFps += next.render_fps;
                    avgRemoteDecodeFps += next.decode_fps;
                    avgRemoteFrozenTimes += next.frozen_times;
                }
                avgRemoteWidth = avgRemoteWidth / rtcRemoteStatsSize;
                avgRemoteHeight = avgRemoteHeight / rtcRemoteStatsSize;
                avgRemoteDecodeFps = avgRemoteDecodeFps / rtcRemoteStatsSize;
                avgRemoteRenderFps = avgRemoteRenderFps / rtcRemoteStatsSize;
            }

            //Seer 埋点
            PublishStreamTechMonitorTargetProxy proxy = PublishStreamTechMonitorTargetProxy.Builder.create()
                    .setBusiness(STAT_LIVE_BIZ_PUBLISH)
                    .setGrayNewRtc("0")
                    .setChannelId(mChannelId)
                    .setSdkVer(mSdkVersion)
                    .setLiveDuration(String.valueOf(liveDuration))
                    .setRole(mRoleDesc)
                    .setVideoProfile(mVideoProfile)
                    .setSentKbitrate(avgSentKbitrate)
                    .setRcvdKbitrate(avgRcvdKbitrate)
                    .setVideoSentKbitrate(avgVideoSentKbitrate)
                    .setVideoRcvdKbitrate(avgVideoRcvdKbitrate)
                    .setCpuUsage(avgCpuUsage)
                    .setSentLossRate(avgSentLossRate)
                    .setLastmileDelay(avgLastmileDelay)
                    .setLocalSentBitrate(avgLocalSentbitrate)
                    .setLocalSentFps(avgSentFps)
                    .setLocalEncodeFps(avgEncodeFps)
                    .setRemoteWidth(avgRemoteWidth)
                    .setRemoteHeight(avgRemoteHeight)
                    .setRemoteRenderFps(avgRemoteRenderFps)
                    .setRemoteDecodeFps(avgRemoteDecodeFps)
                    .setRemoteFrozenTimes(avgRemoteFrozenTimes)
                    .build();

            // Sends one record per cycle. Any Throwable raised here or above is caught and handed
            // to AssertUtil.fail, so a failed report still lets monitorRtcStats go on to
            // resetStats.
            Seer.getMonitorTracker().monitor(proxy);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * 本地视频数据回调，处于采样区间内时加入队列
     *
     * @param stats SDK生成的数据
     */
    public void monitorRtcLocalVideoStats(AliRtcLiveStreamStats.LiveStreamLocalVideoStats stats) {
        // Stats that arrive before the first monitorRtcStats of a cycle see counter 0 and are
        // dropped. Entries are kept only while the counter is between sampleStart and sampleEnd
        // inclusive.
        if (rtcStatsCounter >= sampleStart && rtcStatsCounter <= sampleEnd) {
            LogUtils.log("live_stream", "monitorRtcLocalVideoStats , add localVideoStats  ");
            localVideoStats.add(stats);
        }
    }

    /**
     * 远端视频数据回调，处于采样区间内时加入队列
     *
     * @param stats SDK生成的数据
     */
    public void monitorRtcRemoteVideoStats(AliRtcLiveStreamStats.LiveStreamRemoteVideoStats stats) {
        // Same window check as for local stats; the counter is only read here, never advanced.
        if (rtcStatsCounter >= sampleStart && rtcStatsCounter <= sampleEnd) {
            LogUtils.log("live_stream", "monitorRtcRemoteVideoStats , add remoteVideoStats  ");
            remoteVideoStats.add(stats);
        }
    }

    /**
     * SDK的统计报告回调，含有cpu_usage（CPU使用率）等信息，同时推进采样计数
     *
     * @param stats SDK生成的数据
     */
    public void monitorRtcStats(AliRtcLiveStreamStats.LiveStreamRtcStats stats) {
        // Incremented before the check, so the first call of a cycle is count 1 and the window
        // matches sampleStart through sampleEnd directly.
        rtcStatsCounter++;
        if (rtcStatsCounter >= sampleStart && rtcStatsCounter <= sampleEnd) {
            LogUtils.log("live_stream", StringUtils.getAppendString(" monitorRtcStats ,mRtcStatsCounter = ",
                    String.valueOf(rtcStatsCounter), " ,add RtcStats "));
            rtcStats.add(stats);
        }

        // Runs on the call just past the window, e.g. count 31 for an interval of 60. The stats
        // passed in this call are not stored, and resetStats sets the counter back to 0, so the
        // next call starts a new cycle at 1.
        if (rtcStatsCounter > sampleEnd) {//此时所有SDK回调的数据都添加到了队列 进行计算和上报
            liveDuration = liveDuration + sampleInterval;

            calculateAndReport();
            resetStats();
        }
    }

}
