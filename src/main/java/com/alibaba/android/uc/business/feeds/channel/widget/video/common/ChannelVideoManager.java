/*
 * Manages one feed-card video player: it builds a VideoSource from an Article, gets the shared
 * IVideoProvider for the card scene, binds it to an ICardVideoAnchor and starts it. play drives
 * the sequence: it stops the live widget player, picks the video and rebuilds when the VR flag
 * flips. It then builds the source, fetches the provider, prepares the replay mask and
 * sign-language layer, registers ten player listeners and starts playback. The listeners turn
 * play, display, multi-screen, floating, size, rate and error events into calls on
 * CardVideoStatHelper, and they show or hide the replay mask on the Background layer. All state
 * sits on one singleton (provider, article, scene type, display status, VR flag), and every
 * listener reads it through the enclosing instance.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.business.bailing.util.VideoSpeedUtil;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STLiveWidgetPlayerManager;
import com.alibaba.android.uc.business.feeds.channel.widget.video.ICardVideoAnchor;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTracker;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayManager;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.uc.service.video.config.VideoHevcAguaConfig;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.mute.VideoMuteUtils;
import com.alibaba.android.uc.service.video.proxy.AuthUrlProxy;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.uc.service.yps.auth.IAuthService;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.ReplayMaskLayer;
import com.calteno.open.video.controller.view.SignLanguageController;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton card-video manager that fills in the hooks of AbstractWidgetVideoManager for Article
 * data anchored by ICardVideoAnchor; mVideoProvider, mArticle, mIsAuto and the other m-prefixed
 * fields not declared here come from that base class.
 */
