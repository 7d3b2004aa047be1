/*
 * Trigger callback with a Boolean value; NetworkHandler notifies it with network availability.
 */
package com.calteno.open.seer.trigger.interfaces.trigger;

public interface INetworkStateTrigger extends IBaseTrigger<Boolean> {

}
