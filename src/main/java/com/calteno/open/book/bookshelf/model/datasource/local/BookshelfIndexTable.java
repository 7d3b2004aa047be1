/*
 * Table entry whose rows record only the ids of books on the shelf. Its non-null item id has a
 * unique index, so each id appears once.
 */
package com.calteno.open.book.bookshelf.model.datasource.local;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * 书架中的书（只记 id）
 */
@DBTable(name = "bookshelf_index")
public class BookshelfIndexTable extends BaseTableEntry {

    @DBColumn(sort = 1, name = "item_id", nullable = false, uniqueIndexName = "idx_bookshelf_index_item")
    public String itemId;
}
