/*
 * Carries one step-count record between layers as a plain serializable value. It offers a
 * field-by-field copy and a reset to an empty state.
 */
package com.alibaba.lightapp.runtime.database;

import java.io.Serializable;

public class StepCountObject implements Serializable {
    /**
     * These are the two named values for status. Both reset and StepCountEntry's column default
     * use 0.
     */
    public static final int STATUS_LOCAL = 0;
    public static final int STATUS_UPLOADED = 1;
    public int dayYear;
    public long id;
    public int status;
    public int steps;
    public long timestamp;
    public int totalSteps;
    public long uid;
    public int year;

    /**
     * Builds an independent copy of all eight primitive fields, so later changes to either object
     * do not affect the other. The other object must not be null.
     */
    public static StepCountObject from(StepCountObject other) {
        StepCountObject object = new StepCountObject();
        object.id = other.id;
        object.steps = other.steps;
        object.timestamp = other.timestamp;
        object.year = other.year;
        object.dayYear = other.dayYear;
        object.status = other.status;
        object.uid = other.uid;
        object.totalSteps = other.totalSteps;
        return object;
    }

    public void reset() {
        // Reset sets id to -1 and every other field to 0. A reset object therefore differs from a
        // newly constructed one, whose id is 0.
        this.id = -1;
        this.steps = 0;
        this.timestamp = 0;
        this.year = 0;
        this.dayYear = 0;
        this.status = 0;
        this.uid = 0;
        this.totalSteps = 0;
    }

    @Override
    public String toString() {
        return "StepCountObject{id=" + this.id + ", steps=" + this.steps + ", timestamp=" + this.timestamp + ", year=" + this.year + ", dayYear=" + this.dayYear + ", status=" + this.status + ", uid=" + this.uid + ", totalSteps=" + this.totalSteps + '}';
    }
}
