/*
 * State handler for the play dimension. switchState stores the new state and reports it to the
 * state manager under PlayStatus.class, except for the one transition it blocks; events and
 * commands are not handled.
 */
package com.calteno.open.mediacore.state;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

/**
 * The type Play state handler.
 */
public class PlayHandler extends AbstractStateHandler {
	private static final String TAG = "PlayHandler";

	public PlayHandler(IProcessor owner, IStateManager stateManager, IState state) {
		super(owner, stateManager, state);
	}

	/**
	 * Refuses only a direct move from Stopped to Playing; every other pair, such as Stopped to
	 * Paused, is allowed.
	 */
	private boolean isTransitionAllowed(IState newState) {
		return (mState != PlayerStateData.PlayStatus.Stopped || newState != PlayerStateData.PlayStatus.Playing);
	}

	@Override
	public void switchState(IState mState) {
		// Same-state calls and the blocked transition return without notifying. Unlike the extend
		// handler, each accepted change is always logged.
		if (this.mState != mState && isTransitionAllowed(mState)) {
			IState oldState = this.mState;
			this.mState = mState;
			mStateManager.notifyStateChanged(PlayerStateData.PlayStatus.class, oldState, mState);
			Logger.d(TAG, mState.toString() + " " + this.hashCode());
		}
	}
	
	@Override
	public boolean handleEvent(int messageType, EventParams message, EventParams result) {
		// False marks the message as not handled here.
		return false;
	}
	
	@Override
	public boolean processCommand(int commandType, EventParams message, EventParams result) {
		return false;
	}
}
