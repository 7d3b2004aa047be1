/*
 * Reads the business page and business type from tracked events, answering only for events that
 * are AbstractEvent instances.
 */
package com.calteno.open.seer.service;

import com.calteno.open.seer.adapter.event.AbstractEvent;
import com.calteno.open.seer.port.service.IBizPageTracker;
import com.calteno.open.seer.port.tracker.IEventItem;

public class BizPageTrackerImpl implements IBizPageTracker {

    public BizPageTrackerImpl() {
    }

    public String handleBizPage(IEventItem event) {
        // Any other IEventItem, including null since instanceof is false for null, yields an empty
        // string instead, and handleBizType below follows the same rule.
        return event instanceof AbstractEvent ? ((AbstractEvent)event).getBizPage() : "";
    }

    public String handleBizType(IEventItem event) {
        return event instanceof AbstractEvent ? ((AbstractEvent)event).getBizType() : "";
    }
}
