/*
 * Stores and reads per-channel news rows through a NewsListDao, with NewsDataConverter translating
 * between card data and database rows. insertNewsListData is the main write path. It removes the
 * requested rows, resets banner tags, trims old rows past the channel limit and then batch-inserts
 * the new rows; joinNewsIds and countExcessNews exist for it. Most calls send any Throwable to
 * RepositoryLogger.fail. count, readChannelData, replaceChannelData and
 * deleteChannelDataInDatabase let exceptions escape.
 */
package com.calteno.open.feeds.model.database.manager;

import android.text.TextUtils;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.db.NewsData;
import com.calteno.open.feeds.model.api.bean.db.NewsDataResult;
import com.calteno.open.feeds.model.api.bean.db.NewsSaveParam;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.database.dao.NewsListDao;
import com.calteno.open.feeds.model.database.manager.api.INewsRepository;
import com.calteno.open.feeds.model.innermodel.article.parser.NewsDataConverter;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsRepository implements INewsRepository {

    private NewsListDao newsListDao;

    public NewsRepository(NewsListDao newsListDao) {
        this.newsListDao = newsListDao;
    }

    private void deleteChannelsNotIn(long[] ids) {
        try {
            newsListDao.deleteChannelsNotIn(ids);
        } catch (Throwable e) {
            RepositoryLogger.fail(e);
        }
    }

    /**
     * Counts stored rows of the channel that must go so the new rows fit under getLimitedSize().
     * Stored rows are walked in query order and grouped by runs of equal recoid. Before each new
     * group starts, the rows already kept plus newData's size are compared with the limit; once
     * they reach it, that group and everything after it count as excess. Example: limit 10, 4 new
     * rows, stored groups of 3, 3 and 2 rows: at the third group 6 + 4 reaches 10, so 6 are kept
     * and 2 returned.
     */
    private int countExcessNews(NewsSaveParam param, List<NewsData> newData) {
        // With nothing new to insert nothing is trimmed, and the DAO is not queried.
        if (CollectionUtil.isEmpty(newData)) {
            return 0;
        }
        List<NewsData> oldData = newsListDao.queryNewsDataList(param.getChannelId());
        int newDataCount = newData.size();
        int notRemovableCount = 0; // 不能移除的新闻数量
        int removableCount = 0; // 当前分页中的新闻数量
        String newsRecoId = "";
        for (NewsData data : oldData) {
            if (TextUtils.equals(newsRecoId, data.getRecoid())) {
                // 仍在相同的分页中
                removableCount++;
            } else {
                // 不再该分页中
                notRemovableCount += removableCount;
                if (notRemovableCount + newDataCount >= param.getLimitedSize()) {
                    removableCount = 0;
                    break;
                }
                newsRecoId = data.getRecoid();
                removableCount = 1;
            }
        }
        // If the loop ends without breaking, the last group is kept whole, since the limit is only
        // checked when a group begins; the total can then pass the limit.
        int restoredSize = notRemovableCount + removableCount;
        return oldData.size() - restoredSize;
    }

    private List<NewsData> queryChannelNews(long channelId) {
        return newsListDao.queryNewsDataList(channelId);
    }

    /**
     * Joins the ids of rows whose banner type is not 2 with " , ", e.g. a, b, c with b of type 2
     * give "a , c". Returns an empty string for an empty list or when every row is skipped; the
     * lazy builder keeps a separator off the front.
     */
    private String joinNewsIds(List<NewsData> news) {
        StringBuilder stringBuilder = null;
        for (NewsData data : news) {
            if (data.getBannerType() == 2) {
                continue;
            }
            if (stringBuilder == null) {
                stringBuilder = new StringBuilder(data.getNewsId());
            } else {
                stringBuilder.append(" , ").append(data.getNewsId());
            }
        }
        if (stringBuilder == null) {
            return "";
        }
        return stringBuilder.toString();
    }

    @Override
    public void cleanChannelsData(long[] validChannelIds) {
        // A null or empty array skips the DAO call.
        if (validChannelIds != null && validChannelIds.length > 0) {
            try {
                newsListDao.deleteChannelDataIn(validChannelIds);
            } catch (Throwable e) {
                RepositoryLogger.fail(e);
            }
        }
    }

    @Override
    public void count(long channelId, DataCallback<Integer> callback) {
        if (callback != null) {
            // With a null callback the DAO is not queried at all.
            callback.onDataCallback(newsListDao.count(channelId));
        }
    }

    @Override
    public void deleteChannelDataInDatabase(long channelId) {
        newsListDao.delete(channelId);
    }

    @Override
    public void deleteChannelDataItemsInDatabase(long channelId, List<String> recoIds) {
        try {
            newsListDao.deleteNewsData(recoIds, channelId);
        } catch (Throwable e) {
            RepositoryLogger.fail(e);
        }
    }

    @Override
    public void deleteNotExistChannels(List<Long> channelIds) {
        if (channelIds != null && !channelIds.isEmpty()) {
            // The DAO helper takes a primitive array, so the boxed ids are copied over; a null or
            // empty list does nothing.
            long[] array = new long[channelIds.size()];
            for (int i = 0; i < channelIds.size(); i++) {
                array[i] = channelIds.get(i);
            }
            deleteChannelsNotIn(array);
        }
    }

    @Override
    public void insertNewsListData(NewsSaveParam param) {
        try {
            long channelId = param.getChannelId();
            // Conversion comes first because the converted rows feed both the banner-tag id list
            // and the excess count.
            List<NewsData> newData = NewsDataConverter.convertToNewsList(channelId, param.getDataList());
            // 要删除的新闻
            if (param.getRemoveIds() != null && param.getRemoveIds().size() > 0) {
                newsListDao.deleteNewsData(param.getRemoveIds(), channelId);
            }
            // 清除原有Banner标记
            newsListDao.clearBannersTag(channelId, joinNewsIds(newData));
            // 删除Banner
            newsListDao.deleteBanners(channelId);
            // 删除超出上限的旧数据
            int removableCount = countExcessNews(param, newData);
            if (removableCount > 0) {
                newsListDao.deleteOldNewsData(channelId, removableCount);
            }
            // 插入新数据
            newsListDao.batchInsertOrReplace(newData);
        } catch (Throwable e) {
            // A failure stops the sequence where it happened; later steps are skipped and the
            // error only reaches RepositoryLogger.
            RepositoryLogger.fail(e);
        }
    }

    @Override
    public void markArticlesExposed(List<AbstractCardData> data) {
        if (CollectionUtil.isEmpty(data)) {
            return;
        }

        try {
            List<String> recoIdList = new ArrayList<>();
            List<String> keyList = new ArrayList<>();
            List<String> valueList = new ArrayList<>();
            // The three lists stay index-aligned: each card's id pairs with key "expose" and value
            // "1".
            for (AbstractCardData newsData : data) {
                recoIdList.add(newsData.getId());
                keyList.add("expose");
                valueList.add("1");
            }
            newsListDao.serializeToExt(recoIdList, keyList, valueList);
        } catch (Throwable e) {
            RepositoryLogger.fail(e);
        }
    }

    @Override
    public void readChannelData(long channelId, int limit, DataCallback<NewsDataResult> callback) {
        NewsDataResult result = new NewsDataResult();
        List<NewsData> list = queryChannelNews(channelId);
        // A limit of zero or less returns every row; longer lists are cut to the first limit rows
        // and copied out of the subList view.
        if (list != null && limit > 0 && list.size() > limit) {
            list = new ArrayList<>(list.subList(0, limit));
        }
        if (list != null && !list.isEmpty()) {
            result.setCardDataList(NewsDataConverter.convertToCardDataList(list));
        }
        // The callback must be non-null; it is called even for a channel with no rows, with the
        // card list never set.
        callback.onDataCallback(result);
    }

    @Override
    public void replaceChannelData(List<AbstractCardData> data, long channelId) {
        // A copy of data is converted; failures from the DAO's clear-and-insert are not caught
        // here.
        List<AbstractCardData> news = new ArrayList<>(data);
        List<NewsData> newData = NewsDataConverter.convertToNewsList(channelId, news);
        newsListDao.clearAndBatchInsert(newData, channelId);
    }

    @Override
    public void saveReadStatus(String newsId, int readStatus) {
        try {
            newsListDao.updateNewsDataReadStatus(newsId, readStatus);
        } catch (Throwable e) {
            RepositoryLogger.fail(e);
        }
    }

    @Override
    public <T extends AbstractItem> void updateNewsData(long channelId, String newsId, T item) {
        try {
            newsListDao.updateNewsData(channelId, newsId, item);
        } catch (Throwable e) {
            RepositoryLogger.fail(e);
        }
    }
}
