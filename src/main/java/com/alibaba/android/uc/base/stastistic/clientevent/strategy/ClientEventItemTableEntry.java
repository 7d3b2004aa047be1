/*
 * Describes the four columns of the client event table for the database layer; the names match
 * ClientEventDataConst, and ClientEventDao passes this class to its base constructor.
 */
package com.alibaba.android.uc.base.stastistic.clientevent.strategy;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;

@DBTable(name = "tb_st_client_event_item")
public class ClientEventItemTableEntry implements TableEntry {
    @DBColumn(name = "id", sort = 1, id = true)
    public String id;

    @DBColumn(name = "client_time", sort = 2)
    public long clientTime;

    @DBColumn(name = "server_sync_time", sort = 3)
    public long serverSyncTime;

    @DBColumn(name = "log_text", sort = 4)
    public byte[] logText;
}
