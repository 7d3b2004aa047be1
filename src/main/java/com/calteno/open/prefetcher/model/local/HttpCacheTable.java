/*
 * Declares the bee table for prefetched HTTP responses: each public field becomes one column,
 * placed in the order given by sort, and the annotations set each column's name, whether it may be
 * null and its indexes.
 */
package com.calteno.open.prefetcher.model.local;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * 预取的 HTTP 响应缓存表，每个 uri 一行
 */
@DBTable(name = "prefetch_http_cache")
public class HttpCacheTable extends BaseTableEntry {

    /**
     * Required, and the unique index keeps at most one row per uri.
     */
    @DBColumn(sort = 1, name = "uri", nullable = false, uniqueIndexName = "idx_prefetch_http_cache_uri")
    public String uri;

    /**
     * 响应头（JSON 对象文本）
     */
    @DBColumn(sort = 2, name = "res_head")
    public String resHead;

    /**
     * The raw response body bytes, stored apart from the header text.
     */
    @DBColumn(sort = 3, name = "res_body")
    public byte[] resBody;

    /**
     * Indexed, so rows can be found or ordered by this time without scanning the whole table.
     */
    @DBColumn(sort = 4, name = "update_time", indexName = "idx_prefetch_http_cache_time")
    public long updateTime;

    @DBColumn(sort = 5, name = "cache_type")
    public int cacheType;

    /**
     * 启动时是否需要刷新：1 是，0 否
     */
    @DBColumn(sort = 6, name = "boot_refresh")
    public int bootRefresh;
}
