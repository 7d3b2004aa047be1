/*
 * Drops events that an earlier query already handed out, until their ids are explicitly forgotten.
 */
package com.calteno.open.seer.store.repository;

import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DuplicatedFilter {

    private final Set<Long> seenIds = new HashSet<>();

    DuplicatedFilter() {
    }

    /**
     * Ids from this batch are added only after the loop, so repeats inside one batch survive. For
     * example, with seen {1} and ids [1,2,2], the list becomes [2,2] and seen becomes {1,2}.
     */
    void removeDuplicates(List<EventItem> eventItems) {
        if (CollectionUtil.isEmpty(eventItems)) return;
        List<Long> ids = new ArrayList<>();
        Iterator<EventItem> iterator = eventItems.iterator();
        while (iterator.hasNext()) {
            EventItem eventItem = iterator.next();
            if (seenIds.contains(eventItem.id)) {
                iterator.remove();
            } else {
                ids.add(eventItem.id);
            }
        }
        seenIds.addAll(ids);
    }

    void forgetIds(List<Long> ids) {
        seenIds.removeAll(ids);
    }
}
