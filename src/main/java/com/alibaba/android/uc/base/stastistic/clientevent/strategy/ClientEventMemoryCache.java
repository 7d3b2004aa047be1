/*
 * Tracks client events awaiting upload in four sets, split two ways: added in memory versus loaded
 * from the database, and pending versus handed out for upload. retrieveItemsToUpload moves pending
 * items into uploading. restoreUploadingSetToCache moves them back or adds new items.
 * clearUploadingItems empties all four once items are uploaded or saved. Every method is
 * synchronized on the instance, and the set getters return new sets rather than the fields.
 */
package com.alibaba.android.uc.base.stastistic.clientevent.strategy;

import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 缓存策略，
 * 管理内存缓存数据和从数据库中加载的数据
 */
public class ClientEventMemoryCache {
    /**
     * 这个表示正在准备上传的缓存数据，相当于缓存数据
     */
    private Set<STClientEventItem> uploadingCacheItems = new HashSet<>();

    /**
     * 新添加进来的内存缓存数据，直接添加进来的
     */
    private Set<STClientEventItem> cacheItems = new HashSet<>();

    /**
     * 这个表示从数据库中加载出来需要上传的数据，正在准备上传的这部分
     */
    private Set<STClientEventItem> uploadingDbItems = new HashSet<>();

    /**
     * 数据从数据库中加载进来这部分
     */
    private Set<STClientEventItem> dbItems = new HashSet<>();

    /**
     * 添加从数据库中查询出来的数据
     */
    public synchronized void addItemFromDB(Collection<STClientEventItem> items) {
        // Loaded items go to the pending database set, which makes hasItemFromDB true and blocks
        // further reloads.
        if (!CollectionUtil.isEmpty(items)) {
            dbItems.addAll(items);
        }
    }

    /**
     * 清空所有数据
     */
    public synchronized void clearUploadingItems() {
        // New sets replace all four, including the database-loaded ones, so hasItemFromDB is false
        // afterwards.
        uploadingCacheItems = new HashSet<>();
        cacheItems = new HashSet<>();
        uploadingDbItems = new HashSet<>();
        dbItems = new HashSet<>();
    }

    public synchronized int getCacheItemCount(boolean includeUploading) {
        // Counts pending memory items only, unless includeUploading adds the handed-out ones: 4
        // pending plus 2 uploading gives 6.
        return cacheItems.size() + (includeUploading ? uploadingCacheItems.size() : 0);
    }

    public synchronized Set<STClientEventItem> getCacheItemSet(boolean includeUploading) {
        Set<STClientEventItem> ret = new HashSet<>();
        if (includeUploading) {
            ret.addAll(uploadingCacheItems);
        }
        ret.addAll(cacheItems);
        return ret;
    }

    /**
     * Returns [min, max] of the local storage ids over both database-loaded sets, or null when
     * none are loaded; ids 7, 3 and 12 give [3, 12]. If every loaded entry is null, the result
     * stays [Integer.MAX_VALUE, Integer.MIN_VALUE], a range that matches no id.
     */
    public synchronized int[] getDatabaseItemIdRange() {
        int[] ret = null;
        if (hasItemFromDB()) {
            ret = new int[2];
            int idMin = Integer.MAX_VALUE;
            int idMax = Integer.MIN_VALUE;

            if (!CollectionUtil.isEmpty(uploadingDbItems)) {
                for (STClientEventItem eventItem : uploadingDbItems) {
                    if (eventItem != null) {
                        if (eventItem.getLocalStorageId() < idMin) {
                            idMin = eventItem.getLocalStorageId();
                        }

                        if (eventItem.getLocalStorageId() > idMax) {
                            idMax = eventItem.getLocalStorageId();
                        }
                    }
                }
            }

            if (!CollectionUtil.isEmpty(dbItems)) {
                for (STClientEventItem eventItem : dbItems) {
                    if (eventItem != null) {
                        if (eventItem.getLocalStorageId() < idMin) {
                            idMin = eventItem.getLocalStorageId();
                        }

                        if (eventItem.getLocalStorageId() > idMax) {
                            idMax = eventItem.getLocalStorageId();
                        }
                    }
                }
            }

            ret[0] = idMin;
            ret[1] = idMax;
        }
        return ret;
    }

    /**
     * 获取准备的上传数据部分
     */
    public synchronized Set<STClientEventItem> getUploadingItemSet() {
        Set<STClientEventItem> ret = new HashSet<>();

        if (!CollectionUtil.isEmpty(uploadingCacheItems)) {
            ret.addAll(uploadingCacheItems);
        }

        if (!CollectionUtil.isEmpty(uploadingDbItems)) {
            ret.addAll(uploadingDbItems);
        }

        return ret;
    }

    /**
     * 是否已经从数据库中加载了数据
     */
    public synchronized boolean hasItemFromDB() {
        return !CollectionUtil.isEmpty(dbItems) || !CollectionUtil.isEmpty(uploadingDbItems);
    }

    /**
     * 恢复资料上传至cache set中
     * @param fromUploadSet 是否将正在上传的数据恢复至缓存中
     * @param dbList 需要加入缓存的数据
     */
    public synchronized void restoreUploadingSetToCache(boolean fromUploadSet,
                                                        Collection<STClientEventItem> dbList) {

        // Moving uploading items back to pending keeps their origin, so database items stay within
        // the id range used for deletion.
        if (fromUploadSet) {
            if (!CollectionUtil.isEmpty(uploadingDbItems)) {
                dbItems.addAll(uploadingDbItems);
                uploadingDbItems = new HashSet<>();
            }

            if (!CollectionUtil.isEmpty(uploadingCacheItems)) {
                cacheItems.addAll(uploadingCacheItems);
                uploadingCacheItems = new HashSet<>();
            }
        }

        if (!CollectionUtil.isEmpty(dbList)) {
            for (STClientEventItem eventItem : dbList) {
                // A given item becomes a new memory item only if no set already holds an equal
                // one, so returned upload items are not duplicated.
                if (!(dbItems.contains(eventItem) || uploadingDbItems.contains(eventItem)
                        || uploadingCacheItems.contains(eventItem) || cacheItems.contains(eventItem))) {
                    cacheItems.add(eventItem);
                }
            }
        }
    }

    /**
     * 获取准备上传的数据，从数据库或内存缓存中获取
     */
    public synchronized Set<STClientEventItem> retrieveItemsToUpload() {
        Set<STClientEventItem> readyToUploadSet = new HashSet<>();

        /**
         * 保存准备上传数据至uploading set中
         */
        uploadingCacheItems.addAll(cacheItems);
        cacheItems = new HashSet<>();

        uploadingDbItems.addAll(dbItems);
        dbItems = new HashSet<>();

        readyToUploadSet.addAll(uploadingCacheItems);
        readyToUploadSet.addAll(uploadingDbItems);
        return readyToUploadSet;
    }

}
