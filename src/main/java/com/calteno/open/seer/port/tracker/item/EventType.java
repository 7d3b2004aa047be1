/*
 * Lists four event kinds: page views, clicks, monitor events and custom events.
 */
package com.calteno.open.seer.port.tracker.item;

/**
 * 打点事件类型
 */
public enum EventType {
    PAGE_VIEW,
    CLICK,
    MONITOR,
    CUSTOM
}
