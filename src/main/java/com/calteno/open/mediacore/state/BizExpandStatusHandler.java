/*
 * Holds the BizExpandStatus state without reacting to events or commands. A switch takes effect
 * only for a non-null state that is a different instance, compared by reference, and listeners are
 * notified through the manager.
 */
package com.calteno.open.mediacore.state;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

/**
 * Extend 状态的数据处理
 */
public class BizExpandStatusHandler extends AbstractStateHandler {
    public BizExpandStatusHandler(IProcessor processor,
                                  IStateManager stateManager, IState state) {
        super(processor, stateManager, state);
    }

    @Override
    public void switchState(IState newState) {
        // Passing the current instance again, or null, does nothing and sends no notification.
        if (newState != null && mState != newState) {
            IState oldState = mState;
            mState = newState;
            mStateManager.notifyStateChanged(PlayerStateData.BizExpandStatus.class, oldState, newState);
            if (mIsDebug) {
                Logger.d("PlayExtendHandler", newState.toString() + " " + hashCode());
            }
        }
    }

    @Override
    public boolean handleEvent(int eventId, EventParams data, EventParams realTime) {
        // Always false, so during a broadcast this handler never marks an event handled, and in an
        // intercept list the next class is tried.
        return false;
    }

    @Override
    public boolean processCommand(int eventId, EventParams data, EventParams realTime) {
        return false;
    }
}
