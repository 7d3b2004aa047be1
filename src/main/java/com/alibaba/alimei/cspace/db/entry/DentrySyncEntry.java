package com.alibaba.alimei.cspace.db.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * One row of "dentry_sync_info" in cspace.db: the sync state of one drive folder. space_id,
 * path and total_dentry were added by a later migration.
 */
@Table(name = DentrySyncEntry.TABLE_NAME)
public class DentrySyncEntry extends TableEntry {

    public static final String TABLE_NAME = "dentry_sync_info";

    @Table.Column(name = "id", columnOrder = 0, isAutoincrement = true, nullable = false)
    public long id;

    @Table.Column(name = "dentry_id", columnOrder = 1, index = true)
    public long dentryId;

    @Table.Column(name = "sync_key", columnOrder = 2)
    public String syncKey;

    @Table.Column(name = "loadmore_Id", columnOrder = 3)
    public String loadmoreId;

    @Table.Column(name = "create_time", columnOrder = 4)
    public long createTime;

    @Table.Column(name = "modified_time", columnOrder = 5)
    public long modifiedTime;

    @Table.Column(name = "space_id", columnOrder = 6)
    public String spaceId;

    @Table.Column(name = "path", columnOrder = 7)
    public String path;

    @Table.Column(name = "total_dentry", columnOrder = 8)
    public long totalDentry;
}
