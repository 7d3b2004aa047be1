/*
 * Applies BaseSpmTracker's pass-through behaviour unchanged to state events.
 */
package com.calteno.open.seer.adapter.tracker;

import com.calteno.open.seer.adapter.event.StateEvent;

public class StateTracker extends BaseSpmTracker<StateEvent> {
}
