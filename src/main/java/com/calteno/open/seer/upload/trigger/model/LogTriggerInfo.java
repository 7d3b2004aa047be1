/*
 * Holds one upload trigger: a required log category, a frequency value and a list of event items
 * that is attached later. Instances come from create, which passes the category to
 * AssertUtil.mustNotNull before anything is stored. The list is then filled with setEventItems,
 * read with getContent and getContentSize, and released with clearContent. Each public method
 * first checks $ipChange, and when the runtime supports the given id it hands the call and its
 * arguments to that object instead of running the body below.
 */
package com.calteno.open.seer.upload.trigger.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.seer.util.CollectionUtil;

import java.util.List;

/**
 * Desc: 触发类
 */
public class LogTriggerInfo {
    private static transient IpChange $ipChange;
    public int frequency;
    public LogCategory logCategory;
    /**
     * Null until setEventItems is called and null again after clearContent. The list is stored by
     * reference, so later changes by the caller show up here.
     */
    private List<EventItem> eventItems;

    public static LogTriggerInfo create(LogCategory logCategory, int frequency) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32500")) {
            return (LogTriggerInfo) change.ipc$dispatch("32500", new Object[]{logCategory, frequency});
        }
        AssertUtil.mustNotNull(logCategory);
        LogTriggerInfo logTriggerInfo = new LogTriggerInfo();
        logTriggerInfo.logCategory = logCategory;
        logTriggerInfo.frequency = frequency;
        return logTriggerInfo;
    }

    public void clearContent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32464")) {
            change.ipc$dispatch("32464", new Object[]{this});
            return;
        }
        // Empties the list before dropping the reference, so any other holder of the same list
        // instance also sees it empty.
        if (!CollectionUtil.isEmpty(this.eventItems)) {
            this.eventItems.clear();
        }
        this.eventItems = null;
    }

    public List<EventItem> getContent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32526")) {
            return (List) change.ipc$dispatch("32526", new Object[]{this});
        }
        return this.eventItems;
    }

    public int getContentSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32534")) {
            return ((Integer) change.ipc$dispatch("32534", new Object[]{this})).intValue();
        }
        List<EventItem> list = this.eventItems;
        // A null list counts as size 0, so callers need not null-check getContent first.
        return list != null ? list.size() : 0;
    }

    public void setEventItems(List<EventItem> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32543")) {
            change.ipc$dispatch("32543", new Object[]{this, list});
        } else {
            this.eventItems = list;
        }
    }
}
