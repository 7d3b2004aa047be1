/*
 * Service-level player that takes a whole PlayItemWrapper, holds one info listener and exposes its
 * internal PlaylistManager.
 */
package com.calteno.open.audio.interfaces;

import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.playlist.PlaylistManager;

public interface IAudioService extends IAudioPlayer {

    void play(PlayItemWrapper playItemWrapper);

    void setOnInfoListener(IAudioInfoCallback listener);

    PlaylistManager getPlayerInnerPlaylistManager();

}
