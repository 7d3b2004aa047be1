/*
 * Describes the live_room_status table that NewsStatusDao writes with hand-built SQL and reads by
 * column position, so the sort values here must match those indexes.
 */
package com.calteno.open.feeds.model.database.entry;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;

@DBTable(name = "live_room_status")
public class LiveRoomStatusEntry implements TableEntry {

    /**
     * Holds the live room id; queryLiveRoomStatus matches article ids against this column.
     */
    @DBColumn(name = "live_room_id", sort = 1, uniqueIndexName = "live_room_id")
    public String articleId;

    @DBColumn(name = "live_room_status", sort = 2)
    public int status;

    @DBColumn(name = "live_room_start_time", sort = 3)
    public long startTime;

    @DBColumn(name = "live_room_status_last_modify", sort = 4)
    public long lastModify;
}
