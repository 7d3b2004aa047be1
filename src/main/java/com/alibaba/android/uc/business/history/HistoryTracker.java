/*
 * Reports a tap on a history list card as a real-time click event. The item's fields become
 * business arguments, and the card's type and list position name the module.
 */
package com.alibaba.android.uc.business.history;

import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class HistoryTracker {
    public static final String READ_HISTORY_LIST_BIZ_PAGE = "my_read_history_list";
    public static final String PUSH_HISTORY_LIST_BIZ_PAGE = "my_push_history_list";

    /**
     * Every map holds the same eight keys, with the set, reco and cid values left as empty
     * strings. The numeric itemType is stringified, so 3 becomes "3".
     */
    private static Map<String, String> buildBizArgs(CacheHistoryItem item) {
        Map<String, String> kv = new HashMap<>(8);
        kv.put("content_id", item.itemId);
        kv.put("content_type", String.valueOf(item.itemType));
        kv.put("content_title", item.title);
        kv.put("page_url", item.url);
        kv.put("set_id", "");
        kv.put("set_type", "");
        kv.put("reco_id", "");
        kv.put("cid", "");
        return kv;

    }

    public static void trackCardClickEvent(CacheHistoryItem item, int pos) {
        // A null item is ignored silently, so callers need no check.
        if (item == null) {
            return;
        }
        ClickEvent event = new ClickEvent();
        // For example, itemType 2 at pos 5 gives module card_2 at module position 5. The element
        // is always the whole card at position 0.
        event.setModule(String.format("card_%s", item.itemType));
        event.setModulePosition(String.valueOf(pos));
        event.setElement("whole");
        event.setElementPosition("0");
        Map<String, String> args = buildBizArgs(item);
        event.setBizArgs(args);
        event.setLogCategory(LogCategory.RealTime);

        Seer.getTracker().click(event);
    }
}
