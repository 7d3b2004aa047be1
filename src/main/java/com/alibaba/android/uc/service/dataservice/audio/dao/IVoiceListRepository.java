/*
 * Callback-style play-list contract: reads, trims, clears, insert-time lookups and expiry
 * deletions hand their results to a DataCallback, while add and delete return nothing.
 * VoiceListRepository implements it by delegating to VoiceListDao.
 */
package com.alibaba.android.uc.service.dataservice.audio.dao;

import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

public interface IVoiceListRepository {

    void addToPlayList(PlayItem playItem, long insertTime);

    void readFromPlayList(DataCallback<List<PlayItem>> callback);

    void checkToRemovePlayList(DataCallback<Integer> callback);

    void clearPlayList(DataCallback<Integer> callback);

    void deleteFromPlayList(PlayItem playItem);

    void getCurrentPlayItemInsertTime(PlayItem playItem, DataCallback<Long> callback);

    void checkToRemoveExpiredVoiceData(long checkTime, DataCallback<Integer> callback);
}
