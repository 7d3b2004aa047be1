/*
 * Declares the play-experience point "STAudioPlayExperience" in module "Page_Audio" as annotated
 * fields. String fields marked @Dim become dimensions and double fields marked @Val become
 * measures, as the setters in AudioMonitorProxy show. That proxy registers the same module, point,
 * noise flag and field names by hand, so a field renamed or added here needs a matching setter
 * there.
 */
package com.alibaba.android.uc.service.audio.tracker;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(point = "STAudioPlayExperience", module = "Page_Audio", noiseTrack = true)
public class AudioMonitor extends MonitorTarget {

    @Dim(name = "sdk_ver")
    public String sdkVersion;
    @Dim(name = "sdk_name")
    public String sdkName;
    @Dim(name = "is_accurate")
    public String isAccurate;
    @Dim(name = "item_id")
    public String itemId;
    @Dim(name = "error_code")
    public String errorCode;
    @Dim(name = "item_type")
    public String itemType;
    @Dim(name = "url")
    public String url;
    @Dim(name = "biz_type")
    public String bizType;
    @Val(name = "first_prepared_cost")
    public double firstPreparedCost;
    @Val(name = "buf_total_time")
    public double bufTotalTime;
    @Val(name = "buf_times")
    public double bufTimes;
    @Val(name = "duration")
    public double duration;
    @Val(name = "played_duration")
    public double playedDuration;
    @Val(name = "player_first_frame_time")
    public double playerFirstFrameTime;
    /**
     * The Java field drops the "_v2" suffix that its reported name carries.
     */
    @Val(name = "user_first_frame_time_v2")
    public double userFirstFrameTime;


}
