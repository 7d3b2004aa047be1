/*
 * Tracks whether the player is in FullScreen or MiniScreen and turns input event codes into
 * display transitions. handleEvent dispatches on the current state, so one code can act
 * differently in each mode. Some codes also send a command to the processor before the state
 * changes, and others only change state. A true result means the event was consumed.
 */
package com.calteno.open.video.controller.state;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

public class DisplayHandler extends AbstractStateHandler {

    public DisplayHandler(IProcessor processor, IStateManager stateManager, IState state) {
        super(processor, stateManager, state);
    }

    @Override
    public void switchState(IState playerState) {
        IState curState = mState;
        // Only a real change notifies listeners and writes the debug log.
        if(curState != playerState) {
            mState = playerState;
            mStateManager.notifyStateChanged(PlayerExtendStateData.DisplayStatus.class, curState, mState);
            if (mIsDebug) {
                Logger.d("DisplayHandler", playerState.toString() + " " + hashCode());
            }
        }
    }

    @Override
    public boolean processCommand(int code, EventParams param0, EventParams param1) {
        return false;
    }

    @Override
    public boolean handleEvent(int code, EventParams param0, EventParams param1) {
        // mState must hold a DisplayStatus; states other than FullScreen and MiniScreen consume
        // nothing.
        switch ((PlayerExtendStateData.DisplayStatus)mState) {
            case FullScreen:
                return handleFullScreenEvent(code, param0, param1);
            case MiniScreen:
                return handleMiniScreenEvent(code, param0, param1);
            default:
                return false;
        }
    }

    private boolean handleFullScreenEvent(int code, EventParams param0, EventParams param1) {
        switch (code) {
            case 10002:
            case 10023:
            case 10024:
            // These four codes forward param0 with command 105 and then drop to MiniScreen.
            case 10032: {
                // 退到竖屏
                mProcessor.processCommand(105, param0, null);
                switchState(PlayerExtendStateData.DisplayStatus.MiniScreen);
                return true;
            }
            // Changes only the state, without sending any command.
            case 10018:
                switchState(PlayerExtendStateData.DisplayStatus.MiniScreen);
                return true;
        }
        return false;
    }

    private boolean handleMiniScreenEvent(int code, EventParams param0, EventParams param1) {
        switch (code) {
            // 10002 works as a toggle, since full screen maps it to MiniScreen and this branch
            // maps it to FullScreen.
            case 10002: {
                // 进入全屏
                mProcessor.processCommand(104, null, null);
                switchState(PlayerExtendStateData.DisplayStatus.FullScreen);
                return true;
            }
            // These codes change only the state and send no command.
            case 10017:
            case 10055:
                switchState(PlayerExtendStateData.DisplayStatus.FullScreen);
                return true;
        }
        return false;
    }
}
