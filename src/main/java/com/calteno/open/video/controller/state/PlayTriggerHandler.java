/*
 * Records whether playback was triggered automatically or manually. It reacts to no events or
 * commands; switchState stores the new PlayTriggerStatus and notifies the state manager.
 */
package com.calteno.open.video.controller.state;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

/**
 * 播放触发状态切换
 */

public class PlayTriggerHandler extends AbstractStateHandler {

    public PlayTriggerHandler(IProcessor processor, IStateManager stateManager, IState initState) {
        super(processor, stateManager, initState);
    }

    @Override
    public void switchState(IState to) {
        IState from = mState;
        // There is no from != to check here, so setting the same trigger again still sends a
        // notification whose from and to are equal.
        mState = to;

        // Keyed by PlayTriggerStatus.class, so listeners for that enum receive both the previous
        // and the new trigger.
        mStateManager.notifyStateChanged(PlayerExtendStateData.PlayTriggerStatus.class, from, to);

        if (mIsDebug) {
            Logger.d("HoverHandler", to.toString() + " " + this.hashCode());
        }
    }

    @Override
    public boolean handleEvent(int event, EventParams sender, @Nullable EventParams data) {

        return false;
    }

    @Override
    public boolean processCommand(int event, EventParams sender, EventParams data) {

        return false;
    }
}
