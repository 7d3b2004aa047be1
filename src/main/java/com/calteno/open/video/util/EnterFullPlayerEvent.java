/*
 * Event carrying the hash code of the player entering full screen; @Keep preserves the class under
 * code shrinking.
 */
package com.calteno.open.video.util;

import androidx.annotation.Keep;

@Keep
public class EnterFullPlayerEvent {

    private int mPlayerHashCode;

    public EnterFullPlayerEvent(int playerHashCode) {
        mPlayerHashCode = playerHashCode;
    }

    public int getPlayerHashCode() {
        return mPlayerHashCode;
    }
}
