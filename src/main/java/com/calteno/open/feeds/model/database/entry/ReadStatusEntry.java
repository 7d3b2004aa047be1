/*
 * Describes read_status: article id, read flag, the read time that deleteReadStatusItems compares
 * with its cutoff, and extra data. No key or unique index is declared.
 */
package com.calteno.open.feeds.model.database.entry;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;

@DBTable(name = "read_status")
public class ReadStatusEntry implements TableEntry {

    @DBColumn(name = "aid", sort = 1)
    public String article_id;

    @DBColumn(name = "readed_status", sort = 2)
    public String readed_status;

    @DBColumn(name = "read_time", sort = 3)
    public long read_time;

    @DBColumn(name = "ext_data", sort = 4)
    public String ext_data;
}
