package com.alibaba.alimei.cspace.db.datasource;

import com.alibaba.alimei.cspace.model.DentrySyncModel;

/**
 * Sync state of drive folders (sync key, load-more id, known entry count), found by the
 * folder's local dentry id or by space id and path.
 */
public interface IDentrySyncDatasource {

    DentrySyncModel getDentrySyncModel(long dentryId);

    DentrySyncModel getDentrySyncModel(String spaceId, String path);

    void saveOrUpdate(DentrySyncModel dentrySyncModel);

    void deleteAll();
}
