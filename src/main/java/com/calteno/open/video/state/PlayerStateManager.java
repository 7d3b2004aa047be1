/*
 * Builds the general player state manager. The base class takes the event processor and default
 * states, then initHandlers checks that eight state types have defaults and registers one handler
 * per state class, sixteen in all. Every state change is first reported through the base class and
 * then inspected here. A switch of PlayStatus to Playing also resets PlayExtendStatus to None.
 */
package com.calteno.open.video.state;

import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.AbstractPlayerStateManager;
import com.calteno.open.mediacore.state.BizExpandStatusHandler;
import com.calteno.open.mediacore.state.PlayExtendHandler;
import com.calteno.open.mediacore.state.PlayHandler;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.ClearScreenStatusHandler;
import com.calteno.open.video.controller.state.DisplayHandler;
import com.calteno.open.video.controller.state.ExtendHandler;
import com.calteno.open.video.controller.state.FloatingStatusHandler;
import com.calteno.open.video.controller.state.HoverHandler;
import com.calteno.open.video.controller.state.LivePlayerStatusHandler;
import com.calteno.open.video.controller.state.LockHandler;
import com.calteno.open.video.controller.state.MultiScreenConnectHandler;
import com.calteno.open.video.controller.state.MultiScreenPlayHandler;
import com.calteno.open.video.controller.state.MultiStatusHandler;
import com.calteno.open.video.controller.state.PlayTriggerHandler;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.state.ScreenRotateHandler;
import com.calteno.open.video.controller.state.VideoBrowserStatusHandler;

import java.util.HashMap;
import java.util.Map;

public class PlayerStateManager extends AbstractPlayerStateManager {

    public PlayerStateManager(IProcessor eventProcessor,
                              Map<Class<? extends IState>, IState> defaultStates) {
        super(eventProcessor, defaultStates);
        initHandlers();
    }

