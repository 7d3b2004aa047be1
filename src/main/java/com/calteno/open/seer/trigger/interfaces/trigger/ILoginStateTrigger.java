/*
 * Trigger callback whose event value is the login state, IN or OUT.
 */
package com.calteno.open.seer.trigger.interfaces.trigger;

public interface ILoginStateTrigger extends IBaseTrigger<ILoginStateTrigger.LoginState> {

    enum LoginState {
        IN, OUT
    }
}
