package com.alibaba.alimei.sdk.db.calendar.trigger;

import com.alibaba.alimei.orm.TriggerEntry;
import com.alibaba.alimei.orm.annotation.Trigger;
import com.alibaba.alimei.sqlite.SQLiteTrigger;

/**
 * When an event gets its server id, its exceptions refer to it by that id too.
 */
@Trigger(name = "original_sync_update", triggerOperation = SQLiteTrigger.TriggerOperation.UpdateOf, onTableName = "Events", ofColumnName = "_sync_id")
public class original_sync_update extends TriggerEntry {

    @Trigger.TriggerStatement(statement = "UPDATE Events SET original_sync_id = new._sync_id WHERE original_id = old._id", statementOrder = 0)
    public String statement0;
}
