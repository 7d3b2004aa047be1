/*
 * Describes one event: its id, log category, and separate event and business argument maps.
 */
package com.calteno.open.seer.port.tracker;

import com.calteno.open.seer.port.config.LogCategory;

import java.util.Map;

/**
 * 打点事件
 */
public interface IEventItem {
    String eventId();
    LogCategory logCategory();
    Map<String, String> getEventArgs();
    Map<String, String> getBizArgs();
}
