/*
 * Serves article info by id from a 20-entry in-memory LRU cache, falling back to a network request
 * and merging repeated requests for the same id. The async getters answer at once from the cache
 * unless the "skip_cache" param is "true". Otherwise they queue the callback and call
 * fetchFromNetwork, which marks the id as loading and skips a second request while one is in
 * flight. Responses are handed to ThreadManager, which stamps the item, caches it, drains the id's
 * callbacks and clears the loading flag. The sync getters only read the cache.
 */
package com.alibaba.android.uc.service.articleInfo;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc : Article Info Service Impl
 */

public class ArticleInfoImpl implements IArticleInfoService {

    private static final String TAG = "ArticleInfoImpl";
    // loading value
    private static final Boolean LOADING_VALUE_KEY   = Boolean.TRUE;

    // loading status flags
    private Map<String, Boolean> loadingFlags = new ConcurrentHashMap<>(20);
    // pending callbacks per article
    private Map<String, List<IArticleInfoCallback>> callbacks = new ConcurrentHashMap<>(20);
    // memory cache

    private LruCache<String, ArticleItemWrapper> cache = new LruCache<>(20);

    /**
     * Null callbacks are dropped. getCallbacks may return a new list that is not yet in the map,
     * so the put is what registers it.
     */
    private void addCallback(String articleId, IArticleInfoCallback<ArticleItemWrapper> callback) {
        if (callback == null) {
            return;
        }
        List<IArticleInfoCallback> callbackList = getCallbacks(articleId);
        callbackList.add(callback);
        callbacks.put(articleId, callbackList);
    }

    @Override
    public void destroy() {
        clearAll();
    }

    /**
     * Drops cached items, queued callbacks and loading flags together, so callbacks queued before
     * destroy are never notified.
     */
    private void clearAll() {
        if (cache != null) {
            cache.evictAll();
        }
        if (callbacks != null) {
            callbacks.clear();
        }
        if (loadingFlags != null) {
            loadingFlags.clear();
        }
    }

    @Override
    public ArticleItemWrapper getCache(String key) {
        if (cache != null && StringUtil.isNotEmpty(key)) {
            return cache.get(key);
        }
        return null;
    }

    /**
     * Both get calls count as accesses and move the entry to the most-recent end of the LRU.
     * Callers pass only non-empty ids because LruCache rejects null keys.
     */
    private ArticleItemWrapper getCachedItem(String articleId) {
        if (cache != null && cache.get(articleId) != null) {
            return cache.get(articleId);
        }
        return null;
    }

    /**
     * A missing entry yields a fresh synchronized list that is not stored; every caller puts it
     * back itself.
     */
    private List<IArticleInfoCallback> getCallbacks(String articleId) {
        List<IArticleInfoCallback> callbackList = callbacks.get(articleId);
        if (callbackList == null) {
            callbackList = Collections.synchronizedList(new ArrayList<IArticleInfoCallback>());
        }
        return callbackList;
    }

    private boolean isLoading(String articleId) {
        Boolean flag = loadingFlags.get(articleId);
        return flag != null && flag;
    }

    /**
     * Runs under the list's lock so callbacks added from another thread cannot interleave with the
     * loop. Clearing means each callback fires once per fetch. The loading flag is cleared by
     * postSuccess afterwards, not here.
     */
    private void notifySuccess(String articleId, ArticleItemWrapper wrapper) {
        List<IArticleInfoCallback> callbackList = getCallbacks(articleId);
        synchronized (callbackList) {
            for (IArticleInfoCallback callback : callbackList) {
                callback.onCallback(wrapper);
            }
            callbackList.clear();
        }
        callbacks.put(articleId, callbackList);
    }

    /**
     * Each callback gets both onError() and onError(code, msg). The flag is removed so the next
     * request for this id fetches again.
     */
    private void notifyError(String articleId, String errorCode, String errorMsg) {
        List<IArticleInfoCallback> callbackList = getCallbacks(articleId);
        synchronized (callbackList) {
            for (IArticleInfoCallback callback : callbackList) {
                callback.onError();
                callback.onError(errorCode, errorMsg);
            }
            callbackList.clear();
            removeLoading(articleId);
        }
        callbacks.put(articleId, callbackList);
    }

    private void removeLoading(String articleId) {
        loadingFlags.remove(articleId);
    }

    private void markLoading(String articleId) {
        loadingFlags.put(articleId, LOADING_VALUE_KEY);
    }

    private void postError(final String articleId, final String errorCode, final String errorMsg) {
        ThreadManager.post(2, new Runnable() {
                public void run() {
                    notifyError(articleId, errorCode, errorMsg);
                }
            });
    }

    /**
     * The item goes into the cache before callbacks run, so a callback that reads getCache sees
     * the fresh item.
     */
    private void postSuccess(final String articleId, final ArticleItemWrapper wrapper) {
        ThreadManager.post(2, new Runnable() {
                public void run() {
                    stampCacheTime(wrapper);
                    cache.put(articleId, wrapper);
                    notifySuccess(articleId, wrapper);
                    removeLoading(articleId);
                }
            });
    }

