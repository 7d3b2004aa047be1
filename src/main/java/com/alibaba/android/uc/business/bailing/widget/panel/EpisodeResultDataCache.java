/*
 * Keeps episode details and episode lists in memory, in two two-level maps whose outer key is
 * groupId, so a whole group can be dropped with one remove. Details are keyed inside a group by
 * articleId, and lists by articleId + "_" + index. Writes are skipped while the episode-cache
 * switch is off or when any key or the value is empty or null. Reads do not check the switch
 * themselves.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.text.TextUtils;

import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电视剧视频详情与选集数据的内存缓存，按组id分组
 */
public class EpisodeResultDataCache {
    /**
     * Created on the first getInstance call and then reused. Entries are removed only through the
     * two clear methods.
     */
    private static EpisodeResultDataCache instance;
    /**
     * groupId -> (articleId -> detail wrapper).
     */
    private Map<String, Map<String, ArticleItemWrapper>> articleCache;
    /**
     * groupId -> (articleId + "_" + index -> episode list). For example, article "a1" with index
     * "1_30" is stored under "a1_1_30".
     */
    private Map<String, Map<String, List<ArticleItem>>> subsetTabCache;

    private EpisodeResultDataCache() {
        articleCache = new HashMap<>();
        subsetTabCache = new HashMap<>();
    }

    public static EpisodeResultDataCache getInstance() {
        if (instance == null) {
            instance = new EpisodeResultDataCache();
        }
        return instance;
    }

    /**
     * 缓存视频详情数据
     *
     * @param groupId   组id
     * @param articleId 视频id
     * @param wrapper   包裹类
     */
    public void cacheArticleData(String groupId, String articleId, ArticleItemWrapper wrapper) {
        if (!ImmersiveAguaSwitcher.enableVideoEpisodeCacheData()) {
            return;
        }
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(articleId) && wrapper != null) {
            if (!articleCache.containsKey(groupId)) {
                articleCache.put(groupId, new HashMap<String, ArticleItemWrapper>());
            }
            // A later write for the same group and article replaces the earlier wrapper.
            articleCache.get(groupId).put(articleId, wrapper);
        }
    }

    /**
     * 缓存电视剧选集数据
     *
     * @param groupId   组id
     * @param articleId 视频id
     * @param index     用于区分相同的请求
     * @param itemList  电视剧选集数据
     */
    public void cacheSubsetTabData(String groupId, String articleId, String index, List<ArticleItem> itemList) {
        if (!ImmersiveAguaSwitcher.enableVideoEpisodeCacheData()) {
            return;
        }
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(index) && itemList != null) {
            if (!subsetTabCache.containsKey(groupId)) {
                subsetTabCache.put(groupId, new HashMap<String, List<ArticleItem>>());
            }
            // The composite key lets different pages of one article coexist in the same group.
            subsetTabCache.get(groupId).put(articleId + "_" + index, itemList);
        }
    }

    /**
     * 清除相应组id内的电视剧视频数据
     *
     * @param groupId 组id
     */
    public void clearAllArticle(String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            articleCache.remove(groupId);
        }
    }

    /**
     * 清除相应组id内的电视剧选集数据
     *
     * @param groupId 组id
     */
    public void clearAllSubsetTab(String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            subsetTabCache.remove(groupId);
        }
    }

    /**
     * 获取已经缓存的视频详情数据
     *
     * @param groupId   组id
     * @param articleId 视频id
     * @return 包裹类
     */
    public ArticleItemWrapper getArticleData(String groupId, String articleId) {
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(articleId) && articleCache.containsKey(groupId)) {
            // Returns null both when the article was never stored and when articleId is empty.
            return articleCache.get(groupId).get(articleId);
        }
        return null;
    }

    /**
     * 获取已经缓存的电视剧选集数据
     *
     * @param groupId   组id
     * @param articleId 视频id
     * @param index      用于区分相同的请求
     * @return 电视剧选集数据
     */
    public List<ArticleItem> getSubsetTabData(String groupId, String articleId, String index) {
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(articleId) && subsetTabCache.containsKey(groupId)) {
            // The key is rebuilt exactly as in cacheSubsetTabData, so reads must use the same
            // index string that was used when writing.
            return subsetTabCache.get(groupId).get(articleId + "_" + index);
        }
        return null;
    }
}
