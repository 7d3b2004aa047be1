/*
 * Embeds a mall video player in a web page, extending the general embed widget. It plays through a
 * player shared via BrowserVideoProviderManager, adds an overlay and a mute view when the player
 * binds, and reacts to full-screen, hover, definition and browser-mode state changes. play()
 * builds the VideoSource, binds a proxied video view, registers listeners and starts the provider.
 * registerPlayerListener and unregisterPlayerListener must stay paired, because each getter
 * returns one cached listener instance. A global-layout listener on the parent calls
 * handleViewToInvisible or resumes playback as the parent slides off or back onto the screen
 * horizontally.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.browser.MallVideoPlayerControllerWrap;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.PhotoVideoBrowserViewManager;
import com.alibaba.android.uc.service.video.BrowserVideoProviderManager;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.config.PlayerAguaConfig;
import com.alibaba.android.uc.service.video.controller.view.EmbedMuteView;
import com.alibaba.android.uc.service.video.mute.VideoMuteUtils;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.runtimebase.BackPressedCallBack;
import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.alibaba.selrovel.photokit.swipe.SwipeObject;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IMediaProvider;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoEmbedOnTouchWrapper;

/**
 * 商城内嵌的视频播放组件，参考 {@link VideoEmbedWidget}
 */
public class MallVideoEmbedWidget extends VideoEmbedWidget implements ReUsedWidget {

    /**
     * Edge tolerance in dp for the horizontal visibility checks. The constructors replace the
     * default of 5 with the remote "embed_view" value, which itself falls back to 5.
     */
    private int fixScope = 5;
    /**
     * Last visibility decided by the layout listener. A resume is attempted only on a change from
     * false back to true.
     */
    private boolean widgetVisible = true;
    /**
     * Created once in onBindPlayer. Nulled by releaseControllers or by the player's destroy
     * listener, so the next bind builds a new one.
     */
    private MallEmbedOverlayController overlayController;
    private EmbedMuteView muteView;
    /**
     * Copied from the config in inflateContent and read only when the overlay is created.
     * inflateContent must therefore run before the first bind for the index to reach the overlay.
     */
    private int videoIndex = 0;
    /**
     * Parent that received the layout listener in inflateContent. destroy removes the listener
     * from the same observer, falling back to this view if inflateContent never ran.
     */
    private View layoutObserverHost;

    public MallVideoEmbedWidget(@NonNull Context context) {
        super(context);
        fixScope = getAguaFixScope();
        MallVideoTrace.traceInfo("MallVideoEmbedWidget", "create");
    }

    public MallVideoEmbedWidget(@NonNull Context context, WebViewToEmbedViewCallBack webViewToEmbedViewCallBack) {
        super(context, webViewToEmbedViewCallBack);
        fixScope = getAguaFixScope();
        MallVideoTrace.traceInfo("MallVideoEmbedWidget", "onCreate 2 param");
    }

    /**
     * Set after the player view is handed back in notifyVideoViewReused. resumeVideoIfVisible
     * clears it after forcing one full redraw while the replay view is visible.
     */
    protected boolean mNeedRefreshUI = false;

    @Override
    public void notifyVideoVisibleChange(boolean isVisible) {
        // 空实现
    }

