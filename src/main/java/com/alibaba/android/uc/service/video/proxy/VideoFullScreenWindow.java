/*
 * Hosts a video player full screen and restores it when leaving. enterFull moves the player's
 * video view out of its inline parent into this window (VR video is attached later), adds an
 * optional long-press speed-up layer, and either adds the window to the activity's content view
 * (when WindowSwitchHelper.isWindow2() is true) or pushes it onto the window manager. Window state
 * codes 0/8 and 3/9 then set screen orientation, system UI and, for VR, recreate and re-parent the
 * view. exitFull reverses this and may restart playback after a delay. Calls come in pairs:
 * enterFull registers the trim-memory callback and exitFull unregisters it; state 8 registers
 * broadcast receivers and the back callback, and state 9 unregisters them.
 */
package com.alibaba.android.uc.service.video.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Keep;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.IActivityCallback;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.base.navi.window2.Window2Helper;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.business.STComponentCallbacks;
import com.alibaba.android.uc.business.bailing.widget.PlayerSpeedUpLayer;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.liveroom.LiveRoomWindow;
import com.alibaba.android.uc.business.tracker.FeedsPagePriority;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat.VideoFullMemoryMonitor;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.uc.service.video.util.FullScreenUtil;
import com.alibaba.android.uc.service.video.util.SpeedStatUtil;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.lifecycle.HookHelper;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.ParallaxBackLayout;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IFullAnchor;
import com.calteno.open.video.seer.PlayRateTrack;
import com.calteno.open.video.util.EnterFullPlayerEvent;
import com.calteno.open.video.util.ExitFullPlayerEvent;

import org.greenrobot.eventbus.EventBus;

