/*
 * Int codes for why a live play icon is shown: 0 means no icon is needed, and 1 to 3 name an
 * interruption cause.
 */
package com.alibaba.android.uc.business.bailing.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/***
 * 播放器播放按钮类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LivePlayIconShowType {
    int NOMAIL = 0; //无需显示播放图标
    int ENTER_BACKGROUND = 1; //进入后台
    int AUDIO_FOCUS_LOSS = 2; //失去焦点
    int VIDEO_CONF_INTERRUPT = 3; //视频会议
}
