/*
 * Severity levels for trace records, each pairing a one-letter tag with the matching
 * android.util.Log priority, which dispatchTrace compares against the remote log threshold.
 */
package com.calteno.open.tracker;

import android.util.Log;

public enum TOCTrackerLevel {
    VERBOSE("V", Log.VERBOSE),
    DEBUG("D", Log.DEBUG),
    INFO("I", Log.INFO),
    WARNING("W", Log.WARN),
    ERROR("E", Log.ERROR);

    private String definition;
    private int priority;

    TOCTrackerLevel(String definition, int priority) {
        this.definition = definition;
        this.priority = priority;
    }

    public String definition() {
        return definition;
    }

    public int priority() {
        return priority;
    }

    /**
     * Unmatched priorities fall back to VERBOSE, e.g. Log.ASSERT (7) has no entry here.
     */
    public static TOCTrackerLevel indexOfPriority(int priority) {
        TOCTrackerLevel[] values = TOCTrackerLevel.values();
        for (TOCTrackerLevel value : values) {
            if (value.priority == priority) {
                return value;
            }
        }
        return VERBOSE;
    }
}
