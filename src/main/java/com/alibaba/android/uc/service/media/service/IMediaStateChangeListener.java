/*
 * Each default method forwards its arguments, with the listener itself first, to the same-named
 * static method on unnamed.PlayerEventDispatcher. An implementer that overrides one method
 * replaces that forwarding for that event alone.
 */
package com.alibaba.android.uc.service.media.service;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.mediacore.interfaces.IState;

public interface IMediaStateChangeListener {

    default void onPlayStateChange(IState oldState, IState newState) {
        unnamed.PlayerEventDispatcher.onPlayStateChange(this, oldState, newState);
    }

    default void onPlayerPositionListener(int position, int duration) {
        unnamed.PlayerEventDispatcher.onPlayerPositionListener(this, position, duration);
    }

    default void onRealPlayPositionListener(long realPosition, long totalDuration) {
        unnamed.PlayerEventDispatcher.onRealPlayPositionListener(this, realPosition, totalDuration);
    }

    default void onNewPlay(Article article) {
        unnamed.PlayerEventDispatcher.onNewPlay(this, article);
    }

    default void onRelease() {
        unnamed.PlayerEventDispatcher.onRelease(this);
    }

}
