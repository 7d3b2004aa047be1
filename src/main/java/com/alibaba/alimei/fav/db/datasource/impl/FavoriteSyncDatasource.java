/*
 * Keeps one sync-state row per account for the favorites business type: spaceId, load-more id,
 * sync key and modified time. insertSyncInfo creates the row if none exists, and updateSyncInfo
 * advances it after each sync step. resetSyncInfo blanks one row and clearLoadMoreSyncInfo blanks
 * all rows, so the next sync starts from the beginning.
 */
package com.alibaba.alimei.fav.db.datasource.impl;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.fav.FavoriteConst;
import com.alibaba.alimei.fav.db.datasource.IFavoriteSyncDatasource;
import com.alibaba.alimei.fav.db.entry.FavoriteSyncEntry;
import com.alibaba.alimei.fav.model.FavoriteSyncModel;
import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;

public class FavoriteSyncDatasource extends BaseDatasource implements IFavoriteSyncDatasource {

    /**
     * A null model gives an empty unsaved entry.
     */
    public FavoriteSyncEntry getFavoriteSyncEntry(FavoriteSyncModel favoriteSyncModel) {
        FavoriteSyncEntry entry = new FavoriteSyncEntry();
        if (favoriteSyncModel != null) {
            entry.accountName = favoriteSyncModel.getAccountName();
            entry.bizType = favoriteSyncModel.getBizType();
            entry.spaceId = favoriteSyncModel.getSpaceId();
            entry.loadMoreId = favoriteSyncModel.getLoadMoreId();
            entry.syncKey = favoriteSyncModel.getSyncKey();
            entry.modifiedTime = favoriteSyncModel.getModifiedTime();
        }
        return entry;
    }

    @Override
    public FavoriteSyncModel querySyncInfo(String accountName) {
        Select select = new Select(FavoriteSyncEntry.class);
        select.columnAnd("account_name", accountName);
        select.columnAnd("biz_type", FavoriteConst.BIZ_TYPE);
        FavoriteSyncEntry entry = select.executeSingle();
        if (entry != null) {
            return new FavoriteSyncModel(entry);
        }
        return null;
    }

    @Override
    public void insertSyncInfo(String accountName, String bizType, String spaceId) {
        // Existence is checked against the account's BIZ_TYPE row, whatever bizType is passed, so
        // repeated calls do not add a second row for that type.
        FavoriteSyncModel favoriteSyncModel = new FavoriteSyncModel(accountName, bizType, spaceId);
        FavoriteSyncModel entry = querySyncInfo(accountName);
        if (entry == null) {
            FavoriteSyncEntry syncEntry = getFavoriteSyncEntry(favoriteSyncModel);
            syncEntry.save();
        }
    }

    @Override
    public boolean updateSyncInfo(long id, String loadMoreId, String syncKey, long modifiedTime) {
        Update update = new Update(FavoriteSyncEntry.class);
        if (!TextUtils.isEmpty(loadMoreId)) {
            update.addUpdateColumn("loadmore_Id", loadMoreId);
        }
        if (!TextUtils.isEmpty(syncKey)) {
            update.addUpdateColumn("sync_key", syncKey);
        }
        if (modifiedTime > 0) {
            update.addUpdateColumn("modified_time", modifiedTime);
        }
        update.where("id=?", id);
        int updateCount = update.execute();
        if (updateCount > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean resetSyncInfo(long id) {
        Update update = new Update(FavoriteSyncEntry.class);
        update.addUpdateColumn("loadmore_Id", "");
        update.addUpdateColumn("sync_key", "");
        update.addUpdateColumn("modified_time", 0);
        update.where("id=?", id);
        int updateCount = update.execute();
        if (updateCount > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void clearLoadMoreSyncInfo() {
        Update update = new Update(FavoriteSyncEntry.class);
        update.addUpdateColumn("loadmore_Id", "");
        update.addUpdateColumn("sync_key", "");
        update.addUpdateColumn("modified_time", 0);
        update.execute();
    }

    @Override
    protected String getDatabaseName() {
        return DatasourceCenter.getInstance().getCSpaceDataBaseName();
    }
}
