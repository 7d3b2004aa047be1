/*
 * Hosts one video embedded in a web page inside a rounded FrameLayout, showing a cover built from
 * a VideoConfig until playback starts. inflateContent must run first: it stores the config, adds
 * the cover and wires the cover click. A cover click or doAutoPlay then calls play, which builds a
 * VideoSource, obtains a provider, binds a player view and registers listeners. The static
 * sEmbedViewId marks which widget started playback last, and most listeners ignore events unless
 * it matches this widget's config. Player events are forwarded to the IVideoLandingStat and also
 * toggle the cover, loading and replay views; destroy tears all of this down in a fixed order.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.uc.base.navi.window2.Window2Helper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.browser.view.STPhotoBrowserWindow;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.autoplay.IVideoAutoPlayElement;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayHelper;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.mute.VideoMuteUtils;
import com.alibaba.android.uc.service.video.preload.VideoPreloadHelper;
import com.alibaba.android.uc.service.video.proxy.ISTMultiScreenService;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.service.web.embed.util.EmbedVideoConfig;
import com.alibaba.android.uc.service.web.embed.util.EmbedVideoTrace;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.IVideoLandingStat;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.ReplayMaskLayer;
import com.calteno.open.video.controller.view.SignLanguageController;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.MuteUtils;
import com.calteno.open.video.util.ScreenRotateHelper;

public class VideoEmbedWidget extends RoundedFrameLayout implements IVideoAnchor, IVideoAutoPlayElement, ScreenRotateHelper.ScreenRotateListener {

    /**
     * Each method below, apart from the constructors, first checks this static hook: when
     * AndroidInstantRuntime.support accepts the method's key, the call and its arguments go to
     * ipc$dispatch and the local body is skipped; otherwise the body runs as written.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = "VideoEmbedWidget";
    /**
     * Shared by every instance. It holds the embedViewId of the widget that last got past the
     * empty-URL check in play, and stays -1 before that. For example, if widget A (id 3) plays and
     * then widget B (id 7) plays, this becomes 7, and A's listeners start returning early through
     * isCurEmbedVideoActive.
     */
    protected static int sEmbedViewId = -1;
    protected VideoConfig mVideoConfig;
    protected VideoCoverView mCoverView;
    protected View mVideoView;
    protected View mReplayView;
    protected IVideoProvider mVideoProvider;
    protected VideoSource mVideoSource;
    protected PlayerCallBack.SizeChangedListener mSizeChangedListener;
    private PlayerCallBack.DisplayStateChangedListener displayStateListener;
    private PlayerCallBack.PlayStateChangedListener playStateListener;
    private PlayerCallBack.ErrorListener errorListener;
    private PlayerCallBack.LoadingListener loadingListener;
    private PlayerCallBack.MultiScreenPlayStateChangedListener multiScreenPlayStateListener;
    private PlayerCallBack.MultiScreenDeviceConnectListener multiScreenDeviceConnectListener;
    private PlayerCallBack.RenderListener renderListener;
    private PlayerCallBack.NetTipsListener netTipsListener;
    private PlayerCallBack.PlayerRateChangeListener playerRateChangeListener;
    /**
     * Set by play and passed to VideoMuteUtils and to the play manager, so auto-started and
     * user-started playback can be muted differently.
     */
    protected boolean mIsAutoPlay;
    protected SignLanguageController mSignLanguageController;
    protected IVideoLandingStat mVideoEmbedStat;
    protected AbstractViewController mController;
    protected WebViewToEmbedViewCallBack mWebViewToEmbedViewCallBack;
    /**
     * Cleared by changeToInvisible and set by changeToVisible. onScreenRotateChange refuses to
     * rotate a player that is not full screen while this is false.
     */
    protected boolean isVisible = true;

    /**
     * Last display status reported to the display listener. The Initialized branch of the
     * play-state listener resets speed only while this is MiniScreen, so a speed chosen in full
     * screen is kept.
     */
    private PlayerExtendStateData.DisplayStatus displayStatus = PlayerExtendStateData.DisplayStatus.MiniScreen;
    private ScreenRotateHelper screenRotateHelper;
    private SimpleActivityLifecycleCallback activityLifecycleCallback;
    private boolean pausedByPageCover = false; // 页面被覆盖时是否被暂停了
    /**
     * True after revealVideoView hides the cover, false after showCoverView or a cover click.
     * onBindPlayer reads it to decide whether the player view goes under the cover or on top of
     * it.
     */
    private boolean coverHidden = false;

    public VideoEmbedWidget(@NonNull Context context) {
        super(context);
    }

    public VideoEmbedWidget(@NonNull Context context, WebViewToEmbedViewCallBack webViewToEmbedViewCallBack) {
        super(context);
        mWebViewToEmbedViewCallBack = webViewToEmbedViewCallBack;
    }

    /**
     * Reads the multi-screen connect status from the provider's state manager and asks the
     * multi-screen service to stop only when the status is MultiScreenConnected. mVideoProvider
     * must be non-null here, because it is dereferenced without a check.
     */
    private void stopMultiScreenIfConnected() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99271")) {
            ipChange.ipc$dispatch("99271", new Object[]{this});
            return;
        }
        if (mVideoProvider.getVideoEnv().getStateManager().getState(
                PlayerExtendStateData.MultiScreenConnectStatus.class)
                == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
            Services.get(ISTMultiScreenService.class).stopMultiScreen();
        }
    }

    /**
     * Hides the cover and shows the player view. When enableHideCoverView is on, the cover is not
     * set to GONE; it is re-added at child index 0 so it stays laid out but is drawn beneath the
     * player view. Called on first render and when net tips appear.
     */
    private void revealVideoView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99291")) {
            ipChange.ipc$dispatch("99291", new Object[]{this});
            return;
        }
        if (mCoverView != null) {
            coverHidden = true;
            if (AguaUtils.enableHideCoverView()) {
                ViewUtils.removeViewFromParent(mCoverView);
                ViewUtils.addViewSafe(this, mCoverView, 0);
            } else {
                mCoverView.setVisibility(View.GONE);
            }
        }
        if (mVideoView != null) {
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the player back to normal 1x speed. It does nothing if there is no provider or the
     * provider has no video view.
     */
    private void resetSpeed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99293")) {
            ipChange.ipc$dispatch("99293", new Object[]{this});
            return;
        }
        if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
            mVideoProvider.getVideoView().setSpeed(1f);
        }
    }

    /**
     * Creates the lifecycle callback once and caches it, so registerActivityLifecycle and
     * unregisterActivityLifecycle pass the same instance to the Application.
     * unregisterActivityLifecycle clears the cache, so the next registration builds a fresh
     * callback.
     */
    private SimpleActivityLifecycleCallback getActivityLifecycleCallback() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99272")) {
            return (SimpleActivityLifecycleCallback) ipChange.ipc$dispatch("99272", new Object[]{this});
        }
        if (activityLifecycleCallback == null) {
            activityLifecycleCallback = new SimpleActivityLifecycleCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99250")) {
                        super.onActivityResumed(activity);
                        // Resumes only when the remote switch allows it, the resumed activity is
                        // the one hosting this widget, and pausedByPageCover says the earlier
                        // pause happened while another activity was on top.
                        if (!AguaUtils.isResumePlayEnabled()) {
                            return;
                        }
                        EmbedVideoTrace.traceInfo(TAG, "onActivityResumed mIsPausedByPageCover = " + pausedByPageCover);
                        if (activity == getContext() && pausedByPageCover) {
                            startVideoWhenActivityResume();
                        }
                    } else {
                        ipChange.ipc$dispatch("99250", new Object[]{this, activity});
                    }
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99251")) {
                        super.onActivityStopped(activity);
                        // When the switch is on and this widget's activity stops while a different
                        // activity is on top, playback is stopped and the cover shown. The
                        // exception is a photo-browser window on top, which leaves the player
                        // running.
                        if (!AguaUtils.isDestroyFloatingVideoViewWhenPageDisappear()) {
                            return;
                        }
                        if (activity == getContext() && AppLifeCycleMonitor.getTopActivity() != getContext()) {
                            EmbedVideoTrace.traceInfo(TAG, "onActivityStopped");
                            if (!Window2Helper.isAppointWindow(AppLifeCycleMonitor.getTopActivity(), STPhotoBrowserWindow.class)) {
                                stopAndShowCover();
                            }
                        }
                    } else {
                        ipChange.ipc$dispatch("99251", new Object[]{this, activity});
                    }
                }
            };
        }
        return activityLifecycleCallback;
    }

    /**
     * Returns null when the preload switch is off, when there is no config, or when no ArticleItem
     * can be built from it. Otherwise it wraps the item in a new Article. A fresh object is made
     * on every call; preloadArticle, unbindPlayer and the cover click each get their own.
     */
    private Article getArticleByVideoConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99273")) {
            return (Article) ipChange.ipc$dispatch("99273", new Object[]{this});
        }
        if (!AguaUtils.enablePreloadEmbedVideo()) {
            return null;
        }
        if (mVideoConfig == null) {
            return null;
        }
        ArticleItem bean = VideoSourceHelper.buildArticleItem(mVideoConfig);
        if (bean == null) {
            return null;
        }
        Article article = new Article();
        article.setBean(bean);
        return article;
    }

    private PlayerCallBack.DisplayStateChangedListener getDisplayStateChangedListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99274")) {
            return (PlayerCallBack.DisplayStateChangedListener) ipChange.ipc$dispatch("99274", new Object[]{this});
        }
        if (displayStateListener == null) {
            displayStateListener = new PlayerCallBack.DisplayStateChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldState, PlayerExtendStateData.DisplayStatus newState) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99255")) {
                        // sEmbedViewId may now belong to another widget, so display events are
                        // dropped unless this widget started playback last.
                        if (!isCurEmbedVideoActive()) {
                            return;
                        }
                        EmbedVideoTrace.traceInfo(TAG, "notifyDisplayStateChanged=" + newState);
                        displayStatus = newState;
                        new StringBuilder().append("DisplayStatus:").append(displayStatus);
                        // Reports the form change, with true meaning full screen, and then lets
                        // handleVideoDisplayStatusChange add the replay view when entering full
                        // screen.
                        mVideoEmbedStat.onVideoFormChange(mVideoSource,
                                newState == PlayerExtendStateData.DisplayStatus.FullScreen);
                        handleVideoDisplayStatusChange(newState);
                    } else {
                        ipChange.ipc$dispatch("99255", new Object[]{this, oldState, newState});
                    }
                }
            };
        }
        return displayStateListener;
    }

    private PlayerCallBack.ErrorListener getErrorListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99275")) {
            return (PlayerCallBack.ErrorListener) ipChange.ipc$dispatch("99275", new Object[]{this});
        }
        if (errorListener == null) {
            errorListener = new PlayerCallBack.ErrorListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onError(int what, String msg) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99244")) {
                        if (!isCurEmbedVideoActive()) {
                            return;
                        }
                        // Logs the error with the configured src, the numeric code and the
                        // message. The stat then gets onError followed by onDestroy, which ends
                        // its session for this source.
                        TraceUtilsV2.mediaError(TAG,
                                TOCTrackerMsgBean.builder().addInvokeArgs("play_src", mVideoConfig.src)
                                        .setCode(String.valueOf(
                                                what
                                        ))
                                        .setMsg(msg).build());
                        mVideoEmbedStat.onError(mVideoSource, what);
                        mVideoEmbedStat.onDestroy(mVideoSource);
                    } else {
                        ipChange.ipc$dispatch("99244", new Object[]{this, what, msg});
                    }
                }
            };
        }
        return errorListener;
    }

    private PlayerCallBack.LoadingListener getLoadingListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99276")) {
            return (PlayerCallBack.LoadingListener) ipChange.ipc$dispatch("99276", new Object[]{this});
        }
        if (loadingListener == null) {
            loadingListener = new PlayerCallBack.LoadingListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyLoadingChanged(boolean isBuffering) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99245")) {
                        if (!isCurEmbedVideoActive()) {
                            return;
                        }
                        // Forwards buffering changes to the stat; the second argument is always
                        // false here.
                        mVideoEmbedStat.onLoading(mVideoSource, false, isBuffering);
                    } else {
                        ipChange.ipc$dispatch("99245", new Object[]{this, isBuffering});
                    }
                }
            };
        }
        return loadingListener;
    }

    private PlayerCallBack.MultiScreenDeviceConnectListener getMultiScreenDeviceConnectListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99277")) {
            return (PlayerCallBack.MultiScreenDeviceConnectListener) ipChange.ipc$dispatch("99277", new Object[]{this});
        }
        if (multiScreenDeviceConnectListener == null) {
            multiScreenDeviceConnectListener = new PlayerCallBack.MultiScreenDeviceConnectListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus oldState, PlayerExtendStateData.MultiScreenConnectStatus newState, DeviceItem item) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99247")) {
                        if (!isCurEmbedVideoActive()) {
                            return;
                        }
                        // Reports connected for every new state except MultiScreenDisConnected.
                        mVideoEmbedStat.onMultiScreenConnectChange(mVideoSource, item,
                                newState != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
                    } else {
                        ipChange.ipc$dispatch("99247",
                                new Object[]{this, oldState, newState, item});
                    }
                }
            };
        }
        return multiScreenDeviceConnectListener;
    }

    private PlayerCallBack.MultiScreenPlayStateChangedListener getMultiScreenPlayStateChangedListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99278")) {
            return (PlayerCallBack.MultiScreenPlayStateChangedListener)
                    ipChange.ipc$dispatch("99278", new Object[]{this});
        }
        if (multiScreenPlayStateListener == null) {
            multiScreenPlayStateListener = new PlayerCallBack.MultiScreenPlayStateChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus oldState, PlayerExtendStateData.MultiScreenPlayStatus newState) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99246")) {
                        if (!isCurEmbedVideoActive()) {
                            return;
                        }
                        // Maps each cast play status to the matching stat call. On completion the
                        // cast session is also stopped if a device is still connected.
                        switch (newState) {
                            case MultiScreenStart:
                                mVideoEmbedStat.onInitial(mVideoSource);
                                break;
                            case MultiScreenPlaying:
                                mVideoEmbedStat.onStart(mVideoSource, false);
                                break;
                            case MultiScreenPause:
                                mVideoEmbedStat.onPause(mVideoSource);
                                break;
                            case MultiScreenStop:
                                mVideoEmbedStat.onStop(mVideoSource, false, 0);
                                break;
                            case MultiScreenCompleted:
                                mVideoEmbedStat.onComplete(mVideoSource);
                                stopMultiScreenIfConnected();
                                break;
                            case MultiScreenDestroy:
                                // endState is true only when the previous status was
                                // MultiScreenStop or MultiScreenCompleted. For example, Playing to
                                // Destroy sends onStop and then onDestroy, while Stop to Destroy
                                // sends only onDestroy, because the stop was already reported.
                                boolean endState = oldState != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop
                                        && oldState != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenCompleted ?
                                        false : true;
                                if (!endState) {
                                    mVideoEmbedStat.onStop(mVideoSource, false, 0);
                                }
                                mVideoEmbedStat.onDestroy(mVideoSource);
                                break;
                            default:
                                break;
                        }
                    } else {
                        ipChange.ipc$dispatch("99246", new Object[]{this, oldState, newState});
                    }
                }
            };
        }
        return multiScreenPlayStateListener;
    }

    private PlayerCallBack.NetTipsListener getNetTipsListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99279")) {
            return (PlayerCallBack.NetTipsListener) ipChange.ipc$dispatch("99279", new Object[]{this});
        }
        if (netTipsListener == null) {
            netTipsListener = new PlayerCallBack.NetTipsListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyNetTipsShow() {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99256")) {
                        if (!isCurEmbedVideoActive()) {
                            return;
                        }
                        // When the player shows a network tip, the cover is removed and the
                        // loading indicator hidden so the tip inside the player can be seen.
                        revealVideoView();
                        if (mCoverView != null) {
                            mCoverView.switchLoadingView(false);
                        }
                    } else {
                        ipChange.ipc$dispatch("99256", new Object[]{this});
                    }
                }
            };
        }
        return netTipsListener;
    }

    private PlayerCallBack.PlayStateChangedListener getPlayStateChangedListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99281")) {
            return (PlayerCallBack.PlayStateChangedListener) ipChange.ipc$dispatch("99281", new Object[]{this});
        }
        if (playStateListener == null) {
            playStateListener = new PlayerCallBack.PlayStateChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldPlayStatus, PlayerStateData.PlayStatus playStatus) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99259")) {
                        // EmbedVideoConfig to store video playStatus
                        EmbedVideoConfig.getEmbedVideoConfig().videoPlayStatus = playStatus;

                        // There are two gating modes picked by a switch. When
                        // checkVideoUseVideoSource is off, events pass only for the active widget
                        // id. When it is on, they pass only while the provider still holds this
                        // widget's exact VideoSource object.
                        if (!AguaUtils.checkVideoUseVideoSource() && !isCurEmbedVideoActive()) {
                            return;
                        }

                        if (AguaUtils.checkVideoUseVideoSource() && !isProviderSourceMatch()) {
                            return;
                        }

                        switch (playStatus) {
                            case Playing:
                                // A Playing that follows Completed counts as a replay: it is
                                // reported and the replay mask is hidden before the normal start
                                // is recorded.
                                if (oldPlayStatus == PlayerStateData.PlayStatus.Completed) {
                                    mVideoEmbedStat.onReplay(mVideoSource);
                                    if (mReplayView != null) {
                                        mReplayView.setVisibility(View.GONE);
                                    }
                                }
                                mVideoEmbedStat.onStart(mVideoSource, false);
                                startPlay();
                                break;
                            case Paused:
                                mVideoEmbedStat.onPause(mVideoSource);
                                // After a pause, the check on whether the page is covered runs
                                // later, so the flag reflects the activity on top once the delay
                                // has passed.
                                updatePausedByPageCover();
                                break;
                            case Error:
                                // On error the loading indicator is hidden so the cover does not
                                // keep spinning.
                                if (mCoverView != null) {
                                    mCoverView.switchLoadingView(false);
                                }
                                break;
                            case Stopped:
                                mVideoEmbedStat.onStop(mVideoSource, false, 0);
                                mVideoEmbedStat.onDestroy(mVideoSource);
                                break;
                            case Completed:
                                // The replay mask appears on completion. Its click handler in
                                // getReplayView restarts the video.
                                if (mReplayView != null) {
                                    mReplayView.setVisibility(View.VISIBLE);
                                }
                                mVideoEmbedStat.onComplete(mVideoSource);
                                break;
                            case Prepare:
                                mVideoEmbedStat.onPrepare(mVideoSource);
                                break;
                            case Initialized:
                                new StringBuilder().append("Initialized DisplayStatus:").append(displayStatus);
                                // Speed is reset only for the inline player, so entering
                                // Initialized while in full screen keeps the current speed.
                                if (displayStatus == PlayerExtendStateData.DisplayStatus.MiniScreen) {
                                    resetSpeed();
                                }
                                mVideoEmbedStat.onInitial(mVideoSource);
                                break;
                            default:
                                break;
                        }
                    } else {
                        ipChange.ipc$dispatch("99259", new Object[]{this, oldPlayStatus, playStatus});
                    }
                }
            };
        }
        return playStateListener;
    }

    private PlayerCallBack.PlayerRateChangeListener getPlayerRateChangedListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99283")) {
            return (PlayerCallBack.PlayerRateChangeListener) ipChange.ipc$dispatch("99283", new Object[]{this});
        }
        if (playerRateChangeListener == null) {
            playerRateChangeListener = new PlayerCallBack.PlayerRateChangeListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyPlayerRateChange(float rate) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99248")) {
                        if (!isCurEmbedVideoActive()) {
                            return;
                        }
                        // The rate argument is not used; the stat gets the speed read back from
                        // the video view, and nothing is sent when there is no view.
                        if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
                            mVideoEmbedStat.onSpeedChange(mVideoSource,
                                    mVideoProvider.getVideoView().getSpeed());
                        }
                    } else {
                        ipChange.ipc$dispatch("99248", new Object[]{this, rate});
                    }
                }
            };
        }
        return playerRateChangeListener;
    }

    private boolean isProviderSourceMatch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99295")) {
            return (boolean) ipChange.ipc$dispatch("99295", new Object[]{this});
        }
        // Compares the provider's source to mVideoSource by reference, not by content. It is false
        // when there is no provider, and false when another widget's play has bound a different
        // VideoSource object, even one with the same URL.
        return (mVideoProvider == null || mVideoProvider.getVideoSource() != mVideoSource) ? false : true;
    }

    private void preloadArticle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99301")) {
            ipChange.ipc$dispatch("99301", new Object[]{this});
            return;
        }
        // Binds the article for preloading with the same second argument that unbindPlayer later
        // passes to unbind. Nothing happens when getArticleByVideoConfig returns null.
        Article article = getArticleByVideoConfig();
        if (article != null) {
            VideoPreloadHelper.bind(article, 1);
        }
    }

    private void registerActivityLifecycle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99302")) {
            ipChange.ipc$dispatch("99302", new Object[]{this});
            return;
        }
        // Applies only to article-type videos. Unregistering first means repeated play calls leave
        // at most one of this widget's callbacks registered.
        if (mVideoConfig != null && mVideoConfig.isArticleVideoType()) {
            unregisterActivityLifecycle();
            Foundation.getApplication().registerActivityLifecycleCallbacks(getActivityLifecycleCallback());
        }
    }

    private void stopAndShowCover() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99309")) {
            ipChange.ipc$dispatch("99309", new Object[]{this});
            return;
        }
        // Does nothing when there is no provider or no video view. showCoverView also unbinds the
        // player, so after this the widget shows only its cover.
        if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
            mVideoProvider.stop();
            showCoverView();
        }
    }

    private void updatePausedByPageCover() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99310")) {
            ipChange.ipc$dispatch("99310", new Object[]{this});
            return;
        }
        // After a short delay (300L), records whether some other activity is now on top.
        // onActivityResumed uses this flag to tell a pause caused by a covering page from a user
        // pause.
        ThreadManager.postDelayed(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "99249")) {
                    pausedByPageCover = AppLifeCycleMonitor.getTopActivity() !=
                            getContext();
                } else {
                    ipChange.ipc$dispatch("99249", new Object[]{this});
                }
            }
        }, 300L);
    }

    private void unregisterActivityLifecycle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99311")) {
            ipChange.ipc$dispatch("99311", new Object[]{this});
            return;
        }
        // Only article-type videos registered a callback, so the same config test guards removal;
        // mVideoConfig must still be set when this runs. The cache is cleared so a later
        // registration starts fresh.
        if (mVideoConfig != null && mVideoConfig.isArticleVideoType()) {
            Foundation.getApplication().unregisterActivityLifecycleCallbacks(getActivityLifecycleCallback());
            activityLifecycleCallback = null;
        }
    }

    private void unbindPlayer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99313")) {
            ipChange.ipc$dispatch("99313", new Object[]{this});
            return;
        }
        EmbedVideoTrace.traceInfo(TAG, "unbindPlayer");

        // Releases both controllers and detaches their views, then detaches the player view.
        // mController, mSignLanguageController and mVideoView are cleared, but mReplayView is kept
        // so buildReplayView can reuse it. Any Throwable is caught and traced, so callers such as
        // destroy continue.
        try {
            if (mController != null) {
                mController.release();
                ViewUtils.removeViewFromParent(mController.getView());
                mController = null;
            }

            if (mSignLanguageController != null) {
                mSignLanguageController.release();
                ViewUtils.removeViewFromParent(mSignLanguageController.getView());
                mSignLanguageController = null;
            }

            if (mVideoView != null) {
                ViewUtils.removeViewFromParent(mVideoView);
                mVideoView = null;
            }

            if (mReplayView != null) {
                ViewUtils.removeViewFromParent(mReplayView);
            }

            // Undoes the preload binding made by preloadArticle, using a newly built Article with
            // the same second argument.
            Article article = getArticleByVideoConfig();
            if (article != null) {
                VideoPreloadHelper.unbind(article, 1);
            }

        } catch (Throwable e) {
            EmbedVideoTrace.traceError(TAG, "unbindPlayer fail===" + e.toString());
        }
    }

    private void registerScreenRotateListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99304")) {
            ipChange.ipc$dispatch("99304", new Object[]{this});
            return;
        }
        // Gated by a remote switch. The helper is created only once and reports changes to this
        // widget's onScreenRotateChange until unRegisterScreenRotateListener destroys it.
        if (!VideoUtil.screenRotateEnable()) {
            return;
        }
        if (screenRotateHelper == null) {
            screenRotateHelper = new ScreenRotateHelper(getContext(), this);
            screenRotateHelper.init(null);
        }
    }

    protected void addReplayViewIfNeed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99260")) {
            ipChange.ipc$dispatch("99260", new Object[]{this});
            return;
        }
        if (mVideoConfig == null) {
            MallVideoTrace.traceError(TAG, "mVideoConfig is null,some err");
            return;
        }
        // Only videoType "0" gets a replay mask. It is added to the provider's foreground layer
        // only when it is not already attached, so repeated calls from onBindPlayer and
        // full-screen changes do not add it twice. mVideoProvider must be non-null.
        if ("0".equals(mVideoConfig.videoType)) {
            View replayView = buildReplayView();
            if (replayView.getParent() == null) {
                mVideoProvider.addCustomView(CustomLayer.Foreground, replayView,
                        (FrameLayout.LayoutParams) replayView.getLayoutParams());
            }
        }
    }

    public View buildReplayView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99261")) {
            return (View) ipChange.ipc$dispatch("99261", new Object[]{this});
        }
        // The mask is created once and sized to fill its parent. Its visibility is synced on every
        // call: it shows only when the provider's play status is Completed, so an attach while the
        // video is still playing leaves it hidden.
        if (mReplayView == null) {
            mReplayView = getReplayView();
            FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mReplayView.setLayoutParams(replayParams);
        }

        PlayerStateData.PlayStatus state = (PlayerStateData.PlayStatus) mVideoProvider.getState(PlayerStateData.PlayStatus.class);
        boolean visible = PlayerStateData.PlayStatus.Completed == state;
        mReplayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return mReplayView;
    }

    @Override
    public void changeMute(boolean isMute) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99262")) {
            ipChange.ipc$dispatch("99262", new Object[]{this, isMute});
            return;
        }
        // Delegates to VideoMuteUtils, which also receives whether playback was auto-started.
        VideoMuteUtils.setMute(mIsAutoPlay, isMute, mVideoProvider);
    }

    public void changeToInvisible() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99263")) {
            ipChange.ipc$dispatch("99263", new Object[]{this});
            return;
        }
        // Clears the visibility flag before pausing, so rotation checks already see the widget as
        // hidden.
        isVisible = false;
        handleViewToInvisible();
    }

    public void changeToVisible() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99264")) {
            ipChange.ipc$dispatch("99264", new Object[]{this});
            return;
        }
        isVisible = true;
    }

    @Override
    public boolean checkCanPlay(@NonNull Rect globalRect, boolean canExposure) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99265")) {
            return (boolean) ipChange.ipc$dispatch("99265", new Object[]{this, globalRect, canExposure});
        }
        // Auto-play needs the config's autoPlay value to be exactly "1" and the exposure check on
        // the given global rect to pass. mVideoConfig must be set before this is called.
        return "1".equals(mVideoConfig.autoPlay)
                && VideoAutoPlayHelper.checkPlayerExposure(globalRect, this, canExposure);
    }

    protected void checkToChangeInvisible() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99266")) {
            ipChange.ipc$dispatch("99266", new Object[]{this});
            return;
        }
        // Only meaningful once a player view and provider exist, and only when the remote
        // double-check switch is on.
        if (mVideoView == null || mVideoProvider == null) {
            return;
        }
        if (!enableDoubleCheck()) {
            return;
        }
        // Pause when the wrapper no longer intersects its parent
        ThreadManager.postDelayed(2, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (!AndroidInstantRuntime.support(ipChange, "99252")) {
                            // After a short delay (210L), compares the window rectangles of the
                            // parent (wrapper) and grandparent (unit). Rect.setIntersect needs
                            // strict overlap, so a unit spanning (0,100)-(1080,900) and a wrapper
                            // whose top edge is at 900 do not intersect, and the widget is treated
                            // as scrolled out and made invisible. Nothing happens unless both
                            // ancestors are Views.
                            if (VideoEmbedWidget.this.getParent() instanceof
                                    View && VideoEmbedWidget.this.getParent().getParent() instanceof
                                    View) {
                                View unit = (View) VideoEmbedWidget.this.getParent().getParent();
                                int[] unitLocation = new int[]{0, 0};
                                unit.getLocationInWindow(unitLocation);
                                Rect unitRect = new Rect(unitLocation[0], unitLocation[1],
                                        unitLocation[0] + unit.getWidth(),
                                        unitLocation[1] + unit.getHeight());

                                View wrapper = (View) VideoEmbedWidget.this.getParent();
                                int[] wrapperLocation = new int[]{0, 0};
                                wrapper.getLocationInWindow(wrapperLocation);
                                Rect wrapperRect = new Rect(wrapperLocation[0], wrapperLocation[1],
                                        wrapperLocation[0] + wrapper.getWidth(),
                                        wrapperLocation[1] + wrapper.getHeight());
                                Rect mapResult = new Rect();
                                if (!mapResult.setIntersect(unitRect, wrapperRect)) {
                                    changeToInvisible();
                                }

                            }
                        } else {
                            ipChange.ipc$dispatch("99252",
                                    new Object[]{this});
                        }
                    }
                }, 210L);
    }

    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99267")) {
            ipChange.ipc$dispatch("99267", new Object[]{this});
            return;
        }
        // Order matters here. unregisterActivityLifecycle() and unregisterPlayerListener() check
        // mVideoConfig, so they must run before mVideoConfig is cleared below. Full screen is left
        // before the provider is destroyed.
        removeAllViews();
        unbindPlayer();
        unregisterActivityLifecycle();
        mVideoView = null;
        mCoverView = null;
        if (mVideoProvider != null) {
            unregisterPlayerListener();

            if (mVideoProvider.isFullScreen()) {
                mVideoProvider.switchScreen(false);
            }
            mVideoProvider.destroy();
            mVideoProvider = null;
        }
        mVideoConfig = null;
        if (mVideoEmbedStat != null) {
            // mVideoSource is still set here, so the final stop and destroy stats refer to the
            // last played source. The stat is then dropped, and a later play would create a new
            // one.
            mVideoEmbedStat.onStop(mVideoSource, false, 0);
            mVideoEmbedStat.onDestroy(mVideoSource);
            mVideoEmbedStat = null;
        }

        // EmbedVideoConfig release
        EmbedVideoConfig.getEmbedVideoConfig().release();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99268")) {
            return (boolean) ipChange.ipc$dispatch("99268", new Object[]{this, event});
        }
        // Children receive every event through super. DOWN and MOVE then report false to the
        // caller whatever the children returned; other actions, such as UP, return the children's
        // result.
        boolean visible = super.dispatchTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                return false;
        }
        return visible;
    }

    @Override
    public void doAutoPlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99269")) {
            ipChange.ipc$dispatch("99269", new Object[]{this});
            return;
        }
        // Auto-play goes through the same path as a cover click, but with isAutoPlay true. That
        // makes play skip a provider that is already Playing and passes the flag to the mute
        // setup.
        play(true);
    }

    protected boolean enableDoubleCheck() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99270")) {
            return (boolean) ipChange.ipc$dispatch("99270", new Object[]{this});
        }
        // Reads the double-check switch from the remote dictionary; it defaults to true when the
        // key is absent.
        return AguaEntry.getInstance()
                .getDictValue("feed_bug_fix_switch", "need_double_check_embed_video_pause", Boolean.TRUE).booleanValue();
    }

    @Override
    public String getPlayId() {
        IpChange ipChange = $ipChange;
        // Returns the shared active widget id as a string, which is "-1" before any widget has
        // played.
        return AndroidInstantRuntime.support(ipChange, "99280") ? (String) ipChange.ipc$dispatch("99280", new Object[]{this})
                : String.valueOf(sEmbedViewId);
    }

    protected AbstractViewController getPlayerController(@NonNull Context context, @NonNull IVideoProvider videoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99282")) {
            return (AbstractViewController) ipChange.ipc$dispatch("99282",
                    new Object[]{this, context, videoProvider});
        }
        // Overridable factory for the controller that onBindPlayer places on the background layer.
        return PlayerContollerFactory.createPlayerController(context, videoProvider);
    }

    protected PlayerCallBack.RenderListener getRenderListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99284")) {
            return (PlayerCallBack.RenderListener) ipChange.ipc$dispatch("99284", new Object[]{this});
        }
        if (renderListener == null) {
            renderListener = new PlayerCallBack.RenderListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyRenderingStart() {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99257")) {
                        revealVideoView();
                        if (mCoverView != null) {
                            mCoverView.switchLoadingView(false);
                        }
                    } else {
                        ipChange.ipc$dispatch("99257", new Object[]{this});
                    }
                }
            };
        }
        return renderListener;
    }

    protected View getReplayView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99285")) {
            return (View) ipChange.ipc$dispatch("99285", new Object[]{this});
        }
        // The mask's click replays the video when a provider exists and hides the mask either way.
        View playerReplayView = new ReplayMaskLayer(getContext());
        playerReplayView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "99253")) {
                    if (mVideoProvider != null) {
                        mVideoProvider.replay();
                    }
                    view.setVisibility(View.GONE);
                } else {
                    ipChange.ipc$dispatch("99253", new Object[]{this, view});
                }
            }
        });
        return playerReplayView;
    }

    protected PlayerCallBack.SizeChangedListener getSizeChangedListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99286")) {
            return (PlayerCallBack.SizeChangedListener) ipChange.ipc$dispatch("99286", new Object[]{this});
        }
        if (mSizeChangedListener == null) {
            mSizeChangedListener = new PlayerCallBack.SizeChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSizeChanged(int width, int height, int lastWidth, int lastHeight) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99258")) {
                        // Picks the scale mode from both the new and the previous video size, and
                        // is skipped when no video view is bound.
                        if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
                            mVideoProvider.getVideoView().setMode(
                                    VideoSourceUtils.getAdaptiveScaleMode(width, height,
                                            lastWidth,
                                            lastHeight));
                        }
                    } else {
                        ipChange.ipc$dispatch("99258",
                                new Object[]{this, width, height, lastWidth, lastHeight});
                    }
                }
            };
        }
        return mSizeChangedListener;
    }

    protected void handleCoverClick(VideoConfig videoConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99287")) {
            ipChange.ipc$dispatch("99287", new Object[]{this, videoConfig});
            return;
        }
        // Only configs with a playable video get a throttled click handler; otherwise the cover is
        // made non-clickable. mCoverView must already exist, which inflateContent ensures.
        if (VideoSourceHelper.hasPlayableVideo(videoConfig)) {
            mCoverView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "99243")) {
                        // Clearing coverHidden before play means the next onBindPlayer may insert
                        // the player under the still-visible cover. The click is tracked only when
                        // an Article can be built, which needs the preload switch on.
                        coverHidden = false;
                        // 点击封面播放对应内容
                        Article article = getArticleByVideoConfig();
                        if (article != null) {
                            VideoEmbedStat.trackEmbedCoverClick(
                                    ArticleStatHelper.composeContentArgs(article,
                                            true));
                        }
                        play(false);
                    } else {
                        ipChange.ipc$dispatch("99243",
                                new Object[]{this, view});
                    }
                }
            });
        } else {
            mCoverView.setClickable(false);
        }
    }

    protected void handleVideoDisplayStatusChange(PlayerExtendStateData.DisplayStatus displayStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99288")) {
            ipChange.ipc$dispatch("99288", new Object[]{this, displayStatus});
            return;
        }
        // Only entering full screen adds the replay mask; returning to the small player leaves it
        // as it was.
        if (displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen) {
            addReplayViewIfNeed();
        }
    }

    protected void handleVideoSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99289")) {
            // Hook run by play just before the source is bound; it does nothing in this class.
            ipChange.ipc$dispatch("99289", new Object[]{this});
        }
    }

    protected void handleViewToInvisible() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99290")) {
            ipChange.ipc$dispatch("99290", new Object[]{this});
        } else {
            // Pauses only when the config's invisiblePaused is "1" and the player view is
            // currently a child of this widget, so a view already moved elsewhere is not paused
            // from here. The play manager is told to stop this id, and non-article videos also
            // return to normal speed.
            if (mVideoView != null && mVideoProvider != null && "1".equals(mVideoConfig.invisiblePaused) && mVideoView.getParent() ==
                    this) {
                mVideoProvider.pause();
                VideoEmbedPlayManager.getInstance().stopPlaying(String.valueOf(sEmbedViewId));
                if (!mVideoConfig.isArticleVideoType()) {
                    resetSpeed();
                }
            }
        }
    }

    public void inflateContent(VideoConfig videoConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99292")) {
            ipChange.ipc$dispatch("99292", new Object[]{this, videoConfig});
            return;
        }
        try {
            // The config is stored first, because handleCoverClick and preloadArticle read it.
            // Widget and cover get the same 3dp corner radius, and the cover fills the widget. A
            // Throwable at any step is traced, and the steps already done stay applied.
            mVideoConfig = videoConfig;
            setRadius(ResHelper.dpToPxI(3));
            mCoverView = new VideoCoverView(getContext());
            mCoverView.setRadius(ResHelper.dpToPxI(3));
            addView(mCoverView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mCoverView.inflateData(mVideoConfig);
            mCoverView.setStyle(VideoCoverView.CoverStyle.BOTTOM_RIGHT_PLAY_ICON);
            handleCoverClick(videoConfig);
            preloadArticle();
        } catch (Throwable e) {
            EmbedVideoTrace.traceError(TAG, "inflateContent fail===" + e.toString());
        }
    }

    protected boolean isCurEmbedVideoActive() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99294")) {
            return (boolean) ipChange.ipc$dispatch("99294", new Object[]{this});
        }
        // False when there is no config, which is the case after destroy, and false when
        // sEmbedViewId has moved to another widget.
        return mVideoConfig != null && sEmbedViewId == mVideoConfig.embedViewId;
    }

    @Override
    public void onBindPlayer(VideoView videoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99296")) {
            ipChange.ipc$dispatch("99296", new Object[]{this, videoView});
            return;
        }

        EmbedVideoTrace.traceInfo(TAG, "onBindPlayer");
        // Needs a provider, a view and a config; otherwise the bind is ignored. The controller is
        // created only when missing, so rebinding keeps the existing one.
        if (mVideoProvider != null && videoView != null && mVideoConfig != null) {
            mVideoView = videoView.getVideoView();

            if (mController == null) {
                mController = getPlayerController(getContext(), mVideoProvider);
                FrameLayout.LayoutParams playerLp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                videoView.addCustomView(CustomLayer.Background, mController.getView(), playerLp);
            }

            // The sign-language bar is added only for non-article videos, top-aligned and as tall
            // as its content, on the provider's background layer.
            if (mSignLanguageController == null && !mVideoConfig.isArticleVideoType()) {
                mSignLanguageController = new SignLanguageController(getContext(), null, mVideoProvider.getVideoEnv());
                FrameLayout.LayoutParams signLp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                signLp.gravity = Gravity.TOP;
                mVideoProvider.addCustomView(CustomLayer.Background,
                        mSignLanguageController.getView(), signLp);
            }

            // The player view is first detached from any earlier parent. For article videos with
            // enablePlayerAtBottom, while the cover is still shown, it is inserted at index 0
            // beneath the cover; in every other case it is appended on top.
            ViewUtils.removeViewFromParent(mVideoView);
            if (mVideoConfig.isArticleVideoType() && AguaUtils.enablePlayerAtBottom() && !coverHidden) {
                addView(mVideoView, 0, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                addView(mVideoView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
            addReplayViewIfNeed();


            checkToChangeInvisible();
            // Shows the delayed loading indicator on the cover only when no mute-hint dialog is
            // due and the player is stopped or still preparing.
            if (!MuteUtils.shouldShowMuteHintDialog(mVideoProvider.getVideoEnv())
                    && mCoverView != null && (mVideoProvider.getVideoView().isStopped() || mVideoProvider.getVideoView().isPreparing())) {
                mCoverView.delayShowLoadingView();
            }
        }
    }

    @Override
    public void onScreenRotateChange(PlayerExtendStateData.ScreenRotateStatus oldState,
                                     PlayerExtendStateData.ScreenRotateStatus curState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99297")) {
            ipChange.ipc$dispatch("99297", new Object[]{this, oldState, curState});
            return;
        }
        // Requested orientation of the host activity, or UNSPECIFIED when the context is not an
        // Activity. UNSPECIFIED is rejected a few checks later.
        int userDirection = getContext() instanceof Activity ? ((Activity) (getContext())).getRequestedOrientation()
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        int screenRotation = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Rotation follows the sensor only when the system auto-rotate setting is 1; a missing
        // setting reads as 0 and stops here.
        if (screenRotation != 1) {
            return;
        }
        // Returns when the activity already requests the orientation that curState maps to. For
        // example, a portrait request and a landscape curState pass on to the next checks.
        if (userDirection == ScreenUtils.getScreenOrientation(curState)) {
            return;
        }
        if (userDirection == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return;
        }
        if (ScreenUtils.isSquareScreen()) {
            return;
        }
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if (!((Activity) (getContext())).hasWindowFocus()) {
            return;
        }
        // Every part of the source used below must exist, including its player setting, before
        // rotation is considered.
        if (mVideoProvider == null || mVideoProvider.getVideoView() == null ||
                mVideoProvider.getVideoSource() == null || mVideoProvider.getVideoSource().
                getPlayerSetting() == null) {
            return;
        }
        // An inline player rotates only while the widget is visible and not in floating mode; a
        // full-screen player skips both checks so it can still rotate back.
        if (!mVideoProvider.isFullScreen() && !isVisible) {
            return;
        }
        if (!mVideoProvider.isFullScreen() && mVideoProvider.getVideoEnv().getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
            return;
        }

        if (!mVideoProvider.getVideoSource().getPlayerSetting().isScreenRotateEnable()) {
            return;
        }
        if (mVideoProvider.getVideoSource().isVRVideoType()) {
            return;
        }

        // 仅播放当前中的视频参加 sEmbedViewId
        if (!isCurEmbedVideoActive()) {
            return;
        }
        // Two play-status rules, picked by a switch. When it is on, rotation needs the video to be
        // paused or playing. When it is off, only an inline player is checked, and it must not be
        // stopped, unknown or preparing; a full-screen player that is preparing may still rotate.
        if (AguaUtils.enableScreenRotateByPlayStatus()) {
            if (!mVideoProvider.getVideoView().isPaused() && !mVideoProvider.getVideoView().isPlaying()) {
                return;
            }
        } else if (!mVideoProvider.isFullScreen() && (mVideoProvider.getVideoView().isStopped() || mVideoProvider.getVideoView().isUnknown() ||
                mVideoProvider.getVideoView().isPreparing())) {
            return;
        }

        // Any open language picker is dismissed before the screen switches.
        if (VoiceLangTypeHelper.getInstance().pickerViewIsShowing()) {
            VoiceLangTypeHelper.getInstance().dismissLangPickerView();
        }

        mVideoProvider.switchScreen(curState);
    }

    @Override
    public void onUnBindPlayer(VideoView videoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99298")) {
            ipChange.ipc$dispatch("99298", new Object[]{this, videoView});
            return;
        }
        EmbedVideoTrace.traceInfo(TAG, "onUnBindPlayer");

        if (isCurEmbedVideoActive()) {
            // 当前播放的VideoView，不进行unbindPlayer
            return;
        }

        // Releases views and controllers, removes this widget's listeners and drops the provider
        // reference, so the next play asks the provider manager again.
        unbindPlayer();
        if (mVideoProvider != null) {
            unregisterPlayerListener();
        }
        mVideoProvider = null;
    }

    @Override
    public void onViewRemoved(View child) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99299")) {
            ipChange.ipc$dispatch("99299", new Object[]{this, child});
            return;
        }
        // When the player view leaves this layout, the replay mask is taken off the provider's
        // foreground layer too.
        if (child == mVideoView && mVideoProvider != null) {
            mVideoProvider.removeCustomView(CustomLayer.Foreground, mReplayView);
        }
    }

    protected void play(boolean isAutoPlay) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99300")) {
            ipChange.ipc$dispatch("99300", new Object[]{this, isAutoPlay});
            return;
        }
        EmbedVideoTrace.traceInfo(TAG, "play video");
        // The lifecycle callback is registered before the URL check, so it stays registered even
        // when play returns early below.
        registerActivityLifecycle();
        // 裸构造媒体源
        mVideoSource = VideoSourceHelper.buildVideoSource(mVideoConfig);
        // mVideoSource is replaced even when its URL turns out empty. In that case play stops
        // here, and sEmbedViewId and mIsAutoPlay keep their previous values.
        if (StringUtil.isEmpty(mVideoSource.getVideoUrl())) {
            return;
        }
        mIsAutoPlay = isAutoPlay;
        // This widget becomes the active one and is recorded with the play manager before a
        // provider is obtained, so it stays active even if no provider is available.
        sEmbedViewId = mVideoConfig.embedViewId;

        VideoEmbedPlayManager.getInstance().recordCurrentPlaying(String.valueOf(sEmbedViewId), this, mIsAutoPlay);
        if (mVideoProvider == null) {
            mVideoProvider = Services.get(IVideoProviderManager.class).getVideoProvider(
                    "web_embed_video");
        }

        if (mVideoProvider == null) {
            return;
        }
        // Auto-play does not restart a provider that is already Playing; a user-started play
        // always rebinds and starts.
        if (isAutoPlay) {
            PlayerStateData.PlayStatus state = (PlayerStateData.PlayStatus) mVideoProvider.getState(
                    PlayerStateData.PlayStatus.class);
            if (state == PlayerStateData.PlayStatus.Playing) {
                return;
            }
        }

        mVideoProvider.clearScreen();

        // One stat object is kept per widget until destroy, so its live flag and statistics flag
        // come from the first play's source and config.
        if (mVideoEmbedStat == null) {
            boolean isLive = mVideoSource.getBizType() == VideoSource.BizType.BIZ_TYPE_LIVE;
            boolean enablePlayerStatis = "1".equals(mVideoConfig.enablePlayerStatis);
            mVideoEmbedStat = new VideoEmbedStat(isLive, enablePlayerStatis);
            mVideoEmbedStat.init(mVideoSource, false);
        }

        // Prefers the hosting Activity and otherwise falls back to the app's current activity for
        // creating the player proxy.
        Activity current = getContext() instanceof Activity ? (Activity) getContext() :
                STAppContext.instance().getCurrentActivity();

        handleVideoSource();
        mVideoProvider.bindVideoView(VideoProxyFactory.create(current), mVideoSource, this);
        // 注册监听
        registerPlayerListener();
        // Listeners are registered after bindVideoView and before start, so the events fired by
        // start reach them. Mute is set up from the auto-play flag.
        VideoMuteUtils.initMute(mIsAutoPlay, mVideoProvider);

        if (mVideoView != null) {
            mVideoView.setVisibility(View.VISIBLE);
        }

        mVideoProvider.clearScreen();

        // Start play
        mVideoProvider.start();
    }

    protected void registerPlayerListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99303")) {
            ipChange.ipc$dispatch("99303", new Object[]{this});
            return;
        }
        // The same cached listener instances come from the getters on every call, which lets
        // unregisterPlayerListener remove them. Eight listeners are always registered; article
        // videos add the rate and net-tip listeners and the rotation helper.
        PlayerCallBack mPlayerCallBack = mVideoProvider.getPlayerCallBack();
        if (mPlayerCallBack != null) {
            mPlayerCallBack.registerListener(
                    PlayerCallBack.DisplayStateChangedListener.class,
                    getDisplayStateChangedListener());
            mPlayerCallBack.registerListener(
                    PlayerCallBack.PlayStateChangedListener.class, getPlayStateChangedListener());
            mPlayerCallBack.registerListener(PlayerCallBack.ErrorListener.class,
                    getErrorListener());
            mPlayerCallBack.registerListener(PlayerCallBack.LoadingListener.class,
                    getLoadingListener());
            mPlayerCallBack.registerListener(
                    PlayerCallBack.MultiScreenPlayStateChangedListener.class,
                    getMultiScreenPlayStateChangedListener());
            mPlayerCallBack.registerListener(
                    PlayerCallBack.MultiScreenDeviceConnectListener.class,
                    getMultiScreenDeviceConnectListener());
            mPlayerCallBack.registerListener(PlayerCallBack.RenderListener.class,
                    getRenderListener());
            mPlayerCallBack.registerListener(PlayerCallBack.SizeChangedListener.class,
                    getSizeChangedListener());
            if (mVideoConfig != null && mVideoConfig.isArticleVideoType()) {
                mPlayerCallBack.registerListener(PlayerCallBack.PlayerRateChangeListener.class,
                        getPlayerRateChangedListener());
                mPlayerCallBack.registerListener(PlayerCallBack.NetTipsListener.class,
                        getNetTipsListener());
                registerScreenRotateListener();
            }

            // 状态监听
            mVideoProvider.getVideoEnv().getStateManager().registerListener(
                    PlayerExtendStateData.VideoBrowserStatus.class, new StateChangedListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "99254")) {
                                ipChange.ipc$dispatch("99254",
                                        new Object[]{this,
                                                stateClass,
                                                oldState,
                                                newState});
                            }
                        }
                    });
        }
    }

    protected void showCoverView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99306")) {
            ipChange.ipc$dispatch("99306", new Object[]{this});
            return;
        }
        if (mCoverView != null) {
            // The reverse of revealVideoView. When the switch is on, the cover is appended last so
            // it is drawn over the player; otherwise it just becomes visible. The loading
            // indicator is hidden, the player view is set to GONE, and the player is unbound.
            coverHidden = false;
            mCoverView.switchLoadingView(false);
            if (AguaUtils.enableHideCoverView()) {
                ViewUtils.removeViewFromParent(mCoverView);
                ViewUtils.addViewSafe(this, mCoverView);
            } else {
                mCoverView.setVisibility(View.VISIBLE);
            }
        }
        if (mVideoView != null) {
            mVideoView.setVisibility(View.GONE);
        }
        unbindPlayer();
    }

    protected void startPlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99307")) {
            // Hook called by the play-state listener each time playback enters Playing; it does
            // nothing in this class.
            ipChange.ipc$dispatch("99307", new Object[]{this});
        }
    }

    protected void startVideoWhenActivityResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99308")) {
            ipChange.ipc$dispatch("99308", new Object[]{this});
            return;
        }
        EmbedVideoTrace.traceInfo(TAG, "startVideoWhenActivityResume");
        // If a player view is still bound, playback simply resumes. Otherwise, when the force-play
        // switch is on, a full user-style play rebuilds everything.
        if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
            mVideoProvider.start();
        } else if (AguaUtils.isForcePlayEnable()) {
            play(false);
        }
    }

    @Override
    public void reportScrollViewId(int scrollViewId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99305")) {
            // Accepts the scroll view id without acting on it in this class.
            ipChange.ipc$dispatch("99305", new Object[]{this, scrollViewId});
        }
    }

    public void unRegisterScreenRotateListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99312")) {
            ipChange.ipc$dispatch("99312", new Object[]{this});
            return;
        }
        // Destroying and clearing the helper lets registerScreenRotateListener create a new one on
        // the next article play.
        if (screenRotateHelper != null) {
            screenRotateHelper.destroy();
            screenRotateHelper = null;
        }
    }

    protected void unregisterPlayerListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99314")) {
            ipChange.ipc$dispatch("99314", new Object[]{this});
            return;
        }
        // mVideoProvider must be non-null; every caller here checks it first. Most listeners are
        // removed through their cached fields, but size, rate and render are fetched through their
        // getters, which create an instance when none was cached.
        PlayerCallBack mPlayerCallBack = mVideoProvider.getPlayerCallBack();
        if (mPlayerCallBack != null) {
            mPlayerCallBack.unRegisterListener(
                    PlayerCallBack.DisplayStateChangedListener.class, displayStateListener);
            mPlayerCallBack.unRegisterListener(
                    PlayerCallBack.PlayStateChangedListener.class, playStateListener);
            mPlayerCallBack.unRegisterListener(PlayerCallBack.ErrorListener.class, errorListener);
            mPlayerCallBack.unRegisterListener(PlayerCallBack.LoadingListener.class,
                    loadingListener);
            mPlayerCallBack.unRegisterListener(
                    PlayerCallBack.MultiScreenPlayStateChangedListener.class,
                    multiScreenPlayStateListener);
            mPlayerCallBack.unRegisterListener(PlayerCallBack.
                            MultiScreenDeviceConnectListener.class,
                    multiScreenDeviceConnectListener);

            mPlayerCallBack.unRegisterListener(PlayerCallBack.SizeChangedListener.class,
                    getSizeChangedListener());
            mPlayerCallBack.unRegisterListener(PlayerCallBack.PlayerRateChangeListener.class,
                    getPlayerRateChangedListener());
            mPlayerCallBack.unRegisterListener(PlayerCallBack.RenderListener.class,
                    getRenderListener());
            // Article videos also drop the net-tip listener and the rotation helper. This relies
            // on mVideoConfig still being set, which the order in destroy keeps.
            if (mVideoConfig != null && mVideoConfig.isArticleVideoType()) {
                mPlayerCallBack.unRegisterListener(PlayerCallBack.NetTipsListener.class,
                        getNetTipsListener());
                unRegisterScreenRotateListener();
            }
        }
    }

}
