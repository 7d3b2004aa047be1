/*
 * Maps one step-count record onto the stepcount table through its DBColumn annotations and
 * converts it field by field to and from StepCountObject, the plain value type used outside the
 * database layer.
 */
package com.alibaba.lightapp.runtime.database;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = "stepcount")
public class StepCountEntry extends BaseTableEntry {
    /**
     * These constants repeat the column names used in the annotations below. Note that the
     * totalSteps field is stored under the column name totalStep.
     */
    public static final String DAY_YEAR = "dayYear";
    public static final String STATUS = "status";
    public static final String STEP_COUNT_NUMBER = "stepCountNumber";
    public static final String TABLE_NAME = "stepcount";
    public static final String TIME_STAMP = "timestamp";
    public static final String TOTAL_STEPS = "totalStep";
    public static final String UID = "uid";
    public static final String YEAR = "year";
    @DBColumn(name = "dayYear", sort = 4)
    public int dayYear;
    /**
     * Status defaults to 0, the value StepCountObject names STATUS_LOCAL.
     */
    @DBColumn(defaultValue = "0", name = "status", sort = 5)
    public int status;
    @DBColumn(name = "stepCountNumber", sort = 1)
    public int stepCountNumber;
    /**
     * The timestamp column is the only one declared non-nullable.
     */
    @DBColumn(name = "timestamp", nullable = false, sort = 2)
    public long timestamp;
    @DBColumn(defaultValue = "0", name = "totalStep", sort = 7)
    public int totalSteps;
    @DBColumn(defaultValue = "0", name = "uid", sort = 6)
    public long uid;
    @DBColumn(name = "year", sort = 3)
    public int year;

    /**
     * Copies all eight fields. The object's steps value becomes stepCountNumber, and its id
     * becomes the inherited _id. The object must not be null.
     */
    public static StepCountEntry fromObject(StepCountObject object) {
        StepCountEntry entry = new StepCountEntry();
        entry.stepCountNumber = object.steps;
        entry.dayYear = object.dayYear;
        entry.year = object.year;
        entry.timestamp = object.timestamp;
        entry.status = object.status;
        entry._id = object.id;
        entry.uid = object.uid;
        entry.totalSteps = object.totalSteps;
        return entry;
    }

    /**
     * This is the exact inverse of fromObject, so converting an object to an entry and back
     * returns the same field values.
     */
    public StepCountObject toObject() {
        StepCountObject object = new StepCountObject();
        object.steps = this.stepCountNumber;
        object.dayYear = this.dayYear;
        object.year = this.year;
        object.timestamp = this.timestamp;
        object.status = this.status;
        object.id = this._id;
        object.uid = this.uid;
        object.totalSteps = this.totalSteps;
        return object;
    }

    @Override
    public String toString() {
        return "StepCountEntry{stepCountNumber=" + this.stepCountNumber + ", timestamp=" + this.timestamp + ", year=" + this.year + ", dayYear=" + this.dayYear + ", status=" + this.status + ", uid=" + this.uid + ", totalSteps=" + this.totalSteps + '}';
    }
}
