/*
 * Empty marker; LifecycleManager groups observers by the subinterface they implement.
 */
package com.calteno.open.seer.liferecycle;

public interface ILifecycleObserver {
}
