/*
 * Synchronous play-list storage contract: add, read, trim, clear and remove PlayItem rows, and
 * look up an item's insert time; VoiceListDao implements it.
 */
package com.alibaba.android.uc.service.dataservice.audio.dao;

import com.calteno.open.audio.model.PlayItem;

import java.util.List;

public interface IVoiceListDao {
    
    void addToPlayList(PlayItem playItem, long insertTime);

    List<PlayItem> readPlayList();

    int checkToRemovePlayList();

    int clearAllFromPlayList();

    void removeFromPlayList(PlayItem playItem);

    long getCurrentItemInsertTime(PlayItem playItem);

    void saveAllToPlayList(List<PlayItem> playList);
}
