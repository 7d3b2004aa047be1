/*
 * Declares through the ORM an SQLite DELETE trigger on Calendars with one statement.
 */
package com.alibaba.alimei.sdk.db.calendar.trigger;

import com.alibaba.alimei.orm.TriggerEntry;
import com.alibaba.alimei.orm.annotation.Trigger;
import com.alibaba.alimei.sqlite.SQLiteTrigger;

/**
 * Removing a calendar removes its events.
 */
@Trigger(name = "calendar_cleanup", triggerOperation = SQLiteTrigger.TriggerOperation.Delete, onTableName = "Calendars")
public class calendar_cleanup extends TriggerEntry {

    /**
     * Each Events row deleted here fires the Events delete triggers in turn, so the event's
     * instances, alerts and attachments go too.
     */
    @Trigger.TriggerStatement(statement = "DELETE FROM Events WHERE calendar_id = old._id", statementOrder = 0)
    public String statement0;
}
