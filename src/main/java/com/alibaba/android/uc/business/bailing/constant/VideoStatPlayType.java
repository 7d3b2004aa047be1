/*
 * Int codes for video statistics: 0 marks automatic playback and 1 marks manual playback.
 */
package com.alibaba.android.uc.business.bailing.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Desc:视频播放的方式 自动播放或手动播放
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoStatPlayType {
    int PLAY_TYPE_AUTO = 0; //自动播放
    int PLAY_TYPE_MANUAL = 1;//手动播放，即进入详情页就播放
}
