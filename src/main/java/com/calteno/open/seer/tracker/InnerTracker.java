/*
 * Hands each tracked event to the store from SeerModule for posting.
 */
package com.calteno.open.seer.tracker;

import com.calteno.open.seer.service.SeerModule;

public class InnerTracker {

    public void track(EventItem event) {
        SeerModule.getStore().postEvent(event);
    }
}
