/*
 * Stores a holiday arrangement result in tb_ding_holiday_arrangement as JSON text of the
 * arrangement list plus a version number. fromHolidayArrangementResultObject overwrites this row's
 * fields in place from a result object. toHolidayArrangementResultObject builds a new result
 * object by parsing the stored JSON back into a list. Both methods log JSON conversion failures
 * and do not rethrow them.
 */
package com.alibaba.android.calendar.db.entry;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.pnf.dex2jar7;

import java.util.List;

import unnamed.HolidayArrangementResultObject;
import unnamed.CalendarLogger;
import unnamed.HolidayArrangementObject;
import unnamed.JsonUtils;

@DBTable(name = EntryHolidayArrangements.TABLE_NAME)
public class EntryHolidayArrangements extends BaseTableEntry {

    public static final String TABLE_NAME = "tb_ding_holiday_arrangement";

    public static String[] ALL_COLUMNS = {
            "_id",
            "arrangements",
            "version"
    };

    private static final String NAME_ARRANGEMENTS = "arrangements";
    private static final String NAME_VERSION = "version";

    /**
     * The unique index is on the JSON text itself, so two rows with identical arrangement text
     * cannot both be stored.
     */
    @DBColumn(sort = 1, uniqueIndexName = "idx_tb_ding_holiday_arrangements:1",
            name = NAME_ARRANGEMENTS, nullable = false)
    private String arrangements;

    @DBColumn(sort = 2, name = NAME_VERSION, nullable = false)
    public long version;

    public void fromHolidayArrangementResultObject(HolidayArrangementResultObject object) {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        // Cleared first, so a null list or a failed serialization leaves the field null instead of
        // keeping a previous value.
        arrangements = null;
        try {
            if (object.arrangements != null) {
                arrangements = JsonUtils.toJson(object.arrangements);
            }
        } catch (Throwable t) {
            CalendarLogger.error("fromHolidayArrangementResultObject failed", t);
        }
        // The version is copied even when serialization failed, so the row can carry a new version
        // with null arrangements.
        this.version = object.version;
    }

    public HolidayArrangementResultObject toHolidayArrangementResultObject() {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        HolidayArrangementResultObject object = new HolidayArrangementResultObject();
        // Stays null if parsing throws, so the returned object then has null arrangements but
        // still the stored version.
        List<HolidayArrangementObject> arrangementObjects = null;
        try {
            arrangementObjects = JsonUtils.fromJson(this.arrangements, HolidayArrangementObject.class);
        } catch (Throwable t) {
            CalendarLogger.error("toHolidayArrangementResultObject failed", t);
        }
        object.arrangements = arrangementObjects;
        object.version = this.version;
        return object;
    }
}