    /**
     * Without a network the error is posted with empty code and message and no loading flag is
     * set, so queued callbacks are drained with that error.
     */
    private void fetchFromNetwork(final String articleId, boolean isUGC,
                                  @Nullable final Map<String, String> params) {
        if (!NetworkUtil.isNetworkConnected()) {
            postError(articleId, "", "");
            return;
        }
        boolean isSkipCache = params != null &&
                Boolean.TRUE.toString().equals(params.get(SKIP_CACHE_KEY));
        // Example: A requests id X, so the flag is set and a request is sent. B requests X before
        // the reply, so B's callback is queued and this returns. The single reply then notifies A
        // and B. With skip_cache set to "true" a new request is sent even while one is loading.
        if (isSkipCache || !isLoading(articleId)) {
            markLoading(articleId);
        } else {
            return;
        }

        ApiEventListener listener = new ApiEventListener<ArticleItemWrapper>() {

            @Override
            public void onDataReceived(ArticleItemWrapper wrapper) {

                postSuccess(articleId, wrapper);
            }

            @Override
            public void onException(String errorCode, String msg) {
                postError(articleId, errorCode, msg);
            }
        };
        // The flag picks the plain or the UGC endpoint; both report through the same listener.
        if (!isUGC) {
            ArticleApi.requestArticleInfoApi(articleId, params, listener);
        } else {
            ArticleApi.requestUgcArticleInfoApi(articleId, params, listener);
        }
    }

    /**
     * store the current uptime as the item's cache time
     */
    private void stampCacheTime(ArticleItemWrapper wrapper) {
        // uptimeMillis counts from boot and excludes deep sleep, so cacheTime can only be compared
        // within one boot.
        if (wrapper == null || wrapper.getItem() == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        wrapper.getItem().cacheTime = now;
    }

    @Override
    public void addCache(String articleId, ArticleItemWrapper wrapper) {
        // Items added by hand get the same cacheTime stamp as fetched ones.
        stampCacheTime(wrapper);
        cache.put(articleId, wrapper);
    }

    @Override
    public void removeCache(String articleId) {
        if (cache != null) {
            cache.remove(articleId);
        }
    }

    @Override
    public void removeCache() {
        if (cache != null) {
            cache.evictAll();
        }
    }


    @Override
    public void asyncGetRequestInfo(String articleId, IArticleInfoCallback<ArticleItemWrapper> callback) {
        asyncGetRequestInfo(articleId, null, callback);
    }

    @Override
    public void asyncGetRequestInfo(String articleId, @Nullable Map<String, String> params,
                                    IArticleInfoCallback<ArticleItemWrapper> callback) {
        // An empty id is flagged through AssertUtil, and the callback is never invoked.
        if (TextUtils.isEmpty(articleId)) {
            AssertUtil.mustOk(false);
            return;
        }
        // Only the exact string "true" skips the cache; for example "TRUE" or "1" still allows a
        // cache hit.
        boolean isNoCache = false;
        if (params != null) {
            isNoCache = Boolean.TRUE.toString().equals(
                    params.get(IArticleInfoService.SKIP_CACHE_KEY));
        }

        ArticleItemWrapper articleItemWrapper = getCachedItem(articleId);
        boolean hitCache = !isNoCache && isHitCache(articleItemWrapper);
        Logger.d(TAG, "asyncGetRequestInfo use cache:" + hitCache);
        // A hit calls the callback synchronously on the caller's thread, while network results
        // arrive through ThreadManager.
        if (hitCache) {
            if (callback != null) {
                callback.onCallback(articleItemWrapper);
            }
            return;
        }
        addCallback(articleId, callback);
        //Loading information
        fetchFromNetwork(articleId, false, params);
    }

    @Override
    public ArticleItemWrapper syncGetRequestInfo(String articleId) {
        // Reads only the cache and never starts a fetch, returning null on a miss.
        if (TextUtils.isEmpty(articleId)) {
            return null;
        }
        return getCachedItem(articleId);
    }

    @Override
    public void asyncGetUgcRequestInfo(String articleId, @NonNull Map<String, String> params, IArticleInfoCallback<ArticleItemWrapper> callback) {
        // params must be non-null. item_type is only checked for presence here and travels on
        // inside params to the UGC request.
        String itemType = params.get("item_type");
        if (TextUtils.isEmpty(articleId) || TextUtils.isEmpty(itemType)) {
            AssertUtil.mustOk(false);
            return;
        }
        // The same exact "true" rule as asyncGetRequestInfo decides whether the cache is bypassed.
        boolean isNoCache = Boolean.TRUE.toString().equals(params.get(SKIP_CACHE_KEY));

        ArticleItemWrapper articleItemWrapper = getCachedItem(articleId);
        boolean isHitFlag = !isNoCache && isHitCache(articleItemWrapper);
        Logger.d(TAG, "asyncGetUgcRequestInfo use cache:" + isHitFlag);
        if (isHitFlag) {
            if (callback != null) {
                callback.onCallback(articleItemWrapper);
            }
            return;
        }
        addCallback(articleId, callback);
        //Loading information
        fetchFromNetwork(articleId, true, params);
    }

    @Override
    public ArticleItemWrapper syncGetUgcRequestInfo(String articleId, @NonNull Map<String, String> params) {
        // Requires item_type just like the async UGC call, but then reads only the cache.
        String itemType = params.get("item_type");
        if (TextUtils.isEmpty(articleId) || TextUtils.isEmpty(itemType)) {
            AssertUtil.mustOk(false);
            return null;
        }
        return getCachedItem(articleId);
    }

    /**
     * Any non-null entry counts as a hit; cacheTime is not checked, so entries never expire and
     * only leave by LRU eviction or removal.
     */
    public boolean isHitCache(ArticleItemWrapper cacheItem) {
        return cacheItem != null;
    }

}
