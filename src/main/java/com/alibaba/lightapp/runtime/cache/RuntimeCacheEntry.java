package com.alibaba.lightapp.runtime.cache;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * Table of data pages keep through the runtime cache JSAPI. One row per (domain, bizType,
 * corpId), so replace overwrites the previous value. Column order 1 to 5 is what RuntimeCacheDs
 * reads by index.
 */
@DBTable(name = RuntimeCacheEntry.TABLE_NAME)
public class RuntimeCacheEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tb_runtime_cache";

    @DBColumn(sort = 1, name = "domain", nullable = false, uniqueIndexName = "idx_runtime_cache_key:1")
    public String domain;

    @DBColumn(sort = 2, name = "bizType", nullable = false, uniqueIndexName = "idx_runtime_cache_key:2")
    public String bizType;

    @DBColumn(sort = 3, name = "corpId", nullable = false, uniqueIndexName = "idx_runtime_cache_key:3")
    public String corpId;

    @DBColumn(sort = 4, name = "data")
    public String data;

    @DBColumn(sort = 5, name = "expireTime")
    public long expireTime;
}
