/*
 * Packs a batch of event items into one LogBean for every category except Assemble; null or empty
 * input gives null.
 */
package com.calteno.open.seer.upload.combine;

import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.upload.model.LogBean;
import com.calteno.open.seer.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class NormalCombiner implements IUploadCombiner {
    @Override
    public LogBean combine(List<EventItem> eventItemList) {
        if (CollectionUtil.isEmpty(eventItemList)) {
            return null;
        }
        LogBean logBean = new LogBean();
        // The first item's staticParams stands for the whole batch.
        String staticParams = eventItemList.get(0).staticParams;
        List<String> stringList = new ArrayList<>(eventItemList.size());
        List<Long> longList = new ArrayList<>(eventItemList.size());
        // logs and ids are filled in step, so index i of each list describes the same input item.
        for (EventItem eventItem : eventItemList) {
            stringList.add(eventItem.log);
            longList.add(eventItem.id);
        }
        logBean.staticParams = staticParams;
        logBean.logs = stringList;
        logBean.ids = longList;
        return logBean;
    }
}
