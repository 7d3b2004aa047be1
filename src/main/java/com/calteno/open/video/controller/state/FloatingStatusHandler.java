/*
 * Holds the current FloatingModelStatus and notifies the state manager under that group whenever
 * it really changes; it consumes no events or commands, so only switchState changes it.
 */
package com.calteno.open.video.controller.state;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

public class FloatingStatusHandler extends AbstractStateHandler {

    public FloatingStatusHandler(IProcessor processor, IStateManager stateManager, IState state) {
        super(processor, stateManager, state);
    }

    @Override
    public void switchState(IState playerState) {
        IState curState = mState;
        // Compared by reference, so repeating the current state sends no notification.
        if(curState != playerState) {
            mState = playerState;
            mStateManager.notifyStateChanged(PlayerExtendStateData.FloatingModelStatus.class, curState, mState);
        }
    }

    @Override
    public boolean handleEvent(int code, EventParams param0, EventParams param1) {
        return false;
    }

    @Override
    public boolean processCommand(int code, EventParams param0, EventParams param1) {
        return false;
    }
}
