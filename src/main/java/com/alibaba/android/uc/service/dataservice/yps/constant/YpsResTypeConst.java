package com.alibaba.android.uc.service.dataservice.yps.constant;

/**
 * 播放资源类型
 *
 */
public interface YpsResTypeConst {
    /**
     * 直播视频
     */
    int RES_TYPE_VIDEO_LIVE = 1;

    /**
     * 直播音频
     */
    int RES_TYPE_AUDIO_LIVE = 2;


    /**
     * 音视频
     */
    int RES_TYPE_VIDEO = 101;

    /**
     * 音乐
     */
    int RES_TYPE_AUDIO_MUSIC = 102;


    /**
     * 语音
     */
    int RES_TYPE_AUDIO_VOICE = 103;


    /**
     * 多屏模式直播视频
     */
    int RES_TYPE_MULTI_SCREEN_VIDEO_LIVE = 202;
}
