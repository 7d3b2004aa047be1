/*
 * Contract for audio playback driven from web pages. It reports the current player ID and whether
 * playback is running, and exchanges JSON state with the page. It also passes global play-state
 * changes to listeners that register and unregister through it.
 */
package com.calteno.open.base.service;

import com.calteno.open.base.listener.IVoiceStateListener;
import com.calteno.open.base.model.VoicePlayState;

import org.json.JSONObject;

/**
 * h5 语音播报相关的
 */
public interface IWebAudioService extends BaseService {

    /**
     * 获取当前播放器的id
     */
    String getPlayerId();

    JSONObject setNativeAudioV2(JSONObject info);

    /**
     * 需要同步的信息
     */
    JSONObject syncVoiceState(JSONObject info);

    /**
     * 是否在播放中
     */
    boolean isPlaying();

    /**
     * 通知全局的播放状态变化
     *
     * @param playerId 播放器ID
     * @param status 播放状态
     */
    void notifyGlobalStateChanged(String playerId, VoicePlayState status);

    /**
     * 注册全局的状态监听
     */
    void registerGlobalStateListener(IVoiceStateListener listener);

    /**
     * 反注册全局的状态监听
     */
    void unregisterGlobalStateListener(IVoiceStateListener listener);
}
