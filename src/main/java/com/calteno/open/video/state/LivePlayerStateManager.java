/*
 * Builds the state manager for live playback. The base constructor takes the event processor and
 * default states, then initHandlers checks that the required state types have defaults. It then
 * maps each state class to a handler built from this manager and that class's default state.
 * Because the check and registration run inside the constructor, a bad map fails before the
 * manager can be used.
 */
package com.calteno.open.video.state;

import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.AbstractPlayerStateManager;
import com.calteno.open.mediacore.state.PlayExtendHandler;
import com.calteno.open.mediacore.state.PlayHandler;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.DisplayHandler;
import com.calteno.open.video.controller.state.ExtendHandler;
import com.calteno.open.video.controller.state.HoverHandler;
import com.calteno.open.video.controller.state.LivePlayerStatusHandler;
import com.calteno.open.video.controller.state.LockHandler;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

import java.util.HashMap;
import java.util.Map;

public class LivePlayerStateManager extends AbstractPlayerStateManager {

    public LivePlayerStateManager(IProcessor eventProcessor,
                                  Map<Class<? extends IState>, IState> defaultStates) {
        super(eventProcessor, defaultStates);
        initHandlers();
    }

    private void initHandlers() {
        // Only five state types are required here: PlayExtendStatus and LivePlayerStatus are not
        // checked, so their handlers receive whatever get returns, null under the Map contract
        // when the key is absent. A null or empty map fails at once.
        if (mDefaultStates == null || mDefaultStates.size() <= 0 || !mDefaultStates.containsKey(PlayerExtendStateData.HoverStatus.class) ||
                !mDefaultStates.containsKey(PlayerStateData.PlayStatus.class) ||
                    !mDefaultStates.containsKey(PlayerExtendStateData.DisplayStatus.class) ||
                        !mDefaultStates.containsKey(PlayerExtendStateData.LockStatus.class) ||
                            !mDefaultStates.containsKey(PlayerExtendStateData.ExtendStatus.class)) {
            throw new IllegalArgumentException("defaultStates must contains HoverStatus, PlayStatus, DisplayStatus, LockStatus, ExtendStatus, MultiScreenConnectStatus, MultiScreenPlayStatus");
        }

        // HashMap rounds the capacity 7 up to 8 buckets with a resize threshold of 6, so the
        // seventh put below grows the table once.
        mHandlers = new HashMap<>(7);

        // Each entry keys a handler by the state class it manages; the handler gets this manager
        // in both of its first two parameters and the default state stored for that class.
        mHandlers.put(PlayerExtendStateData.HoverStatus.class, new HoverHandler(this, this, mDefaultStates.get(PlayerExtendStateData.HoverStatus.class)));
        mHandlers.put(PlayerStateData.PlayStatus.class, new PlayHandler(this, this, mDefaultStates.get(PlayerStateData.PlayStatus.class)));
        mHandlers.put(PlayerExtendStateData.DisplayStatus.class, new DisplayHandler(this, this, mDefaultStates.get(PlayerExtendStateData.DisplayStatus.class)));
        mHandlers.put(PlayerExtendStateData.LockStatus.class, new LockHandler(this, this, mDefaultStates.get(PlayerExtendStateData.LockStatus.class)));
        mHandlers.put(PlayerExtendStateData.ExtendStatus.class, new ExtendHandler(this, this, mDefaultStates.get(PlayerExtendStateData.ExtendStatus.class)));
        mHandlers.put(PlayerStateData.PlayExtendStatus.class, new PlayExtendHandler(this, this, mDefaultStates.get(PlayerStateData.PlayExtendStatus.class)));
        mHandlers.put(PlayerExtendStateData.LivePlayerStatus.class, new LivePlayerStatusHandler(this, this, mDefaultStates.get(PlayerExtendStateData.LivePlayerStatus.class)));
    }
}
