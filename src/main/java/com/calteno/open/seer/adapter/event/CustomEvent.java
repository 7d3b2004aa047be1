/*
 * A free-form event whose arguments are sent exactly as set rather than built from fields, and
 * which returns false from uiThread.
 */
package com.calteno.open.seer.adapter.event;

import java.util.Map;

public class CustomEvent extends AbstractEvent {

    @Override
    public String eventId() {
        return EventConstant.EventId.CUSTOM;
    }

    @Override
    public boolean uiThread() {
        return false;
    }

    @Override
    public Map<String, String> makeEventArgs() {
        return getEventArgs();
    }

}
