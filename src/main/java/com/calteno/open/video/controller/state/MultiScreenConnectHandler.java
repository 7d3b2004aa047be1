/*
 * Holds the connection status for multi-screen or cast links as a passive state slot. No events or
 * commands are handled here. switchState stores the new MultiScreenConnectStatus, notifies the
 * state manager and logs in debug mode, and does all of this only when the value differs from the
 * current one.
 */
package com.calteno.open.video.controller.state;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

public class MultiScreenConnectHandler extends AbstractStateHandler {

    public MultiScreenConnectHandler(IProcessor processor, IStateManager stateManager, IState initState) {
        super(processor, stateManager, initState);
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
        // Same-state switches are dropped, so listeners and the log see each transition once.
        if (from != to) {
            mState = to;

            mStateManager.notifyStateChanged(PlayerExtendStateData.MultiScreenConnectStatus.class, from, to);

            // The hash code in the message tells apart several handler instances in the log.
            if (mIsDebug) {
                Logger.d("MultiScreenConnectHandler", to.toString() + " " + this.hashCode());
            }
        }

    }
}
