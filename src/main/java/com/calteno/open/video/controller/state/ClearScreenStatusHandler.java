/*
 * Holds the current ClearScreenStatus and reports each real change to the state manager under that
 * group; it consumes no events and no commands, so its state changes only through switchState.
 */
package com.calteno.open.video.controller.state;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

public class ClearScreenStatusHandler extends AbstractStateHandler {

    public ClearScreenStatusHandler(IProcessor processor, IStateManager stateManager, IState state) {
        super(processor, stateManager, state);
    }

    @Override
    public void switchState(IState playerState) {
        IState curState = mState;
        // Compared by reference, so switching to the state already held sends no notification.
        if(curState != playerState) {
            mState = playerState;
            mStateManager.notifyStateChanged(PlayerExtendStateData.ClearScreenStatus.class, curState, mState);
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
