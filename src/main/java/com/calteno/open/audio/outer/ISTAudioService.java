package com.calteno.open.audio.outer;

import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.outer.constant.Business;

/**
 * 音频服务的接口，获取播放器实例等
 */
public interface ISTAudioService {

    /**
     * 配置信息修改
     */
    void changeConfig(AudioConfig config);

    /**
     * 获取播放器实例
     */
    ISTAudioPlayer getPlayer(Business business);

    /**
     * 获取已经创建的播放器实例
     */
    ISTAudioPlayer getPlayerInstance();

    /**
     * 释放资源
     */
    void release();
}
