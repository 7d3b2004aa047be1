package com.alibaba.alimei.restfulapi.data.contact;

import com.alibaba.alimei.restfulapi.data.calendar.Calendar;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncCalendarResult;

import java.util.List;

/**
 * The shape Gson reads one folder entry of a Calendar sync into: the sync fields and the raw items,
 * which the parser then hands on to the result's setter.
 */
public class InnerSyncCalendarResult extends SyncCalendarResult {

    public List<Calendar> items;

    public List<Calendar> getItems() {
        return items;
    }

    public void setItems(List<Calendar> items) {
        this.items = items;
    }
}
