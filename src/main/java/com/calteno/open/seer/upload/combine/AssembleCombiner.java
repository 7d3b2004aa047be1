/*
 * Packs a batch of event items into one LogBean for the Assemble category, copying logs and ids
 * into parallel lists in input order. Null or empty input gives null.
 */
package com.calteno.open.seer.upload.combine;

import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.upload.model.LogBean;
import com.calteno.open.seer.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class AssembleCombiner implements IUploadCombiner {
    @Override
    public LogBean combine(List<EventItem> logs) {
        if (CollectionUtil.isEmpty(logs)) return null;
        LogBean bean = new LogBean();
        // Only the first item's staticParams is kept; the other items' values are dropped.
        String staticParams = logs.get(0).staticParams;
        List<String> stringList = new ArrayList<>(logs.size());
        List<Long> longList = new ArrayList<>(logs.size());
        for (EventItem eventItem : logs) {
            stringList.add(eventItem.log);
            longList.add(eventItem.id);
        }
        bean.staticParams = staticParams;
        bean.logs = stringList;
        bean.ids = longList;
        return bean;
    }
}
