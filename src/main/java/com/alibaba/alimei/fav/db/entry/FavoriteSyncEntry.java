package com.alibaba.alimei.fav.db.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

/**
 * One row of "fav_sync_info" in cspace.db: for an account and business type, the server sync
 * key, the id to load more from and the newest modified time seen.
 */
@Table(name = FavoriteSyncEntry.TABLE_NAME)
public class FavoriteSyncEntry extends TableEntry {

    public static final String TABLE_NAME = "fav_sync_info";

    @Table.Column(name = "id", columnOrder = 0, isAutoincrement = true, nullable = false)
    public long id;

    @Table.Column(name = "account_name", columnOrder = 1, index = true)
    public String accountName;

    @Table.Column(name = "biz_type", columnOrder = 2)
    public String bizType;

    @Table.Column(name = "space_id", columnOrder = 3)
    public String spaceId;

    @Table.Column(name = "loadmore_Id", columnOrder = 4)
    public String loadMoreId;

    @Table.Column(name = "sync_key", columnOrder = 5)
    public String syncKey;

    @Table.Column(name = "modified_time", columnOrder = 6)
    public long modifiedTime;
}