@Keep
public class VideoFullScreenWindow extends AbsWindow implements IEventReceiver, IFullAnchor,
                                                                PlayerCallBack.VideoPlayerLongClickListener,
                                                                PlayerCallBack.PlayStateChangedListener {
    private static final String TAG = VideoFullScreenWindow.class.getSimpleName();
    /**
     * Delay handed to ThreadManager.postDelayed in exitFull before playback is restarted.
     */
    private static final int RESTORE_DELAY_START = 200;
    /**
     * Page name that adaptSeer gives the tracker for this window.
     */
    private static final String BIZ_PAGE = "video_player_fullscreen_page";

    /**
     * Cast to Activity for orientation, decor view and broadcast work, so it must be an Activity
     * whenever those paths run; attachContext only ever replaces it with a non-null value.
     */
    private Context mContext;
    private MediaProvider mMediaProvider;
    /**
     * Started in enterFull and ended in exitFull; nothing else here touches it.
     */
    private final VideoFullScreenFlexModeHelper mVideoFullScreenFlexModeHelper;
    /**
     * Set by exitFullScreen. It is read and reset only on the VR leave path, and only when the app
     * is in the background, so in other cases it stays true.
     */
    private boolean forceExitFullScreen = false;

    /**
     * Created by initTouchLayer only when enablePlayRate() is true; notifyPlayerLongClick returns
     * early while it is null.
     */
    private PlayerSpeedUpLayer mTouchLayer;
    /**
     * True while a long press has been accepted; speed is restored on release only if this was
     * set.
     */
    private boolean mIsOnLongClick = false;
    /**
     * Speed saved at the start of a long press and put back on release. For example, playing at
     * 1.25 with a configured long-press rate of 2.0 gives 2.0 while pressed and 1.25 again
     * afterwards.
     */
    private float mCurrentSpeed = 1.0f;
    /**
     * Non-null only while registered with a DingtalkBaseActivity; the null check stops a second
     * registration.
     */
    private IActivityCallback mBackPressedCallback;
    /**
     * Last rotate status passed to enterFull; it stays null if only the boolean overload was used,
     * and changeScreenDirection then falls back to sensor landscape.
     */
    private PlayerExtendStateData.ScreenRotateStatus mScreenRotateStatus;

    // 监听低内存，按配置退出全屏
    private STComponentCallbacks mComponentCallbacks2 = new STComponentCallbacks() {
        @Override
        public void onTrimMemory(int level) {
            try {
                Logger.d(TAG, "level is " + level);
                // 是否需要退出全屏
                final boolean needExit = STFeedsConfigHelper.instance().needsExitFullScreenOnTrimMemory();
                // The trace is written before the level check, so every level is logged, including
                // the one ignored below.
                VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                        .setBizType("video_play")
                        .setInvokeInfo("onTrimMemory")
                        .addInvokeArgs("level", String.valueOf(level))
                        .addInvokeArgs("isBackground", String.valueOf(AppLifeCycleMonitor.isBackground()))
                        .addInvokeArgs("needsExitFullScreen", String.valueOf(needExit))
                        .setMsg("内存不足").build());

                // UI-hidden is sent when the app's UI goes out of view, not for memory pressure,
                // so it neither records memory data nor exits full screen.
                if (ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN == level) {
                    return;
                }
                // 收集数据
                VideoFullMemoryMonitor.monitorMemory("trim", level);
                if (needExit) {
                    VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                            .setBizType("video_play")
                            .setInvokeInfo("onTrimMemory")
                            .setMsg("准备执行exitFullScreen").build());
                    exitFullScreen();
                }
            } catch (Throwable e) {
                VideoFireTrace.error(TAG, TOCTrackerMsgBean.builder()
                        .setBizType("video_play")
                        .setInvokeInfo("onTrimMemory")
                        .addInvokeArgs("level", String.valueOf(level))
                        .addInvokeArgs("isBackground", String.valueOf(AppLifeCycleMonitor.isBackground()))
                        .setMsg(e.getMessage()).build());
                e.printStackTrace();
            }
        }
    };

    /**
     * Field initializers such as mWindowCallback run right after super(context), so the callback
     * is already non-null when setWindowCallBacks is called below.
     */
    public VideoFullScreenWindow(Context context, MediaProvider mediaProvider) {
        super(context);
        this.mContext = context;
        this.mMediaProvider = mediaProvider;
        mVideoFullScreenFlexModeHelper = new VideoFullScreenFlexModeHelper(context, this, mediaProvider);
        setId(R.id.video_full_screen_window_id);
        setWindowCallBacks(mWindowCallback);
        setEnableSwipeGesture(false);
        setFullScreen(true);
        setBackgroundColor(Color.BLACK);
        setFillStatusBar(true);
    }

    @Override
    protected void adaptSeer() {
        TrackerHelper.putBizPage(this, BIZ_PAGE);
        TrackerHelper.putPagePriority(this, FeedsPagePriority.POPUP.priority);
    }


    public void attachContext(Context context) {
        if (context != null) {
            this.mContext = context;
        }
    }

    /**
     * removeAllViews also drops the speed-up layer, which is why enterFull adds that layer after
     * this call. A null view leaves the current children untouched.
     */
    public void attachVideoView(View videoView) {
        if (videoView == null) {
            return;
        }
        removeAllViews();
        addView(videoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // 不负责释放VideoView的资源
    public void detachVideoView() {
        removeAllViews();
        unRegisterPlayerCallBack();
    }

    @Override
    public void enterFull(PlayerExtendStateData.ScreenRotateStatus screenRotateStatus) {
        mScreenRotateStatus = screenRotateStatus;
        boolean landscape = (screenRotateStatus == PlayerExtendStateData.ScreenRotateStatus.Left
                || screenRotateStatus == PlayerExtendStateData.ScreenRotateStatus.Right);
        enterFull(landscape);
    }

    @Override
    public void enterFull(boolean landscape) {
        // Unregistering first keeps a single registration when enterFull runs again while already
        // full screen.
        if (STAppContext.getAppContext() instanceof Application) {
            Logger.d(TAG, "register mComponentCallbacks2");
            ((Application)STAppContext.getAppContext()).unregisterComponentCallbacks(mComponentCallbacks2);
            ((Application)STAppContext.getAppContext()).registerComponentCallbacks(mComponentCallbacks2);
        }
        VideoSource videoSource = mMediaProvider.getVideoSource();
        // Non-VR views are pulled out of their current parent first, because Android's addView
        // throws if the child still has a parent.
        if (videoSource != null && !videoSource.isVr()) {
            detachPlayer();
        }
        mVideoFullScreenFlexModeHelper.start();
        Services.get(IFloatingManager.class).notifyFloatingViewToBlackList(true, 1, 2, 5);
        IPlayerEnv playerEnv = mMediaProvider.getVideoEnv();
        attachContext(mContext);
        // The VR view is attached in handleWindowStateChange after releaseAndRecreateVR, or in
        // processLiveRoomVrFullScreen.
        if (!isVRVideo()) {//VR不需要attach video
            attachVideoView(mMediaProvider.getVideoView().getVideoView());
        }

        // Added after the video view, so it is drawn above it and receives touches first.
        if (enablePlayRate()) {
            addView(initTouchLayer(), -1, -1);
        }

        // If the player already reports FullScreen, the window is not added again; only
        // orientation is adjusted, or the VR view is re-attached.
        IState status = playerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class);//避免重复添加Window
        if (status != PlayerExtendStateData.DisplayStatus.FullScreen) {
            if (WindowSwitchHelper.isWindow2()) {
                // In this mode no window manager delivers the state change, so state 8 is fired by
                // hand. This registers broadcasts and the back callback through the override
                // below.
                ViewUtils.removeViewFromParent(this);
                ((Activity) mContext).getWindow().addContentView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                onWindowStateChange((byte) 8);
            } else {
                getWindowManager().pushWindow(this, false);
            }
        } else {

            if (isVRVideo()) {
                processLiveRoomVrFullScreen();
            } else {
                changeScreenDirection();
            }
        }
        // 发送进入全屏通知
        int videoHashCode = 0;
        if (mMediaProvider != null && mMediaProvider.getVideoView() != null) {
            videoHashCode = mMediaProvider.getVideoView().hashCode();
        }
        EventBus.getDefault().post(new EnterFullPlayerEvent(videoHashCode));
    }

    /**
     * Picks the orientation from mScreenRotateStatus. Null status or a square screen gives sensor
     * landscape. Left gives reverse landscape and Right gives landscape, unless the activity
     * already has that orientation. Every other case keeps reverse landscape if it is current, and
     * otherwise uses landscape. For example, Left with the activity already in reverse landscape
     * goes to the last branch and stays reverse.
     */
    private void changeScreenDirection() {
        if (mScreenRotateStatus == null || ScreenUtils.isSquareScreen()) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return;
        }
        int activityOrientation = ((Activity) mContext).getRequestedOrientation();
        if (mScreenRotateStatus == PlayerExtendStateData.ScreenRotateStatus.Left && activityOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {//反向
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (mScreenRotateStatus == PlayerExtendStateData.ScreenRotateStatus.Right && activityOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {//横屏
            if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }

    /**
     * Only detaches the Android view from its parent; the player keeps running.
     */
    private void detachPlayer() {
        IVideoView videoView = mMediaProvider.getVideoView();
        if (videoView == null) {
            return;
        }
        ViewUtils.removeViewFromParent(videoView.getVideoView());
    }

    /**
     * False as soon as any link in the provider, env, source or setting chain is null.
     */
    private boolean enablePlayRate() {
        return mMediaProvider != null
                && mMediaProvider.getVideoEnv() != null
                && mMediaProvider.getVideoEnv().getMediaSource_2() != null
                && mMediaProvider.getVideoEnv().getMediaSource_2().getPlayerSetting() != null
                && mMediaProvider.getVideoEnv().getMediaSource_2().getPlayerSetting().getPlayRateEnable();
    }

    @Override
    public void exitFull() {
        if (STAppContext.getAppContext() instanceof Application) {
            Logger.d(TAG, "unregister mComponentCallbacks2");
            ((Application)STAppContext.getAppContext()).unregisterComponentCallbacks(mComponentCallbacks2);
        }
        mVideoFullScreenFlexModeHelper.end();
        IVideoView videoView = mMediaProvider.getVideoView();
        // Computed before the view is detached and the window removed, so it reflects the player's
        // state while still in full screen.
        boolean needsRestore = videoView != null
                && (videoView.isPlaying() || videoView.isPreparing())
                && mMediaProvider.getVideoSource().getPlayerSetting().isNeedRestorePlayedWhenExitFullScreen();
        if (!isVRVideo()) {//VR不需要detach video
            detachVideoView();
        }
        // Removes the window the same way as the back path. In window-2 mode this fires state 9
        // first, so its cleanup runs while the window is still attached.
        mWindowCallback.onWindowExitEvent(false);
        Services.get(IFloatingManager.class).notifyFloatingViewToBlackList(false, 1, 2, 5);
        // The restart is posted rather than run inline, so it happens after the window removal and
        // orientation change above.
        if (needsRestore) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "start");
                    mMediaProvider.start();
                }
            }, RESTORE_DELAY_START);
        }

        // 发送退出全屏通知
        int videoHashCode = 0;
        if (mMediaProvider != null && mMediaProvider.getVideoView() != null) {
            videoHashCode = mMediaProvider.getVideoView().hashCode();
        }
        EventBus.getDefault().post(new ExitFullPlayerEvent(videoHashCode));
    }

    /**
     * Forces an exit only while this window is actually showing: in window-2 mode when it has a
     * ViewGroup parent, otherwise when it is the window manager's current window. The flag is set
     * even when nothing else happens.
     */
    private void exitFullScreen() {
        forceExitFullScreen = true;
        AbsWindowManager windowManager = getWindowManager();
        if (WindowSwitchHelper.isWindow2()) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                setFullScreen(false);
                if (mMediaProvider != null) {
                    mMediaProvider.forceExitFullScreen();
                }
            }
        } else {
            if (windowManager != null && windowManager.getCurrentWindow() == this) {
                setFullScreen(false);
                if (mMediaProvider != null) {
                    mMediaProvider.forceExitFullScreen();
                }
            }
        }
    }

    private AbsWindowManager getWindowManager() {
        return STAppContext.getWindowManager(mContext);
    }

    /**
     * Wired in the constructor; it handles back, exit and window state events for this window.
     */
    protected WindowCallback mWindowCallback = new WindowCallback() {
        // 退出全屏
        @Override
        public boolean onBackPressed() {
            // Consumes back only when a video view exists and passes the exit to the provider;
            // otherwise it returns false so the press can be handled elsewhere.
            if (mMediaProvider.getVideoView() != null) {
                VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                        .setBizType("video_play")
                        .setInvokeInfo("onBackPressed")
                        .setMsg("准备执行退出全屏").build());
                mMediaProvider.exitFullScreen();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public View onGetViewBehind(View window) {
            // Non-AbsWindow views have nothing behind them in the window manager, so null is
            // returned.
            if (window instanceof AbsWindow) {
                return getWindowManager().getWindowBehind((AbsWindow) window);
            }
            return null;
        }

        @Override
        public void onWindowExitEvent(boolean exitAnim) {
            // A null parent means the window was already removed, so nothing is popped. A
            // non-ViewGroup parent falls through to popWindow.
            if (WindowSwitchHelper.isWindow2()) {
                ViewParent parent = getParent();
                if (parent == null) {
                    return;
                }
                if (parent instanceof ViewGroup) {
                    // State 9 is fired before removal so that unregistering, showing the audio
                    // float and removing the back callback all run while the view is still
                    // attached.
                    VideoFullScreenWindow.this.onWindowStateChange((byte) 9);
                    ((ViewGroup) parent).removeView(VideoFullScreenWindow.this);
                    return;
                }
            }
            getWindowManager().popWindow(exitAnim);
        }

        @Override
        public void onWindowStateChange(AbsWindow window, byte status) {
            handleWindowStateChange(status);
        }

        // Codes 0 and 8 take the entering path and codes 3 and 9 the leaving path; any other code
        // is ignored.
        private void handleWindowStateChange(byte status) {
            View decorView = ((Activity)mContext).getWindow().getDecorView();
            switch (status) {
                case 0:
                case 8:
                    // Orientation is left unchanged whenever HookHelper.isAndroid8TranslucentTheme
                    // returns true for the activity; the system UI is still changed.
                    if (!HookHelper.isAndroid8TranslucentTheme(((Activity) mContext))) {
                        if (!isVRVideo()) {//按旋转方向切换横屏
                            changeScreenDirection();
                        } else {//VR锁横屏
                            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                    FullScreenUtil.changeScreenSystemUi(decorView, true);
                    // The VR view is recreated and then re-parented here, which is where a VR full
                    // screen gets its view.
                    if (isVRVideo()) {//VR需要处理
                        mMediaProvider.releaseAndRecreateVR();
                        ViewUtils.removeViewFromParent(mMediaProvider.getVideoView().getVideoView());
                        attachVideoView(mMediaProvider.getVideoView().getVideoView());
                    }
                    break;
                case 3:
                case 9:
                    Logger.d(TAG, "handleWindowStateChangeEvent stateFlag "+status);
                    // System UI is restored before orientation so the leave path always undoes
                    // what the enter path set.
                    FullScreenUtil.changeScreenSystemUi(decorView, false);
                    if (!HookHelper.isAndroid8TranslucentTheme(((Activity) mContext))) {
                        if (!isVRVideo()) {//横转竖 or 竖退VR全屏
                            ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        } else {//横退VR
                            ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    // For VR, the view is recreated and detached here rather than in exitFull. The
                    // provider is destroyed only if the exit was forced by exitFullScreen while
                    // the app is in the background, and only then is the flag reset.
                    if (isVRVideo()) {//VR需要处理
                        mMediaProvider.releaseAndRecreateVR();
                        detachVideoView();
                        if (forceExitFullScreen && AppLifeCycleMonitor.isBackground()) {
                            mMediaProvider.destroy();
                            forceExitFullScreen = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onReceiveEvent(int event, Message msg) {
        if (BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME == event) {
            FullScreenUtil.changeScreenSystemUi(((Activity) mContext).getWindow().getDecorView(), true);
            //从后台切回前台
            Services.get(IFloatingManager.class)
                    .notifyFloatingViewToBlackList(true, 1, 2, 5);

            // 如果Activity还存在但是FullAnchor为空，强制退出全屏
            if (this.mMediaProvider == null || this.mMediaProvider.getFullAnchor() == null) {
                VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                        .setBizType("video_play")
                        .setInvokeInfo("onReceiveEvent")
                        .setMsg("ON_ACTIVITY_RESUME mediaProvider或mediaProvider.getFullAnchor()为空，准备执行退出全屏").build());
                exitFull();
            }
        } else if (BroadcastEventId.ApplicationId.ON_PUSH_SCHEMA_WINDOW == event) {
            VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                    .setBizType("video_play")
                    .setInvokeInfo("onReceiveEvent")
                    .setMsg("ON_PUSH_SCHEMA_WINDOW 准备执行退出全屏").build());
            exitFullScreen();
        } else if (event == BroadcastEventId.ActivityId.ON_ACTIVITY_STOP) {
            // 被新的Activity覆盖时强制退出全屏
            if (Window2Helper.newActivityCovered(((Activity) mContext))) {
                VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                        .setBizType("video_play")
                        .setInvokeInfo("onReceiveEvent")
                        .setMsg("ON_ACTIVITY_STOP newShellActivityCovered准备执行退出全屏").build());
                exitFullScreen();
            }
        }
    }

    /**
     * Only Activity contexts have a broadcast hub here; called on state 8 and undone by
     * unRegisterBroadcastEvent on state 9.
     */
    private void registerBroadcastEvent(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        BroadcastEventCenter center = BroadcastHub.get(context);
        if (center != null) {
            center.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            center.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
            center.register(this, BroadcastEventId.ApplicationId.ON_PUSH_SCHEMA_WINDOW);
        }
    }

    private void unRegisterBroadcastEvent(Context context) {
        Logger.d(TAG, "unRegisterBroadcastEvent");
        if (!(context instanceof Activity)) {
            return;
        }
        BroadcastEventCenter center = BroadcastHub.get(context);
        if (center != null) {
            center.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            center.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
            center.unregister(this, BroadcastEventId.ApplicationId.ON_PUSH_SCHEMA_WINDOW);
        }
    }

    @Override
    public void onWindowStateChange(byte status) {
        super.onWindowStateChange(status);
        switch (status) {
            case 8:
                registerBroadcastEvent(mContext);
                onNewWindowAttach();
                break;

            case 9:
                unRegisterBroadcastEvent(mContext);
                // 展示音频浮窗
                Services.get(IAudioFloatingService.class).show();
                onNewWindowDetach();
                break;

            default:
                break;
        }
    }

    /**
     * Makes a new layer on every call and registers this window for long-click and play-state
     * callbacks; detachVideoView removes those registrations.
     */
    private View initTouchLayer() {
        mTouchLayer = new PlayerSpeedUpLayer(mContext);
        mTouchLayer.setShowOnTop(true);
        registerPlayerCallBack();
        return mTouchLayer;
    }

    /**
     * Only in window-2 mode: the parallax swipe-back gesture is turned off while full screen, and
     * back presses are routed to this window's onBackPressed and always consumed.
     */
    public void onNewWindowAttach() {
        if (!WindowSwitchHelper.isWindow2()) {
            return;
        }

        setEnableGesture(false);

        if (mContext instanceof DingtalkBaseActivity) {
            if (mBackPressedCallback == null) {
                mBackPressedCallback = new IActivityCallback() {
                    @Override
                    public boolean onBackPressed() {
                        VideoFullScreenWindow.this.onBackPressed();
                        return true;
                    }
                };
                ((DingtalkBaseActivity)mContext).registerActivityCallbacks(mBackPressedCallback);
            }
        }
    }

    /**
     * Reverses onNewWindowAttach: gesture on, back callback unregistered and cleared so a later
     * attach can register again.
     */
    public void onNewWindowDetach() {
        if (!WindowSwitchHelper.isWindow2()) {
            return;
        }

        setEnableGesture(true);
        if (mContext instanceof DingtalkBaseActivity) {
            if (mBackPressedCallback != null) {
                ((DingtalkBaseActivity)mContext).unregisterActivityCallbacks(mBackPressedCallback);
                mBackPressedCallback = null;
            }
        }
    }

    /**
     * Both registrations are matched by unRegisterPlayerCallBack.
     */
    private void registerPlayerCallBack() {
        if (mMediaProvider != null) {
            mMediaProvider.getPlayerCallBack().registerListener(PlayerCallBack.VideoPlayerLongClickListener.class, this);
            mMediaProvider.getPlayerCallBack().registerListener(PlayerCallBack.PlayStateChangedListener.class, this);
        }
    }

    private void unRegisterPlayerCallBack() {
        if (mMediaProvider != null && mMediaProvider.getPlayerCallBack() != null) {
            mMediaProvider.getPlayerCallBack().unRegisterListener(PlayerCallBack.VideoPlayerLongClickListener.class, this);
            mMediaProvider.getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, this);
        }
    }

    @Override
    public void notifyPlayerLongClick(boolean isPress) {
        if (mMediaProvider == null || mMediaProvider.getVideoView() == null ||
                mMediaProvider.getVideoEnv().getMediaSource_2() == null || mTouchLayer == null) {
            return;
        }
        // The previous value decides whether a release must restore speed. The flag is updated
        // before the play-state check, so a release clears it even when the player is idle.
        boolean wasOnLongClick = mIsOnLongClick;
        mIsOnLongClick = isPress;
        VideoSource videoSource = mMediaProvider.getVideoEnv().getMediaSource_2();
        if (!mMediaProvider.getVideoView().isPlaying() && !mMediaProvider.getVideoView().isPaused()) {//先判断播放在判断长按
            return;
        }
        if (isPress) {
            // A press during seeking, loading, net tips or any extended state is refused, and the
            // flag is cleared so the later release restores nothing.
            if (!videoIsNormalState()) {
                mIsOnLongClick = false;
                return;
            }
            // Rotation is disabled while pressed and re-enabled in processLongClickUp.
            videoSource.getPlayerSetting().setScreenRotateEnable(false);
            mCurrentSpeed = mMediaProvider.getVideoView().getSpeed();
            float speed = PlayRateAguaConfig.getInstance().getLongPressPlayRate();
            SpeedStatUtil.trackPlayRateItemClick(
                    PlayRateTrack.PlayRateInfo.PLAY_SPEED_LEVEL_BTN.getModule(),
                    PlayRateTrack.PlayRateInfo.PLAY_SPEED_LEVEL_BTN.getElement(),
                    String.valueOf(speed),
                    "1",
                    true,
                    videoSource.getArgs());
            mMediaProvider.getVideoEnv().getPlayerCallBack().notifyPlayerRateChange(speed);
            mMediaProvider.getVideoView().setSpeed(speed);
            // A paused player is started so the faster rate can be seen.
            if (mMediaProvider.getVideoView().isPaused()) {//暂停状态下长按倍速，需要主动恢复播放
                mMediaProvider.getVideoView().start();
            }
            // The layer may have been removed by attachVideoView's removeAllViews, so it is added
            // back if it has no parent.
            if (mTouchLayer.getParent() == null) {
                ViewUtils.addViewSafe(this, mTouchLayer);
            }
            mTouchLayer.speedUpWhenTouch(mTouchLayer, false);
        } else if (wasOnLongClick) {
            processLongClickUp(videoSource);
        }
    }

    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus beforePlayStatus, PlayerStateData.PlayStatus playStatus) {
        if (!mIsOnLongClick) {
            return;
        }
        if (playStatus == PlayerStateData.PlayStatus.Completed
                || playStatus == PlayerStateData.PlayStatus.Stopped
                || playStatus == PlayerStateData.PlayStatus.Error) {
            processLongClickUp(mMediaProvider.getVideoEnv().getMediaSource_2());
        }
    }

    /**
     * Runs only for VR in window-2 mode inside a Window2Activity that has a window. Outside a
     * LiveRoomWindow the view is always re-attached; inside one it is re-attached only while the
     * live player is playing.
     */
    private void processLiveRoomVrFullScreen() {
        if (!isVRVideo()) {
            return;
        }
        if (!WindowSwitchHelper.isWindow2()) {
            return;
        }
        if (!(mContext instanceof Window2Activity)) {
            return;
        }
        AbsWindow absWindow = ((Window2Activity) mContext).getAbsWindow();
        if (absWindow == null) {
            return;
        }
        if (!(absWindow instanceof LiveRoomWindow)) {
            Logger.d(TAG, "come video  processLiveRoomVrFullScreen");
            ViewUtils.removeViewFromParent(mMediaProvider.getVideoView().getVideoView());
            attachVideoView(mMediaProvider.getVideoView().getVideoView());
            return;
        }
        boolean isLivePlaying = ((LiveRoomWindow) ((Window2Activity) mContext).getAbsWindow()).getPlayerIsPlaying();
        if (isLivePlaying) {
            Logger.d(TAG, "come processLiveRoomVrFullScreen");
            ViewUtils.removeViewFromParent(mMediaProvider.getVideoView().getVideoView());
            attachVideoView(mMediaProvider.getVideoView().getVideoView());
        }
    }

    private boolean isVRVideo() {
        return (mMediaProvider != null && mMediaProvider.getVideoSource() != null
                && mMediaProvider.getVideoSource().isVr());
    }

    /**
     * Undoes the press: rotation on, saved speed restored and announced, hint hidden. mTouchLayer
     * is non-null here because mIsOnLongClick only becomes true after notifyPlayerLongClick has
     * checked it.
     */
    private void processLongClickUp(VideoSource videoSource) {
        videoSource.getPlayerSetting().setScreenRotateEnable(true);
        mMediaProvider.getVideoEnv().getPlayerCallBack().notifyPlayerRateChange(mCurrentSpeed);
        mMediaProvider.getVideoView().setSpeed(mCurrentSpeed);
        mTouchLayer.hideSpeedUpHintView();
    }

    private void setEnableGesture(boolean enable) {
        // Uses getContext() rather than mContext, so the view's own context must be an Activity.
        ParallaxBackLayout layout = ParallaxHelper.getParallaxBackLayout((Activity) getContext());
        if (layout != null) {
            layout.setEnableGesture(enable);
        }
    }

    /**
     * False while seeking, loading or showing net tips, or when the extended status is anything
     * but None. True when there is no state manager to ask.
     */
    private boolean videoIsNormalState() {
        if (mMediaProvider != null
                && mMediaProvider.getVideoEnv() != null
                && mMediaProvider.getVideoEnv().getStateManager() != null) {
            IStateManager stateManager = mMediaProvider.getVideoEnv().getStateManager();
            IState playExtendStatus = stateManager.getState(PlayerStateData.PlayExtendStatus.class);
            IState extendStatus = stateManager.getState(PlayerExtendStateData.ExtendStatus.class);
            return playExtendStatus != PlayerStateData.PlayExtendStatus.Seeking
                    && playExtendStatus != PlayerStateData.PlayExtendStatus.Loading
                    && playExtendStatus != PlayerStateData.PlayExtendStatus.NetTips
                    && extendStatus == PlayerExtendStateData.ExtendStatus.None;
        }
        return true;
    }
}
