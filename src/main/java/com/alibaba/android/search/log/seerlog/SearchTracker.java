/*
 * Wraps search logging into click and exposure events sent through the tracker from
 * Seer.getTracker(). createParams builds the biz-args map that callers pass in. Each tracker
 * method posts a runnable with ThreadManager.runOnUiThread and builds the event inside it, so the
 * send happens on the UI thread. The Mid variants take everything from a MidLogBean, which
 * SearchSeerLogMangager has already stamped with a hid. The other variants set element, module and
 * log category themselves.
 */
package com.alibaba.android.search.log.seerlog;

import android.text.TextUtils;

import com.alibaba.android.search.log.param.MidLogBean;
import com.alibaba.android.search.utils.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索相关seerlog的封装，包括传参的固定key，打点的顶级module等
 */
public class SearchTracker {

    /**
     * Only searchTrackerClick uses this fixed module; the other methods take the module as a
     * parameter.
     */
    public static final String MODULE = "top_bar";
    public static final String ELEMENT = "search_top_bar";
    public static final String ELEMENT_AI_BTN = "search_ai_btn";
    public static final String ELEMENT_SEARCH_CONFIRM_BTN = "search_confirm_btn";

    public static Map<String, String> createParams(String contentId, String contentType, String word, String wordType, String query) {
        return createParams(contentId, contentType, word, wordType, query, null);
    }

    /**
     * The word argument goes under the "query" key and the query argument under "name". The first
     * four keys are always put, even when null, while "name" and "hid" are added only when
     * non-empty: createParams("1","t","abc","w","",null) yields four entries.
     */
    public static Map<String, String> createParams(String contentId, String contentType, String word, String wordType, String query, String hd) {

        // A HashMap built with capacity 6 gets a table of 8 with threshold 6 under the default
        // 0.75 load factor, so all six possible entries fit without a resize.
        Map<String,String> map = new HashMap<String,String>(6);
        map.put("content_id",contentId);
        map.put("content_type",contentType);
        map.put("query",word);
        map.put("word_type",wordType);
        if(!TextUtils.isEmpty(query)){
            map.put("name",query);
        }
        if(!TextUtils.isEmpty(hd)){
            map.put("hid",hd);
        }
        return map;
    }

    /**
     * modulePosition is set only when non-empty, so a null or empty value leaves the event's
     * default in place.
     */
    public static void searchTrackerClick(final String element, final String modulePosition, final Map<String, String> bizArgs) {
        // The runnable holds the caller's bizArgs map itself, so changes the caller makes to it
        // before the runnable runs are what get logged.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClickEvent clickEvent = new ClickEvent();
                clickEvent.setElement(element);
                clickEvent.setLogCategory(LogCategory.Normal);
                clickEvent.setModule(MODULE);
                if (!TextUtils.isEmpty(modulePosition)) {
                    clickEvent.setModulePosition(modulePosition);
                }
                clickEvent.setBizArgs(bizArgs);
                Seer.getTracker().click(clickEvent);

            }
        });
    }


    /**
     * Same as searchTrackerClick but with a caller-chosen module.
     */
    public static void trackerClick(final String element, final String module, final String modulePosition,
                                    final Map<String, String> bizArgs) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClickEvent clickEvent = new ClickEvent();
                clickEvent.setElement(element);
                clickEvent.setLogCategory(LogCategory.Normal);
                clickEvent.setModule(module);
                if (!TextUtils.isEmpty(modulePosition)) {
                    clickEvent.setModulePosition(modulePosition);
                }
                clickEvent.setBizArgs(bizArgs);
                Seer.getTracker().click(clickEvent);

            }
        });
    }

    /**
     * Exposure counterpart of trackerClick, with the same rule for modulePosition.
     */
    public static void trackerExposure(final String element, final String module, final String modulePosition,
                                       final Map<String, String> bizArgs) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExposureEvent exposureEvent = new ExposureEvent();
                exposureEvent.setLogCategory(LogCategory.Normal);
                exposureEvent.setElement(element);
                exposureEvent.setModule(module);
                if (!TextUtils.isEmpty(modulePosition)) {
                    exposureEvent.setModulePosition(modulePosition);
                }
                exposureEvent.setBizArgs(bizArgs);
                Seer.getTracker().exposure(exposureEvent);
            }
        });
    }


    /**
     * No element, module or log category is set here; the event carries only what the bean's event
     * and biz maps return.
     */
    public static void trackerMidClick(final MidLogBean bean) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClickEvent clickEvent = new ClickEvent();
                // The bean's maps are read when the runnable runs, not when the method is called,
                // so later changes to the bean before that point are included.
                clickEvent.setEventArgs(bean.getEventMap());
                clickEvent.setBizArgs(bean.getBizMap());
                Seer.getTracker().click(clickEvent);
            }
        });
    }

    public static void trackerMidExposure(final MidLogBean bean) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExposureEvent exposureEvent = new ExposureEvent();
                exposureEvent.setEventArgs(bean.getEventMap());
                exposureEvent.setBizArgs(bean.getBizMap());
                Seer.getTracker().exposure(exposureEvent);
            }
        });
    }

    /**
     * eventArgs is set only when CollectionUtil reports it non-empty; otherwise the event keeps
     * its own event args and carries only the biz args.
     */
    public static void trackerClick(final String element, final String module, final String modulePosition,
                                    final Map<String, String> bizArgs, final Map<String, String> eventArgs) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClickEvent clickEvent = new ClickEvent();
                clickEvent.setElement(element);
                clickEvent.setLogCategory(LogCategory.Normal);
                clickEvent.setModule(module);
                if (!TextUtils.isEmpty(modulePosition)) {
                    clickEvent.setModulePosition(modulePosition);
                }
                clickEvent.setBizArgs(bizArgs);
                if (!CollectionUtil.isEmpty(eventArgs)) {
                    clickEvent.setEventArgs(eventArgs);
                }
                Seer.getTracker().click(clickEvent);
            }
        });
    }

    /**
     * Exposure twin of the five-argument trackerClick, skipping empty eventArgs in the same way.
     */
    public static void trackerExposure(final String element, final String module, final String modulePosition,
                                       final Map<String, String> bizArgs, final Map<String, String> eventArgs) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExposureEvent exposureEvent = new ExposureEvent();
                exposureEvent.setLogCategory(LogCategory.Normal);
                exposureEvent.setElement(element);
                exposureEvent.setModule(module);
                if (!TextUtils.isEmpty(modulePosition)) {
                    exposureEvent.setModulePosition(modulePosition);
                }
                exposureEvent.setBizArgs(bizArgs);
                if (!CollectionUtil.isEmpty(eventArgs)) {
                    exposureEvent.setEventArgs(eventArgs);
                }
                Seer.getTracker().exposure(exposureEvent);
            }
        });
    }
}
