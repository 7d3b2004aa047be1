/*
 * Keeps one shared record of the article, jump URL, media provider and status behind the video
 * notification, and passes playback commands to that provider. Each command does nothing while no
 * provider is set. The query methods combine the provider's video environment with
 * background-play, multi-screen, floating and activity-stack helpers. onArticleChange or
 * setMediaProvider must run before setPlayerListener, which attaches the listener to that
 * provider's state manager and player callbacks. unRegisterListener removes the stored listener
 * from whichever provider is current when it is called, so it should run before the provider is
 * replaced.
 */
package com.alibaba.android.uc.business.video.notification;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.uc.service.video.util.VideoFloatingHelper;
import com.alibaba.android.uc.service.video.util.VideoLifecycleHelper;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;
import com.calteno.open.video.util.VideoUtils;

import java.util.Stack;

/**
 * Single instance reached through getInstance. State is only changed through the setters and the
 * on...Change methods.
 */
public class VideoNotificationPlayerManager {
    private Article article;
    private String originJumpUrl;
    private IVideoProvider mediaProvider;
    private Context context;
    /**
     * Holds -1 until the first onStatusChange call stores a real previous status.
     */
    private int lastStatus = -1;
    /**
     * Defaults to 0 until onStatusChange runs, so isLiveStatusActive returns false before any
     * status arrives.
     */
    private int currentStatus;
    private IVideoNotificationPlayerListener playerListener;

    /**
     * The instance is built when this holder class is first loaded, on the first getInstance call.
     * JVM class initialisation makes that creation happen once, even across threads.
     */
    private static final class InstanceHolder {
        static final VideoNotificationPlayerManager instance = new VideoNotificationPlayerManager();
    }

    public static VideoNotificationPlayerManager getInstance() {
        return VideoNotificationPlayerManager.InstanceHolder.instance;
    }

    public int getCurrentStatus() {
        return this.currentStatus;
    }

    public Article getArticle() {
        return this.article;
    }

    /**
     * Without a provider it reports Unknown rather than null, so callers can compare the result
     * without a null check.
     */
    public IState getState() {
        return mediaProvider == null ? PlayerStateData.PlayStatus.Unknown :
                mediaProvider.getState(PlayerStateData.PlayStatus.class);
    }

