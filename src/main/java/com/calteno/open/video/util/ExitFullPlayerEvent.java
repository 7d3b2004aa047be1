/*
 * Event carrying the hash code of the player leaving full screen, to match it to its sender.
 */
package com.calteno.open.video.util;

public class ExitFullPlayerEvent {
    private int playerHashCode;

    public ExitFullPlayerEvent(int playerHashCode) {
        this.playerHashCode = playerHashCode;
    }

    public int getPlayerHashCode() {
        return playerHashCode;
    }
}