    private void initHandlers() {
        // The eight checked types must have defaults; the other eight registered below, such as
        // BizExpandStatus, ScreenRotateStatus and ClearScreenStatus, are not checked, so their
        // handlers receive null from get when the map lacks them. A null or empty map fails
        // immediately.
        if (mDefaultStates == null || mDefaultStates.size() <= 0 || !mDefaultStates.containsKey(PlayerExtendStateData.HoverStatus.class) ||
                !mDefaultStates.containsKey(PlayerExtendStateData.PlayTriggerStatus.class) ||
                    !mDefaultStates.containsKey(PlayerStateData.PlayStatus.class) ||
                        !mDefaultStates.containsKey(PlayerExtendStateData.DisplayStatus.class) ||
                            !mDefaultStates.containsKey(PlayerExtendStateData.LockStatus.class) ||
                                !mDefaultStates.containsKey(PlayerExtendStateData.ExtendStatus.class) ||
                                    !mDefaultStates.containsKey(PlayerExtendStateData.MultiScreenConnectStatus.class) ||
                                        !mDefaultStates.containsKey(PlayerExtendStateData.MultiScreenPlayStatus.class)) {
            throw new IllegalArgumentException("defaultStates must contains HoverStatus, PlayStatus, DisplayStatus, LockStatus, ExtendStatus, MultiScreenConnectStatus, MultiScreenPlayStatus");
        }

        // With no capacity given, HashMap starts at 16 buckets with a threshold of 12, so the
        // thirteenth of the sixteen puts below resizes it once.
        mHandlers = new HashMap<>();

        // Each entry keys a handler by the state class it manages; the handler gets this manager
        // twice and the default state stored for that class.
        mHandlers.put(PlayerExtendStateData.HoverStatus.class, new HoverHandler(this, this, mDefaultStates.get(PlayerExtendStateData.HoverStatus.class)));
        mHandlers.put(PlayerExtendStateData.PlayTriggerStatus.class, new PlayTriggerHandler(this, this, mDefaultStates.get(PlayerExtendStateData.PlayTriggerStatus.class)));
        mHandlers.put(PlayerStateData.PlayStatus.class, new PlayHandler(this, this, mDefaultStates.get(PlayerStateData.PlayStatus.class)));
        mHandlers.put(PlayerStateData.BizExpandStatus.class, new BizExpandStatusHandler(this, this, mDefaultStates.get(PlayerStateData.BizExpandStatus.class)));
        mHandlers.put(PlayerExtendStateData.DisplayStatus.class, new DisplayHandler(this, this, mDefaultStates.get(PlayerExtendStateData.DisplayStatus.class)));
        mHandlers.put(PlayerExtendStateData.LockStatus.class, new LockHandler(this, this, mDefaultStates.get(PlayerExtendStateData.LockStatus.class)));
        mHandlers.put(PlayerExtendStateData.ExtendStatus.class, new ExtendHandler(this, this, mDefaultStates.get(PlayerExtendStateData.ExtendStatus.class)));
        mHandlers.put(PlayerStateData.PlayExtendStatus.class, new PlayExtendHandler(this, this, mDefaultStates.get(PlayerStateData.PlayExtendStatus.class)));
        mHandlers.put(PlayerExtendStateData.MultiScreenConnectStatus.class, new MultiScreenConnectHandler(this, this, mDefaultStates.get(PlayerExtendStateData.MultiScreenConnectStatus.class)));
        mHandlers.put(PlayerExtendStateData.MultiScreenPlayStatus.class, new MultiScreenPlayHandler(this, this, mDefaultStates.get(PlayerExtendStateData.MultiScreenPlayStatus.class)));
        mHandlers.put(PlayerExtendStateData.ScreenRotateStatus.class, new ScreenRotateHandler(this, this, mDefaultStates.get(PlayerExtendStateData.ScreenRotateStatus.class)));
        // PlayerModelStatus is served by MultiStatusHandler, whose name does not match the state
        // name, so find handlers by their key here rather than by name.
        mHandlers.put(PlayerExtendStateData.PlayerModelStatus.class, new MultiStatusHandler(this, this, mDefaultStates.get(PlayerExtendStateData.PlayerModelStatus.class)));
        mHandlers.put(PlayerExtendStateData.LivePlayerStatus.class, new LivePlayerStatusHandler(this, this, mDefaultStates.get(PlayerExtendStateData.LivePlayerStatus.class)));
        mHandlers.put(PlayerExtendStateData.VideoBrowserStatus.class, new VideoBrowserStatusHandler(this, this, mDefaultStates.get(PlayerExtendStateData.VideoBrowserStatus.class)));
        mHandlers.put(PlayerExtendStateData.FloatingModelStatus.class, new FloatingStatusHandler(this, this, mDefaultStates.get(PlayerExtendStateData.FloatingModelStatus.class)));
        mHandlers.put(PlayerExtendStateData.ClearScreenStatus.class, new ClearScreenStatusHandler(this, this, mDefaultStates.get(PlayerExtendStateData.ClearScreenStatus.class)));
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> clazz, IState oldState, IState newState) {
        // The base class handles the reported change first, before onPlayStatusChanged may start a
        // second change of its own.
        super.notifyStateChanged(clazz, oldState, newState);
        onPlayStatusChanged(clazz, newState);
    }

    // Once playback starts, the extended play state is reset to None.
    private void onPlayStatusChanged(Class<? extends IState> clazz, IState state) {
        // Both parts compare by identity, so only the PlayStatus key with the Playing value
        // triggers the reset; a pause, or Playing reported under another class key, leaves
        // PlayExtendStatus alone.
        if (clazz == PlayerStateData.PlayStatus.class && state == PlayerStateData.PlayStatus.Playing) {
            // If switchState reports this change through notifyStateChanged, the nested call does
            // nothing here because its class is PlayExtendStatus rather than PlayStatus, so the
            // reset does not repeat.
            switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.None);
        }
    }
}
