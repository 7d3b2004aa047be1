/*
 * Stands in as an INewsRepository that keeps no data. Every write and delete method has an empty
 * body, while the two read methods answer at once with an empty outcome so callers still get their
 * callback.
 */
package com.calteno.open.feeds.model.database.manager;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.db.NewsDataResult;
import com.calteno.open.feeds.model.api.bean.db.NewsSaveParam;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.database.manager.api.INewsRepository;

import java.util.List;

public class NewsRepositoryNone implements INewsRepository {

    @Override
    public void count(long channelId, DataCallback<Integer> callback) {
        // Reports a count of 0, and skips a null callback instead of failing.
        if (callback != null) {
            callback.onDataCallback(0);
        }
    }

    @Override
    public void readChannelData(long channelId, int limit, DataCallback<NewsDataResult> callback) {
        // Delivers a fresh, unfilled NewsDataResult, the same shape NewsRepository sends for a
        // channel with no rows.
        if (callback != null) {
            callback.onDataCallback(new NewsDataResult());
        }
    }

    @Override
    public void cleanChannelsData(long[] validChannelIds) {

    }

    @Override
    public void deleteChannelDataInDatabase(long channelId) {

    }

    @Override
    public void deleteChannelDataItemsInDatabase(long channelId, List<String> recoIds) {

    }

    @Override
    public void deleteNotExistChannels(List<Long> channelIds) {

    }

    /**
     * Inserted news is dropped, so a later readChannelData still returns an empty result.
     */
    @Override
    public void insertNewsListData(NewsSaveParam param) {

    }

    @Override
    public void markArticlesExposed(List<AbstractCardData> data) {

    }

    @Override
    public void replaceChannelData(List<AbstractCardData> data, long channelId) {

    }

    @Override
    public void saveReadStatus(String newsId, int readStatus) {

    }

    @Override
    public <T extends AbstractItem> void updateNewsData(long channelId, String newsId, T item) {

    }
}
