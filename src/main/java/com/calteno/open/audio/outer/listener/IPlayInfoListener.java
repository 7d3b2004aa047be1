/*
 * Single callback receiving a PlayItem, a long code and a Bundle.
 */
package com.calteno.open.audio.outer.listener;

import android.os.Bundle;

import com.calteno.open.audio.model.PlayItem;

public interface IPlayInfoListener extends IBaseAudioListener {
    void onInfo(PlayItem what, long extra, Bundle bundle);
}
