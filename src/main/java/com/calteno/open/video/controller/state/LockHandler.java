/*
 * Tracks a locked/unlocked status driven by events. Event 10019 toggles between Locked and UnLock.
 * While locked, event 10032 is also consumed without a state change; every other event returns
 * false. switchState notifies the state manager and logs only when the state actually changes.
 */
package com.calteno.open.video.controller.state;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.video.videocache.utils.Logger;

public class LockHandler extends AbstractStateHandler {
    private static final String logTag = "LockHandler";
    public LockHandler(IProcessor processor, IStateManager stateManager, IState initState) {
        super(processor, stateManager, initState);
    }

    @Override
    public boolean handleEvent(int event, EventParams sender, EventParams data) {
        // Each state has its own event table; a true result marks the event as handled here.
        switch (PlayerExtendStateData.LockStatus.class.cast(mState)) {
            case Locked:
                return handleLockedEvent(event, sender, data);

            case UnLock:
                return handleUnlockedEvent(event, sender, data);

            default:
                return false;
        }
    }

    private boolean handleLockedEvent(int event, EventParams sender, EventParams data) {
        switch (event) {
            case 10019:
                switchState(PlayerExtendStateData.LockStatus.UnLock);
                return true;
            // consumed while locked, state unchanged
            case 10032:
                return true;
            default:
                return false;
        }
    }

    private boolean handleUnlockedEvent(int event, EventParams sender, EventParams data) {
        switch (event) {
            case 10019:
                switchState(PlayerExtendStateData.LockStatus.Locked);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean processCommand(int event, EventParams sender, EventParams data) {
        return false;
    }

    @Override
    public void switchState(IState to) {
        IState from = mState;
        // Switching to the current state is ignored, so each notification carries a real change.
        if (from != to) {
            mState = to;
            mStateManager.notifyStateChanged(PlayerExtendStateData.LockStatus.class,
                    from, to);
            // Logged on every change regardless of the debug flag, through the video cache Logger
            // rather than the foundation one.
            Logger.d(logTag, to.toString() + " " + this.hashCode());
            switch ((PlayerExtendStateData.LockStatus) to) {
                case Locked:
                    break;
                case UnLock:
                    break;
            }
        }
    }
}
