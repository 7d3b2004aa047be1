/*
 * Holds the live-player status as a passive state slot. It handles no events or commands, and
 * switchState only stores a new LivePlayerStatus and tells the state manager when the value
 * actually changes.
 */
package com.calteno.open.video.controller.state;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

public class LivePlayerStatusHandler extends AbstractStateHandler {

    public LivePlayerStatusHandler(IProcessor processor, IStateManager stateManager, IState initState) {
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
        // Reference comparison is enough because states are enum constants; switching to the
        // current value sends no notification.
        if (from != to) {
            mState = to;

            mStateManager.notifyStateChanged(PlayerExtendStateData.LivePlayerStatus.class, from, to);
        }
    }

}