    public String getOriginJumpUrl() {
        return this.originJumpUrl;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Both conditions must hold: background play must be allowed in general, and the business
     * behind this provider's video environment must enable it.
     */
    public boolean checkCanShowNotification() {
        if (mediaProvider == null) {
            return false;
        }

        return VideoPlayBackgroundUtils.checkCanBackgroundPlay() && VideoPlayBackgroundUtils.checkBizEnable(mediaProvider.getVideoEnv());
    }

    public boolean isInMultiScreening() {
        // A provider with no video environment counts as not multi-screening.
        if (mediaProvider == null || mediaProvider.getVideoEnv() == null) {
            return false;
        }
        // True while a multi-screen connection is being made or is up, or when multi-screen mode
        // is switched on.
        return MultiScreenUtil.isConnectingOrConnected(mediaProvider.getVideoEnv()) || MultiScreenUtil.isMultiScreenOn(mediaProvider.getVideoEnv());
    }

    public boolean isLiveStatusActive() {
        // statuses 1 and 3 count as an active live state
        return this.currentStatus == 1 || this.currentStatus == 3;
    }

    public boolean isPlaying() {
        if (mediaProvider == null || mediaProvider.getVideoView() == null) {
            return false;
        }

        return mediaProvider != null && mediaProvider.getVideoView().isPlaying();
    }

    /**
     * Replaces all three values together. Listeners registered on the previous provider are not
     * moved, so call unRegisterListener first.
     */
    public void onArticleChange(Article article, IVideoProvider mediaProvider, String originJumpUrl) {
        this.article = article;
        this.mediaProvider = mediaProvider;
        this.originJumpUrl = originJumpUrl;
    }

    /**
     * Both values are stored as given, with no range check.
     */
    public void onStatusChange(int lastStatus, int currentStatus) {
        this.lastStatus = lastStatus;
        this.currentStatus = currentStatus;
    }

    public void setMediaProvider(IVideoProvider mediaProvider) {
        this.mediaProvider = mediaProvider;
    }

    public IVideoProvider getMediaProvider() {
        return mediaProvider;
    }

    public boolean isFloatingModelStatus() {
        return VideoFloatingHelper.isFloatingVideo(mediaProvider);
    }

    public boolean checkIsCurrentPlayer() {
        return mediaProvider != null && VideoUtils.checkIsCurrentPlayerActivity(mediaProvider.getVideoEnv());
    }

    /**
     * Looks only at the top activity, the last element of the stack. An empty stack or a missing
     * provider gives false.
     */
    public boolean checkIsCoveredByHsWeb() {
        Stack<Activity> videoActivityStack = AppLifeCycleMonitor.getActivityStack();
        if (CollectionUtil.isEmpty(videoActivityStack)) {
            return false;
        }

        return mediaProvider != null && VideoLifecycleHelper.isHsWebViewActivity(videoActivityStack.get(videoActivityStack.size() - 1));
    }

    public void start() {
        if (mediaProvider == null) {
            return;
        }

        mediaProvider.start();

    }

    public void release() {

    }

    public void destroy() {
        if (mediaProvider == null) {
            return;
        }

        mediaProvider.destroy();
    }

    public void pause() {
        if (mediaProvider == null) {
            return;
        }
        mediaProvider.pause();
    }

    public void replay() {
        if (mediaProvider == null) {
            return;
        }

        mediaProvider.replay();
    }

    public void stop() {
        if (mediaProvider == null) {
            return;
        }
        mediaProvider.stop();
    }

    /**
     * Without a provider or video environment it logs a trace and returns before storing the
     * listener, so an earlier listener stays in the field.
     */
    public void setPlayerListener(IVideoNotificationPlayerListener playerListener) {
        if (mediaProvider == null || mediaProvider.getVideoEnv() == null) {
            TraceUtilsV2.mediaInfo("video_notification",
                    TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("VideoNotificationPlayerManager setPlayerListener()")
                            .setMsg("mediaProvider or mediaProvider.getVideoEnv() is null").build());
            return;
        }

        this.playerListener = playerListener;
        // The listener is registered for two state types and three callback types. A null state
        // manager or null callback object is skipped on its own, without affecting the other.
        IStateManager stateManager = mediaProvider.getVideoEnv().getStateManager();
        if (stateManager != null) {
            stateManager.registerListener(PlayerStateData.PlayStatus.class, this.playerListener);
            stateManager.registerListener(PlayerExtendStateData.FloatingModelStatus.class, this.playerListener);
        }

        PlayerCallBack playerCallBack = mediaProvider.getVideoEnv().getPlayerCallBack();
        if (playerCallBack != null) {
            playerCallBack.registerListener(PlayerCallBack.AudioFocusLossListener.class, this.playerListener);
            playerCallBack.registerListener(PlayerCallBack.AudioFocusLossTransientListener.class, this.playerListener);
            playerCallBack.registerListener(PlayerCallBack.PlayerCallStartListener.class, this.playerListener);
        }
    }

    /**
     * Must see the same listener and provider as setPlayerListener, because removal goes by the
     * stored field and the provider current at call time.
     */
    public void unRegisterListener() {
        if (mediaProvider == null || mediaProvider.getVideoEnv() == null) {
            TraceUtilsV2.mediaInfo("video_notification",
                    TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("VideoNotificationPlayerManager unRegisterListener()")
                            .setMsg("mediaProvider or mediaProvider.getVideoEnv() is null").build());
            return;
        }

        IStateManager stateManager = mediaProvider.getVideoEnv().getStateManager();
        if (stateManager != null) {
            stateManager.unRegisterListener(PlayerStateData.PlayStatus.class, this.playerListener);
            stateManager.unRegisterListener(PlayerExtendStateData.FloatingModelStatus.class, this.playerListener);
        }

        PlayerCallBack playerCallBack = mediaProvider.getVideoEnv().getPlayerCallBack();
        if (playerCallBack != null) {
            playerCallBack.unRegisterListener(PlayerCallBack.AudioFocusLossListener.class, this.playerListener);
            playerCallBack.unRegisterListener(PlayerCallBack.AudioFocusLossTransientListener.class, this.playerListener);
            playerCallBack.unRegisterListener(PlayerCallBack.PlayerCallStartListener.class, this.playerListener);
        }
    }
}
