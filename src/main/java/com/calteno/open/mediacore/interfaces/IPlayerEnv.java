/*
 * Read access to a player's media source, state manager and PlayerData, grouped as one
 * environment.
 */
package com.calteno.open.mediacore.interfaces;

import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.mediacore.bean.MediaSource;

public interface IPlayerEnv {
    MediaSource getMediaSource();

    IStateManager getStateManager();

    PlayerData getPlayerData();
}
