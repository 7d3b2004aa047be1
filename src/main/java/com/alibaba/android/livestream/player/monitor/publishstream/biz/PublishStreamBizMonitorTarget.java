/*
 * Describes one monitor record sent under a fixed module and point: fields marked Dim are string
 * dimensions and fields marked Val are numeric measures held as doubles.
 * PublishStreamBizMonitorImpl fills them through PublishStreamBizMonitorTargetProxy.Builder, and
 * each of its three uploads sets only its own subset of measures along with the shared dimensions.
 */
package com.alibaba.android.livestream.player.monitor.publishstream.biz;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 * The module and point strings match STAT_MODULE_PAGE_PUBLISH_STREAM and
 * STAT_POINT_PUBLISH_STREAM_EXPERIENCE in the monitor classes.
 */
@ModulePoint(module = "Page_Group_Live", point = "STGroupLiveBizExperience")
public class PublishStreamBizMonitorTarget extends MonitorTarget {
    @Dim(name = "business")
    public String business;
    @Dim(name = "channelId")
    public String channelId;
    /**
     * Error counts arrive as ints and are stored as doubles, so 3 becomes 3.0.
     */
    @Val(name = "join_error_count")
    public double mJoinErrorCount;
    @Dim(name = "join_status")
    public String mJoinStatus;
    @Val(name = "join_time")
    public double mJoinTime;
    @Val(name = "launch_error_count")
    public double mLaunchErrorCount;
    /**
     * Status dimensions carry LiveState codes as strings, such as "2" for success and "3" for
     * failure.
     */
    @Dim(name = "launch_status")
    public String mLaunchStatus;
    /**
     * Durations are milliseconds measured with SystemClock.elapsedRealtime by the implementation.
     */
    @Val(name = "launch_time")
    public double mLaunchTime;
    @Val(name = "open_mpu_error_count")
    public double mOpenMpuErrorCount;
    @Dim(name = "open_mpu_status")
    public String mOpenMpuStatus;
    @Val(name = "open_mpu_time")
    public double mOpenMpuTime;
    @Val(name = "publish_error_count")
    public double mPublishErrorCount;
    @Dim(name = "publish_status")
    public String mPublishStatus;
    @Val(name = "publish_time")
    public double mPublishTime;
    @Val(name = "ready_error_count")
    public double mReadyErrorCount;
    @Dim(name = "ready_status")
    public String mReadyStatus;
    @Val(name = "ready_time")
    public double mReadyTime;
    /**
     * Carries "0" or "1" from ReconnectState.
     */
    @Dim(name = "reconnect_status")
    public String mReconnectStatus;
    /**
     * Filled only by the subscribe upload, which also supplies the subscribe status and time.
     */
    @Val(name = "render_stream_time")
    public double mRenderStreamTime;
    @Dim(name = "subscribe_stream_status")
    public String mSubscribeStreamStatus;
    @Val(name = "subscribe_stream_time")
    public double mSubscribeStreamTime;
    /**
     * The role is "anchor_role" or "evenwheat_role", as set by BasePublishStreamMonitor.setRole.
     */
    @Dim(name = "role")
    public String role;
    @Dim(name = "sdk_ver")
    public String sdkVersion;
}
