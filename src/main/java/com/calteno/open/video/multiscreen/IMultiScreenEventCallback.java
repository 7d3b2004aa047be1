/*
 * Receiver for multi-screen events: an integer event id plus optional parameters, which may be
 * null.
 */
package com.calteno.open.video.multiscreen;

import com.calteno.open.foundation.utils.event.EventParams;

public interface IMultiScreenEventCallback {
    void onMultiScreenEvent(final int eventId, final EventParams eventParams);
}
