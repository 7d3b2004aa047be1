/*
 * Static factories for the player environment's parts: a state manager seeded with a starting
 * value for each state dimension, a strategy manager, and the VideoData bound to a given env. No
 * factory method keeps a reference to what it builds.
 */
package com.calteno.open.video.env;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.mediacore.interfaces.IStrategyManager;
import com.calteno.open.mediacore.state.AbstractPlayerStateManager;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.state.PlayerStateManager;
import com.calteno.open.video.strategy.StrategyManager;

import java.util.HashMap;
import java.util.Map;

public class VideoEnvFactory {
    private static transient IpChange $ipChange;

    /**
     * Gives each of the 14 state classes a starting value. For example, LockStatus starts at
     * UnLock, which matches the first drawable VideoLockView shows.
     */
    public static AbstractPlayerStateManager createStateManager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43163")) {
            return (AbstractPlayerStateManager) change.ipc$dispatch("43163", new Object[0]);
        }
        // Raw Map from state class to its initial value; with capacity 8 and 14 entries, the map
        // resizes while it is being filled.
        final Map initialState = new HashMap<>(8);

        initialState.put(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOff);
        initialState.put(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Prepare);
        initialState.put(PlayerExtendStateData.DisplayStatus.class, PlayerExtendStateData.DisplayStatus.MiniScreen);
        initialState.put(PlayerExtendStateData.LockStatus.class, PlayerExtendStateData.LockStatus.UnLock);
        initialState.put(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        initialState.put(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.None);
        initialState.put(PlayerExtendStateData.MultiScreenConnectStatus.class, PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
        initialState.put(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy);
        initialState.put(PlayerExtendStateData.PlayerModelStatus.class, PlayerExtendStateData.PlayerModelStatus.CommonModel);
        initialState.put(PlayerExtendStateData.PlayTriggerStatus.class, PlayerExtendStateData.PlayTriggerStatus.Manual);
        initialState.put(PlayerExtendStateData.LivePlayerStatus.class, PlayerExtendStateData.LivePlayerStatus.LIVE);
        initialState.put(PlayerExtendStateData.VideoBrowserStatus.class, PlayerExtendStateData.VideoBrowserStatus.VideoBrowserEnd);
        initialState.put(PlayerExtendStateData.FloatingModelStatus.class, PlayerExtendStateData.FloatingModelStatus.CommonModel);
        initialState.put(PlayerExtendStateData.ClearScreenStatus.class, PlayerExtendStateData.ClearScreenStatus.ClearScreenOff);

        final PlayerStateManager playerStateManager = new PlayerStateManager(null, initialState);
        // The map is cleared right after construction, so the manager must have read its entries
        // by then; if it kept this reference, it would hold an empty map.
        initialState.clear();
        return playerStateManager;
    }

    public static IStrategyManager createStrategyManager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43165")) {
            return (IStrategyManager) change.ipc$dispatch("43165", new Object[0]);
        }
        // Each call creates a new StrategyManager; nothing is cached.
        return new StrategyManager();
    }

    public static PlayerData createVideoData(final IVideoEnv env) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43172")) {
            return (PlayerData) change.ipc$dispatch("43172", new Object[] { env });
        }
        // The VideoData is bound to the env passed in, so the caller creates the env first.
        return new VideoData(env);
    }
}
