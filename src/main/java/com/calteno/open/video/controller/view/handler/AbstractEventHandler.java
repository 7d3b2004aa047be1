/*
 * Holds the player view and video environment that every subclass's handleEvent works with; it
 * registers with nothing, so subclasses decide what to observe.
 */
package com.calteno.open.video.controller.view.handler;

import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.interfaces.IVideoEnv;

public abstract class AbstractEventHandler implements IObserver {
    protected IVideoView mPlayer;
    protected IVideoEnv mPlayerEnv;

    public AbstractEventHandler(IVideoView player, IVideoEnv env) {
        this.mPlayer = player;
        this.mPlayerEnv = env;
    }
}
