package com.alibaba.alimei.sdk.db.calendar.trigger;

import com.alibaba.alimei.orm.TriggerEntry;
import com.alibaba.alimei.orm.annotation.Trigger;
import com.alibaba.alimei.sqlite.SQLiteTrigger;

/**
 * An event color chosen by index takes the color the account's Colors table holds for it.
 */
@Trigger(name = "event_color_update", triggerOperation = SQLiteTrigger.TriggerOperation.UpdateOf, onTableName = "Events", ofColumnName = "eventColor_index", whenExpression = "new.eventColor_index NOT NULL")
public class event_color_update extends TriggerEntry {

    @Trigger.TriggerStatement(statement = "UPDATE Events SET eventColor = (SELECT color FROM Colors WHERE color_type = 1 AND color_index = new.eventColor_index AND account_name = (SELECT account_name FROM Calendars WHERE _id = new.calendar_id)) WHERE _id = old._id", statementOrder = 0)
    public String statement0;
}
