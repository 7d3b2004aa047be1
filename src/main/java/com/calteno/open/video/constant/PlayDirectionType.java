package com.calteno.open.video.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 视频播放方向类型 横屏、竖屏
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlayDirectionType {
    /**
     * 横屏
     */
    public static final String PLAY_DIRECTION_HORIZONTAL = "horizontal";
    /**
     * 竖屏
     */
    public static final String PLAY_DIRECTION_VERTICAL = "vertical";

}
