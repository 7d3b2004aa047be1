/*
 * Keeps the current video-browser state and reports each change to the state manager under the
 * PlayerExtendStateData.VideoBrowserStatus key, logging it when debug is on; it handles no events
 * or commands.
 */
package com.calteno.open.video.controller.state;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

public class VideoBrowserStatusHandler extends AbstractStateHandler {
    public VideoBrowserStatusHandler(IProcessor processor, IStateManager stateManager, IState defaultState) {
        super(processor, stateManager, defaultState);
    }

    @Override
    public void switchState(IState mState) {
        // States are compared by reference, so setting the state already held returns early
        // without notifying listeners or logging.
        if (mState == this.mState) {
            return;
        }
        // The previous state is kept before overwriting so listeners get both the old and the new
        // value.
        IState old = this.mState;
        this.mState = mState;
        mStateManager.notifyStateChanged(PlayerExtendStateData.VideoBrowserStatus.class, old, mState);

        if (mIsDebug) {
            Logger.d("VideoBrowserStatusHandler", mState.toString() + " " + hashCode());
        }
    }

    @Override
    public boolean handleEvent(int event, EventParams in, @Nullable EventParams out) {
        return false;
    }

    @Override
    public boolean processCommand(int cmd, EventParams in, EventParams out) {
        return false;
    }
}
