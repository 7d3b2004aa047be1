/*
 * Contract for the article voice reader: callers start or queue an item under an item id and page
 * group, query or switch the playback context, attach state listeners per item or per page group,
 * and keep keyed side data per item id. In this document WebAudioServiceManager stores a stat
 * event with setData under "stat_item" before it calls play for the same umsId.
 */
package com.alibaba.android.uc.service.voice;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.voice.interfaces.IVoiceInfoListener;
import com.calteno.open.audio.model.PlayItem;

public interface IVoiceReaderService extends ISTService {
    void play(String itemId, PlayItem playItem, String pgToRegister, boolean isFromPlayList);
    void addToPlayList(String itemId, PlayItem playItem, String pgToRegister);
    @SuppressWarnings("unused")
    boolean isPlaying();
    @SuppressWarnings("unused")
    String getPlayerId();
    void changeBizScene(String bizScene);
    void checkState(String itemId);

    /**
     * 注册VoiceReaderService状态监听器
     *
     * @param itemId 注册的请求id
     * @param listener 监听器
     */
    void registerStateListener(String itemId, IVoiceInfoListener listener);

    /**
     * 注册VoiceReaderService状态监听器
     *
     * @param itemId 注册的请求id
     * @param pgToRegister 注册的页面组
     * @param listener 监听器
     */
    void registerStateListener(String itemId, String pgToRegister, IVoiceInfoListener listener);

    /**
     * 将监听器注册到pg下正在播放的item对应的监听器列表中
     */
    void registerCurPlaylistStateListenerToGroup(String pgToRegister, IVoiceInfoListener listener);
    void unregisterStateListenerByGroup(String pg, IVoiceInfoListener listener);

    void unregisterStateListener(String itemId, IVoiceInfoListener listener);

    /**
     * Side data is keyed by both item id and key, and getData reads it back with the same pair.
     */
    void setData(String itemId, String key, Object data);

    Object getData(String itemId, String key);
}
