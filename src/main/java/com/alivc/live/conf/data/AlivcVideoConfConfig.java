/*
 * Creation settings handed to init, covering several groups: join mode, media mode and audio
 * output mode; noise reduction; start-up switches for preview, camera, mic and audio control; play
 * volume; an extras string; and subscribe timing. It is a plain mutable bean, and its setters copy
 * values in unchanged with no checks.
 */
package com.alivc.live.conf.data;

import com.alivc.live.conf.constants.AlivcVideoConfAudioOutputMode;
import com.alivc.live.conf.constants.AlivcVideoConfJoinMode;
import com.alivc.live.conf.constants.AlivcVideoConfMediaMode;

/**
 * 创建实例对象必要的参数设置,和初始化关联紧密
 *
 */
public class AlivcVideoConfConfig {

    /**
     * 当前对讲使用的模式 RTC主播是RTC主播,连麦互动就是连麦互动模式
     * 如果是RTC主播只有主播身份可加入,如果是连麦互动，主播/观众身份都可加入
     */
    private AlivcVideoConfJoinMode mJoinMode;

    /**
     * 媒体模式 只音频，只视频，音视频都有
     */
    private AlivcVideoConfMediaMode mMediaMode;

    /**
     * 音频输出类型,支持听筒和扬声器
     * */
    private AlivcVideoConfAudioOutputMode mAudioMode;

    /**
     * 是否支持降噪
     */
    private boolean mIsSupportDeNoise;

    /**
     * 初始化预览
     */
    private boolean mEnablePreview = true;

    /**
     * 初始化本地时，是否打开摄像头
     */
    private boolean mEnableCamera = true;

    /**
     * 初始化本地时，是否打开麦克风
     */
    private boolean mEnableMic = true;

    /**
     * 是否启用音频控制
     */
    private boolean mEnableAudioControl = true;

    /**
     * 播放音量
     */
    private int mPlayVolume;

    /**
     * 额外参数
     */
    private String mExtras;

    /**
     * 设置订阅超时时间。默认10s
     */
    private long mSubscribeOutTime = 10000;

    /**
     * 订阅状态检查间隔。默认3s
     */
    private long mSubscribeCheckTick = 3000;

    /**
     * Null until setAudioMode runs, as are join mode, media mode and extras; the class sets no
     * default for them.
     */
    public AlivcVideoConfAudioOutputMode getAudioMode() {
        return mAudioMode;
    }

    public String getExtras() {
        return mExtras;
    }

    public AlivcVideoConfJoinMode getJoinMode() {
        return mJoinMode;
    }

    public AlivcVideoConfMediaMode getMediaMode() {
        return mMediaMode;
    }

    /**
     * Defaults to 0 because the field has no initializer; no range is enforced.
     */
    public int getPlayVolume() {
        return mPlayVolume;
    }

    /**
     * Units are milliseconds, and the 3000 default matches the 3 s interval.
     */
    public long getSubscribeCheckTick() {
        return mSubscribeCheckTick;
    }

    /**
     * Also in milliseconds. With the defaults of 10000 and 3000, a timeout spans about three full
     * check ticks (10000 / 3000 = 3, remainder 1000).
     */
    public long getSubscribeOutTime() {
        return mSubscribeOutTime;
    }

    public boolean isEnableAudioControl() {
        return mEnableAudioControl;
    }

    public boolean isEnableCamera() {
        return mEnableCamera;
    }

    public boolean isEnableMic() {
        return mEnableMic;
    }

    /**
     * The four enable flags default to true, so a fresh config asks for preview, camera, mic and
     * audio control unless they are turned off.
     */
    public boolean isEnablePreview() {
        return mEnablePreview;
    }

    public void setAudioMode(AlivcVideoConfAudioOutputMode audioMode) {
        mAudioMode = audioMode;
    }

    public void setEnableAudioControl(boolean enableAudioControl) {
        mEnableAudioControl = enableAudioControl;
    }

    public void setEnableCamera(boolean enableCamera) {
        mEnableCamera = enableCamera;
    }

    public void setEnableMic(boolean enableMic) {
        mEnableMic = enableMic;
    }

    public void setEnablePreview(boolean enablePreview) {
        mEnablePreview = enablePreview;
    }

    public void setExtras(String extras) {
        mExtras = extras;
    }

    public void setJoinMode(AlivcVideoConfJoinMode joinMode) {
        mJoinMode = joinMode;
    }

    public void setMediaMode(AlivcVideoConfMediaMode mediaMode) {
        mMediaMode = mediaMode;
    }

    public void setPlayVolume(int playVolume) {
        mPlayVolume = playVolume;
    }

    /**
     * Accepts zero or negative values without complaint; the setter does no validation.
     */
    public void setSubscribeCheckTick(long checkTick) {
        mSubscribeCheckTick = checkTick;
    }

    public void setSubscribeOutTime(long outTime) {
        mSubscribeOutTime = outTime;
    }

    /**
     * Defaults to false, unlike the enable flags, since the field has no initializer.
     */
    public boolean isSupportDeNoise() {
        return mIsSupportDeNoise;
    }

    public void setSupportDeNoise(boolean supportDeNoise) {
        mIsSupportDeNoise = supportDeNoise;
    }
}
