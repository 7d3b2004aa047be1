/*
 * Marker subclass of AbstractEvent with no members of its own.
 */
package com.calteno.open.seer.adapter.event;

public abstract class AbstractSpmEvent extends AbstractEvent {
}
