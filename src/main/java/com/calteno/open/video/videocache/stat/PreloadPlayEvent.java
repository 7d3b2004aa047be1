/*
 * Holds one playback statistics record as public fields that fastjson serializes under the
 * snake_case keys set in each @JSONField. The event id comes from StatConstants rather than from a
 * field, so it is not part of the serialized body.
 */
package com.calteno.open.video.videocache.stat;

import com.alibaba.fastjson.annotation.JSONField;

public class PreloadPlayEvent {
    //基础信息
    @JSONField(name = "play_id")
    public String playId; //表示一次播放的标记
    /**
     * The JSON key comes from the annotation name, so renaming a Java field leaves the output
     * unchanged.
     */
    @JSONField(name = "business")
    public String mBusbiness; //调用视频组件的业务名称
    @JSONField(name = "sdk_ver")
    public String sdkVer; //player sdk的版本
    /**
     * StatConstants.PlayBehavior holds PRELOAD_ENABLE (1) and PRELOAD_UNABLE (2) as preload
     * values.
     */
    @JSONField(name = "is_preload")
    public int isPreload; //是否为预加载视频

    //播放数据
    @JSONField(name = "video_duration")
    public long duration; //视频时长
    @JSONField(name = "play_time")
    public long playDuration; //播放时长

    /**
     * 异常情况记录
     */
    @JSONField(name = "net_reachable")
    public String mNetEnable; //网络是否可用

    @JSONField(name = "error_code")
    public int mLastErrorCode; //最后一次错误码

    /**
     * Written under abnormal_count even though the field counts buffering events.
     */
    @JSONField(name = "abnormal_count")
    public long mBufferingCount; //buffering总次数

    @JSONField(name = "first_played_status")
    public String mFirstFrameRender;

    /**
     * 视频相关
     */
    @JSONField(name = "item_resolution")
    public String resolution; //分辨率
    @JSONField(name = "first_frame_rendering_time")
    public long mFirstRenderTime; //首屏时间
    @JSONField(name = "user_first_frame_time")
    public long mUserFirstFrameTime;
    @JSONField(name = "player_type")
    public String playerType; //播放器类型
    @JSONField(name = "player_core_log_level")
    public String mPlayerCoreLogLevel;

    @JSONField(name = "is_auto_retry")
    public String mIsRetry; //是否自动重试

    @JSONField(name = "media_type")
    public String mediaType;

    @JSONField(name = "media_url")
    public String mediaUrl;

    @JSONField(name = "media_url_ip")
    public String mMediaUrlIp;
    /**
     * 事件ID定义
     */
    public int eventId() {
        // The same constant, 10031, for every instance.
        return StatConstants.PlayBehavior.AC;
    }
}
