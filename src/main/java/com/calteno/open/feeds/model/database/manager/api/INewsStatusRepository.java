package com.calteno.open.feeds.model.database.manager.api;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.database.bean.NewsStatusBean;

import java.util.List;

/**
 * 资讯状态（已读、直播间）的存取接口
 */
public interface INewsStatusRepository {
    /**
     * 保存新闻项的已读状态
     *
     * @param articleId 文章id
     */
    void saveReadStatus(String articleId, int read);

    /**
     * 保存直播间状态
     * @param articleId   文章id
     * @param status      直播间状态
     */
    void saveLiveRoomStatus(String articleId, @NonNull LiveRoomStatus status);

    /**
     * 获取文章的阅读状态和直播间状态
     * @param articleIds ids of articles
     * @param callback data callback
     */
    void queryDataStatus(List<String> articleIds, DataCallback<NewsStatusBean> callback);
}
