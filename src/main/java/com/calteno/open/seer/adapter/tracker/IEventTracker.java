/*
 * Two-step contract each tracker fulfils: transform business args, then produce event args.
 */
package com.calteno.open.seer.adapter.tracker;

import com.calteno.open.seer.port.tracker.IEventItem;

import java.util.Map;

public interface IEventTracker<T extends IEventItem> {
    Map<String, String> handleBizArgs(Map<String, String> map);

    Map<String, String> handleEventArgs(T t);
}
