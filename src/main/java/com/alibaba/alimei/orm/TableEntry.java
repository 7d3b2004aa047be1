/*
 * Lets a model insert itself: save finds the database and table registered for its class, hands
 * itself to AlimeiOrm.save and returns that result.
 */
package com.alibaba.alimei.orm;

import com.alibaba.alimei.orm.internal.DatabaseModelInfoManager;

public abstract class TableEntry extends SelectableEntry {

    public long save() {
        Class<? extends TableEntry> clazz = this.getClass();

        String databaseName = DatabaseModelInfoManager.getDatabaseNameByModel(clazz);
        return AlimeiOrm.save(databaseName,
                DatabaseModelInfoManager.getTableNameByDatabaseAndModel(databaseName,
                        clazz), this);
    }

}
