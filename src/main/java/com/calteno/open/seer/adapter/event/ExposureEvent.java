/*
 * An element event that only reports the exposure event id.
 */
package com.calteno.open.seer.adapter.event;

public class ExposureEvent extends AbstractElementEvent {

    @Override
    public String eventId() {
        return EventConstant.EventId.EXPOSURE;
    }
}
