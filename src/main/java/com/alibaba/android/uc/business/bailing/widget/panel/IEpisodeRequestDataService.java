package com.alibaba.android.uc.business.bailing.widget.panel;

import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.calteno.open.base.service.BaseService;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * @description: 电视剧数据请求和缓存服务
 */
public interface IEpisodeRequestDataService extends BaseService {
    /**
     * 清除视频缓存
     *
     * @param groupId 组id
     */
    void clearArticleCache(String groupId);

    /**
     * 清除选集缓存
     *
     * @param groupId 组id
     */
    void clearSubsetTabCache(String groupId);

    /**
     * 获取视频剧集数据
     *
     * @param groupId   传递过来的groupId
     * @param articleId 视频id
     * @param isPlaying 是否为正在播放的视频，播放中的视频不展示介绍
     * @param callback  数据回调
     */
    void requestArticle(String groupId, String articleId, boolean isPlaying,
                        final DataCallback<ArticleItemWrapper> callback);

    /**
     * 电视剧选集列表
     * @param groupId 传递过来的groupId
     * @param articleId 视频id
     * @param paramsMap 网络请求参数集合
     * @param callback 数据回调
     */
    void requestSubsetTab(String groupId, String articleId, Map<String, String> paramsMap, final DataCallback<List<ArticleItem>> callback);
}