    /**
     * Both added views go into the Background layer, and the null checks keep a rebind from
     * stacking duplicates. The overlay is added before the base bind and fills the player; the
     * mute view is added after it, as a 32-dimen box at the top right.
     */
    @Override
    public void onBindPlayer(VideoView videoView) {
        if (overlayController == null) {
            // Reads the provider's env and view and the source's biz type, so mVideoProvider and
            // mVideoSource must be non-null when a player binds.
            overlayController = new MallEmbedOverlayController(getContext(), null, mVideoProvider.getVideoEnv(),
                mVideoProvider.getVideoView(),
                videoIndex, mVideoSource.getBizType());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            mVideoProvider.addCustomView(CustomLayer.Background, overlayController.getView(), layoutParams);
        }
        super.onBindPlayer(videoView);

        if (muteView == null) {
            muteView = new EmbedMuteView(getContext(), null, mVideoProvider.getVideoEnv(),
                mVideoProvider.getVideoView());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.common_dimen_32),
                ResHelper.getDimenInt(R.dimen.common_dimen_32));
            layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            mVideoProvider.addCustomView(CustomLayer.Background, muteView.getView(), layoutParams);
        }
    }

    /**
     * Left empty so that an unbind from outside keeps the overlay and mute views. The base unbind
     * runs only through releaseControllers.
     */
    @Override
    public void onUnBindPlayer(VideoView videoView) {
        // 空实现
    }


    @Override
    public void onViewRemoved(View child) {
        // 空实现
    }

    /**
     * Classifies the parent's window x. With a 1080 px screen and fixScope of 5 dp at density 3
     * (15 px): x = -1070 is below -1065, so the widget turns invisible. x = -1065 hits the empty
     * middle branch. x = -500 or 0 counts as visible and resumes playback if the widget was
     * invisible before.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Starts at 0, so a parent first laid out at x 0 triggers nothing until it moves.
        private int lastLocationX = 0;

        @Override
        public void onGlobalLayout() {
            int currentLocationX = getParentLocationXInWindow();
            // Callbacks are ignored while isVisible is false, when x is unchanged, or when x
            // equals the status bar height. In those cases lastLocationX is not updated either.
            if (isVisible && lastLocationX != currentLocationX && currentLocationX != SystemUIUtil.getStatusBarHeight()) {
                lastLocationX = currentLocationX;
                if (currentLocationX < -(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(fixScope))) {
                    MallVideoTrace.traceInfo("MallVideoEmbedWidget", "onGlobalLayout handleViewToInvisible");
                    handleViewToInvisible();
                    widgetVisible = false;
                } else if (currentLocationX <= -DisplayUtil.dip2px(fixScope)
                    && currentLocationX <= -(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(fixScope))) {
                    //不处理
                } else {
                    if (!widgetVisible) {
                        MallVideoTrace.traceInfo("MallVideoEmbedWidget", "onGlobalLayout handleViewToVisible");
                        resumeVideoIfVisible();
                    }
                    widgetVisible = true;
                }
            }
        }
    };

    /**
     * The second flag is not used. play() sets a white background, so the browser-mode colour is
     * applied afterwards to win.
     */
    @Override
    public void firstPlay(boolean checkDoubleNetFlow, boolean isforce显示MuteGuide) {
        play(checkDoubleNetFlow);
        updateBackgroundByBrowserMode();
    }

    /**
     * Back first leaves full screen. Only when not full screen does it return to the page via
     * PhotoVideoBrowserViewManager, which requires the context to be an Activity.
     */
    private BackPressedCallBack backPressedCallBack = new BackPressedCallBack() {
        @Override
        public void onBackPressed() {
            if (mVideoProvider != null && mVideoProvider.isFullScreen()) {
                mVideoProvider.switchScreen(false);
            } else {
                PhotoVideoBrowserViewManager.onPhotoViewBrowserViewBack((Activity)getContext(),
                    MallVideoEmbedWidget.this);
            }
        }
    };

    @Override
    protected void addReplayViewIfNeed() {
        if (mVideoProvider == null) {
            return;
        }
        // The replay cover is added only for videoType "0". The parent check stops a second add
        // when the cover is already attached.
        if ("0".equals(mVideoConfig.videoType)) {
            View replayView = buildReplayView();
            if (replayView.getParent() == null) {
                mVideoProvider.addCustomView(CustomLayer.Foreground, replayView,
                    (FrameLayout.LayoutParams)replayView.getLayoutParams());
            }
        }
    }

    @Override
    public void changeToVisible() {
        MallVideoTrace.traceInfo("MallVideoEmbedWidget", "Mall widget changeToVisible");
        super.changeToVisible();
        // Runs after the base visibility change, so a player left paused while hidden can start
        // again.
        resumeVideoIfVisible();
    }

    /**
     * Outside browser mode, a shared provider still reporting the VideoBrowser state is treated as
     * leftover. It is destroyed and the manager's reference is cleared before a cover tap plays.
     */
    protected void checkBrowserStatus() {
        if (!isVideoBrowserMode() && BrowserVideoProviderManager.getBrowserVideoProvider() != null) {
            IVideoProvider videoProvider = BrowserVideoProviderManager.getBrowserVideoProvider();
            if (videoProvider != null && videoProvider.getVideoEnv() != null
                && videoProvider.getVideoEnv().getStateManager() != null &&
                videoProvider.getVideoEnv().getStateManager()
                    .getState(PlayerExtendStateData.VideoBrowserStatus.class)
                    == PlayerExtendStateData.VideoBrowserStatus.VideoBrowser) {
                videoProvider.destroy();
                BrowserVideoProviderManager.clearBrowserVideoProvider();
                MallVideoTrace.traceInfo("MallVideoEmbedWidget", "checkBrowserStatus and clear videoProvider");
            }
        }
    }

    @Override
    public void clearBackCallbackIfNotPlay() {
        if (mWebViewToEmbedViewCallBack != null) {
            mWebViewToEmbedViewCallBack.setChildInterceptNeedOnBackPressed(false, null);
        }
    }

    /**
     * The layout listener is removed in every mode. In browser mode nothing else is released, so
     * the shared provider, the controllers and the reused-widget reference stay in place; only the
     * trace records the call.
     */
    @Override
    public void destroy() {
        View observerHost = layoutObserverHost != null ? layoutObserverHost : this;
        observerHost.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        boolean isVideoBrowser = isVideoBrowserMode();
        if (!isVideoBrowser) {
            releaseControllers();
            super.destroy();
            BrowserVideoProviderManager.clearBrowserVideoProvider();
            BrowserVideoProviderManager.clearReUsedWidget();
        }
        MallVideoTrace.traceInfo("MallVideoEmbedWidget", "Mall widget destroy， isVideoBrowser:" + isVideoBrowser);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean enableDoubleCheck() {
        // Remote switch from the "mall_embed_config" dictionary, true when the key is absent.
        return AguaEntry.getInstance().getDictValue("mall_embed_config", "double_check_embed_video_pause",
            Boolean.TRUE);
    }

    private int getAguaFixScope() {
        return AguaEntry.getInstance().getDictValue("embed_view", "video_width_fix_scope",
            5);
    }

    private PlayerCallBack.DestroyListener destroyListener;

    /**
     * Cached so that unregisterPlayerListener passes the same instance that was registered. On
     * player destroy it drops every controller reference and detaches mVideoView, but only if a
     * video view exists.
     */
    private PlayerCallBack.DestroyListener getDestroyListener() {
        if (destroyListener == null) {
            destroyListener = new PlayerCallBack.DestroyListener() {
                @Override
                public void onDestroy() {
                    if (mVideoView != null) {
                        mController = null;
                        mSignLanguageController = null;
                        overlayController = null;
                        muteView = null;
                        removeView(mVideoView);
                    }
                }
            };
        }
        return destroyListener;
    }

    /**
     * Describes a swipe origin covering the whole screen, centred on it; for example 1080x2340
     * gives a centre of 540, 1170.
     */
    private SwipeObject getFromSwipeObj() {
        final SwipeObject fromSwipeObj = new SwipeObject();
        fromSwipeObj.width = DisplayUtil.getScreenWidth();
        fromSwipeObj.height = DisplayUtil.getScreenHeight();
        fromSwipeObj.centerX = DisplayUtil.getScreenWidth() / 2f;
        fromSwipeObj.centerY = DisplayUtil.getScreenHeight() / 2f;
        return fromSwipeObj;
    }

    private StateChangedListener hoverStatusListener;

    /**
     * Cached for symmetric unregistering. Hover turning on is switched straight back off, but only
     * while the mini screen shows the network tips, as checked in switchHoverStatusOff.
     */
    private StateChangedListener getHoverStatusChangeListener() {
        if (hoverStatusListener == null) {
            hoverStatusListener = new StateChangedListener() {
                @Override
                public void notifyStateChanged(Class<? extends IState> type, IState lastState, IState newState) {
                    if (newState == PlayerExtendStateData.HoverStatus.HoverOn) {
                        switchHoverStatusOff();
                    }
                }
            };
        }

        return hoverStatusListener;
    }

    private int[] getLocationInWindow() {
        int[] location = new int[2];
        getLocationInWindow(location);
        return location;
    }

    /**
     * Returns the parent's x in window coordinates. It returns 0 when the parent is missing or not
     * a View, which the callers cannot tell apart from a parent really at x 0.
     */
    private int getParentLocationXInWindow() {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            View parentView = (View)parent;
            int[] location = new int[2];
            parentView.getLocationInWindow(location);
            return location[0];
        }
        return 0;
    }

    private StateChangedListener playExtendStatusListener;

    /**
     * After a definition switch, the current media source is asked to restore its progress, as
     * long as each link in the chain is non-null.
     */
    private StateChangedListener getPlayExtendStatusChangeListener() {
        if (playExtendStatusListener == null) {
            playExtendStatusListener = new StateChangedListener() {
                @Override
                public void notifyStateChanged(Class<? extends IState> type, IState lastState, IState newState) {
                    if (newState == PlayerExtendStateData.ExtendStatus.Definition) {
                        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null
                            && mVideoProvider.getVideoEnv().getMediaSource_2() != null) {
                            mVideoProvider.getVideoEnv().getMediaSource_2().setRestoreProgress(true);
                        }
                    }
                }
            };
        }
        return playExtendStatusListener;
    }

    private StateChangedListener videoBrowserChangeListener;

    /**
     * VideoBrowserEnd restores the inline look: white background, small mute button, transparent
     * cover, and back presses released to the page. Any other browser status gives the black,
     * enlarged layout and intercepts back with backPressedCallBack.
     */
    private StateChangedListener getVideoBrowserChangeListener() {
        if (videoBrowserChangeListener == null) {
            videoBrowserChangeListener = new StateChangedListener() {
                @Override
                public void notifyStateChanged(Class<? extends IState> type, IState lastState, IState newState) {
                    if (newState == PlayerExtendStateData.VideoBrowserStatus.VideoBrowserEnd) {
                        setVideoBackground(Color.WHITE);
                        layoutMuteViewSmall();
                        adjustReplayCoverLayout(PlayerExtendStateData.VideoBrowserStatus.VideoBrowserEnd);
                        if (mWebViewToEmbedViewCallBack != null) {
                            mWebViewToEmbedViewCallBack.setChildInterceptNeedOnBackPressed(false, null);
                        }
                    } else {
                        setVideoBackground(Color.BLACK);
                        layoutMuteViewLarge();
                        adjustReplayCoverLayout(PlayerExtendStateData.VideoBrowserStatus.VideoBrowser);
                        if (mWebViewToEmbedViewCallBack != null) {
                            mWebViewToEmbedViewCallBack.setChildInterceptNeedOnBackPressed(true,
                                backPressedCallBack);
                        }
                    }
                }
            };
        }
        return videoBrowserChangeListener;
    }

    /**
     * Each added view is released, detached and nulled, so a later onBindPlayer recreates it. The
     * base unbind runs only when the provider's view is a concrete VideoView, since the base
     * method takes that type.
     */
    private void releaseControllers() {
        //释放控制器
        if (overlayController != null) {
            overlayController.release();
            ViewUtils.removeViewFromParent(overlayController.getView());
            overlayController = null;
        }
        if (muteView != null) {
            muteView.release();
            ViewUtils.removeViewFromParent(muteView.getView());
            muteView = null;
        }

        if (mVideoProvider != null && mVideoProvider.getVideoView() instanceof VideoView) {
            super.onUnBindPlayer((VideoView)mVideoProvider.getVideoView());
        }
    }

    @Override
    protected AbstractViewController getPlayerController(@NonNull Context context, @NonNull IVideoProvider provider) {
        // Supplies the mall-specific controller wrapper that the base widget places on the player.
        return new MallVideoPlayerControllerWrap(context, null, provider, provider.getVideoEnv());
    }

    @Override
    protected View getReplayView() {
        // A tap asks the provider to replay, if one exists, and hides the cover either way.
        ReplayCoverView replayView = new ReplayCoverView(getContext(), mVideoConfig);
        replayView.setOnTouchListener(new VideoEmbedOnTouchWrapper(getContext(),
            new VideoEmbedOnTouchWrapper.VideoEmbedGestureListener() {
                @Override
                public void onSingleTapUp() {
                    IMediaProvider provider = mVideoProvider;
                    if (provider != null) {
                        provider.replay();
                    }
                    replayView.setVisibility(View.GONE);
                }
            }));
        return replayView;
    }

    @Override
    protected PlayerCallBack.SizeChangedListener getSizeChangedListener() {
        // Created once and reused. Each player size change recomputes the scale mode from the
        // video and player dimensions.
        if (mSizeChangedListener == null) {
            mSizeChangedListener = new PlayerCallBack.SizeChangedListener() {
                @Override
                public void onSizeChanged(int videoWidth, int videoHeight, int playerWidth, int playerHeight) {
                    if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
                        mVideoProvider.getVideoView().setMode(computeScaleMode(videoWidth, videoHeight,
                            playerWidth, playerHeight));
                    }
                }
            };
        }
        return mSizeChangedListener;
    }

    @Override
    public VideoSource getVideoSource() {
        return mVideoSource;
    }

    @Override
    public Size getWidgetSize() {
        // Before the first layout pass the width or height is 0, so the measured size is used.
        // That can still be 0 if no measure has happened yet.
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            w = getMeasuredWidth();
            h = getMeasuredHeight();
            MallVideoTrace.traceInfo("MallVideoEmbedWidget", "getWidth 0,use measureSize, w:" + w + ",h:" + h);
        }
        return new Size(w, h);
    }

    @Override
    protected void handleCoverClick(VideoConfig videoConfig) {
        // The cover takes taps only when the config has a playable video; otherwise its listener
        // is removed. In browser mode a tap is only traced. Otherwise play(false) runs as a manual
        // play, so the already-playing shortcut in play() does not apply.
        if (VideoSourceHelper.hasPlayableVideo(videoConfig)) {
            mCoverView.setOnTouchListener(new VideoEmbedOnTouchWrapper(getContext(),
                new VideoEmbedOnTouchWrapper.VideoEmbedGestureListener() {
                    @Override
                    public void onSingleTapUp() {
                        if (isVideoBrowserMode()) {
                            MallVideoTrace.traceInfo("MallVideoEmbedWidget", "handleCoverClick isVideoBrowserState");
                        } else {
                            checkBrowserStatus();
                            play(false);
                        }
                    }
                }));
        } else {
            mCoverView.setOnTouchListener(null);
        }
    }

    @Override
    protected void handleVideoDisplayStatusChange(PlayerExtendStateData.DisplayStatus behaveState) {
        // Entering full screen adds the replay cover if needed, hides the photo/video browser,
        // intercepts back, takes control of orientation and makes the cover transparent. Leaving
        // full screen shows the browser again and hands orientation back. Back stays intercepted,
        // with a black cover, only in browser mode.
        if (behaveState == PlayerExtendStateData.DisplayStatus.FullScreen) {
            addReplayViewIfNeed();
            PhotoVideoBrowserViewManager.updatePhotoVideoBrowserVisible((Activity)getContext(), View.INVISIBLE);

            mWebViewToEmbedViewCallBack.setChildInterceptNeedOnBackPressed(true, backPressedCallBack);
            mWebViewToEmbedViewCallBack.setControlledOrientationBySelf(true);
            setReplayCoverLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                ResHelper.getColor(R.color.uidic_global_color_transparent));
        } else {
            PhotoVideoBrowserViewManager.updatePhotoVideoBrowserVisible((Activity)getContext(), View.VISIBLE);
            if (isVideoBrowserMode()) {
                mWebViewToEmbedViewCallBack.setChildInterceptNeedOnBackPressed(true, backPressedCallBack);
                setReplayCoverLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    ResHelper.getColor(R.color.common_default_black_color));
            } else {
                mWebViewToEmbedViewCallBack.setChildInterceptNeedOnBackPressed(false, null);
            }
            mWebViewToEmbedViewCallBack.setControlledOrientationBySelf(false);
            // Posted so that turning hover off runs later on the UI thread, not inside this
            // display-status callback.
            post(new Runnable() {
                @Override
                public void run() {
                    // 非全屏时关闭悬浮状态
                    if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null
                        && mVideoProvider.getVideoEnv().getStateManager() != null) {
                        mVideoProvider.getVideoEnv().getStateManager().switchState(
                            PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOff);
                    }
                }
            });
        }

        // The replay cover receives every display status, full screen or not.
        if (mReplayView instanceof ReplayCoverView) {
            ((ReplayCoverView)mReplayView).setDisplayStatus(behaveState);
        }
    }

    /**
     * Turns off mini-screen click, mini-screen mute and the multi-screen option. play() calls this
     * before binding, so the changed settings are in place at bind time.
     */
    @Override
    protected void handleVideoSource() {
        //关闭小屏点击、小屏静音与多屏选项
        if (mVideoSource != null && mVideoSource.getPlayerSetting() != null) {
            mVideoSource.getPlayerSetting().setMiniScreenClick(false);
            mVideoSource.getPlayerSetting().setMiniShowMute(false);
            mVideoSource.getPlayerSetting().setShowMultiScreen(false);
        }
    }

    @Override
    public void inflateContent(VideoConfig videoConfig) {
        // setRadius(0) removes the corner radius on both the widget and its cover, and the cover
        // shows a centred play icon.
        super.inflateContent(videoConfig);
        setRadius(0);
        mCoverView.setRadius(0);
        mCoverView.setStyle(VideoCoverView.CoverStyle.CENTER_PLAY_ICON);
        // The widget must already be attached to a ViewGroup here. Its parent hosts the layout
        // listener so that horizontal moves of the parent are observed.
        layoutObserverHost = (ViewGroup)getParent();
        layoutObserverHost.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mVideoSource = VideoSourceHelper.buildVideoSource(mVideoConfig);
        if (mVideoConfig != null) {
            videoIndex = mVideoConfig.index;
        }
        // Registers this widget with the manager so that the photo/video browser can hand the
        // player view back through notifyVideoViewReused.
        BrowserVideoProviderManager.setReUsedWidget(this);
        MallVideoTrace.traceInfo("MallVideoEmbedWidget", "inflate mVideoConfig:" + mVideoConfig);
    }

    @Override
    public void notifySizeChange(IState playerState) {
        // Routes player size states through the same cover resizing as the browser-status changes.
        adjustReplayCoverLayout(playerState);
    }

    /**
     * While attached, the shared player view is moved back into this widget on a white background,
     * and the browser view is removed 100 ms later. The delay uses the player view when one exists
     * and the main looper otherwise. If the widget is detached, the browser view is removed at
     * once and the widget is destroyed.
     */
    @Override
    public void notifyVideoViewReused() {
        if (getParent() != null) {
            MallVideoTrace.traceError("MallVideoEmbedWidget", "notifyVideoViewReused");
            if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
                mVideoProvider.reuseVideoView(this);
                setVideoBackground(Color.WHITE);

                mVideoProvider.getVideoPlayerView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PhotoVideoBrowserViewManager.removePhotoVideoView((Activity)getContext());
                    }
                }, 100L);
            } else {
                MainLooperHandler.instance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PhotoVideoBrowserViewManager.removePhotoVideoView((Activity)getContext());
                    }
                }, 100L);
            }
            // Asks resumeVideoIfVisible for a single redraw after the player view has moved back.
            mNeedRefreshUI = true;
        } else {
            MallVideoTrace.traceError("MallVideoEmbedWidget", "destroyed, notifyVideoViewReused parent is null");
            PhotoVideoBrowserViewManager.removePhotoVideoView((Activity)getContext());
            destroy();
        }
    }


    /**
     * Steps in order: build the source if missing, stop on an empty URL, record this widget as the
     * current player, take the shared provider, skip an auto-play when already Playing, set up
     * stats once, bind a proxied view, register listeners, set mute, show the view, reset the
     * background, clear the screen and start.
     */
    @Override
    protected void play(boolean checkDoubleNetFlow) {
        //创建 VideoSource
        if (mVideoSource == null) {
            mVideoSource = VideoSourceHelper.buildVideoSource(mVideoConfig);
        }

        VideoSource videoSource = mVideoSource;
        // An empty video URL returns before anything is recorded or bound, so the widget keeps its
        // cover.
        if (StringUtil.isEmpty(videoSource.getVideoUrl())) {
            return;
        }
        // A true checkDoubleNetFlow marks the play as automatic. That enables the Playing shortcut
        // below and is passed to the mute setup.
        mIsAutoPlay = checkDoubleNetFlow;
        //记录当前视频的 embedViewId
        VideoEmbedWidget.sEmbedViewId = mVideoConfig.embedViewId;
        VideoEmbedPlayManager.getInstance().recordCurrentPlaying(String.valueOf(VideoEmbedWidget.sEmbedViewId), this,
            mIsAutoPlay);

        if (mVideoProvider == null) {
            // The provider is shared and owned by BrowserVideoProviderManager. If none exists yet
            // the method returns quietly.
            mVideoProvider = BrowserVideoProviderManager.getBrowserVideoProvider();
        }

        if (mVideoProvider == null) {
            return;
        }

        // Only automatic plays stop on a provider that is already Playing. A manual tap rebinds
        // and restarts.
        if (mIsAutoPlay && mVideoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Playing) {
            return;
        }

        mVideoProvider.clearScreen();

        if (mVideoEmbedStat == null) {
            // Created once per widget. The first flag is true for live sources, and statistics are
            // enabled only when enablePlayerStatis is "1".
            mVideoEmbedStat = new VideoEmbedStat(mVideoSource.getBizType() == VideoSource.BizType.BIZ_TYPE_LIVE, "1".equals(mVideoConfig.enablePlayerStatis));
            mVideoEmbedStat.init(videoSource, false);
        }
        //绑定播放器 view
        Context context = getContext();
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity)context;
        } else {
            // When the context is not an Activity, the current Activity from STAppContext supplies
            // the window for the proxied video view.
            activity = STAppContext.instance().getCurrentActivity();
        }

        //处理 videoSource，回设一些属性
        handleVideoSource();

        // Binds a new proxied view and the source to this widget. Listener registration and mute
        // setup follow because they read the provider's env.
        mVideoProvider.bindVideoView(VideoProxyFactory.create(activity), videoSource, this);

        //注册播放监听
        registerPlayerListener();

        //静音控制
        VideoMuteUtils.initMute(mIsAutoPlay, mVideoProvider);

        //显示视频区域
        if (mVideoView != null) {
            mVideoView.setVisibility(View.VISIBLE);
        }

        //还原 video 背景
        setVideoBackground(Color.WHITE);

        //清屏
        mVideoProvider.clearScreen();

        // The screen is cleared both before and after binding, so the start begins with no
        // leftover frame.
        mVideoProvider.start();
    }

    /**
     * Adds the destroy, definition, browser-status and hover listeners on top of the base
     * listeners. Each registration is skipped if the provider, env or callback/state manager is
     * missing.
     */
    @Override
    protected void registerPlayerListener() {
        super.registerPlayerListener();

        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null
            && mVideoProvider.getVideoEnv().getPlayerCallBack() != null) {
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(
                PlayerCallBack.DestroyListener.class, getDestroyListener());
        }

        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null
            && mVideoProvider.getVideoEnv().getStateManager() != null) {
            mVideoProvider.getVideoEnv().getStateManager().registerListener(
                PlayerExtendStateData.ExtendStatus.class, getPlayExtendStatusChangeListener());
        }

        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null
            && mVideoProvider.getVideoEnv().getStateManager() != null) {
            mVideoProvider.getVideoEnv().getStateManager().registerListener(
                PlayerExtendStateData.VideoBrowserStatus.class, getVideoBrowserChangeListener());
        }

        registerHoverStatusListener();
    }

    @Override
    public void setBackCallbackIfNotPlay() {
        // Assumes the web-view callback is present, unlike clearBackCallbackIfNotPlay, which
        // checks for null.
        mWebViewToEmbedViewCallBack.setChildInterceptNeedOnBackPressed(true, backPressedCallBack);
    }

    /**
     * VideoBrowserEnd gives a transparent cover whose image fills it. Every other state gives a
     * black cover whose image spans the screen width, with a height scaled by the widget's aspect
     * ratio and centred.
     */
    private void adjustReplayCoverLayout(IState state) {
        if (state == PlayerExtendStateData.VideoBrowserStatus.VideoBrowserEnd) {
            if (mReplayView instanceof ReplayCoverView) {
                //设置封面样式
                setReplayCoverLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    ResHelper.getColor(R.color.uidic_global_color_transparent));

                if (((ReplayCoverView)mReplayView).getCoverImageView() != null) {
                    View view = ((ReplayCoverView)mReplayView).getCoverImageView();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setLayoutParams(params);
                }
            }
        } else {
            if (mReplayView instanceof ReplayCoverView) {
                //设置封面样式
                setReplayCoverLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    ResHelper.getColor(R.color.common_default_black_color));

                if (((ReplayCoverView)mReplayView).getCoverImageView() != null) {
                    View view = ((ReplayCoverView)mReplayView).getCoverImageView();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    Size size = getWidgetSize();
                    // For example, a 360x202 widget on a 1080 px wide screen gives 1080 * (202 /
                    // 360.0) = 606 px.
                    int height = (int)(DisplayUtil.getScreenWidth() * (size.getHeight() / (size.getWidth() * 1.0f)));
                    params.height = height;
                    params.gravity = Gravity.CENTER;
                    view.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Applies only to a ReplayCoverView. The cover's width, height and colour change together.
     */
    private void setReplayCoverLayout(int width, int height, int color) {
        if (mReplayView instanceof ReplayCoverView) {
            //设置封面样式
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mReplayView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mReplayView.setLayoutParams(layoutParams);

            ((ReplayCoverView)mReplayView).setReplayCoverColor(color);
        }
    }

    /**
     * Colours both the player wrapper and its inner view, when present, so no other colour shows
     * around the video.
     */
    private void setVideoBackground(@ColorInt int color) {
        if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
            IVideoView videoView = mVideoProvider.getVideoView();
            videoView.setVideoBackgroundColor(color);
            if (videoView.getVideoView() != null) {
                videoView.getVideoView().setBackgroundColor(color);
            }
        }
    }

    @Override
    protected void startPlay() {
        // Hides the cover when playback begins.
        mCoverView.setVisibility(View.GONE);
    }

    /**
     * Mirrors registerPlayerListener. The cached getters make sure the same instances are removed.
     */
    @Override
    protected void unregisterPlayerListener() {
        super.unregisterPlayerListener();

        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null
            && mVideoProvider.getVideoEnv().getPlayerCallBack() != null) {
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(
                PlayerCallBack.DestroyListener.class, getDestroyListener());
        }

        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null
            && mVideoProvider.getVideoEnv().getStateManager() != null) {
            mVideoProvider.getVideoEnv().getStateManager().unRegisterListener(
                PlayerExtendStateData.ExtendStatus.class, getPlayExtendStatusChangeListener());
        }

        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null
            && mVideoProvider.getVideoEnv().getStateManager() != null) {
            mVideoProvider.getVideoEnv().getStateManager().unRegisterListener(
                PlayerExtendStateData.VideoBrowserStatus.class, getVideoBrowserChangeListener());
        }

        unregisterHoverStatusListener();
    }

    private void unregisterHoverStatusListener() {
        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null
            && mVideoProvider.getVideoEnv().getStateManager() != null) {
            mVideoProvider.getVideoEnv().getStateManager().unRegisterListener(
                PlayerExtendStateData.HoverStatus.class, getHoverStatusChangeListener());
        }
    }

    /**
     * Under the new strategy, fill is chosen when the video width is within gap of the width the
     * player's aspect ratio implies. Example with a tolerance of 2, density 3 and correct_gap 5: a
     * 1080x608 player gives gap = 2*1080/375*3 + 5 = 22.28. A 1920x1080 video gives rGap = |1920 -
     * 1918.42| = 1.58, so fill. A 1080x1920 video gives rGap of about 2330, so aspect fit.
     */
    private IVideoView.ScaleMode computeScaleMode(int videoWidth, int videoHeight,
                                                  final int playerWidth, final int playerHeight) {
        if (AguaEntry.getInstance().getDictValue("mall_video_scale", "new_scale_strategy",
            true)) {
            //如果高度为负数，则使用默认的 ScaleAspectFit
            if (playerHeight < 0) {
                // A negative player height returns aspect fit before the division.
                return IVideoView.ScaleMode.SCALE_ASPECT_FIT;
            }

            final float gap = PlayerAguaConfig.instance().getScaleTolerance() * playerWidth / 375f * SystemInfo
                .INSTANCE.getDensity() + AguaEntry.getInstance()
                .getDictValue("mall_video_scale", "correct_gap", 5f);
            final float rGap = Math.abs(videoWidth - (videoHeight * playerWidth) / (float)playerHeight);
            MallVideoTrace.traceInfo("MallVideoEmbedWidget", "getScaleMode, videoWidth:" + videoWidth + ", videoHeight:" + videoHeight
                + ", playerWidth:" + playerWidth + ", playerHeight:" + playerHeight
                + ", gap:" + gap + ", rGap:" + rGap);

            if (rGap < gap) {
                return IVideoView.ScaleMode.SCALE_TO_FILL;
            } else {
                return IVideoView.ScaleMode.SCALE_ASPECT_FIT;
            }
        } else {
            // With the remote switch off, the shared adaptive helper decides instead.
            return VideoSourceUtils.getAdaptiveScaleMode(videoWidth, videoHeight,
                playerWidth, playerHeight);
        }
    }

    /**
     * Playback restarts only when this widget still holds the video view and the player is Paused.
     * The second position test alone decides: with a 1080 px screen and 15 px tolerance, any
     * parent x above -1065 starts playback.
     */
    private void resumeVideoIfVisible() {
        if (mVideoView != null && mVideoProvider != null) {
            if (mVideoView.getParent() == this
                && mVideoProvider != null && mVideoProvider.getVideoEnv() != null
                && mVideoProvider.getVideoEnv().getStateManager() != null
                && mVideoProvider.getVideoEnv().getStateManager().getState(
                PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Paused) {
                //如果重新出现，且处于暂停状态，则恢复播放
                int parentX = getParentLocationXInWindow();
                if (parentX > -DisplayUtil.dip2px(fixScope)
                    || parentX > -(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(fixScope))) {
                    mVideoProvider.start();
                }
            }
            // A one-time full redraw after the view came back, done only while the replay cover is
            // showing.
            if (mNeedRefreshUI && mReplayView != null && mReplayView.getVisibility() == View.VISIBLE) {
                invalidate(0, 0, getWidth(), getHeight());
                mNeedRefreshUI = false;
            }
        }
    }

    private void switchHoverStatusOff() {
        // mVideoProvider is dereferenced without a check. It is reached only from the hover
        // listener, which is registered while a provider exists.
        if (isMiniScreenNetTips() && mVideoProvider.getVideoEnv() != null
            && mVideoProvider.getVideoEnv().getStateManager() != null) {
            mVideoProvider.getVideoEnv().getStateManager().switchState(
                PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOff);
        }
    }

    private boolean isMiniScreenNetTips() {
        IStateManager stateManager = mVideoProvider.getVideoEnv().getStateManager();
        // True only for the mini screen while the network-tips state is shown.
        return stateManager != null && stateManager.getState(
            PlayerExtendStateData.DisplayStatus.class) == PlayerExtendStateData.DisplayStatus.MiniScreen
            && stateManager.getState(PlayerStateData.PlayExtendStatus.class) ==
            PlayerStateData.PlayExtendStatus.NetTips;
    }

    private boolean isVideoBrowserMode() {
        // Requires the context to be an Activity.
        return PhotoVideoBrowserViewManager.isBrowserMode((Activity)getContext());
    }

    /**
     * Browser layout: a 24-dimen box at the bottom right with bottom and right margins and a
     * 24-dimen button with the alternate background. layoutMuteViewSmall restores the inline
     * values.
     */
    private void layoutMuteViewLarge() {
        if (muteView != null && muteView.getView() != null) {
            //布局需要调整的地方分别为width/height/margin/gravity
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)muteView.getView().getLayoutParams();

            //width、height修改为24dp
            params.width = ResHelper.getDimenInt(R.dimen.dp24);
            params.height = ResHelper.getDimenInt(R.dimen.dp24);

            params.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48);
            params.topMargin = 0;
            params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);

            //gravity为right/bottom
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            muteView.getView().setLayoutParams(params);

            //muteIcon需要调整width/height、背景样式
            muteView.updateMuteBtnSize(ResHelper.getDimenInt(R.dimen.dp24), ResHelper.getDimenInt(R.dimen.dp24));
            muteView.updateBg(true);
        }
    }

    /**
     * Inline layout: matches the box onBindPlayer created, 32-dimen at the top right with the same
     * margins, plus an 18-dimen button with the default background.
     */
    private void layoutMuteViewSmall() {
        if (muteView != null && muteView.getView() != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)muteView.getView().getLayoutParams();

            params.width = ResHelper.getDimenInt(R.dimen.common_dimen_32);
            params.height = ResHelper.getDimenInt(R.dimen.common_dimen_32);

            params.bottomMargin = 0;
            params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
            params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);

            params.gravity = Gravity.RIGHT | Gravity.TOP;
            muteView.getView().setLayoutParams(params);

            muteView.updateMuteBtnSize(ResHelper.getDimenInt(R.dimen.dp18), ResHelper.getDimenInt(R.dimen.dp18));
            muteView.updateBg(false);
        }
    }

    private void registerHoverStatusListener() {
        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null
            && mVideoProvider.getVideoEnv().getStateManager() != null) {
            mVideoProvider.getVideoEnv().getStateManager().registerListener(
                PlayerExtendStateData.HoverStatus.class, getHoverStatusChangeListener());
        }
    }

    /**
     * Browser mode shows the video on black, and inline mode on white.
     */
    private void updateBackgroundByBrowserMode() {
        if (isVideoBrowserMode()) {
            setVideoBackground(Color.BLACK);
        } else {
            setVideoBackground(Color.WHITE);
        }
    }
}
