/*
 * Handles an event on an immersive window by restarting playback at the position the window
 * reports, ignoring the presenter and the event parameters.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.calteno.open.foundation.utils.event.EventParams;

/**
 * Replays the window's video from its current position.
 */
public class ClickToReplayStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> implements
        EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V, EventParams> {
    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, V window,
                             EventParams event) {
        window.replay(window.getCurrentPosition());
        // The result is true on every call, since no condition is checked first.
        return true;
    }
}
