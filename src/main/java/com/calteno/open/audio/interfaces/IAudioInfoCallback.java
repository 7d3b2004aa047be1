/*
 * Receives info events for a PlayItem as a numeric what code plus a Bundle of extras, using the
 * codes inherited from AudioInfoCode.
 */
package com.calteno.open.audio.interfaces;

import android.os.Bundle;

import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.AudioInfoCode;

public interface IAudioInfoCallback extends AudioInfoCode {

    void onInfo(PlayItem playItem, long what, Bundle extra);

}
