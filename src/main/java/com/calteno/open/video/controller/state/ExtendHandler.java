/*
 * A state machine for which extend panel is shown: None, PlayList, Definition, Speed, Line or
 * Proportion. handleEvent dispatches on the current state: from None, event codes open a panel,
 * and inside a panel a shared set of closing codes or that panel's own selection code switches
 * back to None. Most closings and each selection send a processor command after the state switch,
 * with param0 and param1 passed through. switchState notifies ExtendStatus listeners and can also
 * push HoverStatus to HoverOff through the state manager.
 */
package com.calteno.open.video.controller.state;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.state.PlayerStateData;

public class ExtendHandler extends AbstractStateHandler {

    public ExtendHandler(IProcessor processor, IStateManager stateManager, IState state) {
        super(processor, stateManager, state);
    }

    @Override
    public void switchState(IState playerState) {
        IState curState = mState;
        // Compared by reference, so setting the same panel again changes nothing and sends no
        // notification.
        if(curState != playerState) {
            mState = ((PlayerExtendStateData.ExtendStatus) playerState);
            mStateManager.notifyStateChanged(PlayerExtendStateData.ExtendStatus.class, curState, playerState);
            // Any new state other than PlayerStateData.PlayExtendStatus.None also asks the state
            // manager to switch HoverStatus to HoverOff.
            if (playerState != PlayerStateData.PlayExtendStatus.None) {
                mStateManager.switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOff);
            }
            if (mIsDebug) {
                Logger.d("ExtendHandler", playerState.toString() + " " + hashCode());
            }
        }
    }

    @Override
    public boolean handleEvent(int code, EventParams param0, EventParams param1) {
        // Codes not matched by the state's handler return false and stay unconsumed.
        switch ((PlayerExtendStateData.ExtendStatus)mState) {
            case None:
                return handleNoneEvent(code, param0, param1);
            case PlayList:
                return handlePlayListEvent(code, param0, param1);
            case Definition:
                return handleDefinitionEvent(code, param0, param1);
            case Speed:
                return handleSpeedEvent(code, param0, param1);
            case Line:
                return handleLineEvent(code, param0, param1);
            case Proportion:
                return handleProportionEvent(code, param0, param1);
            default:
                return false;
        }
    }

    @Override
    public boolean processCommand(int code, EventParams param0, EventParams param1) {
        return false;
    }

    private boolean handleDefinitionEvent(int code, EventParams param0, EventParams param1) {
        switch (code) {
            // These closing codes are shared by the Definition, Line, Proportion and Speed panels,
            // and each of them sends command 115.
            case 10000:
            case 10018:
            case 10023:
            case 10032:
            case 10033: {
                switchState(PlayerStateData.PlayExtendStatus.None);
                mProcessor.processCommand(115, param0, param1);
                return true;
            }
            // Closes the panel first and then sends command 117, so the command runs with the
            // state already at None.
            case 10066: {
                switchState(PlayerStateData.PlayExtendStatus.None);
                mProcessor.processCommand(117, param0, param1);
                return true;
            }
        }
        return false;
    }
    private boolean handleLineEvent(int code, EventParams param0, EventParams param1) {
        switch (code) {
            case 10000:
            case 10018:
            case 10023:
            case 10032:
            case 10033: {
                switchState(PlayerStateData.PlayExtendStatus.None);
                mProcessor.processCommand(115, param0, param1);
                return true;
            }
            // Closes the panel and sends command 120.
            case 10069: {
                switchState(PlayerStateData.PlayExtendStatus.None);
                mProcessor.processCommand(120, param0, param1);
                return true;
            }
        }
        return false;
    }
    private boolean handleNoneEvent(int code, EventParams param0, EventParams param1) {
        switch (code) {
            // Each code opens its own panel, except 10020 and 10038, which both open PlayList.
            case 10073:
                switchState(PlayerExtendStateData.ExtendStatus.Proportion);
                return true;
            case 10065:
                switchState(PlayerExtendStateData.ExtendStatus.Definition);
                return true;
            case 10089:
                switchState(PlayerExtendStateData.ExtendStatus.Speed);
                return true;
            case 10068:
                switchState(PlayerExtendStateData.ExtendStatus.Line);
                return true;
            case 10020:
            case 10038:
                switchState(PlayerExtendStateData.ExtendStatus.PlayList);
                return true;
            // Nothing changes, but returning true keeps this code from reaching other handlers.
            case 10099:
                // 消费事件但不切换状态
                return true;
        }
        return false;
    }
    private boolean handlePlayListEvent(int code, EventParams param0, EventParams param1) {
        switch (code) {
            // The PlayList panel closes without a command; unlike the other panels, 10000 is not a
            // closing code here and 10040 is.
            case 10018:
            case 10023:
            case 10032:
            case 10033:
            case 10040: {
                switchState(PlayerStateData.PlayExtendStatus.None);
                return true;
            }
            // Closes the list and sends command 108.
            case 10034: {
                switchState(PlayerStateData.PlayExtendStatus.None);
                mProcessor.processCommand(108, param0, param1);
                return true;
            }
        }
        return false;
    }
    private boolean handleProportionEvent(int code, EventParams param0, EventParams param1) {
        switch (code) {
            case 10000:
            case 10018:
            case 10023:
            case 10032:
            case 10033: {
                switchState(PlayerStateData.PlayExtendStatus.None);
                mProcessor.processCommand(115, param0, param1);
                return true;
            }
            // Closes the panel and sends command 124.
            case 10074: {
                switchState(PlayerStateData.PlayExtendStatus.None);
                mProcessor.processCommand(124, param0, param1);
                return true;
            }
        }
        return false;
    }
    private boolean handleSpeedEvent(int code, EventParams param0, EventParams param1) {
        switch (code) {
            case 10000:
            case 10018:
            case 10023:
            case 10032:
            case 10033: {
                switchState(PlayerStateData.PlayExtendStatus.None);
                mProcessor.processCommand(115, param0, param1);
                return true;
            }
            // Closes the panel and sends command 128.
            case 10088: {
                switchState(PlayerStateData.PlayExtendStatus.None);
                mProcessor.processCommand(128, param0, param1);
                return true;
            }
        }
        return false;
    }
}
