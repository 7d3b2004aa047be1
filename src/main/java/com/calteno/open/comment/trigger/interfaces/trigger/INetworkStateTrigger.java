/*
 * Subscriber receiving true when NetworkHandler finds an available active network, otherwise
 * false.
 */
package com.calteno.open.comment.trigger.interfaces.trigger;

public interface INetworkStateTrigger extends IBaseTrigger<Boolean> {}
