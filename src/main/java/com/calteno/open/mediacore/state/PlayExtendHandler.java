/*
 * State handler for the play-extend dimension. switchState stores the new state and reports the
 * old and new states to the state manager under PlayExtendStatus.class, and the handler takes no
 * events or commands.
 */
package com.calteno.open.mediacore.state;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

public class PlayExtendHandler extends AbstractStateHandler {

	public PlayExtendHandler(IProcessor owner, IStateManager stateManager, IState state) {
		super(owner, stateManager, state);
	}

	@Override
	public void switchState(IState mState) {
		// Only a real change notifies the manager, and the log line is written only when mIsDebug
		// is set.
		if (this.mState != mState) {
			IState oldState = this.mState;
			this.mState = mState;
			mStateManager.notifyStateChanged(PlayerStateData.PlayExtendStatus.class, oldState, mState);
			if (mIsDebug)
				Logger.d("PlayExtendHandler", mState.toString() + " " + this.hashCode());
		}
	}

	@Override
	public boolean handleEvent(int eventType, EventParams message, EventParams result) {
		// Returning false leaves every event and command to other handlers.
		return false;
	}

	@Override
	public boolean processCommand(int commandType, EventParams message, EventParams result) {
		return false;
	}
}
