/*
 * Exposes the play history DAO through a proxy that DataSourceService builds around
 * PlayHistoryDaoImpl. Reads (getPlayHistoryList and query) go through a sync proxy and return the
 * DAO's result directly, so the history service calls them on the io scheduler. Writes go through
 * an async proxy fetched on each call.
 */
package com.alibaba.android.uc.service.audio.data.datasource;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.audio.data.datasource.db.playhistory.dao.PlayHistoryDao;
import com.alibaba.android.uc.service.audio.data.datasource.db.playhistory.dao.PlayHistoryDaoImpl;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;

import java.util.List;

public class AudioServiceDataSource implements PlayHistoryDao {

    private PlayHistoryDao historyDao;
    private DataServiceProxy proxy;

    public AudioServiceDataSource() {
        initProxy();
    }

    private void initProxy() {
        proxy = DataSourceService.instance().buildProxy()
                .add(PlayHistoryDao.class, new PlayHistoryDaoImpl()).build();
        // Only the sync proxy is kept in a field; each write method looks up the async one again.
        historyDao = proxy.sync(PlayHistoryDao.class);
    }

    @Override
    public void clearHistoryList(Business business) {
        proxy.async(PlayHistoryDao.class).clearHistoryList(business);
    }

    @Override
    public List<PlayItem> getPlayHistoryList(Business business) {
        return historyDao.getPlayHistoryList(business);
    }

    @Override
    public void insertPlayHistory(PlayItem item) {
        proxy.async(PlayHistoryDao.class).insertPlayHistory(item);
    }

    @Override
    public Cursor query(@Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return historyDao.query(projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void removePlayHistory(List<PlayItem> item) {
        proxy.async(PlayHistoryDao.class).removePlayHistory(item);
    }

    @Override
    public void updatePlayHistory(PlayItem item) {
        proxy.async(PlayHistoryDao.class).updatePlayHistory(item);
    }

}
