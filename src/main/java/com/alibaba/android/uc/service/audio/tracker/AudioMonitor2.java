/*
 * Declares a second play-experience point, "STAudioPlayExperience2" in "Page_Audio". It has the
 * same dimension fields as AudioMonitor but only five measures, without the two first-frame times.
 * AudioMonitor2Proxy mirrors these names and must be kept in step with them.
 */
package com.alibaba.android.uc.service.audio.tracker;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(point = "STAudioPlayExperience2", module = "Page_Audio", noiseTrack = true)
public class AudioMonitor2 extends MonitorTarget {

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
    /**
     * This is the only measure in this class given buckets, with the four bounds 0, 1000, 10000
     * and 30000 in ascending order.
     */
    @Val(name = "first_prepared_cost", buckets = {0,1000,10000,30000})
    public double firstPreparedCost;
    @Val(name = "buf_total_time")
    public double bufTotalTime;
    @Val(name = "buf_times")
    public double bufTimes;
    @Val(name = "duration")
    public double duration;
    @Val(name = "played_duration")
    public double playedDuration;

}
