/*
 * Static registry grouping event listeners by activity, keyed by the activity's hashCode as a
 * string or by "common" when no activity is given. A key's list is created on first add and
 * dropped as a whole when that activity's key is removed.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.event.EventCenterAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 外部业务接入eventbus的快速注册和活动页面销毁回收方法
 */
public class BizListenerUtils {
    private static HashMap<String, List<EventCenterAPI.EventListener>> listenerMap;

    static {
        listenerMap = new HashMap<String, List<EventCenterAPI.EventListener>>();
    }

    private static String keyOf(Activity activity) {
        return activity != null ? String.valueOf(activity.hashCode()) : "common";
    }

    public static void addListener(EventCenterAPI.EventListener listener) {
        addListener(null, listener);
    }

    /**
     * Returns null for a key that was never added or has been removed.
     */
    public static List<EventCenterAPI.EventListener> getListener(Activity activity) {
        return listenerMap.get(keyOf(activity));
    }

    public static void removeListener(Activity activity) {
        String key = keyOf(activity);
        listenerMap.remove(key);
    }

    public static void addListener(Activity activity, EventCenterAPI.EventListener listener) {
        String key = keyOf(activity);
        List<EventCenterAPI.EventListener> listeners = listenerMap.get(key);
        if (listeners == null) {
            listeners = new ArrayList<EventCenterAPI.EventListener>();
            listenerMap.put(key, listeners);
        }
        // Duplicates are kept, so adding the same listener twice stores it twice.
        listeners.add(listener);
    }

    /**
     * Searches only the "common" bucket, so listeners added with an activity are not removed here;
     * a missing bucket is created empty and stored.
     */
    public static void removeListener(EventCenterAPI.EventListener listener) {
        String key = keyOf(null);
        List<EventCenterAPI.EventListener> listeners = listenerMap.get(key);
        if (listeners == null) {
            listeners = new ArrayList<EventCenterAPI.EventListener>();
        }
        listeners.remove(listener);
        listenerMap.put(key, listeners);
    }
}
