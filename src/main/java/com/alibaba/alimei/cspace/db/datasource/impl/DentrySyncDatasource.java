/*
 * Keeps one sync-state row per dentry or folder (sync key, load-more id, total count) in the
 * dentry_sync_info table of the cspace database. Two copy helpers move every field between the
 * DentrySyncModel that callers use and the DentrySyncEntry row. Lookups go either by dentry id or
 * by space id plus path, and give null when the select returns no entry. saveOrUpdate stamps the
 * modified time and then either updates the row in place or inserts a new one, depending on the
 * id.
 */
package com.alibaba.alimei.cspace.db.datasource.impl;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentrySyncDatasource;
import com.alibaba.alimei.cspace.db.entry.DentrySyncEntry;
import com.alibaba.alimei.cspace.model.DentrySyncModel;
import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;

import java.util.Date;

public class DentrySyncDatasource extends BaseDatasource implements IDentrySyncDatasource {

    /**
     * Copies all nine fields of the row into a new model; a null entry yields null, which is how
     * both lookups report that nothing matched.
     */
    private DentrySyncModel buildDentrySyncModel(DentrySyncEntry entry) {
        if (entry != null) {
            DentrySyncModel model = new DentrySyncModel();
            model.setId(entry.id);
            model.setDentryId(entry.dentryId);
            model.setSyncKey(entry.syncKey);
            model.setLoadmoreId(entry.loadmoreId);
            model.setCreateTime(entry.createTime);
            model.setModifiedTime(entry.modifiedTime);
            model.setSpaceId(entry.spaceId);
            model.setPath(entry.path);
            model.setTotalDentry(entry.totalDentry);
            return model;
        } else {
            return null;
        }
    }

    /**
     * Mirror of buildDentrySyncModel, so a field added to one helper must also be added to the
     * other, or a save and reload will drop it.
     */
    private DentrySyncEntry getDentryEntry(DentrySyncModel model) {
        if (model != null) {
            DentrySyncEntry entry = new DentrySyncEntry();
            entry.id = model.getId();
            entry.dentryId = model.getDentryId();
            entry.syncKey = model.getSyncKey();
            entry.loadmoreId = model.getLoadmoreId();
            entry.createTime = model.getCreateTime();
            entry.modifiedTime = model.getModifiedTime();
            entry.spaceId = model.getSpaceId();
            entry.path = model.getPath();
            entry.totalDentry = model.getTotalDentry();
            return entry;
        } else {
            return null;
        }
    }

    @Override
    public void deleteAll() {
        // No filter is added, so every sync row is removed.
        new Delete(DentrySyncEntry.class, "cspace.db", "dentry_sync_info").execute();
    }

    @Override
    protected String getDatabaseName() {
        return DatasourceCenter.getInstance().getCSpaceDataBaseName();
    }

    @Override
    public DentrySyncModel getDentrySyncModel(long dentryId) {
        Select select = new Select(DentrySyncEntry.class);
        select.columnAnd("dentry_id", dentryId);
        // executeSingle hands back one entry, so if several rows share a dentry_id only one of
        // them is returned.
        DentrySyncEntry entry = (DentrySyncEntry) select.executeSingle();
        return buildDentrySyncModel(entry);
    }

    @Override
    public void saveOrUpdate(DentrySyncModel dentrySyncModel) {
        DentrySyncEntry entry = this.getDentryEntry(dentrySyncModel);
        if (entry != null) {
            // The time is stamped before the branch, so both updates and inserts record when they
            // were written.
            entry.modifiedTime = (new Date()).getTime();
            // A positive id means the row already exists; an id of zero or less takes the insert
            // path. For example, a fresh model with id 0 is saved as a new row and gets its
            // createTime set.
            if (entry.id > 0L) {
                Update update = new Update(DentrySyncEntry.class, "cspace.db", "dentry_sync_info");
                // An empty syncKey or loadmoreId is left out of the update, so saving without a
                // key keeps the stored one. space_id, path and total_dentry are always included.
                if (!TextUtils.isEmpty(entry.syncKey)) {
                    update.addUpdateColumn("sync_key", entry.syncKey);
                }

                if (!TextUtils.isEmpty(entry.loadmoreId)) {
                    update.addUpdateColumn("loadmore_Id", entry.loadmoreId);
                }

                update.addUpdateColumn("modified_time", entry.modifiedTime);
                update.addUpdateColumn("space_id", entry.spaceId);
                update.addUpdateColumn("path", entry.path);
                update.addUpdateColumn("total_dentry", entry.totalDentry);
                // Limits the update to this row; dentry_id and create_time are never changed by an
                // update.
                update.columnAnd("id", entry.id);
                update.execute();
            } else {
                // createTime is set only here, on insert.
                entry.createTime = (new Date()).getTime();
                entry.save();
            }
        }

    }

    @Override
    public DentrySyncModel getDentrySyncModel(String spaceId, String path) {
        Select select = new Select(DentrySyncEntry.class);
        select.columnAnd("space_id", spaceId);
        select.columnAnd("path", path);
        DentrySyncEntry entry = (DentrySyncEntry) select.executeSingle();
        return buildDentrySyncModel(entry);
    }
}
