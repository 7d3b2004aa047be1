package com.alivc.live.conf.core;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfAudioOutputMode;

/**
 * 设置当前播放的属性
 *
 */
public interface AlivcVideoConfSpeaker {

    /**
     * 设置扬声器音量
     *
     * @param playVolume 播放音量
     */
    void setPlayVolume( int playVolume );

    /**
     * 获取扬声器音量
     * @return 获取音量的值
     */
    int getPlayVolume();



    /**
     * 设置输出模式
     * 输出类型,支持听筒和扬声器
     *
     * @param audioOutputMode 输出类型
     */
    void setAudioOutputMode( @NonNull AlivcVideoConfAudioOutputMode audioOutputMode );

    /**
     * 获取当前的音频输出类型  听筒和扬声器
     */
    @NonNull
    AlivcVideoConfAudioOutputMode getAudioOutputMode();

}
