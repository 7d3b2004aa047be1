package com.calteno.open.video.interfaces;

import com.calteno.open.mediacore.bean.MediaLogLevel;

/**
 * 判断外部依赖状态逻辑
 */
public interface IExternalSetting {
    /**
     * 获取视频静音开关设置
     */
    boolean getMuteSwitchSetting();

    /**
     * 获取视频悬浮窗自动打开开关设置
     */
    boolean getAutoFloatingSwitchSetting();

    /**
     * 多屏是否开启
     */
    boolean multiScreenEnable();

    /**
     * 全屏多屏状态下清晰度设置是否开启
     */
    boolean multiFullScreenEnable(IVideoEnv env);

    /**
     * 是否展示静音提示Dialog
     */
    boolean isNeedShowMuteDialog();

    /**
     * 是否中断播放
     */
    boolean shouldContinuePlayViewInterrupted(IVideoEnv env);

    /**
     * vr是否支持
     */
    boolean isSupportVR();

    /**
     * vr方案是否支持硬解
     */
    boolean getVRSupportHardDecodeTotal();

    /**
     * 是否支持清晰度设置
     */
    boolean qualityEnable();

    /**
     * 是否支持3G/4G网络下的播放中断
     */
    boolean shouldMobileNetworkInterrupted();

    /**
     * 设置流量网络弹窗点击继续播放选中状态
     */
    void setNetAutoPlay(boolean isAutoPlay);

    /**
     * 获取播放相关log的上报级别
     */
    MediaLogLevel getMediaLogLevel();
}
