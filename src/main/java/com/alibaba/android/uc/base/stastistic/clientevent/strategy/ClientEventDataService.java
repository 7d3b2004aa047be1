/*
 * Coordinates the in-memory cache and the database store for client events waiting to be uploaded.
 * Callers take a batch with getUploadRetrySet, then report the outcome through
 * onRetryUploadSuccess or onRetryUploadFail. Both end in syncDatabaseRetrySet, which loads stored
 * rows into the cache when none are held and passes them to the result callback. Database work
 * goes through ClientEventLocalStorage callbacks, so each follow-up step runs inside those
 * callbacks rather than after the call returns.
 */
package com.alibaba.android.uc.base.stastistic.clientevent.strategy;

import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class ClientEventDataService {
    /**
     * {@link ClientEventLocalStorage }
     */
    private ClientEventLocalStorage localStorage = new ClientEventLocalStorage();

    /**
     * {@link com.alibaba.android.uc.base.stastistic.clientevent.strategy.ClientEventMemoryCache }
     */
    private ClientEventMemoryCache memoryCache = new ClientEventMemoryCache();

    /**
     * Moves every pending item, memory and database, into the uploading sets and returns a copy of
     * them; they stay uploading until a success or failure call moves them on.
     */
    public Set<STClientEventItem> getUploadRetrySet() {
        Set<STClientEventItem> retrySet = memoryCache.retrieveItemsToUpload();
        return retrySet;
    }

    public Set<STClientEventItem> getUploadingItemSet() {
        return memoryCache.getUploadingItemSet();
    }

    /**
     * 上传失败后，重置上传回来的数据，
     * 缓存数据
     * 同步一次数据库数据
     */
    public void onRetryUploadFail(boolean fromDb, boolean restoreUploading,
                                  Collection<STClientEventItem> cacheItemCollection,
                                  final DataCallback<List<STClientEventItem>> resultCallback) {
        memoryCache.restoreUploadingSetToCache(restoreUploading, cacheItemCollection);
        boolean savedToDb = false;

        /**
         * 如果指定保存或缓存数据超过最大数量，则会保存到数据库中
         */
        if (fromDb || memoryCache.getCacheItemCount(false) > ClientEventDataConst.MAX_RETRY_UPLOAD_LIST_SIZE) {
            /**
             * 保存缓存数据至数据库中
             */
            savedToDb = true;
            saveCacheItemToDatabase(false, resultCallback);
        }

        /**
         * 如果没有保存到数据库，则重新加载数据库数据
         */
        if (!savedToDb) {
            syncDatabaseRetrySet(resultCallback);
        }
    }

    public void onRetryUploadSuccess(Collection<STClientEventItem> cacheItemCollection,
                                     final DataCallback<List<STClientEventItem>> callback) {
        boolean deleteDbItem = false;
        // The id range must be read before clearUploadingItems empties the database-loaded sets.
        int[] idInfo = memoryCache.getDatabaseItemIdRange();
        // Memory items that were not in the uploaded batch are put back as pending after the clear.
        Set<STClientEventItem> unsentItems = memoryCache.getCacheItemSet(true);
        // getCacheItemSet returns a new set, so removeAll changes only that copy.
        unsentItems.removeAll(cacheItemCollection);
        memoryCache.clearUploadingItems();
        memoryCache.restoreUploadingSetToCache(false, unsentItems);
        if (idInfo != null) {
            deleteDbItem = true;
            // Deletes every stored row between the lowest and highest loaded id, inclusive, and
            // reloads only once the delete has reported back.
            localStorage.deleteItemByIdRange(idInfo[0], idInfo[1], new DataCallback<Integer>() {
                @Override
                public void onDataCallback(Integer aInteger) {
                    syncDatabaseRetrySet(callback);
                }
            });
        }

        if (!deleteDbItem) {
            syncDatabaseRetrySet(callback);
        }
    }

    /**
     * 保存缓存数据至数据库
     */
    public void saveCacheItemToDatabase(boolean includeUploading,
                                        final DataCallback<List<STClientEventItem>> callback) {
        Set<STClientEventItem> insertSet =
                memoryCache.getCacheItemSet(includeUploading);
        if (!CollectionUtil.isEmpty(insertSet)) {
            localStorage.insert(insertSet, new DataCallback<Integer>() {
                @Override
                public void onDataCallback(Integer integer) {
                    // If nothing was stored, the memory cache is kept and the callback is not
                    // called.
                    if (integer > 0) {
                        // Clearing also empties the database-loaded sets, so the reload below
                        // queries again instead of seeing loaded rows.
                        memoryCache.clearUploadingItems();
                        // 重新加载数据库数据
                        syncDatabaseRetrySet(callback);
                    }
                }
            });
        } else {
            syncDatabaseRetrySet(callback);
        }
    }

    /**
     * 重新加载数据库重试数据
     * 默认获取限制最大为1000
     */
    public void syncDatabaseRetrySet(final DataCallback<List<STClientEventItem>> resultCallback) {
        // Rows are not queried again while any loaded ones are held; the callback then receives
        // null instead of a list.
        if (!memoryCache.hasItemFromDB()) {
            localStorage.query(ClientEventDataConst.MAX_RETRY_UPLOAD_LIST_SIZE, new DataCallback<List<STClientEventItem>>() {
                @Override
                public void onDataCallback(List<STClientEventItem> eventItemList) {
                    // The query result is null when the table is empty, and it is passed on
                    // unchanged.
                    memoryCache.addItemFromDB(eventItemList);
                    if (resultCallback != null) {
                        resultCallback.onDataCallback(eventItemList);
                    }
                }
            });
        } else if (resultCallback != null) {
            resultCallback.onDataCallback(null);
        }
    }
}
