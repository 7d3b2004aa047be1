package com.alibaba.alimei.fav.db.datasource;

import com.alibaba.alimei.fav.model.FavoriteSyncModel;

/**
 * Sync bookkeeping of the favorites of one account (sync key, load-more id, newest time).
 */
public interface IFavoriteSyncDatasource {

    FavoriteSyncModel querySyncInfo(String accountName);

    void insertSyncInfo(String accountName, String bizType, String spaceId);

    boolean updateSyncInfo(long id, String loadMoreId, String syncKey, long modifiedTime);

    boolean resetSyncInfo(long id);

    void clearLoadMoreSyncInfo();
}
