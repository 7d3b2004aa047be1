/*
 * Describes rows of news_list_2. The table has an id primary key, the news and channel ids, both
 * indexed, then type, update-time, banner and read-state numbers, and two text payloads. Column
 * positions follow the sort values 1 through 11.
 */
package com.calteno.open.feeds.model.database.entry;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;

@DBTable(name = "news_list_2")
public class NewsEntry implements TableEntry {

    @DBColumn(name = "id", sort = 1, id = true)
    public long id;

    @DBColumn(name = "news_id", sort = 2, indexName = "news_list_2_news_unique_ix")
    public String news_id;

    /**
     * Stored in the chl_id column and indexed.
     */
    @DBColumn(name = "chl_id", sort = 3, indexName = "news_list_2_news_ix")
    public long cid;

    @DBColumn(name = "tab",sort = 4)
    public long tab;

    @DBColumn(name = "agg_id", sort = 5)
    public String agg_id;

    @DBColumn(name = "news_type", sort = 6)
    public int news_type;

    /**
     * The field update_time is stored in the up_time column.
     */
    @DBColumn(name = "up_time", sort = 7)
    public long update_time;

    @DBColumn(name = "banner_type", sort = 8)
    public int banner_type;

    @DBColumn(name = "read_status", sort = 9)
    public int read_status;

    @DBColumn(name = "data", sort = 10)
    public String data;

    @DBColumn(name = "ext_data", sort = 11)
    public String ext_data;
}
