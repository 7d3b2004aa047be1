/*
 * Declares through the ORM an SQLite DELETE trigger on Events with one statement.
 */
package com.alibaba.alimei.sdk.db.calendar.trigger;

import com.alibaba.alimei.orm.TriggerEntry;
import com.alibaba.alimei.orm.annotation.Trigger;
import com.alibaba.alimei.sqlite.SQLiteTrigger;

/**
 * Removing an event removes its attachments.
 */
@Trigger(name = "attachment_cleanup", triggerOperation = SQLiteTrigger.TriggerOperation.Delete, onTableName = "Events")
public class attachment_cleanup extends TriggerEntry {

    /**
     * old._id is the _id of the Events row being deleted, so its attachments go with it.
     */
    @Trigger.TriggerStatement(statement = "DELETE FROM CalendarAttachment WHERE event_id = old._id", statementOrder = 0)
    public String statement0;
}
