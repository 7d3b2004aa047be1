/*
 * Holds a media log module tag and one mutable static flag, false until set.
 */
package com.alibaba.android.uc.service.video.mediaplayer.constant;

/**
 * Description: 视频播放配置
 */
public class VideoConfig {
    public static final String MODULE = "media_log";

    /**
     * 是否临时开启移动网络自动播放；默认：false
     */
    public static boolean mTempMobileAutoEnable = false;
}
