/*
 * Builds a new player for a PlayType; every branch creates an AliAudioPlayer, so each call returns
 * a fresh object whatever the type.
 */
package com.calteno.open.audio.core;

import com.calteno.open.audio.core.player.aliplayer.AliAudioPlayer;
import com.calteno.open.audio.interfaces.IAudioPlayerWrapper;
import com.calteno.open.audio.model.PlayType;

public class AudioPlayerFactory {
    public static IAudioPlayerWrapper create(PlayType playType){
        // A null playType makes this enum switch throw NullPointerException.
        switch (playType) {
            case REPLAY:
            case LIVE:
                return new AliAudioPlayer();
            default:
                return new AliAudioPlayer();
        }
    }
}
