/*
 * Table entry for a bookshelf book's details. Each row holds an item id, an update time and the
 * book info as a JSON string.
 */
package com.calteno.open.book.bookshelf.model.datasource.local;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * 书架书籍详情：书的信息以 JSON 保存
 */
@DBTable(name = "bookshelf_detail")
public class BookshelfDetailTable extends BaseTableEntry {

    @DBColumn(sort = 1, name = "id")
    public long id;

    /**
     * Non-null, and the unique index allows at most one detail row per item id.
     */
    @DBColumn(sort = 2, name = "item_id", nullable = false, uniqueIndexName = "idx_bookshelf_detail_item")
    public String itemId;

    @DBColumn(sort = 3, name = "update_time")
    public long updateTime;

    @DBColumn(sort = 4, name = "item_info")
    public String itemInfo;
}
