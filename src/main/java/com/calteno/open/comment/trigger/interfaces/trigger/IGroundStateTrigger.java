/*
 * Subscriber that GroundChangeHandler notifies with Foreground or Background on app-wide
 * transitions.
 */
package com.calteno.open.comment.trigger.interfaces.trigger;

public interface IGroundStateTrigger extends IBaseTrigger<IGroundStateTrigger.GroundState> {

    enum GroundState {
        Foreground,
        Background
    }

}
