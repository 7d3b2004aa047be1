/*
 * Declares the rtc record for module st_conference_mdl as annotated public fields: @Dim marks
 * string dimensions and @Val marks double values, and each annotation names its key. The
 * dimensions carry identity and outcome labels such as conference_id, role, sdk_ver, connection
 * state and the error code of each step. The values carry step costs, bitrates, frame rates, loss
 * rate, frozen counts, remote resolution and CPU usage.
 */
package com.alibaba.android.teleconf.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "st_conference_mdl", point = "rtc")
public class VideoRtcMonitor {
    @Dim(name = "business")
    public String business;

    @Dim(name = "call_type")
    public String callType;

    @Dim(name = "conference_id")
    public String conferenceId;

    @Dim(name = "conference_stats_time")
    public String conferenceStatsTime;

    @Dim(name = "conference_type")
    public String conferenceType;

    /**
     * By Java default, a double field that is never assigned reads 0.0, the same as a real zero
     * reading, and a string dimension that is never assigned stays null.
     */
    @Val(name = "cpu_usage")
    public double cpuUsage;

    @Dim(name = "exception_exitretry_state")
    public String exceptionExitretryState;

    @Dim(name = "gray_new_rtc")
    public String grayNewRtc;

    @Val(name = "join_cost")
    public double joinCost;

    @Dim(name = "join_error_code")
    public String joinErrorCode;

    @Val(name = "lastmile_delay")
    public double lastmileDelay;

    @Val(name = "local_encode_fps")
    public double localEncodeFps;

    @Val(name = "local_sent_bitrate")
    public double localSentBitrate;

    @Val(name = "local_sent_fps")
    public double localSentFps;

    @Val(name = "publish_cost")
    public double publishCost;

    @Dim(name = "publish_error_code")
    public String publishErrorCode;

    @Val(name = "rcvd_kbitrate")
    public double rcvdKbitrate;

    @Val(name = "remote_decode_fps")
    public double remoteDecodeFps;

    @Val(name = "remote_frozen_times")
    public double remoteFrozenTimes;

    /**
     * Width and height are separate doubles, so a 1280x720 remote stream is recorded as
     * remote_width 1280.0 and remote_height 720.0.
     */
    @Val(name = "remote_height")
    public double remoteHeight;

    @Val(name = "remote_render_fps")
    public double remoteRenderFps;

    @Val(name = "remote_width")
    public double remoteWidth;

    @Dim(name = "render_error_code")
    public String renderErrorCode;

    @Val(name = "render_stream_cost")
    public double renderStreamCost;

    @Dim(name = "role")
    public String role;

    @Dim(name = "sdk_connect_state")
    public String sdkConnectState;

    @Dim(name = "sdk_occurerror_code")
    public String sdkOccurerrorCode;

    @Dim(name = "sdk_performance_state")
    public String sdkPerformanceState;

    @Dim(name = "sdk_ver")
    public String sdkVer;

    @Val(name = "sent_kbitrate")
    public double sentKbitrate;

    @Val(name = "sent_loss_rate")
    public double sentLossRate;

    @Dim(name = "subscribe_error_code")
    public String subscribeErrorCode;

    @Val(name = "subscribe_stream_cost")
    public double subscribeStreamCost;

    @Val(name = "total_enter_cost")
    public double totalEnterCost;

    @Dim(name = "unsubscribe_error_code")
    public String unsubscribeErrorCode;

    @Val(name = "unsubscribe_stream_cost")
    public double unsubscribeStreamCost;

    @Val(name = "video_rcvd_kbitrate")
    public double videoRcvdKbitrate;

    @Val(name = "video_sent_kbitrate")
    public double videoSentKbitrate;

}
