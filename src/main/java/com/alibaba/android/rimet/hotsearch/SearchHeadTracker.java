/*
 * Builds parameter maps and sends click and exposure events for the top search bar. Every event
 * carries the module "top_bar", and the element constants name the bar or the scan button.
 */
package com.alibaba.android.rimet.hotsearch;

import android.text.TextUtils;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;

import java.util.HashMap;
import java.util.Map;

public class SearchHeadTracker {
    public static final String MODULE = "top_bar";
    public static final String SEARCH_TOP_BAR = "search_top_bar";
    public static final String SEARCH_SCAN_BTN = "search_scan_btn";


    /**
     * Always puts all four keys; null values are stored as-is, as the presenter does for content
     * id and type.
     */
    public static Map<String, String> createParms(String contentId, String contentType, String query, String word_type) {
        Map<String, String> map = new HashMap<>();
        map.put("content_id", contentId);
        map.put("content_type", contentType);
        map.put("query", query);
        map.put("word_type", word_type);
        return map;
    }

    /**
     * Returns the same map as createParms; no JSON is parsed.
     */
    public static Map<String, String> parseBizArgsJson(String contentId, String contentType, String query, String word_type) {
        return createParms(contentId, contentType, query, word_type);
    }

    /**
     * modulePosition is set only when non-empty, so null or "" leaves the event's own default.
     */
    public static void trackerClick(String element, String modulePosition, Map<String, String> bizArgs) {
        ClickEvent event = new ClickEvent();
        event.setElement(element);
        event.setModule(MODULE);
        if (!TextUtils.isEmpty(modulePosition)) {
            event.setModulePosition(modulePosition);
        }
        event.setBizArgs(bizArgs);
        Seer.getTracker().click(event);
    }


    /**
     * Same rule as trackerClick, but reports an exposure instead of a click.
     */
    public static void trackerExposure(String element, String modulePosition, Map<String, String> bizArgs) {
        ExposureEvent event = new ExposureEvent();
        event.setElement(element);
        event.setModule(MODULE);
        if (!TextUtils.isEmpty(modulePosition)) {
            event.setModulePosition(modulePosition);
        }
        event.setBizArgs(bizArgs);
        Seer.getTracker().exposure(event);
    }
}
