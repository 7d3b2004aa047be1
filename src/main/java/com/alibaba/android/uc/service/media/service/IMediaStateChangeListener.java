package com.alibaba.android.uc.service.media.service;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.mediacore.interfaces.IState;

/**
 * Playback callbacks. The player position arrives as int, the real position as long.
 */
public interface IMediaStateChangeListener {

    void onPlayStateChange(IState oldState, IState newState);

    void onPlayerPositionListener(int position, int duration);

    void onRealPlayPositionListener(long realPosition, long totalDuration);

    void onNewPlay(Article article);

    void onRelease();

}
