/*
 * Adapts VoiceListDao to the callback-style repository contract. Each method makes one synchronous
 * DAO call on the caller's thread and, where there is a result, passes it straight to the callback
 * before returning. Callbacks are invoked without a null check, so callers must supply one.
 * checkToRemoveExpiredVoiceData forwards checkTime as the current time, so rows inserted at or
 * before checkTime minus the cache time are deleted.
 */
package com.alibaba.android.uc.service.dataservice.audio.dao;

import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

public class VoiceListRepository implements IVoiceListRepository {

    private VoiceListDao dao;

    public VoiceListRepository(VoiceListDao dao) {
        this.dao = dao;
    }

    @Override
    public void addToPlayList(PlayItem playItem, long insertTime) {
        dao.addToPlayList(playItem, insertTime);
    }

    @Override
    public void readFromPlayList(DataCallback<List<PlayItem>> callback) {
        callback.onDataCallback(dao.readPlayList());
    }

    @Override
    public void checkToRemovePlayList(DataCallback<Integer> callback) {
        callback.onDataCallback(dao.checkToRemovePlayList());
    }

    @Override
    public void clearPlayList(DataCallback<Integer> callback) {
        callback.onDataCallback(dao.clearAllFromPlayList());
    }

    @Override
    public void deleteFromPlayList(PlayItem playItem) {
        dao.removeFromPlayList(playItem);
    }

    @Override
    public void getCurrentPlayItemInsertTime(PlayItem playItem, DataCallback<Long> callback) {
        callback.onDataCallback(dao.getCurrentItemInsertTime(playItem));
    }

    @Override
    public void checkToRemoveExpiredVoiceData(long checkTime, DataCallback<Integer> callback) {
        // The callback receives -1 when the delete throws, otherwise the number of rows removed.
        callback.onDataCallback(dao.deleteVoiceListExpired(checkTime));
    }
}
