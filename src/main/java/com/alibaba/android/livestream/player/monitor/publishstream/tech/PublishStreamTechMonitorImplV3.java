/*
 * Samples RTC statistics in fixed rounds and reports their averages as one tech record per round.
 * monitorRtcStats drives each round: every call advances a shared counter, and while the counter
 * is inside the sample window the RtcStats is kept. The local and remote video callbacks only read
 * that counter and keep their stats during the same window. Once the counter passes the window
 * end, reportStats averages the round's lists and sends them through the Seer monitor tracker.
 * resetStats then clears them, so the next call starts a new round at 1.
 */
package com.alibaba.android.livestream.player.monitor.publishstream.tech;

import cn.alrebex.rtc.live.api.data.StRtcVideoLiveStats;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.livestream.utils.LogUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;

import java.util.ArrayList;
import java.util.List;

public class PublishStreamTechMonitorImplV3 extends BasePublishStreamTechMonitor {

    public static final String STAT_LIVE_BIZ_PUBLISH = "group_live_publish";

    /**
     * Holds samples from the current round's window only; emptied by resetStats after each report.
     */
    private final List<StRtcVideoLiveStats.RtcStats> rtcStatsList = new ArrayList<>();
    private final List<StRtcVideoLiveStats.LocalVideoStats> localVideoStatsList = new ArrayList<>();
    private final List<StRtcVideoLiveStats.RemoteVideoStats> remoteVideoStatsList = new ArrayList<>();

    /**
     * Number of RtcStats calls in the current round; it is the clock that also gates the local and
     * remote lists.
     */
    private long rtcStatsCounter = 0;
    /**
     * Grows by sampleInterval once per finished round and is never reset, so it keeps growing for
     * the life of this monitor.
     */
    private long liveDuration = 0;
    private final long sampleInterval;
    private final long sampleStart;
    private final long sampleEnd;

    /**
     * Example: 30 gives sampleInterval max(30, 60) = 60, sampleEnd 30 and sampleStart 26, so calls
     * 26 to 30 are sampled and call 31 reports; 120 gives a window of 56 to 60 and a report on
     * call 61.
     */
    public PublishStreamTechMonitorImplV3(long monitorIntervalInSecond){
        // 检测间隔
        sampleInterval = Math.max(monitorIntervalInSecond,60);
        // 取中间5秒的数据
        sampleEnd = sampleInterval/2;
        // The +1 makes the window inclusive at both ends, so it holds exactly five counter values.
        sampleStart = sampleEnd - 5 + 1;
        resetStats();
        LogUtils.log("live_stream","PublishStreamTechMonitorImpl init，mSampleInterval =  "+sampleInterval + " start =" + sampleStart + " end " + sampleEnd);
    }

    private void resetStats(){
        rtcStatsCounter = 0;
        rtcStatsList.clear();
        localVideoStatsList.clear();
        remoteVideoStatsList.clear();
    }

