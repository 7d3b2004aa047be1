/*
 * Keeps no status at all: the query answers a non-null callback with null, and both save methods
 * discard their arguments.
 */
package com.calteno.open.feeds.model.database.manager;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.database.bean.NewsStatusBean;
import com.calteno.open.feeds.model.database.manager.api.INewsStatusRepository;

import java.util.List;

public class NewsStatusRepositoryNone implements INewsStatusRepository {

    @Override
    public void queryDataStatus(List<String> recoIds, DataCallback<NewsStatusBean> callback) {
        // Unlike NewsStatusRepository, a null callback is tolerated here.
        if (callback != null) {
            callback.onDataCallback(null);
        }
    }

    @Override
    public void saveLiveRoomStatus(String newsId, @NonNull LiveRoomStatus status) {

    }

    @Override
    public void saveReadStatus(String newsId, int readStatus) {

    }
}
