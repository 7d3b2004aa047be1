/*
 * Adds overloads carrying the PlayItem concerned, plus onNewPlay and onBusinessSwitch.
 * AudioPlayInfoHandler invokes these overloads, one per matched code, and implementers must still
 * supply the inherited no-argument forms.
 */
package com.calteno.open.audio.outer.listener;

import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.Business;

public interface IPlayStateListener extends IBaseAudioStateListener {
    void onNewPlay(PlayItemWrapper wrapper);

    void onDataSource(PlayItem item);

    void onStart(PlayItem item);

    void onPause(PlayItem item);

    void onStop(PlayItem item);

    void onComplete(PlayItem item);

    void onPreparing(PlayItem item);

    void onPrepared(PlayItem item);

    void onSeekComplete(PlayItem item);

    void onBufferingStart(PlayItem item);

    void onBufferingDone(PlayItem item);

    void onBufferFinish(PlayItem item);

    void onRelease(PlayItem item);

    /**
     * progress and duration are the player's current position and duration, read when the handler
     * dispatches.
     */
    void onProgress(PlayItem item, long progress, long duration);

    void onError(PlayItem item, int what, String errorMsg);

    void onBusinessSwitch(Business business);
}
