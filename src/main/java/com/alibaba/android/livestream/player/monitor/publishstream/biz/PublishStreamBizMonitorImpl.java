/*
 * Collects durations, statuses and error counts for the stages of joining and publishing a group
 * live stream, and sends them as monitor records through Seer.getMonitorTracker(). Each stage's
 * start call stores SystemClock.elapsedRealtime() and its end call stores the difference, so start
 * must come before end for a meaningful duration. Three uploads send different subsets:
 * uploadLaunchData sends the ready, join, publish and open-MPU stages with a derived launch
 * result, uploadLinkWheatData sends join and publish, and uploadSubscribeData sends subscribe and
 * first-frame render. Each upload clears only the fields it covers, so the order in which uploads
 * run changes what a later upload sees.
 */
package com.alibaba.android.livestream.player.monitor.publishstream.biz;

import android.os.SystemClock;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;

public class PublishStreamBizMonitorImpl extends BasePublishStreamMonitor implements ILiveMonitor.ILiveBizMonitor {
    private static transient IpChange $ipChange;
    public static final String STAT_LIVE_BIZ_PUBLISH = "group_live_publish";
    public static final String STAT_POINT_PUBLISH_STREAM_EXPERIENCE = "STGroupLiveBizExperience";
    /**
     * Public and holds a ReconnectState code; set to 1 inside uploadLaunchData and back to 0 by
     * resetState.
     */
    public int mReconnectStatus = 0;
    private int mReadyStatus = 0;
    /**
     * Stage error counters start at 0 and are summed into mLaunchErrorCount at launch upload.
     */
    private int mReadyErrorCount;
    private long mReadyStartTime;
    /**
     * Stage durations are in milliseconds of elapsedRealtime and stay 0 until the matching end
     * call.
     */
    private long mReadyTime;
    private int mJoinStatus = 0;
    private long mJoinStartTime;
    private long mJoinTime;
    private int mJoinErrorCount;
    private int mPublishStatus = 0;
    private long mPublishStartTime;
    private long mPublishTime;
    private int mPublishErrorCount;
    private int mOpenMpuStatus = 0;
    private long mOpenMpuStartTime;
    private long mOpenMpuTime;
    private int mOpenMpuErrorCount;
    /**
     * Launch fields are never set by a callback; uploadLaunchData derives them just before
     * sending.
     */
    private int mLaunchStatus = 0;
    private long mLaunchTime;
    private int mLaunchErrorCount;
    private int mSubscribeStreamStatus = 0;
    private long mSubscribeStreamStartTime;
    private long mSubscribeStreamTime;
    /**
     * Render start is set only by monitorUserFirstRemoteVideoFrameDrawnStartTime, which callers
     * reach only through this concrete type.
     */
    private long mRenderStreamStartTime;
    private long mRenderStreamTime;

