package com.alibaba.android.uc.service.articleInfo;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Desc : Get article info service
 */

public interface IArticleInfoService {

    /**
     * skip cache key
     */
    public static final String SKIP_CACHE_KEY = "skip_cache";


    /**
     * get item from cache
     */
    ArticleItemWrapper getCache(String articleId);

    /**
     * add item to cache
     */
    void addCache(String articleId, ArticleItemWrapper wrapper);

    /**
     * remove item from cache
     */
    void removeCache(String articleId);

    /**
     * remove all items from cache
     */
    public void removeCache();

    /**
     * destroy data before exit
     */
    void destroy();

    /**
     * get info asynchronously, from cache or net
     */
    void asyncGetRequestInfo(String articleId, IArticleInfoCallback<ArticleItemWrapper> callback);

    /**
     * get info asynchronously, from cache or net
     */
    void asyncGetRequestInfo(String articleId, @NonNull Map<String, String> params,
                             IArticleInfoCallback<ArticleItemWrapper> callback);

    /**
     * get info from cache synchronously
     */
    ArticleItemWrapper syncGetRequestInfo(String articleId);

    /**
     * get ugc info asynchronously, from cache or net
     */
    void asyncGetUgcRequestInfo(String articleId, @NonNull Map<String, String> params,
                                IArticleInfoCallback<ArticleItemWrapper> callback);

    /**
     * get ugc info from cache synchronously
     */
    ArticleItemWrapper syncGetUgcRequestInfo(String articleId, @NonNull Map<String, String> params);
}