    /**
     * Averages each list separately and sends one record; if a list holds fewer than five entries,
     * its fields stay 0 and are still reported. Any exception is passed to AssertUtil.fail and not
     * rethrown, so monitorRtcStats still resets the round afterwards.
     */
    private void reportStats(){

        try{

            int rtcSize = rtcStatsList.size() ;
            int rtcLocalSize = localVideoStatsList.size();
            int rtcRemoteSize = remoteVideoStatsList.size();

            double cpuTotalUsage = 0;
            double kbRxBitrateSum = 0;
            double kbTxBitrateSum = 0;
            double videoSentKbitrate = 0;
            double videoReceiveKbitrate = 0;
            double sentLossRate = 0;
            double lastmileDelay = 0;

            double localSentBitrate = 0;
            double localSentFps = 0;
            double localEncodeFps = 0;

            double remoteWidth = 0;
            double remoteHeight = 0;
            double remoteFrozenTimes = 0;
            double remoteRenderFps = 0;
            double remoteDecodeFps = 0;

            // rtcStats
            if(rtcSize >= 5){
                LogUtils.log("live_stream",StringUtils.getAppendString("开始计算 rtcstats ，rtcStatsSize =  ",String.valueOf(rtcSize)));
                for(StRtcVideoLiveStats.RtcStats stats : rtcStatsList){
                    cpuTotalUsage += stats.appCpuRate;
                    kbRxBitrateSum += stats.rxKBitrate;
                    kbTxBitrateSum += stats.txKBitrate;
                    videoSentKbitrate += stats.txVideoKBitrate;
                    videoReceiveKbitrate += stats.rxVideoKBitrate;
                    sentLossRate +=stats.txPacketLossRate;
                    lastmileDelay += stats.lastMileDelay;
                }
                // Example: appCpuRate samples 10, 12, 14, 16 and 18 sum to 70, which gives an
                // average of 70 / 5 = 14.
                cpuTotalUsage = cpuTotalUsage / rtcSize;
                kbRxBitrateSum = kbRxBitrateSum / rtcSize;
                kbTxBitrateSum = kbTxBitrateSum/  rtcSize;
                videoSentKbitrate = videoSentKbitrate/rtcSize;
                videoReceiveKbitrate = videoReceiveKbitrate/rtcSize;
                sentLossRate = sentLossRate/rtcSize;
                lastmileDelay = lastmileDelay/rtcSize;
            }

            // rtcLocalVideoStats
            if(rtcLocalSize >= 5){
                LogUtils.log("live_stream",StringUtils.getAppendString("开始计算 rtcLocalStats ，rtcLocalSize = ",String.valueOf(rtcLocalSize)));
                for(StRtcVideoLiveStats.LocalVideoStats stats : localVideoStatsList){
                    localSentFps+=stats.sentFps;
                    localSentBitrate+=stats.sentBitrate;
                    localEncodeFps+=stats.encodeFps;
                }
                localSentFps = localSentFps/rtcLocalSize;
                localSentBitrate = localSentBitrate/rtcLocalSize;
                localEncodeFps = localEncodeFps/rtcLocalSize;
            }

            // rtcRemoteVideoStats
            if(rtcRemoteSize >= 5){
                LogUtils.log("live_stream",StringUtils.getAppendString("开始计算 rtcRemoteStats ，rtcRemoteSize = ",String.valueOf(rtcRemoteSize)));
                for(StRtcVideoLiveStats.RemoteVideoStats stats : remoteVideoStatsList){
                    remoteWidth+=stats.width;
                    remoteHeight+=stats.height;
                    remoteRenderFps+=stats.renderFps;
                    remoteDecodeFps+=stats.decodeFps;
                    // Frozen time is summed over the window; unlike the other remote fields, it is
                    // not divided by rtcRemoteSize below.
                    remoteFrozenTimes+=stats.frozenTime;
                }
                remoteWidth = remoteWidth/rtcRemoteSize;
                remoteHeight = remoteHeight/rtcRemoteSize;
                remoteRenderFps = remoteRenderFps/rtcRemoteSize;
                remoteDecodeFps = remoteDecodeFps/rtcRemoteSize;
            }

            // Identity fields come from the base class setters and are null if those were never
            // called; live duration is sent as a string dimension.
            PublishStreamTechMonitorTargetProxy.Builder builder = PublishStreamTechMonitorTargetProxy.Builder.create()
                                                                     .setBusiness(STAT_LIVE_BIZ_PUBLISH)
                                                                     .setGrayNewRtc("1")
                                                                     .setChannelId(mChannelId)
                                                                     .setSdkVer(mSdkVersion)
                                                                     .setLiveDuration(String.valueOf(liveDuration))
                                                                     .setRole(mRoleDesc)
                                                                     .setVideoProfile(mVideoProfile)
                                                                     .setSentKbitrate(kbTxBitrateSum)
                                                                     .setRcvdKbitrate(kbRxBitrateSum)
                                                                     .setVideoSentKbitrate(videoSentKbitrate)
                                                                     .setVideoRcvdKbitrate(videoReceiveKbitrate)
                                                                     .setCpuUsage(cpuTotalUsage)
                                                                     .setSentLossRate(sentLossRate)
                                                                     .setLastmileDelay(lastmileDelay)
                                                                     .setLocalSentBitrate(localSentBitrate)
                                                                     .setLocalSentFps(localSentFps)
                                                                     .setLocalEncodeFps(localEncodeFps)
                                                                     .setRemoteWidth(remoteWidth)
                                                                     .setRemoteHeight(remoteHeight)
                                                                     .setRemoteRenderFps(remoteRenderFps)
                                                                     .setRemoteDecodeFps(remoteDecodeFps)
                                                                     .setRemoteFrozenTimes(remoteFrozenTimes);
            PublishStreamTechMonitorTargetProxy monitorTarget = builder.build();
            Seer.getMonitorTracker().monitor(monitorTarget);
        }catch (Throwable throwable){
            AssertUtil.fail(throwable);
        }
    }

    /**
     * Does not advance the counter, so a local stats call that comes before the first RtcStats of
     * a round, or after the window, is dropped.
     */
    public void monitorRtcLocalVideoStats(StRtcVideoLiveStats.LocalVideoStats localVideoStats){
        if(rtcStatsCounter >= sampleStart && rtcStatsCounter <= sampleEnd){
            LogUtils.log("live_stream","monitorRtcLocalVideoStats , add localVideoStats  ");
            localVideoStatsList.add(localVideoStats);
        }
    }

    public void monitorRtcRemoteVideoStats(StRtcVideoLiveStats.RemoteVideoStats remoteVideoStats){
        if(rtcStatsCounter >= sampleStart && rtcStatsCounter <= sampleEnd){
            LogUtils.log("live_stream","monitorRtcRemoteVideoStats , add remoteVideoStats  ");
            remoteVideoStatsList.add(remoteVideoStats);
        }
    }

    public void monitorRtcStats(StRtcVideoLiveStats.RtcStats rtcStats){
        // Incremented before the check, so the first call of a round sees counter 1.
        rtcStatsCounter+=1;
        if(rtcStatsCounter >= sampleStart && rtcStatsCounter <= sampleEnd){
            LogUtils.log("live_stream",StringUtils.getAppendString(" monitorRtcStats ,mRtcStatsCounter = ",String.valueOf(rtcStatsCounter)," ,add RtcStats "));
            rtcStatsList.add(rtcStats);
        }
        //一轮收集完成
        if(rtcStatsCounter > sampleEnd){
            liveDuration+=sampleInterval;
            reportStats();
            // Reset comes after the report because reportStats reads the lists; it also zeroes the
            // counter so the next round starts fresh.
            resetStats();
        }
    }

}
