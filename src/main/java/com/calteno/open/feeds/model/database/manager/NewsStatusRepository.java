/*
 * Keeps read and live-room status per news id in a NewsStatusDao. Each save first prunes entries
 * older than a week, and lookups take a list of reco ids.
 */
package com.calteno.open.feeds.model.database.manager;

import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.database.bean.NewsStatusBean;
import com.calteno.open.feeds.model.database.dao.NewsStatusDao;
import com.calteno.open.feeds.model.database.manager.api.INewsStatusRepository;
import com.calteno.open.feeds.model.utils.InfoFlowTools;
import com.calteno.open.feeds.model.utils.Logger;

import java.util.List;

public class NewsStatusRepository implements INewsStatusRepository {

    private static final String logTag = NewsStatusRepository.class.getName();

    private NewsStatusDao statusDao;

    public NewsStatusRepository(NewsStatusDao statusDao) {
        this.statusDao = statusDao;
    }

    @Override
    public void queryDataStatus(List<String> recoIds, DataCallback<NewsStatusBean> callback) {
        // A null or empty id list skips the DAO and delivers null; the callback must be non-null
        // in both branches.
        if (recoIds != null && recoIds.size() > 0) {
            callback.onDataCallback(statusDao.queryStatus(recoIds));
        } else {
            callback.onDataCallback(null);
            Logger.i(logTag, "Not found read status from data base!!!");
        }
    }

    @Override
    public void saveLiveRoomStatus(String newsId, @NonNull LiveRoomStatus status) {
        // 先删除一周前的旧状态
        statusDao.deleteLiveRoomStatusItems(InfoFlowTools.currentTimeSeconds() - DateUtils.WEEK_IN_MILLIS / 1000);
        // The stored timestamp is the save time, passed separately from the live room's own start
        // time.
        statusDao.insertLiveRoomStatus(newsId, status.getStartTime(), status.getStatus(), InfoFlowTools.currentTimeSeconds());
    }

    @Override
    public void saveReadStatus(String newsId, int readStatus) {
        // The cutoff is the current time in seconds minus WEEK_IN_MILLIS / 1000, i.e. 604800
        // seconds, the same unit the insert stores.
        statusDao.deleteReadStatusItems(InfoFlowTools.currentTimeSeconds() - DateUtils.WEEK_IN_MILLIS / 1000);
        statusDao.insertReadStatus(newsId, readStatus, InfoFlowTools.currentTimeSeconds());
    }
}
