/*
 * Declares through the ORM one DELETE trigger on Events with six statements, run in statementOrder
 * from 0 to 5, each deleting the rows of one table whose event_id equals old._id. Attachments are
 * not among them; the separate attachment_cleanup trigger removes those on the same deletion.
 */
package com.alibaba.alimei.sdk.db.calendar.trigger;

import com.alibaba.alimei.orm.TriggerEntry;
import com.alibaba.alimei.orm.annotation.Trigger;
import com.alibaba.alimei.sqlite.SQLiteTrigger;

/**
 * Removing an event removes everything stored about it.
 */
@Trigger(name = "events_cleanup_delete", triggerOperation = SQLiteTrigger.TriggerOperation.Delete, onTableName = "Events")
public class events_cleanup_delete extends TriggerEntry {

    /**
     * Each statement touches a different table, so their order does not change the result.
     */
    @Trigger.TriggerStatement(statement = "DELETE FROM Instances WHERE event_id = old._id", statementOrder = 0)
    public String statement0;

    @Trigger.TriggerStatement(statement = "DELETE FROM EventsRawTimes WHERE event_id = old._id", statementOrder = 1)
    public String statement1;

    @Trigger.TriggerStatement(statement = "DELETE FROM Attendees WHERE event_id = old._id", statementOrder = 2)
    public String statement2;

    @Trigger.TriggerStatement(statement = "DELETE FROM Reminders WHERE event_id = old._id", statementOrder = 3)
    public String statement3;

    @Trigger.TriggerStatement(statement = "DELETE FROM CalendarAlerts WHERE event_id = old._id", statementOrder = 4)
    public String statement4;

    @Trigger.TriggerStatement(statement = "DELETE FROM ExtendedProperties WHERE event_id = old._id", statementOrder = 5)
    public String statement5;
}
