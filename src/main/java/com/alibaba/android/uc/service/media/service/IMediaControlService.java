/*
 * Declares the media player control contract: queries on readiness, preparing, error, playing,
 * paused, completed and background playback; playback commands from start to release; article
 * binding; video provider creation and syncing; and player form and speed switching. It also
 * covers registration of typed, data-change and state-change listeners. The interface holds no
 * state or code of its own, and each register method has an unRegister counterpart that takes the
 * same parameter types.
 */
package com.alibaba.android.uc.service.media.service;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.media.plugins.MediaPlayTipsScene;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoProvider;

public interface IMediaControlService extends ISTService {
    boolean isListenVideoOnAppBackground();

    IVideoProvider getCurrentVideoProvider();

    IVideoProvider createNewVideoProvider();

    <T> void registerListener(Class<T> type, T listener);

    <T> void unRegisterListener(Class<T> type, T listener);

    void registerMediaDataChangeListener(IMediaDataChangeListener mediaDataChangeListener);

    void unRegisterMediaDataChangeListener(IMediaDataChangeListener mediaDataChangeListener);

    void registerMediaStateChangeListener(IMediaStateChangeListener listener);

    void unRegisterMediaStateChangeListener(IMediaStateChangeListener listener);

    boolean isPlayingByPageList();

    boolean isPlayingByFloatingView();

    boolean isPlayerReady();

    boolean isPreparing();

    boolean isError();

    boolean isPlaying();

    boolean isPaused();

    boolean isPlayCompleted();

    boolean isPlayingOnBg();

    IState getCurrentPlayState();

    Article getCurrentPlayItem();

    void start(boolean isLoop);

    void play(boolean reRequest);

    void replay();

    void stop();

    void pause();

    void release();

    void release(boolean unBindFS);

    void bindArticle(Article article);

    /**
     * Binds the article as the current item without playing it.
     */
    void preBindArticle(Article article);

    void syncPlayer(IVideoProvider originProvider);

    /**
     * Takes the same reRequest flag as play together with the loop flag that start takes.
     */
    void reusePlay(boolean reRequest , boolean loop);

    VideoSource buildVideoSource(int videoSourceType);

    void buildVideoView(int tag, IVideoAnchor videoAnchor);

    PlayerStateData.BizExpandStatus getCurrentPlayerForm();

    void switchPlayerForm(PlayerStateData.BizExpandStatus form);

    void playNext(boolean userAction, boolean playComplete);

    void unBindForegroundService();

    void checkAndPlayAppointItem(Article article);

    void showMobileNetTips(@MediaPlayTipsScene int scene);

    float getCurrentSpeed();

    void switchSpeed(float speed);

    void clearScreen();
}