public class ChannelVideoManager extends AbstractWidgetVideoManager<Article, ICardVideoAnchor> {
    /**
     * Checked at the top of every method: when AndroidInstantRuntime.support accepts the method's
     * key, the call goes through ipc$dispatch with the arguments boxed into an Object array, and
     * the local body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Tag for the multi-screen listener's debug logs, taken from the simple class name.
     */
    private final String logTag = ChannelVideoManager.class.getSimpleName();
    /**
     * Replay mask placed over the Background layer when playback completes; it is created by
     * initReplayView and reused while its Context still matches.
     */
    protected View mReplayView;
    /**
     * Scene label passed to every onVideoPlay stat call and compared in play to decide whether the
     * screen is cleared.
     */
    protected String mVideoSceneType;
    /**
     * Last display status reported by the player; it starts as MiniScreen, and the Initialized
     * branch of playStateListener resets speed only while it is still MiniScreen.
     */
    private PlayerExtendStateData.DisplayStatus displayStatus = PlayerExtendStateData.DisplayStatus.MiniScreen;
    /**
     * True when the current video is a VR stream; it selects the provider scene name and decides
     * whether a sign-language controller is attached.
     */
    private boolean isVr;
    /**
     * Tracks full-screen and mini-screen switches for the stat helper and marks whether the latest
     * callback was an actual switch.
     */
    private PlayerCallBack.DisplayStateChangedListener displayStateListener = new PlayerCallBack.DisplayStateChangedListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus displayStatus, PlayerExtendStateData.DisplayStatus displayStatus2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85837")) {
                ipChange.ipc$dispatch("85837", new Object[]{this, displayStatus, displayStatus2});
                return;
            }
            // The new status is stored before anything else so that later Initialized events see
            // the current screen mode.
            ChannelVideoManager.this.displayStatus = displayStatus2;
            ChannelVideoManager.this.getVideoStatHelper().onVideoDisplayChange(displayStatus2 == PlayerExtendStateData.DisplayStatus.FullScreen);
            // Any change between the old and new status sets mIsSwitchScreen; a repeated report of
            // the same status clears it.
            if (displayStatus != displayStatus2) {
                ChannelVideoManager.this.mIsSwitchScreen = true;
                Logger.d("STLiveChannelVideoManager", "mDisplayStateChangedListener from miniScreen to fullScreem");
                return;
            }
            ChannelVideoManager.this.mIsSwitchScreen = false;
        }
    };
    /**
     * Reports multi-screen device connect and disconnect events to the stat helper together with
     * the device item.
     */
    private PlayerCallBack.MultiScreenDeviceConnectListener multiScreenConnectListener = new PlayerCallBack.MultiScreenDeviceConnectListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus multiScreenConnectStatus, PlayerExtendStateData.MultiScreenConnectStatus multiScreenConnectStatus2, DeviceItem deviceItem) {
            IpChange ipChange = $ipChange;
            boolean connected = false;
            if (AndroidInstantRuntime.support(ipChange, "85838")) {
                ipChange.ipc$dispatch("85838", new Object[]{this, multiScreenConnectStatus, multiScreenConnectStatus2, deviceItem});
                return;
            }
            IVideoStatHelper videoStatHelper = ChannelVideoManager.this.getVideoStatHelper();
            // Any new status other than MultiScreenDisConnected counts as connected, so
            // intermediate connection states are reported as connected too.
            if (multiScreenConnectStatus2 != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
                connected = true;
            }
            videoStatHelper.onMultiScreenConnectChange(deviceItem, connected);
        }
    };
    /**
     * Maps multi-screen playback transitions onto the same stat lifecycle used for local playback.
     */
    private PlayerCallBack.MultiScreenPlayStateChangedListener multiScreenPlayListener = new PlayerCallBack.MultiScreenPlayStateChangedListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus multiScreenPlayStatus, PlayerExtendStateData.MultiScreenPlayStatus multiScreenPlayStatus2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85839")) {
                ipChange.ipc$dispatch("85839", new Object[]{this, multiScreenPlayStatus, multiScreenPlayStatus2});
                return;
            }
            switch (multiScreenPlayStatus2) {
                case MultiScreenStart:
                    ChannelVideoManager.this.getVideoStatHelper().onVideoInitial();
                    Logger.d(ChannelVideoManager.this.logTag, "channel---MultiScreenStart");
                    return;
                case MultiScreenPlaying:
                    // Opens a stat session only if none exists yet, using the current article and
                    // source; multi-screen play is always reported as not automatic (false).
                    if (!ChannelVideoManager.this.getVideoStatHelper().hasVideoStatData() && ChannelVideoManager.this.mVideoProvider != null) {
                        ChannelVideoManager.this.getVideoStatHelper().onVideoPlay(ChannelVideoManager.this.mArticle, ChannelVideoManager.this.mVideoProvider.getVideoSource(), false, ChannelVideoManager.this.mVideoSceneType);
                    }
                    ChannelVideoManager.this.getVideoStatHelper().onVideoStart();
                    Logger.d(ChannelVideoManager.this.logTag, "channel---MultiScreenPlaying");
                    return;
                case MultiScreenPause:
                    ChannelVideoManager.this.getVideoStatHelper().onVideoPause();
                    Logger.d(ChannelVideoManager.this.logTag, "channel---MultiScreenPause");
                    return;
                case MultiScreenStop:
                    ChannelVideoManager.this.getVideoStatHelper().onVideoStop();
                    Logger.d(ChannelVideoManager.this.logTag, "channel---MultiScreenStop");
                    return;
                case MultiScreenCompleted:
                    ChannelVideoManager.this.getVideoStatHelper().onVideoComplete();
                    Logger.d(ChannelVideoManager.this.logTag, "channel---MultiScreenCompleted");
                    return;
                // On destroy, a stop is sent first unless the previous status was already Stop or
                // Completed, so the session is closed before onVideoEnd. For example, Playing to
                // Destroy gives onVideoStop then onVideoEnd, while Stop to Destroy gives only
                // onVideoEnd.
                case MultiScreenDestroy:
                    if (!(multiScreenPlayStatus == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop || multiScreenPlayStatus == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenCompleted)) {
                        ChannelVideoManager.this.getVideoStatHelper().onVideoStop();
                        Logger.d(ChannelVideoManager.this.logTag, "channel--*-MultiScreenStop");
                    }
                    ChannelVideoManager.this.getVideoStatHelper().onVideoEnd();
                    Logger.d(ChannelVideoManager.this.logTag, "channel---MultiScreenDestroy");
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Main local-playback listener: it drives stat events, the replay mask, the auto-play manager
     * and provider teardown from each play-status transition.
     */
    private PlayerCallBack.PlayStateChangedListener playStateListener = new PlayerCallBack.PlayStateChangedListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyPlayStateChanged(PlayerStateData.PlayStatus playStatus, PlayerStateData.PlayStatus playStatus2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85840")) {
                ipChange.ipc$dispatch("85840", new Object[]{this, playStatus, playStatus2});
                return;
            }
            switch (playStatus2) {
                case Playing:
                    // Moving from Completed back to Playing counts as a replay for statistics.
                    if (playStatus == PlayerStateData.PlayStatus.Completed) {
                        ChannelVideoManager.this.getVideoStatHelper().onVideoReplay();
                    }
                    // A stat session is opened only if none exists, for example after a stop ended
                    // the previous one. A source without a player core id was already reported in
                    // play, so it does not get a second report here.
                    if (!ChannelVideoManager.this.getVideoStatHelper().hasVideoStatData() && ChannelVideoManager.this.mVideoProvider != null) {
                        ChannelVideoManager.this.getVideoStatHelper().onVideoPlay(ChannelVideoManager.this.mArticle, ChannelVideoManager.this.mVideoProvider.getVideoSource(), ChannelVideoManager.this.mIsAuto, ChannelVideoManager.this.mVideoSceneType);
                    }
                    // Playback is running again, so the replay mask is taken off the Background
                    // layer.
                    ChannelVideoManager.this.removeReplayView();
                    // mTempIgnoreStatFlag suppresses only the start event; the replay and play
                    // reports above still happen.
                    if (!ChannelVideoManager.this.mTempIgnoreStatFlag) {
                        ChannelVideoManager.this.getVideoStatHelper().onVideoStart();
                        return;
                    }
                    return;
                case Prepare:
                case Idle:
                default:
                    return;
                case Completed:
                    // The replay mask is shown only in CommonModel; in the floating window the
                    // completion is still reported, but no mask is added.
                    if (ChannelVideoManager.this.mVideoProvider != null && ChannelVideoManager.this.mVideoProvider.getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.CommonModel) {
                        ChannelVideoManager.this.showReplayView();
                    }
                    ChannelVideoManager.this.getVideoStatHelper().onVideoComplete();
                    return;
                case Paused:
                    ChannelVideoManager.this.getVideoStatHelper().onVideoPause();
                    return;
                case Stopped:
                    ChannelVideoManager.this.getVideoStatHelper().onVideoStop();
                    // Also tells the auto-play manager that this article's element stopped;
                    // mArticle must be set by then, which play guarantees before the provider
                    // exists.
                    VideoAutoPlayManager.getInstance().stopCurPlayingElement(ChannelVideoManager.this.mArticle.getId());
                    return;
                case Unknown:
                    // An Unknown status drops the provider reference and releases the controller,
                    // so the next play has to fetch a provider again.
                    ChannelVideoManager.this.mVideoProvider = null;
                    ChannelVideoManager.this.releaseController();
                    return;
                case Initialized:
                    // In mini-screen mode each newly initialized video starts at normal 1.0x
                    // speed; in full screen the current speed is kept.
                    if (ChannelVideoManager.this.displayStatus == PlayerExtendStateData.DisplayStatus.MiniScreen) {
                        ChannelVideoManager.this.initPlaySpeed(1.0f);
                    }
                    ChannelVideoManager.this.getVideoStatHelper().onVideoInitial();
                    return;
            }
        }
    };
    /**
     * Playback errors take down the replay mask and forward the error code and message to the stat
     * helper.
     */
    private PlayerCallBack.ErrorListener errorListener = new PlayerCallBack.ErrorListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onError(int code, String message) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85841")) {
                ipChange.ipc$dispatch("85841", new Object[]{this, Integer.valueOf(code), message});
                return;
            }
            ChannelVideoManager.this.removeReplayView();
            ChannelVideoManager.this.getVideoStatHelper().onVideoError(code, message);
        }
    };
    /**
     * Forwards buffering start and end (true or false) to the stat helper.
     */
    private PlayerCallBack.LoadingListener loadingListener = new PlayerCallBack.LoadingListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyLoadingChanged(boolean loading) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85842")) {
                ipChange.ipc$dispatch("85842", new Object[]{this, Boolean.valueOf(loading)});
                return;
            }
            ChannelVideoManager.this.getVideoStatHelper().onVideoLoading(loading);
        }
    };
    /**
     * Whenever the video or view size changes, the scale mode is recomputed from both sizes
     * through adaptiveScaleMode and applied to the video view, if one exists.
     */
    private final PlayerCallBack.SizeChangedListener sizeChangedListener = new PlayerCallBack.SizeChangedListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onSizeChanged(int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85843")) {
                ipChange.ipc$dispatch("85843", new Object[]{this, Integer.valueOf(videoWidth), Integer.valueOf(videoHeight), Integer.valueOf(viewWidth), Integer.valueOf(viewHeight)});
            } else if (ChannelVideoManager.this.mVideoProvider != null && ChannelVideoManager.this.mVideoProvider.getVideoView() != null) {
                ChannelVideoManager.this.mVideoProvider.getVideoView().setMode(ChannelVideoManager.this.adaptiveScaleMode(videoWidth, videoHeight, viewWidth, viewHeight));
            }
        }
    };
    /**
     * At the end of a scroll gesture in the player, uploads a live-room scroll event with the
     * article's recoid and channel id; nothing is sent when no article is set.
     */
    private final PlayerCallBack.ScrollListener scrollListener = new PlayerCallBack.ScrollListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyScrollEnd() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85844")) {
                ipChange.ipc$dispatch("85844", new Object[]{this});
                return;
            }
            AbstractCardData abstractCardData = ChannelVideoManager.this.mArticle;
            if (abstractCardData != null) {
                LiveRoomTracker.uploadScrollEvent((Article) abstractCardData, ((Article) abstractCardData).getRecoid(), ChannelVideoManager.this.mArticle.getChannelId());
            }
        }
    };
    /**
     * Reports speed changes to the stat helper, but only while a provider with a video view is
     * attached.
     */
    private final PlayerCallBack.PlayerRateChangeListener playerRateListener = new PlayerCallBack.PlayerRateChangeListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyPlayerRateChange(float f) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85834")) {
                ipChange.ipc$dispatch("85834", new Object[]{this, Float.valueOf(f)});
            } else if (ChannelVideoManager.this.mVideoProvider != null && ChannelVideoManager.this.mVideoProvider.getVideoView() != null) {
                ChannelVideoManager.this.getVideoStatHelper().onVideoSpeedChange(f);
            }
        }
    };
    /**
     * Keeps the replay mask and the floating stat in step with moves between the floating window
     * and the in-card player.
     */
    private final PlayerCallBack.FloatingModelStatusChangedListener floatingModelListener = new PlayerCallBack.FloatingModelStatusChangedListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyFloatingModelStatusChanged(PlayerExtendStateData.FloatingModelStatus floatingModelStatus, PlayerExtendStateData.FloatingModelStatus floatingModelStatus2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85835")) {
                ipChange.ipc$dispatch("85835", new Object[]{this, floatingModelStatus, floatingModelStatus2});
                return;
            }
            // Entering the floating window hides the mask; any other new mode shows it again if
            // playback has completed.
            if (floatingModelStatus2 == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                ChannelVideoManager.this.removeReplayView();
            } else if (ChannelVideoManager.this.mVideoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Completed) {
                ChannelVideoManager.this.showReplayView();
            }
            // The stat gets true on entering floating and false only on the exact
            // FloatingScreenModel to CommonModel transition; other transitions send nothing.
            if (floatingModelStatus2 == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                ChannelVideoManager.this.getVideoStatHelper().onVideoFloatingChange(true);
            } else if (floatingModelStatus2 == PlayerExtendStateData.FloatingModelStatus.CommonModel && floatingModelStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                ChannelVideoManager.this.getVideoStatHelper().onVideoFloatingChange(false);
            }
        }
    };
    /**
     * Sign-language overlay on the Background layer; it is rebuilt by initController for non-VR
     * playback and released by destroyView.
     */
    private SignLanguageController signLanguageController;

    /**
     * Holder idiom: the JVM initializes this class on first access from getInstance, which creates
     * exactly one ChannelVideoManager.
     */
    private static class SingletonHolder {
        private static final ChannelVideoManager instance = new ChannelVideoManager();
    }

    /**
     * Builds the log arguments attached to the VideoSource, with numbers turned into strings. For
     * example (id, 2, 0) gives content_id=id, content_type="2", play_scene="0".
     */
    private Map<String, String> buildLogArgs(String contentId, int contentType, int playScene) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85849")) {
            return (Map) ipChange.ipc$dispatch("85849", new Object[]{this, contentId, Integer.valueOf(contentType), Integer.valueOf(playScene)});
        }
        HashMap hashMap = new HashMap();
        hashMap.put("content_id", contentId);
        hashMap.put("content_type", String.valueOf(contentType));
        hashMap.put("play_scene", String.valueOf(playScene));
        return hashMap;
    }

    /**
     * Provider scene name: "feeds_vr_video_card" when isVr is set, otherwise "feeds_video_card",
     * so VR and non-VR playback are looked up separately in IVideoProviderManager.
     */
    private String getCardSceneName() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "85850") ? (String) ipChange.ipc$dispatch("85850", new Object[]{this}) : this.isVr ? "feeds_vr_video_card" : "feeds_video_card";
    }

    /**
     * True only when the source, its player setting and a positive player core id all exist; a
     * null source, a null setting or an id of 0 gives false.
     */
    private boolean hasPlayerCoreId(VideoSource videoSource) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85862")) {
            return ((Boolean) ipChange.ipc$dispatch("85862", new Object[]{this, videoSource})).booleanValue();
        } else if (videoSource == null || videoSource.getPlayerSetting() == null || videoSource.getPlayerSetting().getPlayerCoreId() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the shared instance from SingletonHolder.
     */
    public static ChannelVideoManager getInstance() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "85852") ? (ChannelVideoManager) ipChange.ipc$dispatch("85852", new Object[0]) : SingletonHolder.instance;
    }

    /**
     * Picks the video view scale mode by delegating to VideoSourceUtils with the video and view
     * dimensions.
     */
    @Override
    public IVideoView.ScaleMode adaptiveScaleMode(int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85845")) {
            return (IVideoView.ScaleMode) ipChange.ipc$dispatch("85845", new Object[]{this, Integer.valueOf(videoWidth), Integer.valueOf(videoHeight), Integer.valueOf(viewWidth), Integer.valueOf(viewHeight)});
        }
        return VideoSourceUtils.getAdaptiveScaleMode(videoWidth, videoHeight, viewWidth, viewHeight);
    }

    /**
     * Moves the running player onto a different card anchor without rebuilding it; this does
     * nothing when there is no provider or the anchor is null.
     */
    public void attachVideoView(ICardVideoAnchor iCardVideoAnchor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85846")) {
            ipChange.ipc$dispatch("85846", new Object[]{this, iCardVideoAnchor});
            return;
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider != null && iCardVideoAnchor != null) {
            iVideoProvider.reBindVideoView(iCardVideoAnchor);
        }
    }

    /**
     * Builds a playable VideoSource from the article's first video (or a live replay), with
     * optional sign-language definitions, play rates, the HEVC downgrade config, auth extras and
     * floating-window flags. The caller must make sure getVideo returns a video for the article,
     * as play does, because its fields are read directly.
     */
    public VideoSource buildVideoSource(@NonNull Article article, VideoSource.BizType bizType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85847")) {
            return (VideoSource) ipChange.ipc$dispatch("85847", new Object[]{this, article, bizType});
        }
        ArticleItem bean = article.getBean();
        Video video = getVideo(bean);
        // Extra map carried on the source: content id and type, plus the auth extend parameters
        // and feed attribute used when the video URL is authorized.
        HashMap hashMap = new HashMap();
        hashMap.put("content_id", article.getId());
        hashMap.put("content_type", article.getItem_type());
        hashMap.put("video_auth_extend_param_extra_map", STFeedsUtils.generateExtendMap(article.getChannelId(), article.getId()));
        hashMap.put("VIDEO_AUTH_URL_ATTR", STFeedsUtils.getFeedAttr(article));
        Video signLanguageVideo = getSignLanguageVideo(bean);
        // Both sign-language definition lists stay null when the article has no sign-language
        // video; the main definitions are derived from the video's qualities and URL.
        VideoSource.VideoSourceBuilder videoSize = new VideoSource.VideoSourceBuilder().setVideoUrl(video.url).setVideoId(article.getId()).setVideoDefinitions(VideoSourceUtils.transferFromQualities(video.qualities, video.url)).setVideoClearDefinitions(VideoSourceUtils.transferFromClearQualities(video.qualities)).setSignLanguageVideoDefinitions(signLanguageVideo == null ? null : VideoSourceUtils.transferFromQualities(signLanguageVideo.qualities, signLanguageVideo.url)).setSignLanguageVideoClearDefinitions(signLanguageVideo != null ? VideoSourceUtils.transferFromClearQualities(signLanguageVideo.qualities) : null).setVideoPlayRateEnable(VideoSpeedUtil.getSpeedEnable(video)).setVideoTitle(bean.title).setVideoSize(StringUtil.parseLong(video.video_size));
        videoSize.setSupportVps(true);
        videoSize.setDowngradeConfig(VideoHevcAguaConfig.getInstance().getVideoHevcData());
        videoSize.setVideoReferer(STServiceConstant.XUE_XI_REFERER);
        videoSize.setDisableHardCode(VideoUtil.videoIsDisableHardDecode(article));
        // Restores progress and maps the business type (only UGC short video is kept; anything
        // else becomes BIZ_TYPE_VIDEO); play_scene is always logged as 0.
        videoSize.setRestoreProgress().setBizType(transferVideoBizType(bizType)).setLogArgs(buildLogArgs(article.getId(), article.getItem_type(), 0));
        videoSize.setExtra(hashMap).setPlayRates(PlayRateAguaConfig.getInstance().getPlayRateArray()).setIsVr(isVrStream(video));
        VideoSource build = videoSize.build();
        // Floating flags are applied only when the article has local extras and the built source
        // has a player setting.
        if (!(article.getLocalExt() == null || build == null || build.getPlayerSetting() == null)) {
            if (ArticleUtil.getClickFloatingBtnShowFloating(article) != null) {
                build.getPlayerSetting().setOnlyClickFloatingBtnShowFloatingWhenActivityDestroy(Boolean.valueOf(ArticleUtil.getClickFloatingBtnShowFloating(article)));
            }
            // Boolean.valueOf on the extra's string value gives true only for "true", ignoring
            // case; a missing key gives false.
            build.getPlayerSetting().setEnableShowFloating(Boolean.valueOf(article.getLocalExt().get("player_enable_show_floating_button")));
        }
        // Lets subclasses adjust the built source before it is returned.
        onVideoSourceBuildComplete(build);
        return build;
    }

    /**
     * Releases the views this manager owns; the provider and its listeners are not touched here.
     */
    @Override
    public void destroyView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85848")) {
            ipChange.ipc$dispatch("85848", new Object[]{this});
            return;
        }
        // The replay mask reference is cleared only while a provider is attached, so
        // initReplayView creates a new mask next time.
        if (this.mVideoProvider != null) {
            this.mReplayView = null;
        }
        AbstractViewController abstractViewController = this.signLanguageController;
        if (abstractViewController != null) {
            abstractViewController.release();
            this.signLanguageController = null;
        }
    }

    /**
     * Creates the player's dependent context for the activity and business type, and routes its
     * auth-URL monitor callbacks to mOnAuthMonitorListener. Because the listener field is read at
     * each event, it can be set or cleared after this call. The cast requires that the auth URL
     * object is an AuthUrlProxy; any other type throws ClassCastException.
     */
    public IDependentContext getDependentContext(Activity activity, VideoSource.BizType bizType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85851")) {
            return (IDependentContext) ipChange.ipc$dispatch("85851", new Object[]{this, activity, bizType});
        }
        IDependentContext create = VideoProxyFactory.create(activity, bizType);
        ((AuthUrlProxy) create.getAuthUrl()).setOnAuthUrlMonitorListener(new IAuthService.IAuthMonitorListener() {
            private static transient IpChange $ipChange;

            @Override
            public void monitorStart(int type, int code) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "85833")) {
                    ipChange.ipc$dispatch("85833", new Object[]{this, Integer.valueOf(type), Integer.valueOf(code)});
                    return;
                }
                AbstractWidgetVideoManager.IAuthMonitorListener iAuthMonitorListener = ChannelVideoManager.this.mOnAuthMonitorListener;
                if (iAuthMonitorListener != null) {
                    iAuthMonitorListener.monitorStart(type, code);
                }
            }

            @Override
            public void monitorEnd(int type, int code) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "85832")) {
                    ipChange.ipc$dispatch("85832", new Object[]{this, Integer.valueOf(type), Integer.valueOf(code)});
                    return;
                }
                AbstractWidgetVideoManager.IAuthMonitorListener iAuthMonitorListener = ChannelVideoManager.this.mOnAuthMonitorListener;
                if (iAuthMonitorListener != null) {
                    iAuthMonitorListener.monitorEnd(type, code);
                }
            }
        });
        return create;
    }

    /**
     * Looks up the provider for the given context under the current card scene name.
     */
    @Override
    public IVideoProvider getProvider(Context context) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "85853") ? (IVideoProvider) ipChange.ipc$dispatch("85853", new Object[]{this, context}) : Services.get(IVideoProviderManager.class).getVideoProvider(context, getCardSceneName());
    }

    /**
     * Returns the first sign-language video, or null for a null item or an empty list.
     */
    public Video getSignLanguageVideo(ArticleItem articleItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85855")) {
            return (Video) ipChange.ipc$dispatch("85855", new Object[]{this, articleItem});
        } else if (articleItem == null) {
            return null;
        } else {
            List<Video> list = articleItem.signLanguageVideos;
            if (CollectionUtil.isEmpty(list)) {
                return null;
            }
            return list.get(0);
        }
    }

    /**
     * Chooses the video to play: the default replay definition for a live room whose status is 3,
     * otherwise the first entry in videos. It returns null when the item is null or has no videos,
     * and play then does nothing.
     */
    @Override
    public Video getVideo(ArticleItem articleItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85856")) {
            return (Video) ipChange.ipc$dispatch("85856", new Object[]{this, articleItem});
        } else if (articleItem == null) {
            return null;
        } else {
            // A finished live room (status 3) plays its replay
            if (articleItem.liveRoom == null || articleItem.liveRoom.getLiveStatus() != 3) {
                List<Video> list = articleItem.videos;
                if (CollectionUtil.isEmpty(list)) {
                    return null;
                }
                return list.get(0);
            }
            return VideoUtil.findLiveBackDefaultDefinition(articleItem.liveRoom);
        }
    }

    /**
     * Returns the currently bound provider, or null after an Unknown status or before the first
     * play.
     */
    @Override
    public IVideoProvider getVideoProvider() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "85857") ? (IVideoProvider) ipChange.ipc$dispatch("85857", new Object[]{this}) : this.mVideoProvider;
    }

    /**
     * All stat reporting in this class goes to the shared CardVideoStatHelper instance.
     */
    @NonNull
    public IVideoStatHelper getVideoStatHelper() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "85858") ? (IVideoStatHelper) ipChange.ipc$dispatch("85858", new Object[]{this}) : CardVideoStatHelper.getInstance();
    }

    /**
     * True only when a provider exists and its play status is Completed.
     */
    public boolean hasCompleted() {
        IpChange ipChange = $ipChange;
        boolean completed = false;
        if (AndroidInstantRuntime.support(ipChange, "85859")) {
            return ((Boolean) ipChange.ipc$dispatch("85859", new Object[]{this})).booleanValue();
        } else if (this.mVideoProvider == null) {
            return false;
        } else {
            if (((PlayerStateData.PlayStatus) this.mVideoProvider.getState(PlayerStateData.PlayStatus.class)) == PlayerStateData.PlayStatus.Completed) {
                completed = true;
            }
            return completed;
        }
    }

    /**
     * Runs the base controller setup and then, for non-VR playback, replaces the sign-language
     * controller. Requires mVideoProvider to be set, because its video environment is used and its
     * Background layer receives the view.
     */
    @Override
    protected void initController(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85860")) {
            ipChange.ipc$dispatch("85860", new Object[]{this, context});
            return;
        }
        super.initController(context);
        if (!this.isVr) {
            // An earlier controller is released and its view removed from the Background layer
            // before a new one is added, so the layer holds at most one sign-language view.
            AbstractViewController abstractViewController = this.signLanguageController;
            if (abstractViewController != null) {
                abstractViewController.release();
                this.mVideoProvider.removeCustomView(CustomLayer.Background, this.signLanguageController.getView());
                this.signLanguageController = null;
            }
            if (this.signLanguageController == null) {
                this.signLanguageController = new SignLanguageController(context, null, this.mVideoProvider.getVideoEnv());
                // Full width, wrapped height, pinned to the top of the Background layer.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP;
                this.mVideoProvider.addCustomView(CustomLayer.Background, this.signLanguageController.getView(), layoutParams);
            }
        }
    }

    /**
     * Takes the current mask off the player, then keeps it if it belongs to the same Context or
     * creates a new ReplayMaskLayer. Any previous click listener stays with the discarded mask.
     */
    protected void initReplayView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85861")) {
            ipChange.ipc$dispatch("85861", new Object[]{this, context});
            return;
        }
        removeReplayView();
        View view = this.mReplayView;
        if (view == null || view.getContext() != context) {
            ReplayMaskLayer replayMaskLayer = new ReplayMaskLayer(context);
            this.mReplayView = replayMaskLayer;
            // Tapping replay restarts the provider and removes the mask; without a provider the
            // tap does nothing.
            replayMaskLayer.getReplayView().setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "85836")) {
                        ipChange.ipc$dispatch("85836", new Object[]{this, view});
                    } else if (ChannelVideoManager.this.mVideoProvider != null) {
                        ChannelVideoManager.this.mVideoProvider.replay();
                        ChannelVideoManager.this.removeReplayView();
                    }
                }
            });
            replayMaskLayer.setClickable(true);
        }
    }

    /**
     * True for Playing, Prepare, Initialized or Idle, meaning playback is running or about to run;
     * any other status, or no provider, gives false.
     */
    public boolean isPrePlaying() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85863")) {
            return ((Boolean) ipChange.ipc$dispatch("85863", new Object[]{this})).booleanValue();
        } else if (this.mVideoProvider == null) {
            return false;
        } else {
            PlayerStateData.PlayStatus playStatus = (PlayerStateData.PlayStatus) this.mVideoProvider.getState(PlayerStateData.PlayStatus.class);
            if (playStatus == PlayerStateData.PlayStatus.Playing || playStatus == PlayerStateData.PlayStatus.Prepare || playStatus == PlayerStateData.PlayStatus.Initialized || playStatus == PlayerStateData.PlayStatus.Idle) {
                return true;
            }
            return false;
        }
    }

    /**
     * A video is VR only when its vrPlay field equals 1; a null video is not VR.
     */
    protected boolean isVrStream(Video video) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "85864") ? ((Boolean) ipChange.ipc$dispatch("85864", new Object[]{this, video})).booleanValue() : video != null && video.vrPlay == 1;
    }

    /**
     * Registers all ten listeners above on the provider's callback hub; this is skipped if the
     * provider or its callback is null. unRegisterListener removes the same set.
     */
    @Override
    public void registerListener(IVideoProvider iVideoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85867")) {
            ipChange.ipc$dispatch("85867", new Object[]{this, iVideoProvider});
        } else if (iVideoProvider != null) {
            PlayerCallBack playerCallBack = iVideoProvider.getPlayerCallBack();
            if (playerCallBack != null) {
                playerCallBack.registerListener(PlayerCallBack.PlayStateChangedListener.class, this.playStateListener);
                playerCallBack.registerListener(PlayerCallBack.ErrorListener.class, this.errorListener);
                playerCallBack.registerListener(PlayerCallBack.LoadingListener.class, this.loadingListener);
                playerCallBack.registerListener(PlayerCallBack.DisplayStateChangedListener.class, this.displayStateListener);
                playerCallBack.registerListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, this.multiScreenConnectListener);
                playerCallBack.registerListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, this.multiScreenPlayListener);
                playerCallBack.registerListener(PlayerCallBack.SizeChangedListener.class, this.sizeChangedListener);
                playerCallBack.registerListener(PlayerCallBack.ScrollListener.class, this.scrollListener);
                playerCallBack.registerListener(PlayerCallBack.PlayerRateChangeListener.class, this.playerRateListener);
                playerCallBack.registerListener(PlayerCallBack.FloatingModelStatusChangedListener.class, this.floatingModelListener);
            }
        }
    }

    /**
     * Detaches the mask from the Background layer; it needs both a provider and a mask, and the
     * mask object itself is kept for reuse.
     */
    protected void removeReplayView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85868")) {
            ipChange.ipc$dispatch("85868", new Object[]{this});
        } else if (this.mVideoProvider != null && this.mReplayView != null) {
            this.mVideoProvider.removeCustomView(CustomLayer.Background, this.mReplayView);
        }
    }

    /**
     * Restarts the current provider from the beginning; without a provider it does nothing.
     */
    public void replay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85869")) {
            ipChange.ipc$dispatch("85869", new Object[]{this});
            return;
        }
        IVideoProvider iVideoProvider = this.mVideoProvider;
        if (iVideoProvider != null) {
            iVideoProvider.replay();
        }
    }

    /**
     * Sets the scene label used in stat reports and in play's screen-clearing check; it should be
     * set before play.
     */
    public void setVideoSceneType(String videoSceneType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85870")) {
            ipChange.ipc$dispatch("85870", new Object[]{this, videoSceneType});
            return;
        }
        this.mVideoSceneType = videoSceneType;
    }

    /**
     * Puts the mask full-size over the Background layer, except when there is no provider or
     * source, or the source is a UGC short video.
     */
    protected void showReplayView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85871")) {
            ipChange.ipc$dispatch("85871", new Object[]{this});
        } else if (this.mVideoProvider != null && this.mVideoProvider.getVideoSource() != null && this.mVideoProvider.getVideoSource().getBizType() != VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO) {
            // An Android View can have only one parent, so the mask is first detached from any
            // earlier container before it is added again.
            if (this.mReplayView != null && this.mReplayView.getParent() != null) {
                ((ViewGroup) this.mReplayView.getParent()).removeView(this.mReplayView);
            }
            this.mVideoProvider.addCustomView(CustomLayer.Background, this.mReplayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Starts playback on the bound provider; mVideoProvider must be non-null, which play checks
     * before calling this.
     */
    protected void startProvider() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85872")) {
            ipChange.ipc$dispatch("85872", new Object[]{this});
            return;
        }
        this.mVideoProvider.start();
    }

    /**
     * Card playback stops the live widget player, clearing its screen first, so that only one
     * player runs.
     */
    @Override
    protected void stopOtherCardPlayer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85873")) {
            ipChange.ipc$dispatch("85873", new Object[]{this});
            return;
        }
        STLiveWidgetPlayerManager.getInstance().clearScreen();
        STLiveWidgetPlayerManager.getInstance().stop();
    }

    /**
     * Ends statistics when a live room is exited: the live-room config chooses between ending the
     * session (onVideoEnd) and only stopping it (onVideoStop).
     */
    @Override
    public void stopStatistic() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85874")) {
            ipChange.ipc$dispatch("85874", new Object[]{this});
        } else if (LiveRoomConfigMgr.isClearPlayIdWhenLiveRoomExit()) {
            getVideoStatHelper().onVideoEnd();
        } else {
            getVideoStatHelper().onVideoStop();
        }
    }

    /**
     * Only BIZ_TYPE_UGC_SHORT_VIDEO is passed through; every other value, null included, becomes
     * BIZ_TYPE_VIDEO.
     */
    protected VideoSource.BizType transferVideoBizType(VideoSource.BizType bizType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85875")) {
            return (VideoSource.BizType) ipChange.ipc$dispatch("85875", new Object[]{this, bizType});
        } else if (VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO == bizType) {
            return bizType;
        } else {
            return VideoSource.BizType.BIZ_TYPE_VIDEO;
        }
    }

    /**
     * Removes the same ten listeners that registerListener adds; this is skipped if the provider
     * or its callback is null.
     */
    @Override
    public void unRegisterListener(IVideoProvider iVideoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85876")) {
            ipChange.ipc$dispatch("85876", new Object[]{this, iVideoProvider});
        } else if (iVideoProvider != null) {
            PlayerCallBack playerCallBack = iVideoProvider.getPlayerCallBack();
            if (playerCallBack != null) {
                playerCallBack.unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, this.playStateListener);
                playerCallBack.unRegisterListener(PlayerCallBack.ErrorListener.class, this.errorListener);
                playerCallBack.unRegisterListener(PlayerCallBack.LoadingListener.class, this.loadingListener);
                playerCallBack.unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, this.displayStateListener);
                playerCallBack.unRegisterListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, this.multiScreenConnectListener);
                playerCallBack.unRegisterListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, this.multiScreenPlayListener);
                playerCallBack.unRegisterListener(PlayerCallBack.SizeChangedListener.class, this.sizeChangedListener);
                playerCallBack.unRegisterListener(PlayerCallBack.ScrollListener.class, this.scrollListener);
                playerCallBack.unRegisterListener(PlayerCallBack.PlayerRateChangeListener.class, this.playerRateListener);
                playerCallBack.unRegisterListener(PlayerCallBack.FloatingModelStatusChangedListener.class, this.floatingModelListener);
            }
        }
    }

    /**
     * Uses the stored mContext when there is one; otherwise it asks for a provider by scene name
     * alone.
     */
    @Override
    public IVideoProvider getProvider() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85854")) {
            return (IVideoProvider) ipChange.ipc$dispatch("85854", new Object[]{this});
        } else if (this.mContext != null) {
            return Services.get(IVideoProviderManager.class).getVideoProvider(this.mContext, getCardSceneName());
        } else {
            return Services.get(IVideoProviderManager.class).getVideoProvider(getCardSceneName());
        }
    }

    /**
     * Full play sequence for a card. Nothing happens when the article has no playable video;
     * otherwise it follows the numbered steps below, and the order matters because later steps
     * read state set by earlier ones.
     */
    @Override
    public void play(Context context, ICardVideoAnchor iCardVideoAnchor, Article article, boolean isAuto, VideoSource.BizType bizType) {
        boolean isNewProvider;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85866")) {
            ipChange.ipc$dispatch("85866", new Object[]{this, context, iCardVideoAnchor, article, Boolean.valueOf(isAuto), bizType});
            return;
        }
        Video video = getVideo(article.getBean());
        if (video != null) {
            // Stops the live widget player before the card player takes over.
            stopOtherCardPlayer();
            this.mIsAuto = isAuto;
            this.mArticle = article;
            boolean isVrStream = isVrStream(video);
            // When switching between VR and non-VR, destroy runs before isVr is updated; the
            // provider fetched below is then looked up under the scene name for the new flag.
            if (this.isVr != isVrStream) {
                destroy();
            }
            // Must be set before getProvider and initController, since the scene name and the
            // sign-language step both read isVr.
            this.isVr = isVrStream;
            VideoSource buildVideoSource = buildVideoSource(article, bizType);
            // A source without a positive player core id stops current playback and reports the
            // play event right away. In the other case, the Playing listener reports it later if
            // no stat session exists.
            if (!hasPlayerCoreId(buildVideoSource)) {
                stop();
                getVideoStatHelper().onVideoPlay(this.mArticle, buildVideoSource, this.mIsAuto, this.mVideoSceneType);
            }
            // A non-Activity context falls back to the app's current activity, which is used for
            // the provider, replay mask and dependent context.
            Activity activity = context instanceof Activity ? (Activity) context : STAppContext.instance().getCurrentActivity();
            // Records whether a provider existed before this call, so the created callback below
            // fires only when there was none.
            if (this.mVideoProvider == null) {
                isNewProvider = true;
            } else {
                isNewProvider = false;
            }
            this.mVideoProvider = getProvider(activity);
            // Without a provider nothing can play, so the controller is released and the call
            // ends.
            if (this.mVideoProvider == null) {
                releaseController();
                return;
            }
            // The mask is prepared before binding so that completion events can show it.
            initReplayView(activity);
            this.mVideoProvider.bindVideoView(getDependentContext(activity, bizType), buildVideoSource, iCardVideoAnchor);
            // initController runs after bindVideoView because the sign-language step uses the
            // bound provider's video environment and custom layers.
            initController(context);
            // Listeners are attached before start so that the Initialized and Playing transitions
            // reach the stat helper.
            registerListener(this.mVideoProvider);
            // The mute setup based on mIsAuto applies only to non-portrait sources.
            if (this.mVideoProvider.getVideoSource() != null && !this.mVideoProvider.getVideoSource().isPortraitVideoType()) {
                VideoMuteUtils.initMute(this.mIsAuto, this.mVideoProvider);
            }
            if (this.mVideoSceneType != "video_scene_portrait_live_room" && this.mVideoSceneType != "video_immersive_live_page") {
                this.mVideoProvider.clearScreen();
            }
            // An explicit mute request is applied on top of the mute setup, before playback
            // starts.
            if (this.mMutePlay) {
                this.mVideoProvider.setMutePlay();
            }
            // Playback starts only after binding, controller setup, listener registration and mute
            // handling are done.
            startProvider();
            // Notifies the creation listener with the new provider only when none existed at the
            // start of this call.
            if (isNewProvider && this.mMediaProviderCreatedListener != null) {
                this.mMediaProviderCreatedListener.onMediaProviderCreated(this.mVideoProvider);
            }
        }
    }

    /**
     * Hook called with the result of buildVideoSource before it is returned; the default body does
     * nothing, and subclasses override it to change the source.
     */
    protected void onVideoSourceBuildComplete(VideoSource videoSource) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85865")) {
            ipChange.ipc$dispatch("85865", new Object[]{this, videoSource});
        }
    }
}
