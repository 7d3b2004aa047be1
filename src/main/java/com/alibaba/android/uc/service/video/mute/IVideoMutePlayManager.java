/*
 * Contract for a shared holder of video mute state: whether playback is muted, whether it started
 * automatically, and flags for the mute tip and the mute-state reset, plus calls that recompute or
 * clear them.
 */
package com.alibaba.android.uc.service.video.mute;

public interface IVideoMutePlayManager {

    void changeMute(boolean isMute);

    boolean checkCanUpdate();

    /** 音频是否播放中. */
    boolean checkIsAudioPlaying();

    // 读取静音播放开关的状态
    boolean checkMuteSwitchStatus();

    boolean hasResetMuteState();

    /** 是否是自动播放. */
    boolean isAuto();

    boolean isHasShowMuteTips();

    boolean isMute();

    /**
     * 根据各种状态进行初始化
     */
    void reInit(boolean isAuto);

    /**
     * 注销所有的状态值
     */
    void reset();

    void setAuto(boolean isAuto);

    void setHasResetMuteState(boolean hasResetMuteState);

    void setHasShowMuteTips(boolean hasShowMuteTips);
}
