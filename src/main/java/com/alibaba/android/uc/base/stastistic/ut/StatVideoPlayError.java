/*
 * Record for the video_play_error monitor point, with fields marked for a rate item as well as for
 * stat keys.
 */
package com.alibaba.android.uc.base.stastistic.ut;

import com.alibaba.android.uc.base.stastistic.monitor.RateKey;
import com.alibaba.android.uc.base.stastistic.monitor.StatItem;
import com.alibaba.android.uc.base.stastistic.monitor.StatKey;

/**
 * 视频播放统计
 * video 视频
 * code  错误码
 * message 错误消息
 * source 视频播放的区域
 *
 */
@StatItem(monitorPoint = "video_play_error", module = STStatConstant.MODULE_ST)
public class StatVideoPlayError {

    /**
     * Only field with a RateKey and no StatKey, so it drives the rate's success flag but is not a
     * stat dimension.
     */
    @RateKey(type = RateKey.Type.SUCCESS)
    public boolean success;

    /**
     * Carries both annotations, so one value serves as the rate's error code and as a dimension,
     * and message below works the same way.
     */
    @RateKey(type = RateKey.Type.ERROR_CODE)
    @StatKey(keyName = "code", type = StatKey.Type.DIMENSION)
    public String code;

    @RateKey(type = RateKey.Type.ERROR_MESSAGE)
    @StatKey(keyName = "message", type = StatKey.Type.DIMENSION)
    public String message;

    @StatKey(keyName = "video", type = StatKey.Type.DIMENSION)
    public String videoId;

    @StatKey(keyName = "source", type = StatKey.Type.DIMENSION)
    public String source;


    /**
     *  webpage 详情页
     *  list 列表页
     */
    public static final String VIDEO_SCENE_LIST = "list";
    /**
     * Values for source, the area where the video was played.
     */
    public static final String VIDEO_SCENE_WEBPAGE = "webpage";
}
