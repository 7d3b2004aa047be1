/*
 * For page view events, adds the page URL from SpmManager's entry at index 0 to the business args
 * map.
 */
package com.calteno.open.seer.adapter.tracker;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.spm.SpmManager;
import com.calteno.open.seer.port.tracker.IEventItem;

import java.util.Map;

public class PageTracker<T extends IEventItem> extends BaseSpmTracker<T> {
    private static transient IpChange $ipChange;

    public Map<String, String> handleBizArgs(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18005")) {
            return (Map) ipChange.ipc$dispatch("18005", new Object[]{this, map});
        } else if (map == null) {
            return null;
        } else {
            String pageUrl = SpmManager.getInstance().getSpm(0).getPageUrl();
            // With URL "x", the map {"a":"1"} becomes {"a":"1","page_url":"x"} in place. An empty
            // URL leaves the map as it was, and an existing page_url is overwritten.
            if (!TextUtils.isEmpty(pageUrl)) {
                map.put("page_url", pageUrl);
            }
            return map;
        }
    }
}
