/*
 * Base for audio players that stores the info, state and hls-key listeners passed to its setters
 * and routes playback speed through AudioSpeedHelper. Its play does nothing, getState always
 * reports IDLE, and the SDK name and version are fixed, so playback does nothing unless these are
 * overridden.
 */
package com.calteno.open.audio.core.player;

import com.calteno.open.audio.core.State;
import com.calteno.open.audio.interfaces.IAudioPlayerWrapper;
import com.calteno.open.audio.interfaces.IHlsKeyDelegate;
import com.calteno.open.audio.interfaces.IHlsKeyInfoListener;
import com.calteno.open.audio.interfaces.IUrlAuthDelegate;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.listener.IPlayInfoListener;
import com.calteno.open.audio.outer.listener.IPlayStateListener;

import unnamed.AudioSpeedHelper;

/**
 * 音频播放器基类,一些基本功能：
 * 播放  设置倍速：
 */
public abstract class AbstractCorePLayer implements IAudioPlayerWrapper {

    /**
     * Of these names, code in this class returns only SDK_NAME_UNKNOW, from getSdkName.
     */
    public static final String SDK_NAME_ALIYUN = "aliyun";
    public static final String SDK_NAME_XIAMI = "xiami";
    public static final String SDK_NAME_UNKNOW = "unknown";


    /**
     * 播放信息监听器
     */
    protected IPlayInfoListener infoListener;
    /**
     * 播放状态监听。
     */
    protected IPlayStateListener stateListener;
    /**
     * hls-key信息监听
     */
    protected IHlsKeyInfoListener hlsKeyInfoListener;
    protected IHlsKeyDelegate mIHlsKeyDelegate;
    protected IUrlAuthDelegate mUrlAuthDelegate;

    @Override
    public void setPlayStateListener(IPlayStateListener listener) {
        // Only stores the listener; a later call replaces it and null clears it.
        this.stateListener = listener;
    }

    @Override
    public void setPlayInfoListener(IPlayInfoListener playInfoListener) {
        this.infoListener = playInfoListener;
    }

    @Override
    public void setHlsKeyInfoListener(IHlsKeyInfoListener listener) {
        this.hlsKeyInfoListener = listener;
    }

    @Override
    public float getAudioSpeed() {
        // This class keeps no speed field; both the getter and the setter hand this player to
        // AudioSpeedHelper.
        return AudioSpeedHelper.getAudioSpeed(this);
    }

    @Override
    public void setAudioSpeed(float speed) {
        AudioSpeedHelper.setAudioSpeed(this, speed);
    }

    @Override
    public String getSdkName() {
        return SDK_NAME_UNKNOW;
    }

    @Override
    public String getSdkVersion() {
        return "1.0.0";
    }

    @Override
    public void play(PlayItem playItem) {
    }

    @Override
    public int getState() {
        // Reports IDLE, value 0, whatever has happened, since this class tracks no state.
        return State.IDLE;
    }
}
