package com.alibaba.alimei.sdk.db.calendar.trigger;

import com.alibaba.alimei.orm.TriggerEntry;
import com.alibaba.alimei.orm.annotation.Trigger;
import com.alibaba.alimei.sqlite.SQLiteTrigger;

/**
 * A calendar's new color is given to its events that have no color of their own.
 */
@Trigger(name = "calendar_color_update", triggerOperation = SQLiteTrigger.TriggerOperation.UpdateOf, onTableName = "Calendars", ofColumnName = "calendar_color")
public class calendar_color_update extends TriggerEntry {

    @Trigger.TriggerStatement(statement = "UPDATE Events SET eventColor = new.calendar_color WHERE calendar_id = old._id AND eventColor_index IS NULL", statementOrder = 0)
    public String statement0;
}
