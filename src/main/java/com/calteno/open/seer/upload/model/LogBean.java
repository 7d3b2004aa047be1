/*
 * One upload batch: shared static params, log strings, their ids and the trigger info.
 */
package com.calteno.open.seer.upload.model;

import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;

import java.util.List;

public class LogBean {

    public final int tag;
    public String staticParams;
    public List<String> logs;
    public List<Long> ids;
    public LogTriggerInfo logTriggerInfo;

    public LogBean() {
        // Fixed at construction from the object's hash code.
        this.tag = hashCode();
    }

    /**
     * Drops only the payload; ids and trigger info stay.
     */
    public void clearLogs() {
        staticParams = null;
        logs = null;
    }
}
