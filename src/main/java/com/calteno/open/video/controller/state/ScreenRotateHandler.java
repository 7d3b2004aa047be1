/*
 * Holds the screen rotation direction as a passive state slot. No events or commands are handled
 * here, and switchState stores the new ScreenRotateStatus and notifies the state manager only when
 * it differs from the current one.
 */
package com.calteno.open.video.controller.state;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

public class ScreenRotateHandler extends AbstractStateHandler {

    public ScreenRotateHandler(IProcessor processor, IStateManager stateManager, IState initState) {
        super( processor, stateManager, initState);
    }

    @Override
    public boolean handleEvent(int event, EventParams sender, EventParams data) {
        return false;
    }

    @Override
    public boolean processCommand(int event, EventParams sender, EventParams data) {
        return false;
    }

    @Override
    public void switchState(IState to) {
        IState from = mState;
        // Same-value switches are dropped, so listeners see each rotation once.
        if (from != to) {
            mState = to;

            mStateManager.notifyStateChanged(PlayerExtendStateData.ScreenRotateStatus.class, from, to);
        }
    }

}
