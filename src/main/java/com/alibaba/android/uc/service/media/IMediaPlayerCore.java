/*
 * Declares the contract for a player wrapper tied to one article and one video provider. Callers
 * bind an article, obtain or sync a provider, build the source and view, then drive playback and
 * query status and player form. Plain listeners and state-change listeners are registered through
 * separate method pairs.
 */
package com.alibaba.android.uc.service.media;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoProvider;

public interface IMediaPlayerCore {
    /**
     * Builds the playback description for the currently bound article, carrying the given reuse
     * code into the source.
     */
    VideoSource buildVideoSource(int reusePlayerContextCode);

    void buildVideoView(int reusePlayerContextCode, IVideoAnchor anchor);

    <T> void unRegisterListener(Class<T> clazz, T listener);

    void unRegisterPlayerStateChangeListener(Class<? extends IState> clazz, StateChangedListener listener);

    void clearScreen();

    IVideoProvider createVideoProvider();

    void start(boolean showLoadingIcon);

    void play();

    void pause();

    void replay();

    void release();

    void stop();

    /**
     * Moves the player into the given expand form, such as the common, float or background forms.
     */
    void switchPlayerForm(PlayerStateData.BizExpandStatus bizExpandStatus);

    void syncVideoProvider(IVideoProvider videoProvider);

    Article getBindArticle();

    void bindArticle(Article article);

    IVideoProvider getCurrentVideoProvider();

    PlayerStateData.BizExpandStatus getCurrentPlayerForm();

    boolean isPlayerReady();

    IState getCurrentPlayState();

    boolean isPreparing();

    boolean isError();

    boolean isPlaying();

    boolean isPaused();

    boolean isListenVideoByPageList();

    boolean isListenVideoBg();

    boolean isListenVideoByFloatView();

    boolean isListenVideoOnAppBackground();

    boolean isPlayCompleted();

    <T> void registerListener(Class<T> clazz, T listener);

    void registerPlayerStateChangeListener(Class<? extends IState> clazz, StateChangedListener listener);
}
