/*
 * Maps one row of tb_seer_temp_log onto public fields through DBColumn annotations, and converts
 * between those rows and OfflineLogItem. fromDbEntry copies the inherited _id into the item's id,
 * but toDbEntry does not copy the item's id.
 */
package com.calteno.open.seer.monitor.offline.db;

import androidx.annotation.NonNull;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.calteno.open.seer.monitor.offline.model.OfflineLogItem;

@DBTable(name = "tb_seer_temp_log")
public class OfflineTableEntry extends BaseTableEntry {

    /**
     * The constructor is package-private, so only this package, for example OfflineLogDb.get,
     * creates entries.
     */
    OfflineTableEntry() { }

    /**
     * The argument order must match OfflineLogItem.create: id, module, point, target,
     * commonParams, dim, measure, time.
     */
    static OfflineLogItem fromDbEntry(@NonNull OfflineTableEntry entry) {
        return OfflineLogItem.create(
                entry._id,
                entry.module,
                entry.point,
                entry.target,
                entry.commonParams,
                entry.dim,
                entry.measure,
                entry.time);
    }

    /**
     * The item's id is not copied, so the id a caller sets on an item has no effect on the row it
     * inserts.
     */
    static OfflineTableEntry toDbEntry(@NonNull OfflineLogItem item) {
        OfflineTableEntry entry = new OfflineTableEntry();
        entry.commonParams = item.getParams();
        entry.module = item.getModule();
        entry.point = item.getPoint();
        entry.target = item.getTarget();
        entry.dim = item.getDim();
        entry.measure = item.getMeasure();
        entry.time = item.getTime();
        return entry;
    }

    @DBColumn(name = "common_params", sort = 1)
    public String commonParams;

    @DBColumn(name = "module", sort = 2)
    public String module;

    @DBColumn(name = "point", sort = 3)
    public String point;

    @DBColumn(name = "target", sort = 4)
    public String target;

    @DBColumn(name = "dim", sort = 5)
    public String dim;

    /**
     * The measure JSON is stored in the column named "log".
     */
    @DBColumn(name = "log", sort = 6)
    public String measure;

    @DBColumn(name = "time", sort = 7)
    public long time;
}
