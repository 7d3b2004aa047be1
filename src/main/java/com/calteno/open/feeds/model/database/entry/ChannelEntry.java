/*
 * Maps one row of channel_list, keyed by a unique cid. The sort values fix the column order: cid,
 * tab, data, ext, channel_order, then refresh_time.
 */
package com.calteno.open.feeds.model.database.entry;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;

@DBTable(name = "channel_list")
public class ChannelEntry implements TableEntry {
    @DBColumn(name = "tab", sort = 2)
    public String tab;

    @DBColumn(name = "cid", sort = 1, uniqueIndexName = "channel_list_channel_unique_ix")
    public long cid;

    /**
     * The field is called order but is stored in the channel_order column.
     */
    @DBColumn(name = "channel_order", sort = 5)
    public long order;

    @DBColumn(name = "data", sort = 3)
    public String data;

    @DBColumn(name = "ext", sort = 4)
    public String ext;

    @DBColumn(name = "refresh_time", sort = 6)
    public long refresh_time;
}
