/*
 * Keeps at most one player per PlayType, creating it through AudioPlayerFactory on first request
 * and reusing it afterwards. Players leave the map singly through removePlayer or all together
 * through release, and each one is stopped before it is released.
 */
package com.calteno.open.audio.core;

import com.calteno.open.audio.interfaces.IAudioPlayerWrapper;
import com.calteno.open.audio.model.PlayType;

import java.util.HashMap;
import java.util.Map;

public class AudioPlayerManager {

    private Map<PlayType, IAudioPlayerWrapper> playersByType = new HashMap<>();


    AudioPlayerManager() {

    }

    /**
     * 获取该类型的播放器，不存在时创建并缓存
     */
    IAudioPlayerWrapper getOrCreatePlayer(PlayType playType) {
        IAudioPlayerWrapper player = playersByType.get(playType);
        if (player == null) {
            player = AudioPlayerFactory.create(playType);
            playersByType.put(playType, player);
        }
        return player;
    }

    /**
     * 移除播放器引用
     *
     * @param playerImpl
     */
    void removePlayer(IAudioPlayerWrapper playerImpl) {
        for (Map.Entry<PlayType, IAudioPlayerWrapper> entry : playersByType.entrySet()) {
            // Matches by reference, not equals; a player not in the map leaves everything
            // untouched.
            if (entry.getValue() == playerImpl) {
                playersByType.remove(entry.getKey());
                playerImpl.stop();
                playerImpl.release();
                // Leaving right after the removal keeps the loop from advancing over a modified
                // map, which would throw ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * 释放所有播放器实例
     */
    public void release() {
        for (IAudioPlayerWrapper wrapper : playersByType.values()) {
            wrapper.stop();
            wrapper.release();
        }
        playersByType.clear();
    }
}
