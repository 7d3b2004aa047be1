package com.alibaba.android.livestream.urlauth.yps.constant;

/**
 * 资源类型
 */
public interface YpsResTypeConst {

    /**
     * 视频直播
     */
    int RES_TYPE_VIDEO_LIVE = 1;

    /**
     * 音频直播
     */
    int RES_TYPE_AUDIO_LIVE = 2;

    /**
     * 视频群直播
     */
    int RES_TYPE_GROUP_LIVE = 3;

    /**
     * 群视频点播
     */
    int RES_TYPE_VIDEO = 101;

    /**
     * 群音频点播
     */
    int RES_TYPE_AUDIO_MUSIC = 102;

    /**
     * 单聊音频点播
     */
    int RES_TYPE_AUDIO_VOICE = 103;

    /**
     * 多点视频点播
     */
    int RES_TYPE_MULTI_SCREEN_VIDEO_LIVE = 202;
}
