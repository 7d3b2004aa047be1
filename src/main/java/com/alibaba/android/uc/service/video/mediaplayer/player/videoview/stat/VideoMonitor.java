/*
 * Declares, through annotations, the main Page_Video/STPlayExperience point. String fields marked
 * @Dim become dimensions and numeric fields marked @Val become values, each sent under the name in
 * its annotation rather than under the field name. Most counts and timings are doubles;
 * currentPosition is the one long.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(module = "Page_Video", point = "STPlayExperience")
public class VideoMonitor extends MonitorTarget {
    @Val(name = "abnormal_count")
    public double abnormalCount;

    @Val(name = "abnormal_total_time")
    public double abnormalTotalTime;

    @Val(name = "buf_total_time")
    public double bufTotalTime;

    @Dim(name = "business")
    public String business;

    @Dim(name = "business_scene")
    public String businessScene;

    @Dim(name = "clarity_type_v2")
    public String clarityTypeV2;

    @Dim(name = "coding_standard")
    public String codingStandard;

    @Dim(name = "control_type")
    public String controlType;

    @Val(name = "current_position")
    public long currentPosition;

    @Dim(name = "decode_type")
    public String decodeType;

    @Dim(name = "error_code")
    public String errorCode;

    /**
     * Reported as first_frame_rendering_time; Java code must set it through the field name exactly
     * as written.
     */
    @Val(name = "first_frame_rendering_time")
    public double firstFrameRederingTime;

    @Dim(name = "first_played_status")
    public String firstPlayedStatus;

    @Dim(name = "httpdns")
    public String httpdns;

    /**
     * is_auto_retry and is_auto_retry_v2 are independent dimensions, and setting one leaves the
     * other untouched.
     */
    @Dim(name = "is_auto_retry")
    public String isAutoRetry;

    @Dim(name = "is_auto_retry_v2")
    public String isAutoRetryV2;

    @Dim(name = "is_dynamic_buffer")
    public String isDynamicBuffer;

    @Dim(name = "is_from_card_data")
    public String isFromCardData;

    @Dim(name = "is_live_downgrade")
    public String isLiveDowngrade;

    @Dim(name = "is_preload")
    public String isPreload;

    @Dim(name = "item_id")
    public String itemId;

    @Dim(name = "item_type")
    public String itemType;

    @Dim(name = "media_type")
    public String mediaType;

    @Dim(name = "media_url")
    public String mediaUrl;

    @Dim(name = "media_url_ip")
    public String mediaUrlIp;

    @Val(name = "memory_use")
    public double memoryUse;

    @Dim(name = "net_reachable")
    public String netReachable;

    /**
     * Unlike the other fields, this one uses its report key, origin_url, as its Java name too.
     */
    @Dim(name = "origin_url")
    public String origin_url;

    @Val(name = "play_time")
    public double playTime;

    @Val(name = "player_first_frame_time")
    public double playerFirstFrameTime;

    @Dim(name = "player_type")
    public String playerType;

    @Dim(name = "preload_range_enable")
    public String preloadRangeEnable;

    /**
     * The Java name sdkVersion maps to the shorter key sdk_ver.
     */
    @Dim(name = "sdk_ver")
    public String sdkVersion;

    @Dim(name = "seek_accurate_enable")
    public String seekAccurateEnable;

    @Val(name = "seek_loading_count")
    public double seekLoadingCount;

    @Val(name = "seek_loading_total_time")
    public double seekLoadingTotalTime;

    @Dim(name = "url_host")
    public String urlHost;

    @Val(name = "user_first_frame_time")
    public double userFirstFrameTime;

    /**
     * user_first_frame_time_v2 is a separate value from user_first_frame_time, and each must be
     * filled on its own.
     */
    @Val(name = "user_first_frame_time_v2")
    public double userFirstFrameTimeV2;

    @Val(name = "video_duration")
    public double videoDuration;

    @Dim(name = "video_title")
    public String videoTitle;
}
