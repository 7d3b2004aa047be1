/*
 * Wraps a shared immersive-feed video provider so that one card of article data can be bound,
 * played, paused, stopped and switched in clarity or screen mode, while playback events are
 * reported to ImmersiveVideoStatHelper. setCardData stores the article and works out whether it is
 * VR. bindVideoView then rebuilds the provider if the VR flag flipped and attaches a view proxy.
 * play registers the three listeners, rewrites the card URL and starts the provider unless a
 * PlayInterrupter vetoes it. Subclasses supply the video source, the layout mode, the VR test and
 * a card-change hook. Most queries return false, null or "" once destroy has cleared the provider.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.mute.VideoMuteUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IMediaProvider;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.DefinitionUtil;

public abstract class ImmersiveBasePlayerManager {
    /**
     * Every method first asks AndroidInstantRuntime whether a replacement is registered on this
     * field for the method's string key. If so, it forwards the receiver and arguments to
     * ipc$dispatch, returns that result and skips its own body.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = "ImmersiveBasePlayerManager";
    /**
     * Shared with subclasses as a key name; nothing in this class reads it.
     */
    protected static final String VIDEO_SOURCE_EXPEND = "video_source_expend";
    protected Article mCardData;
    /**
     * Chooses which provider key createVideoProvider requests. It is only updated in setCardData,
     * so the first provider, created in the constructor, always uses the non-VR key.
     */
    protected boolean mIsVR = false;
    /**
     * SystemClock.elapsedRealtime() in milliseconds when play or reusePlayerPlay last started the
     * provider; canReplay measures the 500 ms window from it.
     */
    protected long mLastPlayTime;
    /**
     * While true, an Initialized state change is not reported as a stat event;
     * setTempIgnoreStatFlag and resetTempIgnoreStatFlag toggle it.
     */
    protected boolean mTempIgnoreStatFlag;
    protected String mTitle;
    protected IVideoProvider mVideoProvider;
    protected String mVideoSize;
    protected String mVideoUrl;
    /**
     * Optional hook that play consults just before starting; null means playback always starts.
     */
    private PlayInterrupter playInterrupter;
    /**
     * Set by setCardData when the article's VR flag differs from the previous one, and consumed
     * once by bindVideoView.
     */
    private boolean vrChanged = false;
    /**
     * Forwards buffering on/off changes to the stat helper. It is attached to the provider's
     * PlayerCallBack by registerListener and detached by unregisterListener.
     */
    private PlayerCallBack.LoadingListener loadingListener = new PlayerCallBack.LoadingListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyLoadingChanged(boolean isLoading) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "64726")) {
                ipChange.ipc$dispatch("64726", new Object[]{this, Boolean.valueOf(isLoading)});
                return;
            }
            String tag = ImmersiveBasePlayerManager.TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("PlayerCallBack.LoadingListener isLoading = ");
            sb.append(isLoading);
            ImmersiveVideoStatHelper.onVideoLoading(isLoading);
        }
    };
    /**
     * Turns provider state transitions into stat events; the same instance is registered on each
     * play and removed on destroy.
     */
    private PlayerCallBack.PlayStateChangedListener playStateChangedListener = new PlayerCallBack.PlayStateChangedListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyPlayStateChanged(PlayerStateData.PlayStatus prevStatus, PlayerStateData.PlayStatus curStatus) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "64736")) {
                ipChange.ipc$dispatch("64736", new Object[]{this, prevStatus, curStatus});
                return;
            }
            String tag = ImmersiveBasePlayerManager.TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("PlayerCallBack.PlayStateChangedListener notifyPlayStateChanged curStatus = ");
            sb.append(curStatus);
            // Transitions out of Unknown are ignored, so the first state the player reaches after
            // creation produces no stat call.
            if (prevStatus != PlayerStateData.PlayStatus.Unknown) {
                switch (curStatus) {
                    case Playing:
                        // Creates the stat record lazily when playback begins without one, for
                        // example after a reuse start. It uses the helper's own play type and the
                        // current layout and clarity, then always marks the start.
                        if (!ImmersiveVideoStatHelper.hasVideoStatData()) {
                            ImmersiveVideoStatHelper.onVideoPlay(ImmersiveBasePlayerManager.this.mCardData, ImmersiveBasePlayerManager.this.mVideoUrl, false, ImmersiveVideoStatHelper.getPlayType(), ImmersiveBasePlayerManager.this.isFullScreenLayout() ? EventArgs.MediaForm.FULL_SCREEN : EventArgs.MediaForm.HALF_SCREEN, ImmersiveBasePlayerManager.this.getClarityType());
                        }
                        ImmersiveVideoStatHelper.onVideoStart();
                        return;
                    case Paused:
                        ImmersiveVideoStatHelper.onVideoPause();
                        return;
                    case Initialized:
                        // Suppressed while the temporary ignore flag is set, so a
                        // re-initialisation the caller does not want counted leaves no initial
                        // event.
                        if (!ImmersiveBasePlayerManager.this.mTempIgnoreStatFlag) {
                            ImmersiveVideoStatHelper.onVideoInitial();
                            return;
                        }
                        return;
                    case Stopped:
                        ImmersiveVideoStatHelper.onVideoStop();
                        return;
                    case Completed:
                        ImmersiveVideoStatHelper.onVideoComplete();
                        return;
                    default:
                        return;
                }
            }
        }
    };
    /**
     * Passes the player's error code and message straight to the stat helper.
     */
    private PlayerCallBack.ErrorListener errorListener = new PlayerCallBack.ErrorListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onError(int what, String errorInfo) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "64747")) {
                ipChange.ipc$dispatch("64747", new Object[]{this, Integer.valueOf(what), errorInfo});
                return;
            }
            String tag = ImmersiveBasePlayerManager.TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("PlayerCallBack.ErrorListener onError what = ");
            sb.append(what);
            sb.append(" extra = ");
            sb.append(errorInfo);
            ImmersiveVideoStatHelper.onVideoError(what, errorInfo);
        }
    };

    /**
     * Returning true from interrupt stops play from calling start. autoPlay and from are passed
     * through unchanged from play.
     */
    public interface PlayInterrupter {
        boolean interrupt(boolean autoPlay, int from);
    }

    /**
     * Called at the start of each bindVideoView; a null result makes the bind a no-op.
     */
    abstract VideoSource createVideoSource();

    /**
     * Decides whether stat events are tagged FULL_SCREEN or HALF_SCREEN.
     */
    abstract boolean isFullScreenLayout();

    /**
     * Evaluated in setCardData; a change in its result from the previous card forces the provider
     * to be rebuilt on the next bind.
     */
    abstract boolean isVrArticle(Article article);

    abstract void onCardDataChanged(Article article);

    /**
     * Field initialisers have run by now, so mIsVR is false and the non-VR provider is fetched.
     */
    public ImmersiveBasePlayerManager() {
        createVideoProvider();
    }

    /**
     * Fills the player's background layer with the view, full width and height, anchored to the
     * top.
     */
    public void addCustomView(View customView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64766")) {
            ipChange.ipc$dispatch("64766", new Object[]{this, customView});
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP;
        this.mVideoProvider.addCustomView(CustomLayer.Background, customView, lp);
    }

    /**
     * Puts the view on the foreground layer at full size with bottom gravity; it does nothing when
     * the provider or the view is null.
     */
    public void addVideoPlayerInfoView(View customView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64771")) {
            ipChange.ipc$dispatch("64771", new Object[]{this, customView});
        } else if (this.mVideoProvider != null && customView != null) {
            FrameLayout.LayoutParams customViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            customViewParams.gravity = Gravity.BOTTOM;
            this.mVideoProvider.addCustomView(CustomLayer.Foreground, customView, customViewParams);
        }
    }

    /**
     * The source is created before the provider check, so the subclass hook runs even when the
     * call ends up doing nothing.
     */
    public void bindVideoView(Context context, IVideoAnchor videoAnchor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64773")) {
            ipChange.ipc$dispatch("64773", new Object[]{this, context, videoAnchor});
            return;
        }
        VideoSource videoSource = createVideoSource();
        if (this.mVideoProvider == null) {
            return;
        }
        if (videoSource == null) {
            return;
        }
        // The provider is rebuilt only here: destroy detaches listeners and nulls it, then
        // createVideoProvider picks the key from the mIsVR value set by setCardData.
        if (this.vrChanged) {
            destroy();
            createVideoProvider();
            this.vrChanged = false;
        }
        // A non-Activity context, such as an application context, falls back to the app's current
        // activity for the view proxy.
        Activity activity = context instanceof Activity ? (Activity) context : STAppContext.instance().getCurrentActivity();
        MediaTrackerHelper.reportLog("ImmersiveBasePlayerManager bindVideoView videoSource = " + videoSource.getVideoTitle() + " getVideoUrl = " + videoSource.getVideoUrl());
        // A fresh view proxy is made for each bind, typed by the source's business type.
        this.mVideoProvider.bindVideoView(VideoProxyFactory.create(activity, videoSource.getBizType()), videoSource, videoAnchor);
    }

    /**
     * True only for Initialized, Prepare, Playing, Paused, Error or Completed. Any other state, a
     * null state, or a missing provider gives false.
     */
    public boolean canStop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64778")) {
            return ((Boolean) ipChange.ipc$dispatch("64778", new Object[]{this})).booleanValue();
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider != null) {
            PlayerStateData.PlayStatus playStatus = (PlayerStateData.PlayStatus) iVideoProvider.getState(PlayerStateData.PlayStatus.class);
            if (playStatus == PlayerStateData.PlayStatus.Initialized || playStatus == PlayerStateData.PlayStatus.Prepare || playStatus == PlayerStateData.PlayStatus.Playing || playStatus == PlayerStateData.PlayStatus.Paused || playStatus == PlayerStateData.PlayStatus.Error || playStatus == PlayerStateData.PlayStatus.Completed) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Fetches the provider from the shared IVideoProviderManager service under one of two keys,
     * depending on mIsVR.
     */
    public void createVideoProvider() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64782")) {
            ipChange.ipc$dispatch("64782", new Object[]{this});
            return;
        }
        // Live subclasses first make the split-screen helper restore its top activity if it has
        // none.
        if (this instanceof ImmersiveLivePlayerManager) {
            ImmersiveSplitScreenHelper.resetTopActivityWhenTopNull();
        }
        this.mVideoProvider = this.mIsVR ? Services.get(IVideoProviderManager.class).getVideoProvider("feeds_immersive_vr") : Services.get(IVideoProviderManager.class).getVideoProvider("feeds_immersive");
    }

    /**
     * Listeners are removed before the provider is destroyed and the field is nulled. Later calls
     * then fall through their null checks until createVideoProvider runs again.
     */
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64785")) {
            ipChange.ipc$dispatch("64785", new Object[]{this});
            return;
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider != null) {
            unregisterListener(iVideoProvider);
            this.mVideoProvider.destroy();
            this.mVideoProvider = null;
        }
    }

    /**
     * Switches the provider back to non-full-screen; it does nothing without a provider.
     */
    public void exitFullScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64791")) {
            ipChange.ipc$dispatch("64791", new Object[]{this});
            return;
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider != null) {
            iVideoProvider.switchScreen(false);
        }
    }

    public AbstractCardData getCardData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64793")) {
            return (AbstractCardData) ipChange.ipc$dispatch("64793", new Object[]{this});
        }
        return this.mCardData;
    }

    /**
     * Reads the integer clarity type that switchDefinition writes under the same extra key. An
     * Integer value of 2 yields "2"; a missing provider, source, extra map or non-Integer value
     * yields "".
     */
    protected String getClarityType() {
        Object definitionType;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64796")) {
            return (String) ipChange.ipc$dispatch("64796", new Object[]{this});
        } else if (this.mVideoProvider == null) {
            return "";
        } else {
            VideoSource videoSource = this.mVideoProvider.getVideoSource();
            if (!(videoSource == null || videoSource.getExtra() == null || (definitionType = videoSource.getExtra().get("video_definition_extra_int")) == null || !(definitionType instanceof Integer))) {
                return String.valueOf(definitionType);
            }
        }
        return "";
    }

    /**
     * Unlike the boolean queries below, this returns null rather than false when no provider
     * exists.
     */
    public PlayerStateData.PlayStatus getPlayStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64797")) {
            return (PlayerStateData.PlayStatus) ipChange.ipc$dispatch("64797", new Object[]{this});
        } else if (this.mVideoProvider != null) {
            return (PlayerStateData.PlayStatus) this.mVideoProvider.getState(PlayerStateData.PlayStatus.class);
        } else {
            return null;
        }
    }

    public IVideoProvider getVideoProvider() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64800")) {
            return (IVideoProvider) ipChange.ipc$dispatch("64800", new Object[]{this});
        }
        return this.mVideoProvider;
    }

    public String getVideoUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64801")) {
            return (String) ipChange.ipc$dispatch("64801", new Object[]{this});
        }
        return this.mVideoUrl;
    }

    public IVideoView getVideoView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64803")) {
            return (IVideoView) ipChange.ipc$dispatch("64803", new Object[]{this});
        } else if (this.mVideoProvider != null) {
            return this.mVideoProvider.getVideoView();
        } else {
            return null;
        }
    }

    public boolean isError() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64804")) {
            return ((Boolean) ipChange.ipc$dispatch("64804", new Object[]{this})).booleanValue();
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider != null) {
            return iVideoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Error;
        }
        return false;
    }

    public boolean isFullScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64806")) {
            return ((Boolean) ipChange.ipc$dispatch("64806", new Object[]{this})).booleanValue();
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider != null && iVideoProvider.isFullScreen()) {
            return true;
        }
        return false;
    }

    public boolean isPaused() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64810")) {
            return ((Boolean) ipChange.ipc$dispatch("64810", new Object[]{this})).booleanValue();
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider != null) {
            return iVideoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Paused;
        }
        return false;
    }

    public boolean isPlayCompleted() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64812")) {
            return ((Boolean) ipChange.ipc$dispatch("64812", new Object[]{this})).booleanValue();
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider != null) {
            return iVideoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Completed;
        }
        return false;
    }

    /**
     * Ready means a provider exists and exposes a PlayerCallBack, which registerListener needs in
     * order to attach anything.
     */
    public boolean isPlayerReady() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64813")) {
            return ((Boolean) ipChange.ipc$dispatch("64813", new Object[]{this})).booleanValue();
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider == null || iVideoProvider.getPlayerCallBack() == null) {
            return false;
        }
        return true;
    }

    public boolean isPlaying() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64815")) {
            return ((Boolean) ipChange.ipc$dispatch("64815", new Object[]{this})).booleanValue();
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider != null) {
            return iVideoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Playing;
        }
        return false;
    }

    /**
     * Asks the video view rather than the state data, so it is false whenever no view is bound
     * yet.
     */
    public boolean isPreparing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64819")) {
            return ((Boolean) ipChange.ipc$dispatch("64819", new Object[]{this})).booleanValue();
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider == null || iVideoProvider.getVideoView() == null) {
            return false;
        }
        return this.mVideoProvider.getVideoView().isPreparing();
    }

    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64824")) {
            ipChange.ipc$dispatch("64824", new Object[]{this});
            return;
        }
        IMediaProvider iMediaProvider = this.mVideoProvider;
        if (iMediaProvider != null) {
            iMediaProvider.pause();
        }
    }

    /**
     * Plays only when card data, a non-empty video URL and a provider are all present; otherwise
     * the call is silently ignored.
     */
    public void play(boolean autoPlay, int from) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64829")) {
            ipChange.ipc$dispatch("64829", new Object[]{this, Boolean.valueOf(autoPlay), Integer.valueOf(from)});
        } else if (this.mCardData != null && !TextUtils.isEmpty(this.mVideoUrl) && this.mVideoProvider != null) {
            registerListener(this.mVideoProvider);
            // The rewritten URL is stored back into the article bean, so later getUrl calls see
            // the source parameter added here.
            String url = processUrl(this.mCardData.getUrl(), autoPlay);
            ArticleItem articleItem = this.mCardData.getBean();
            articleItem.url = url;
            // Passes false to the mute initialiser for this provider before every start.
            VideoMuteUtils.initMute(false, this.mVideoProvider);
            StringBuilder sb = new StringBuilder();
            sb.append("isVR = ");
            sb.append(isVrVideo(this.mCardData.getDefaultVideo()));
            StringBuilder sb2 = new StringBuilder();
            sb2.append("play after process mCardData.getUrl = ");
            sb2.append(this.mCardData.getUrl());
            sb2.append("isVR = ");
            sb2.append(isVrVideo(this.mCardData.getDefaultVideo()));
            // The stat record is opened before the interrupter is asked, so a vetoed play still
            // has a play event. Here from is passed as the play type.
            ImmersiveVideoStatHelper.onVideoPlay(this.mCardData, this.mVideoUrl, false, from, isFullScreenLayout() ? EventArgs.MediaForm.FULL_SCREEN : EventArgs.MediaForm.HALF_SCREEN, getClarityType());
            // The screen is cleared unless the card is a portrait or landscape recommendation.
            if (!this.mCardData.isPortraitRecommend() && !this.mCardData.isLandscapeRecommend()) {
                this.mVideoProvider.clearScreen();
            }
            resetPlaybackSpeed();
            // Rotation permission must be set before starting, because switchScreen reads it from
            // the same player setting.
            updateScreenRotate(this.mVideoProvider.getVideoSource());
            PlayInterrupter playInterrupter2 = this.playInterrupter;
            // mLastPlayTime advances only when start really happens, so a vetoed play does not
            // open the stop guard window.
            if (playInterrupter2 == null || !playInterrupter2.interrupt(autoPlay, from)) {
                this.mVideoProvider.start(true);
                this.mLastPlayTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Empty or null input gives null. Without "source" anywhere in the string, "&source=list" is
     * appended for autoplay and "&source=lark" otherwise, so "v?id=1" with autoPlay becomes
     * "v?id=1&source=list". With "source" present, autoplay rewrites its value to list and manual
     * play leaves the URL unchanged.
     */
    protected String processUrl(String file, boolean autoPlay) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64834")) {
            return (String) ipChange.ipc$dispatch("64834", new Object[]{this, file, Boolean.valueOf(autoPlay)});
        } else if (TextUtils.isEmpty(file)) {
            return null;
        } else {
            if (!file.contains("source")) {
                if (autoPlay) {
                    file = file + "&source=list";
                } else {
                    file = file + "&source=lark";
                }
            } else if (autoPlay) {
                file = replaceAccessTokenReg(file, "source", "list");
            }
            return file;
        }
    }

    /**
     * Attaches the error, loading and state listeners. It does nothing if the provider or its
     * callback is null, so listeners are lost if the callback appears later.
     */
    public void registerListener(IVideoProvider iVideoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64840")) {
            ipChange.ipc$dispatch("64840", new Object[]{this, iVideoProvider});
        } else if (iVideoProvider != null) {
            PlayerCallBack playerCallBack = iVideoProvider.getPlayerCallBack();
            if (playerCallBack != null) {
                playerCallBack.registerListener(PlayerCallBack.ErrorListener.class, this.errorListener);
                playerCallBack.registerListener(PlayerCallBack.LoadingListener.class, this.loadingListener);
                playerCallBack.registerListener(PlayerCallBack.PlayStateChangedListener.class, this.playStateChangedListener);
            }
        }
    }

    /**
     * Stat replay is reported only when a provider exists to replay.
     */
    public void replay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64847")) {
            ipChange.ipc$dispatch("64847", new Object[]{this});
            return;
        }
        IMediaProvider iMediaProvider = this.mVideoProvider;
        if (iMediaProvider != null) {
            iMediaProvider.replay();
            ImmersiveVideoStatHelper.onVideoReplay();
        }
    }

    /**
     * Forces the display state to FullScreen or MiniScreen through the provider's state manager,
     * skipping if any link in that chain is null.
     */
    public void resetDisplayState(boolean isFullscreen) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64850")) {
            ipChange.ipc$dispatch("64850", new Object[]{this, Boolean.valueOf(isFullscreen)});
        } else if (this.mVideoProvider != null && this.mVideoProvider.getVideoEnv() != null && this.mVideoProvider.getVideoEnv().getStateManager() != null) {
            this.mVideoProvider.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.DisplayStatus.class, isFullscreen ? PlayerExtendStateData.DisplayStatus.FullScreen : PlayerExtendStateData.DisplayStatus.MiniScreen);
        }
    }

    /**
     * Sets the extended play status to None via the same state-manager chain.
     */
    public void resetPlayerExtendStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64854")) {
            ipChange.ipc$dispatch("64854", new Object[]{this});
        } else if (this.mVideoProvider != null && this.mVideoProvider.getVideoEnv() != null && this.mVideoProvider.getVideoEnv().getStateManager() != null) {
            this.mVideoProvider.getVideoEnv().getStateManager().switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.None);
        }
    }

    public void resetTempIgnoreStatFlag() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64859")) {
            ipChange.ipc$dispatch("64859", new Object[]{this});
            return;
        }
        this.mTempIgnoreStatFlag = false;
    }

    /**
     * A restart of a player that is already prepared. It has the same preconditions as play, but
     * no URL rewrite, no stat play event and no interrupter check. The display state is set first
     * so the reused view matches the requested mode.
     */
    public void reusePlayerPlay(boolean isFullscreen) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64861")) {
            ipChange.ipc$dispatch("64861", new Object[]{this, Boolean.valueOf(isFullscreen)});
        } else if (this.mCardData != null && !TextUtils.isEmpty(this.mVideoUrl) && this.mVideoProvider != null) {
            registerListener(this.mVideoProvider);
            resetDisplayState(isFullscreen);
            this.mVideoProvider.reusePlayerStart();
            this.mLastPlayTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * A null card or a card with no bean only triggers an assertion failure and leaves all state
     * unchanged.
     */
    public void setCardData(AbstractCardData cardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64865")) {
            ipChange.ipc$dispatch("64865", new Object[]{this, cardData});
        } else if (cardData == null || cardData.getBean() == null) {
            AssertUtil.fail("setCardData cardData is null");
        } else {
            // vrChanged is recorded here. bindVideoView acts on it by rebuilding the provider and
            // then clears it, and createVideoProvider reads mIsVR to choose the key.
            boolean isVrArticle = isVrArticle((Article) cardData);
            boolean changed = true;
            if (this.mIsVR == isVrArticle) {
                changed = false;
            }
            this.vrChanged = changed;
            this.mIsVR = isVrArticle;
            this.mCardData = (Article) cardData;
            // The title is cached before the subclass hook runs, so onCardDataChanged can read
            // mTitle.
            this.mTitle = this.mCardData.getTitle();
            onCardDataChanged(this.mCardData);
        }
    }

    public void setPlayInterrupter(PlayInterrupter interrupter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64868")) {
            ipChange.ipc$dispatch("64868", new Object[]{this, interrupter});
            return;
        }
        this.playInterrupter = interrupter;
    }

    public void setTempIgnoreStatFlag() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64874")) {
            ipChange.ipc$dispatch("64874", new Object[]{this});
            return;
        }
        this.mTempIgnoreStatFlag = true;
    }

    /**
     * Stopping needs a provider and canReplay. A stop within 500 ms of the last start is dropped
     * when the replay check is enabled.
     */
    public void stop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64879")) {
            ipChange.ipc$dispatch("64879", new Object[]{this});
        } else if (this.mVideoProvider != null && canReplay()) {
            this.mVideoProvider.stop();
        }
    }

    /**
     * Stops, rewrites the media source URL and clarity extras, then starts again. A null
     * definition sets an empty URL and type 0, and the global selected definition is left
     * untouched.
     */
    public void switchDefinition(VideoDefinition videoDefinition) {
        int definitionType;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64882")) {
            ipChange.ipc$dispatch("64882", new Object[]{this, videoDefinition});
        } else if (this.mVideoProvider != null && this.mVideoProvider.getVideoEnv() != null) {
            this.mVideoProvider.stop();
            VideoSource videoSource = this.mVideoProvider.getVideoEnv().getMediaSource_2();
            videoSource.setVideoUrl(videoDefinition == null ? "" : videoDefinition.getUrl());
            if (videoDefinition == null) {
                definitionType = 0;
            } else {
                definitionType = videoDefinition.getType();
            }
            videoSource.getExtra().put("video_definition_extra_int", Integer.valueOf(definitionType));
            // Marks the source so the restarted playback can keep its current speed.
            videoSource.getExtra().put("video_keep_current_speed", Boolean.TRUE);
            if (videoDefinition != null) {
                DefinitionUtil.setSelectedDefinition(videoDefinition.getType());
            }
            // Reported before start, so the stat event carries the clarity just written.
            ImmersiveVideoStatHelper.onVideoClarityChange(getClarityType());
            this.mVideoProvider.start();
        }
    }

    /**
     * Rotation happens only if the source's player setting allows it, which updateScreenRotate
     * decides during play; otherwise the request is ignored.
     */
    public void switchScreen(PlayerExtendStateData.ScreenRotateStatus status) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64889")) {
            ipChange.ipc$dispatch("64889", new Object[]{this, status});
        } else if (this.mVideoProvider != null && this.mVideoProvider.getVideoView() != null) {
            boolean canRotate = this.mVideoProvider.getVideoSource() != null && this.mVideoProvider.getVideoSource().getPlayerSetting() != null && this.mVideoProvider.getVideoSource().getPlayerSetting().isScreenRotateEnable();
            if (!canRotate) {
                return;
            }
            this.mVideoProvider.switchScreen(status);
        }
    }

    /**
     * Mirror of registerListener; the provider argument must be non-null because its callback is
     * read directly.
     */
    public void unregisterListener(IVideoProvider iVideoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64891")) {
            ipChange.ipc$dispatch("64891", new Object[]{this, iVideoProvider});
            return;
        }
        PlayerCallBack playerCallBack = iVideoProvider.getPlayerCallBack();
        if (playerCallBack != null) {
            playerCallBack.unRegisterListener(PlayerCallBack.ErrorListener.class, this.errorListener);
            playerCallBack.unRegisterListener(PlayerCallBack.LoadingListener.class, this.loadingListener);
            playerCallBack.unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, this.playStateChangedListener);
        }
    }

    /**
     * True when the replay check is off in the config, or when more than 500 ms have passed since
     * the last start. A start at 10000 ms followed by a stop at 10300 ms gives false, while 10600
     * ms gives true.
     */
    private boolean canReplay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64781")) {
            return ((Boolean) ipChange.ipc$dispatch("64781", new Object[]{this})).booleanValue();
        }
        if (!ImmersiveAguaSwitcher.getImmersiveConfig().enableCheckReplay || SystemClock.elapsedRealtime() - this.mLastPlayTime > 500) {
            return true;
        }
        return false;
    }

    /**
     * True only when the video exists and its vrPlay field equals 1.
     */
    private boolean isVrVideo(Video defaultVideo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64822")) {
            return ((Boolean) ipChange.ipc$dispatch("64822", new Object[]{this, defaultVideo})).booleanValue();
        } else if (defaultVideo == null || defaultVideo.vrPlay != 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Live cards always start at normal speed: any other speed left on the view is reset to 1.0.
     * Other card types keep their speed.
     */
    private void resetPlaybackSpeed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64852")) {
            ipChange.ipc$dispatch("64852", new Object[]{this});
        } else if (VideoUtil.isLiveType(this.mCardData) && this.mVideoProvider.getVideoView() != null && this.mVideoProvider.getVideoView().getSpeed() != 1.0f) {
            this.mVideoProvider.getVideoView().setSpeed(1.0f);
        }
    }

    /**
     * Writes the flag on every play, so a true left by an earlier landscape card is cleared to
     * false for the next one.
     */
    private void updateScreenRotate(VideoSource videoSource) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64856")) {
            ipChange.ipc$dispatch("64856", new Object[]{this, videoSource});
        } else if (videoSource != null && videoSource.getPlayerSetting() != null) {
            // rotation only for plain landscape videos, never for VR or live content
            boolean rotateEnable = false;
            if (VideoUtil.screenRotateEnable() && VideoUtil.isLandScapeVideo(this.mCardData) && !VideoUtil.isVrType(this.mCardData) && !VideoUtil.isLiveType(this.mCardData) && !VideoUtil.isVrLiveType(this.mCardData)) {
                rotateEnable = true;
            }
            videoSource.getPlayerSetting().setScreenRotateEnable(rotateEnable);
        }
    }

    /**
     * Replaces every "key=value" run, up to the next '&', with "key=token". For example,
     * "v?source=lark&x=1" with key source and token list becomes "v?source=list&x=1". The key is
     * used as a regular-expression fragment as given. An empty URL or token, or an exception
     * during replacement, returns the URL unchanged.
     */
    public static String replaceAccessTokenReg(String url, String key, String token) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64844")) {
            return (String) ipChange.ipc$dispatch("64844", new Object[]{url, key, token});
        }
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(token)) {
            try {
                return url.replaceAll("(" + key + "=[^&]*)", (key + "=") + token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }
}
