package com.calteno.open.mediacore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放器类型注解
 **/
@Retention(RetentionPolicy.SOURCE)
public @interface PlayerType {

    /**
     * 普通视频播放器
     */
    int PLAYER_TYPE_VIDEO = 0;

    /**
     * 直播播放器
     */
    int PLAYER_TYPE_LIVE = 1;
}
