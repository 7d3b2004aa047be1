/*
 * Declares, through annotations, a tech monitoring record for module "Page_Group_Live" and point
 * "STGroupLiveTechExperience", the same names held as constants in BasePublishStreamTechMonitor.
 * @Dim string fields are dimensions and @Val double fields are measures. The name in each
 * annotation, not the Java field name, is the key a value is reported under.
 */
package com.alibaba.android.livestream.player.monitor.publishstream.tech;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(
        module = "Page_Group_Live",
        point = "STGroupLiveTechExperience"
)
public class PublishStreamTechMonitorTarget extends MonitorTarget {

    @Dim(name = "business")
    public String business;

    @Dim(name = "channelId")
    public String channelId;

    @Dim(name = "gray_new_rtc")
    public String grayNewRtc;

    /**
     * Live duration is kept as a string dimension rather than a numeric measure.
     */
    @Dim(name = "live_duration")
    public String liveDuration;

    @Dim(name = "role")
    public String role;

    @Dim(name = "sdk_ver")
    public String sdkVersion;

    @Dim(name = "video_profile")
    public String videoProfile;

    /**
     * The reported key is cpu_usage; the field name cupUsage differs from it, as videoRcvdbitrate
     * differs from video_rcvd_kbitrate below.
     */
    @Val(name = "cpu_usage")
    public double cupUsage;

    @Val(name = "lastmile_delay")
    public double lastmileDelay;

    @Val(name = "local_encode_fps")
    public double localEncodeFps;

    @Val(name = "local_sent_bitrate")
    public double localSentBitrate;

    @Val(name = "local_sent_fps")
    public double localSentFps;

    @Val(name = "rcvd_kbitrate")
    public double rcvdKbitrate;

    @Val(name = "remote_decode_fps")
    public double remoteDecodeFps;

    @Val(name = "remote_frozen_times")
    public double remoteFrozenTimes;

    @Val(name = "remote_height")
    public double remoteHeight;

    @Val(name = "remote_render_fps")
    public double remoteRenderFps;

    @Val(name = "remote_width")
    public double remoteWidth;

    @Val(name = "sent_kbitrate")
    public double sentKbitrate;

    @Val(name = "sent_loss_rate")
    public double sentLossRate;

    @Val(name = "video_rcvd_kbitrate")
    public double videoRcvdbitrate;

    @Val(name = "video_sent_kbitrate")
    public double videoSentKbitrate;

}
