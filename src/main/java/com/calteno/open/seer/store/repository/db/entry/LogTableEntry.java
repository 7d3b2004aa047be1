/*
 * Maps one tracked event to a row of the log table and back. The annotated public fields are the
 * columns, placed in the order of their sort values. Two static converters copy fields between an
 * EventItem and an entry.
 */
package com.calteno.open.seer.store.repository.db.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.util.TimeUtil;

@DBTable(
        name = ILogTableEntry.TABLE_NAME // 表名字
)
public class LogTableEntry extends BaseTableEntry implements ILogTableEntry {

    /**
     * 日期
     */
    @DBColumn(sort = 1, name = COLUMN_DATE)
    public String date;

    /**
     * 静态参数
     */
    @DBColumn(sort = 2, name = COLUMN_STATIC_PARAMS)
    public String staticParams;

    /**
     * 静态参数哈希值
     */
    @DBColumn(sort = 3, name = COLUMN_STATIC_PARAMS_HASH)
    public int staticParamsHash;

    /**
     * 事件id
     */
    @DBColumn(sort = 4, name = COLUMN_EVENT_ID)
    public String eventId;


    /**
     * 时间
     */
    @DBColumn(sort = 5, name = COLUMN_TIME)
    public long time;

    /**
     * 优先级
     */
    @DBColumn(sort = 6, name = COLUMN_LEVEL)
    public long level;

    /**
     * 日志数据
     */
    @DBColumn(sort = 7, name = COLUMN_LOG)
    public String log;

    /**
     * Rebuilds an event from a stored row and takes the row id from the inherited _id field. Date,
     * time and level are not copied back and category stays unset, so the result holds only id,
     * payload and static parameters.
     */
    public static EventItem fromDBEntry(LogTableEntry entry) {
        EventItem item = new EventItem();
        item.id = entry._id;
        item.eventId = entry.eventId;
        item.log = entry.log;
        item.staticParams = entry.staticParams;
        item.staticParamsHashCode = entry.staticParamsHash;
        return item;
    }

    /**
     * Reads the static parameters, their hash and the log through the EventItem getters, so an
     * event built only from maps still gets its strings. source.category must be non-null, or
     * reading its level throws a NullPointerException.
     */
    public static LogTableEntry toDBEntry(EventItem source) {
        LogTableEntry taget = new LogTableEntry();
        taget.eventId = source.eventId;
        taget.staticParams = source.getStaticParamsMap();
        taget.staticParamsHash = source.getStaticParamsHashCode();
        // The date text and the raw time both come from the same timestamp.
        taget.date = TimeUtil.getUTCTime(source.time);
        taget.time = source.time;
        taget.level = source.category.level;
        taget.log = source.getLog();
        return taget;
    }
}
