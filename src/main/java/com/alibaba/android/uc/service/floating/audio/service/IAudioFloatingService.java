package com.alibaba.android.uc.service.floating.audio.service;

import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.event.IObserver;

/**
 * Control the audio floating.
 */
public interface IAudioFloatingService extends ISTService {
    /**
     * Close the floating.
     */
    void close();

    /**
     * Collapse the floating.
     */
    void collapse();

    /**
     * Hide the floating.
     */
    void hide();

    /**
     * Check the floating is showing or not.
     *
     * @return true: showing, false: not.
     */
    boolean isShowing();

    /**
     * Save the current progress of the playing item.
     */
    void saveBeforeRelease();

    /**
     * Set business.
     *
     * @param business business
     */
    void setBusiness(Business business);

    /**
     * Set a data observer.
     *
     * @param someObserver data observer
     */
    void setObserver(IObserver someObserver);

    /**
     * Set a player.
     *
     * @param player player
     */
    void setPlayer(ISTAudioPlayer player);

    /**
     * Show the floating.
     */
    void show();

    /**
     * Show the floating with a play item.
     *
     * @param item playitem
     */
    void show(PlayItem item);

    /**
     * update the play list.
     *
     * @param wrapper playlist.
     */
    void updatePlaylist(PlayItemWrapper wrapper);
}