    /**
     * A new builder is made on each call, prefilled with business "group_live_publish" and the
     * base-class dimensions as they are at that moment; a channel id set after this call does not
     * reach the record.
     */
    private PublishStreamBizMonitorTargetProxy.Builder createBuilder() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "22334") ? (PublishStreamBizMonitorTargetProxy.Builder) ipChange.ipc$dispatch("22334", new Object[]{this}) : PublishStreamBizMonitorTargetProxy.Builder.create().setBusiness("group_live_publish").setSdkVer(this.mSdkVersion).setChannelId(this.mChannelId).setRole(this.mRoleDesc);
    }

    private void uploadLaunchMonitorData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22935")) {
            ipChange.ipc$dispatch("22935", new Object[]{this});
            return;
        }
        // Any Throwable from building or tracking goes to AssertUtil.fail, and the method still
        // reaches resetState afterwards.
        try {
            // Status ints are sent as strings, so a success arrives as "2"; the common dimensions
            // are set again on top of those from createBuilder with the same values.
            PublishStreamBizMonitorTargetProxy build = createBuilder().setBusiness("group_live_publish").setSdkVer(this.mSdkVersion).setChannelId(this.mChannelId).setRole(this.mRoleDesc).setLaunchStatus(String.valueOf(this.mLaunchStatus)).setLaunchErrorCount(this.mLaunchErrorCount).setLaunchTime(this.mLaunchTime).setReconnectStatus(String.valueOf(this.mReconnectStatus)).setReadyTime(this.mReadyTime).setReadyStatus(String.valueOf(this.mReadyStatus)).setReadyErrorCount(this.mReadyErrorCount).setJoinErrorCount(this.mJoinErrorCount).setJoinStatus(String.valueOf(this.mJoinStatus)).setJoinTime(this.mJoinTime).setPublishErrorCount(this.mPublishErrorCount).setPublishStatus(String.valueOf(this.mPublishStatus)).setPublishTime(this.mPublishTime).setOpenMpuErrorCount(this.mOpenMpuErrorCount).setOpenMpuStatus(String.valueOf(this.mOpenMpuStatus)).setOpenMpuTime(this.mOpenMpuTime).build();
            Seer.getMonitorTracker().monitor(build);
            LogUtils.log("live_stream", StringUtils.getAppendString(" PublishStreamBizMonitorImpl , uploadLaunchMonitorData --end "));
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }
        // Runs after both success and failure, so data from a failed upload is discarded rather
        // than retried.
        resetState();
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorFirstRemoteVideoFrameDrawnEndTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22337")) {
            ipChange.ipc$dispatch("22337", new Object[]{this});
        } else if (this.mSubscribeStreamStatus == 2) {
            this.mRenderStreamTime = SystemClock.elapsedRealtime() - this.mRenderStreamStartTime;
        }
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorOpenMPUEndTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22344")) {
            ipChange.ipc$dispatch("22344", new Object[]{this});
            return;
        }
        // If the start mark was never set, the start is 0 and the result is the whole
        // elapsedRealtime; for example, a start at 10000 and an end at 10450 give 450.
        this.mOpenMpuTime = SystemClock.elapsedRealtime() - this.mOpenMpuStartTime;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorOpenMPUErrorCountIncrease() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22349")) {
            ipChange.ipc$dispatch("22349", new Object[]{this});
            return;
        }
        // Summed into the launch error count and cleared by resetState.
        this.mOpenMpuErrorCount++;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorOpenMPUStartTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22358")) {
            ipChange.ipc$dispatch("22358", new Object[]{this});
            return;
        }
        this.mOpenMpuStartTime = SystemClock.elapsedRealtime();
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorOpenMPUStatus(@ILiveMonitor.LiveState int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22367")) {
            ipChange.ipc$dispatch("22367", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        this.mOpenMpuStatus = i;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorSubscribeStreamEndTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22380")) {
            ipChange.ipc$dispatch("22380", new Object[]{this});
            return;
        }
        // Not cleared by the launch upload; only uploadSubscribeData resets subscribe timing.
        this.mSubscribeStreamTime = SystemClock.elapsedRealtime() - this.mSubscribeStreamStartTime;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorSubscribeStreamStartTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22391")) {
            ipChange.ipc$dispatch("22391", new Object[]{this});
            return;
        }
        // A second start call before the end call overwrites the earlier mark, so only the last
        // attempt is timed.
        this.mSubscribeStreamStartTime = SystemClock.elapsedRealtime();
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorSubscribeStreamStatus(@ILiveMonitor.LiveState int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22399")) {
            ipChange.ipc$dispatch("22399", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Only a value of 2 lets uploadSubscribeData send anything and lets the render duration be
        // recorded.
        this.mSubscribeStreamStatus = i;
    }

    public void monitorUserFirstRemoteVideoFrameDrawnStartTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22408")) {
            ipChange.ipc$dispatch("22408", new Object[]{this});
            return;
        }
        // Pairs with monitorFirstRemoteVideoFrameDrawnEndTime; without it the render duration is
        // measured from 0.
        this.mRenderStreamStartTime = SystemClock.elapsedRealtime();
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserJoinEndTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22417")) {
            ipChange.ipc$dispatch("22417", new Object[]{this});
            return;
        }
        // Join fields are cleared by both uploadLinkWheatData and resetState, whichever runs
        // first.
        this.mJoinTime = SystemClock.elapsedRealtime() - this.mJoinStartTime;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserJoinErrorCountIncrease() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22442")) {
            ipChange.ipc$dispatch("22442", new Object[]{this});
            return;
        }
        // Join errors count toward both the link record and the launch total.
        this.mJoinErrorCount++;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserJoinStartTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22460")) {
            ipChange.ipc$dispatch("22460", new Object[]{this});
            return;
        }
        this.mJoinStartTime = SystemClock.elapsedRealtime();
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserJoinStatus(@ILiveMonitor.LiveState int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22472")) {
            ipChange.ipc$dispatch("22472", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // A non-zero join status alone is enough for uploadLaunchData to send a record.
        this.mJoinStatus = i;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserPublishEndTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22564")) {
            ipChange.ipc$dispatch("22564", new Object[]{this});
            return;
        }
        // Publish fields are cleared by both uploadLinkWheatData and resetState.
        this.mPublishTime = SystemClock.elapsedRealtime() - this.mPublishStartTime;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserPublishErrorCountIncrease() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22633")) {
            ipChange.ipc$dispatch("22633", new Object[]{this});
            return;
        }
        this.mPublishErrorCount++;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserPublishStartTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22642")) {
            ipChange.ipc$dispatch("22642", new Object[]{this});
            return;
        }
        this.mPublishStartTime = SystemClock.elapsedRealtime();
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserPublishStatus(@ILiveMonitor.LiveState int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22739")) {
            ipChange.ipc$dispatch("22739", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        this.mPublishStatus = i;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserReadyEndTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22872")) {
            ipChange.ipc$dispatch("22872", new Object[]{this});
            return;
        }
        // Ready fields are cleared only by resetState, so they survive a link upload.
        this.mReadyTime = SystemClock.elapsedRealtime() - this.mReadyStartTime;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserReadyErrorCountIncrease() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22882")) {
            ipChange.ipc$dispatch("22882", new Object[]{this});
            return;
        }
        this.mReadyErrorCount++;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserReadyStartTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22905")) {
            ipChange.ipc$dispatch("22905", new Object[]{this});
            return;
        }
        this.mReadyStartTime = SystemClock.elapsedRealtime();
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void monitorUserReadyStatus(@ILiveMonitor.LiveState int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22914")) {
            ipChange.ipc$dispatch("22914", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Whether this is still 0 at launch upload decides the reconnect flag.
        this.mReadyStatus = i;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void uploadLaunchData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22925")) {
            ipChange.ipc$dispatch("22925", new Object[]{this});
        } else if (this.mReadyStatus != 0 || this.mJoinStatus != 0) {
            // Success depends only on the open-MPU status; for example, ready 120, join 300,
            // publish 80 and open MPU 500 give a launch time of 1000. On failure the launch time
            // keeps its earlier value, which is 0 after a reset.
            if (this.mOpenMpuStatus == 2) {
                this.mLaunchStatus = 2;
                this.mLaunchTime = this.mReadyTime + this.mJoinTime + this.mPublishTime + this.mOpenMpuTime;
            } else {
                this.mLaunchStatus = 3;
            }
            // A join without any ready report is sent as reconnect state 1.
            if (this.mReadyStatus == 0) {
                this.mReconnectStatus = 1;
            }
            // For example, error counts 1, 0, 2 and 0 give a launch error count of 3.
            this.mLaunchErrorCount = this.mReadyErrorCount + this.mJoinErrorCount + this.mPublishErrorCount + this.mOpenMpuErrorCount;
            // Sends the record and then clears every launch-stage field, leaving the subscribe
            // fields in place.
            uploadLaunchMonitorData();
        } else {
            LogUtils.log("live_stream", "  uploadLaunchData ,the channelId is null, ignore uploadLaunchData ");
        }
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void uploadLinkWheatData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22956")) {
            ipChange.ipc$dispatch("22956", new Object[]{this});
            return;
        }
        try {
            // Carries only join and publish values on top of the common dimensions; ready and
            // open-MPU values are not sent here.
            PublishStreamBizMonitorTargetProxy build = createBuilder().setJoinErrorCount(this.mJoinErrorCount).setJoinStatus(String.valueOf(this.mJoinStatus)).setJoinTime(this.mJoinTime).setPublishErrorCount(this.mPublishErrorCount).setPublishStatus(String.valueOf(this.mPublishStatus)).setPublishTime(this.mPublishTime).build();
            Seer.getMonitorTracker().monitor(build);
            LogUtils.log("live_stream", StringUtils.getAppendString(" PublishStreamBizMonitorImpl , uploadLinkWheatData --end "));
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }
        // Only join and publish are cleared, so a launch upload that runs afterwards sees join
        // status 0 and may skip sending or report a join time of 0.
        this.mJoinStatus = 0;
        this.mJoinTime = 0;
        this.mJoinStartTime = 0;
        this.mJoinErrorCount = 0;
        this.mPublishStatus = 0;
        this.mPublishStartTime = 0;
        this.mPublishTime = 0;
        this.mPublishErrorCount = 0;
    }

    @Override // com.alibaba.android.livestream.player.monitor.publishstream.biz.ILiveMonitor.ILiveBizMonitor
    public void uploadSubscribeData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22967")) {
            ipChange.ipc$dispatch("22967", new Object[]{this});
        } else if (this.mSubscribeStreamStatus != 2) {
            LogUtils.log("live_stream", StringUtils.getAppendString(" PublishStreamBizMonitorImpl , uploadSubscribeData ,the subscriberStatus is ", String.valueOf(this.mSubscribeStreamStatus), " ignores uploadSubscribeData"));
        } else {
            try {
                // If the first-frame mark never arrived, the render time is sent as 0.
                PublishStreamBizMonitorTargetProxy build = createBuilder().setSubscribeStreamStatus(String.valueOf(this.mSubscribeStreamStatus)).setSubscribeStreamTime(this.mSubscribeStreamTime).setRenderStreamTime(this.mRenderStreamTime).build();
                Seer.getMonitorTracker().monitor(build);
                LogUtils.log("live_stream", StringUtils.getAppendString(" PublishStreamBizMonitorImpl , uploadSubscribeData  ", "mUserSubscribeStreamTime = ", String.valueOf(this.mSubscribeStreamTime), "mRenderStreamTime = ", String.valueOf(this.mRenderStreamTime)));
                LogUtils.log("live_stream", StringUtils.getAppendString(" PublishStreamBizMonitorImpl , uploadSubscribeData --end "));
            } catch (Throwable throwable) {
                AssertUtil.fail(throwable);
            }
            // The reset runs whether or not the tracker threw, so each successful subscribe is
            // sent at most once.
            this.mSubscribeStreamStatus = 0;
            this.mSubscribeStreamStartTime = 0;
            this.mSubscribeStreamTime = 0;
            this.mRenderStreamStartTime = 0;
            this.mRenderStreamTime = 0;
        }
    }

    /**
     * Returns every launch, reconnect, ready, join, publish and open-MPU field to 0; subscribe and
     * render fields are left unchanged.
     */
    private void resetState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22323")) {
            ipChange.ipc$dispatch("22323", new Object[]{this});
            return;
        }
        this.mLaunchStatus = 0;
        this.mLaunchTime = 0;
        this.mLaunchErrorCount = 0;
        this.mReconnectStatus = 0;
        this.mReadyStatus = 0;
        this.mReadyTime = 0;
        this.mReadyStartTime = 0;
        this.mReadyErrorCount = 0;
        this.mJoinStatus = 0;
        this.mJoinTime = 0;
        this.mJoinStartTime = 0;
        this.mJoinErrorCount = 0;
        this.mPublishStatus = 0;
        this.mPublishStartTime = 0;
        this.mPublishTime = 0;
        this.mPublishErrorCount = 0;
        this.mOpenMpuStatus = 0;
        this.mOpenMpuStartTime = 0;
        this.mOpenMpuTime = 0;
        this.mOpenMpuErrorCount = 0;
    }
}
