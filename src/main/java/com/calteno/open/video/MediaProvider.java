/*
 * Owns one VideoView and moves it between an inline anchor view and a full-screen anchor, passing
 * playback, overlay and state calls through to it. bindVideoView creates the VideoView or reuses
 * the existing one, routes the source URL through the preload proxy and binds the inline anchor.
 * start, pause and stop drive playback, and switchScreen moves the view into or out of an
 * IFullAnchor while keeping DisplayStatus in step. destroy clears the anchors and posts
 * releaseTask, which a later bindVideoView or reuseVideoView cancels so the same VideoView is
 * kept. bindVideoView must run before setVideoSource or reBindVideoView, because both assert that
 * videoView is set.
 */
package com.calteno.open.video;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData.DisplayStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.ExtendStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.ScreenRotateStatus;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IFullAnchor;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.videocache.PreloadManager;
import com.calteno.open.video.widget.VideoFullAnchor;

import java.lang.ref.WeakReference;

/**
 * 媒体提供方
 */
public class MediaProvider implements IVideoProvider {

    /**
     * Created anew on each enterFullScreen and kept while full screen, so doExitFullScreen can
     * call exitFull on it.
     */
    @Nullable
    private IFullAnchor fullAnchor;
    @Nullable
    private VideoView videoView;
    /**
     * Held weakly so a discarded anchor can still be collected; null or a cleared reference means
     * no inline anchor is bound.
     */
    @Nullable
    private WeakReference<IVideoAnchor> videoAnchorRef;
    /**
     * Starts empty, so enterFullScreen returns early until bindVideoView stores the Activity from
     * the dependent context.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Set true only in enterFullScreen after its checks pass, and false only in doExitFullScreen.
     * bindVideoView and reuseVideoView read it to restore full screen on the new anchor.
     */
    private boolean fullScreen = false;
    /**
     * Copied from the player setting in bindVideoView. When true, starting enters full screen,
     * leaving full screen destroys the player, and reBindVideoView skips binding the inline
     * anchor.
     */
    private boolean onlyFullScreen = false;

    /**
     * Null until a switchScreen call sets it, and never reset after that. Once set,
     * enterFullScreen always uses the rotation overload of enterFull.
     */
    private ScreenRotateStatus screenRotateStatus;
    /**
     * 延迟释放
     */
    private Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            // 释放逻辑
            if (isFullScreen()) {
                // 退出全屏
                switchScreen(false);
            }
            fullAnchor = null;
            stopPlayer();
            // The callback is notified before the player is released. The field is then nulled, so
            // every forwarding method becomes a no-op and the next bindVideoView builds a new
            // VideoView.
            if (videoView != null) {
                if (videoView.getPlayerCallBack() != null) {
                    videoView.getPlayerCallBack().notifyDestroy();
                }
                videoView.release();
                // 置空
                videoView = null;
            }
        }
    };

    private void detachVideoView() {
        if (videoView == null) {
            return;
        }
        // An Android view can have only one parent, so the view must leave its current container
        // before any addView or anchor bind places it elsewhere.
        View view = videoView.getVideoView();
        ViewUtils.removeViewFromParent(view);
    }

    @Override
    public void start() {
        start(false);
    }

    @Override
    public void start(boolean ignoreStop) {
        Logger.debug("MediaProvider", "start");
        // Goes through startPlayer, so in only-full-screen mode the player enters full screen
        // before playback starts.
        startPlayer();
    }

    /**
     * 停止播放并解绑锚点
     */
    @Override
    public void stop() {
        Logger.debug("MediaProvider", "stop");
        stopPlayer();
        // The anchor is told to unbind the current videoView and the reference is then dropped.
        // The VideoView itself is kept for reuse.
        if (videoAnchorRef != null && videoAnchorRef.get() != null) {
            videoAnchorRef.get().onUnBindPlayer(videoView);
            videoAnchorRef = null;
        }
    }

    @Override
    public void triggerHoverOn() {
    }

    @Override
    public void unBindVideoView() {
        // Only forgets the reference; the player is neither stopped nor released, and a pending
        // releaseTask will then find null.
        videoView = null;
    }

    @Override
    public void clearCache() {
        // Drops both anchors without calling onUnBindPlayer, unlike stop.
        if (videoAnchorRef != null) {
            videoAnchorRef = null;
        }
        fullAnchor = null;
    }

    /**
     * 添加自定义贴片
     *
     * @param layer        贴片层级
     * @param view         贴片view
     */
    @Override
    public void addCustomView(CustomLayer layer, View view, @Nullable FrameLayout.LayoutParams layoutParams) {
        if (videoView != null) {
            videoView.addCustomView(layer, view, layoutParams);
        }
    }

    /**
     * 获取VideoView内部贴片页面
     */
    @Override
    public FrameLayout getCustomView(CustomLayer layer) {
        if (videoView != null) {
            return videoView.getCustomView(layer);
        }
        return null;
    }

    /**
     * 获取VideoView当前状态
     */
    @Nullable
    @Override
    public IState getState(Class<? extends IState> stateClass) {
        if (videoView != null) {
            return videoView.getStateManager().getState(stateClass);
        }
        return null;
    }

    /**
     * 移除自定义贴片
     *
     * @param layer 贴片层级
     * @param view  贴片view
     */
    @Override
    public void removeCustomView(CustomLayer layer, View view) {
        if (videoView != null) {
            videoView.removeCustomView(layer, view);
        }
    }

    /**
     * 清空贴片
     *
     * @param layer 贴片层级
     */
    @Override
    public void clearCustomView(CustomLayer layer) {
        if (videoView != null) {
            videoView.clearCustomLayer(layer);
        }
    }

    /**
     * 清空屏幕
     */
    @Override
    public void clearScreen() {
        if (videoView != null) {
            videoView.clearScreen();
        }
    }

    /**
     * 销毁
     *
     */
    @Override
    public void destroy() {
        Logger.debug("MediaProvider", "destroy");

        // The inline anchor is cleared at once. The full anchor is kept while full screen so
        // releaseTask can exit it. Releasing the VideoView is deferred to releaseTask.
        if (videoAnchorRef != null) {
            videoAnchorRef = null;
        }
        if (!isFullScreen()) {
            fullAnchor = null;
        }
        // If bindVideoView or reuseVideoView runs before the posted task does, the task is removed
        // and the VideoView survives.
        scheduleRelease();
    }

    /**
     * 取消静音
     */
    @Override
    public void cancelMutePlay() {
        if (videoView != null) {
            videoView.cancelMutePlay();
        }
    }

    @Override
    public void accurateSeekTo(long msec) {
        if (videoView != null) {
            videoView.accurateSeekTo(msec);
        }
    }

    @Override
    public void replay() {
        if (videoView != null) {
            videoView.replay();
        }
    }

    @Override
    public boolean isMutePlay() {
        if (videoView != null) {
            return videoView.isMutePlay();
        }
        return false;
    }


    @Override
    public void setMutePlay() {
        if (videoView != null) {
            videoView.setMutePlay();
        }
    }

    @Override
    public void setIgnoreAudioFocus() {
        if (videoView != null) {
            videoView.setIgnoreAudioFocus();
        }
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        Logger.debug("MediaProvider", "pause");
        pausePlayer();
    }

    /**
     * 更新VideoView的挂靠容器
     *
     * @param anchor 挂靠VideoView的锚点
     */
    @Override
    public void reBindVideoView(IVideoAnchor anchor) {
        // Precondition: a VideoView must already be bound.
        AssertUtil.mustOk(videoView != null);
        // 处于全屏状态，不需要更新
        if (fullScreen) {
            return;
        }
        detachVideoView();
        // In only-full-screen mode the view is still detached, but no inline anchor receives it.
        // The scroll view id is reported in either case.
        if (!onlyFullScreen) {
            bindAnchor(anchor);
        }
        anchor.reportScrollViewId(PlayerViewId.BOOTOM_PROGRESS_BAR);
    }

    @Override
    public void releaseAndRecreateVR() {
        if (videoView != null) {
            videoView.releaseAndRecreateVR();
        }
    }

    /**
     * 重置多屏状态
     */
    @Override
    public void resetMultiScreenState() {
        if (videoView != null) {
            videoView.resetMultiScreenState();
        }
    }

    @Override
    public void reusePlayerStart() {
        restartReusedPlayer();
    }

    @Override
    public void reuseVideoView(IVideoAnchor videoAnchor) {
        Logger.debug("MediaProvider", "reuseVideoViewNoBindPlayer");
        // Cancels any pending release so the existing VideoView is reused. The old anchor is
        // replaced without onUnBindPlayer, unlike bindAnchor.
        ThreadManager.removeRunnable(releaseTask);
        detachVideoView();
        this.videoAnchorRef = new WeakReference<>(videoAnchor);
        // A ViewGroup anchor gets the view added as a child directly, while any other anchor is
        // asked to bind through onBindPlayer.
        if (videoAnchor instanceof ViewGroup) {
            if (videoView != null) {
                ((ViewGroup) videoAnchor).addView(videoView.getVideoView());
            }
        } else {
            if (videoAnchor != null) {
                videoAnchor.onBindPlayer(videoView);
            }
        }
        // If full screen was active before reuse, enterFullScreen builds a fresh full anchor for
        // the new parent.
        if (isFullScreen()) {
            enterFullScreen();
        }
        if (videoAnchor != null) {
            videoAnchor.reportScrollViewId(PlayerViewId.BOOTOM_PROGRESS_BAR);
        }
    }

    @Override
    public void seekTo(int msec) {
        if (videoView != null) {
            videoView.seekTo(msec);
        }
    }

    public void setVideoSource(@NonNull VideoSource videoSource) {
        // Precondition: bindVideoView has created the VideoView.
        AssertUtil.mustOk(videoView != null);
        // 视频缓存
        long videoSize = videoSource.getVideoSize();
        String videoUrl = videoSource.getVideoUrl();
        // An empty URL fails the assertion and returns without changing the source or the player.
        if (TextUtils.isEmpty(videoSource.getVideoUrl())) {
            AssertUtil.fail("videourl 为空!!!");
            return;
        }
        // The original URL is kept as sourceUrl, and the playback URL becomes the proxy URL keyed
        // by URL and size. For example, a source with URL U and no id ends with id U, sourceUrl U
        // and videoUrl set to the proxy of U.
        String proxyUrl = PreloadManager.getInstance().getProxyUrl(videoUrl, videoSize);
        if (TextUtils.isEmpty(videoSource.getVideoId())) {
            videoSource.setVideoId(videoUrl);
        }
        videoSource.setSourceUrl(videoUrl);
        videoSource.setVideoUrl(proxyUrl);
        LogUtils.reportTraceLog("MediaProvider", "setVideoSource() ====" + proxyUrl);
        videoView.setMediaSource(videoSource);
    }

    /**
     * 更新当前视频源的分享链接
     */
    public void updateVideoSourceShareUrl(String shareUrl) {
        if (videoView == null) {
            return;
        }
        // The current source object is edited in place and handed back through setMediaSource.
        // This path skips setVideoSource, so the URL is not run through the proxy again.
        VideoSource mediaSource = videoView.getMediaSource_2();
        if (mediaSource != null) {
            mediaSource.setShareUrl(shareUrl);
            videoView.setMediaSource(mediaSource);
        }
    }

    @Override
    public IVideoEnv getVideoEnv() {
        return videoView;
    }


    @Override
    public IVideoView getVideoView() {
        return videoView;
    }


    @Override
    public View getVideoPlayerView() {
        return videoView != null ? videoView.getVideoPlayerView() : null;
    }

    /**
     * 获取当前视频源信息
     *
     * @return 当前视频信息
     */
    @Nullable
    @Override
    public VideoSource getVideoSource() {
        if (videoView != null && videoView.getMediaSource_2() != null) {
            return videoView.getMediaSource_2();
        }
        return null;
    }


    /**
     * 获取视频的当前帧
     */
    @Override
    public void getCurrentSnapshot(final Rect provideBitmap, final IVideoView.SnapShotCallback callBack) {
        // Posted to ThreadManager queue 1. videoView is checked when the task runs, since it may
        // have been released after the post.
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    videoView.requestSnapShot(provideBitmap, callBack);
                }
            }
        });
    }

    /**
     * 提供播放器信息，用来自行判断是否更新播放布局
     *
     * @return 是否全屏播放状态
     */
    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * 切换全屏/小屏，未指定方向时默认竖屏
     */
    @Override
    public void switchScreen(boolean fullScreen) {
        // Top is the default only when no status is set yet. An earlier Left or Right persists, so
        // a later switchScreen(true) enters with that rotation.
        if (screenRotateStatus == null) {
            screenRotateStatus = ScreenRotateStatus.Top;
        }
        switchScreen(fullScreen, false);
    }

    @Override
    public void switchScreen(PlayerExtendStateData.ScreenRotateStatus screenRotateStatus) {
        this.screenRotateStatus = screenRotateStatus;
        // Left or Right means full screen; any other status, such as Top, means exit.
        switchScreen(screenRotateStatus == ScreenRotateStatus.Left || screenRotateStatus == ScreenRotateStatus.Right);
    }

    /**
     * 切换全屏/小屏
     *
     * @param force 退出全屏时是否忽略拦截
     */
    @Override
    public void switchScreen(boolean fullScreen, boolean force) {
        if (videoView == null) {
            return;
        }
        if (fullScreen) {
            enterFullScreen();
        } else {
            doExitFullScreen(force);
            // Only-full-screen mode has no inline view to return to, so leaving full screen tears
            // the player down.
            if (onlyFullScreen) {
                // 全屏状态且退出，直接释放
                destroy();
            }
        }
    }

    public void exitFullScreen() {
        doExitFullScreen(false);
    }

    public void forceExitFullScreen() {
        doExitFullScreen(true);
    }

    /**
     * 准备视频，与VideoView绑定，新建VideoPlayer
     */
    @Override
    public void bindVideoView(final IDependentContext dependentContext, final VideoSource videoSource, @Nullable final IVideoAnchor videoAnchor) {
        Logger.debug("MediaProvider", "bindVideoView");
        // Stored weakly, because enterFullScreen needs an Activity to create the full anchor.
        activityRef = new WeakReference<>(dependentContext.getContext());
        // Cancels a pending release from destroy so the old VideoView can be reused, then detaches
        // it from its previous parent.
        ThreadManager.removeRunnable(releaseTask);
        detachVideoView();
        // 同步创建player
        if (videoView == null) {
            // The state listener is registered only when a VideoView is created. A reused one only
            // switches context and biz type and keeps its listener.
            videoView = new VideoView(dependentContext, videoSource.getBizType(), videoSource.getPlayerSetting(), videoSource.isVr());
            registerStateListener();
        } else {
            videoView.setDependentContext(dependentContext, videoSource.getBizType());
        }
        // 处理媒体源
        setVideoSource(videoSource);
        // 绑定player
        if (videoAnchor != null) {
            bindAnchor(videoAnchor);
        }
        // Read after bindAnchor, so the inline anchor is bound even in only-full-screen mode. Full
        // screen is restored only if it was active before and the source is not bailing.
        onlyFullScreen = videoSource.getPlayerSetting().isOnlyFullScreen();
        if (isFullScreen() && !videoSource.isBailing()) {
            enterFullScreen();
        }
        if (videoAnchor != null) {
            videoAnchor.reportScrollViewId(PlayerViewId.BOOTOM_PROGRESS_BAR);
        }
    }

    /**
     * 触发暂停
     */
    private void pausePlayer() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * 触发恢复
     */
    private void startPlayer() {
        if (videoView == null) {
            return;
        }
        // Only-full-screen players enter full screen before playback, and failures from start are
        // reported through AssertUtil instead of being thrown.
        if (onlyFullScreen) {
            enterFullScreen();
        }
        try {
            videoView.start();
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    private void restartReusedPlayer() {
        if (videoView == null) {
            return;
        }
        // Same order as startPlayer, but resumes through reusePlayerStart.
        if (onlyFullScreen) {
            enterFullScreen();
        }
        try {
            videoView.reusePlayerStart();
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * 触发停止
     */
    private void stopPlayer() {
        if (videoView != null) {
            videoView.stop();
        }
    }

    /**
     * 绑定anchor，负责player绑定
     *
     * @param videoAnchor 锚点对象
     */
    private void bindAnchor(@NonNull IVideoAnchor videoAnchor) {
        // The previous anchor is told to unbind before the new anchor binds the same videoView.
        if (videoAnchorRef != null && videoAnchorRef.get() != null) {
            videoAnchorRef.get().onUnBindPlayer(videoView);
        }
        videoAnchorRef = new WeakReference<>(videoAnchor);
        videoAnchor.onBindPlayer(videoView);
    }

    /**
     * 创建全屏anchor
     *
     * @param activity 上下文
     * @return 全屏anchor
     */
    @NonNull
    private IFullAnchor createFullAnchor(Activity activity) {
        IFullAnchor fullAnchor = null;
        // The dependent context may supply its own full anchor. If it does not, VideoFullAnchor is
        // used, so the result is never null.
        if (videoView != null && videoView.getDependentContext() != null) {
            fullAnchor = videoView.getDependentContext().getFullAnchor(activity, this);
        }
        return fullAnchor != null ? fullAnchor : new VideoFullAnchor(activity, this);
    }

    /**
     * 进入全屏状态
     */
    private void enterFullScreen() {
        Activity activity = activityRef.get();
        // Needs the player to be attached to a parent and the Activity to still be alive. An early
        // return leaves fullScreen unchanged.
        if (videoView == null || videoView.getPlayer().getParent() == null || activity == null) {
            return;
        }

        fullScreen = true;
        Logger.debug("MediaProvider", "enterFullScreen: isMainThread = " + ThreadManager.isMainThread());
        fullAnchor = createFullAnchor(activity);
        // The rotation status is preferred when set; otherwise enterFull receives !onlyFullScreen.
        if (screenRotateStatus != null) {
            fullAnchor.enterFull(screenRotateStatus);
        } else {
            fullAnchor.enterFull(!onlyFullScreen);
        }
        IState screenState = videoView.getStateManager().getState(DisplayStatus.class);
        // Switches the state only if DisplayStatus is not already FullScreen.
        if (screenState != DisplayStatus.FullScreen) {
            videoView.getStateManager().switchState(DisplayStatus.class, DisplayStatus.FullScreen);
        }
    }

    /**
     * 退出全屏状态
     */
    private void doExitFullScreen(boolean force) {
        // Returns when there is nothing to exit: no full anchor and not full screen.
        if (fullAnchor == null && !fullScreen) {
            return;
        }

        if (!force) {
            // If interrupt returns true, a non-forced exit is abandoned and fullScreen stays true;
            // the force flag skips this check.
            if (videoView != null && videoView.interrupt(11)) {
                return;
            }
        }
        if (fullAnchor != null) {
            fullAnchor.exitFull();
        }
        // The inline anchor binds the player again. Only-full-screen mode has no inline anchor to
        // return to.
        if (!onlyFullScreen) {
            // 重新绑定到原锚点
            if (getVideoAnchor() != null) {
                getVideoAnchor().onBindPlayer(videoView);
            }
        }
        fullScreen = false;
        // 切换状态
        if (videoView != null) {
            // The display state always becomes MiniScreen, and a MultiScreen extend state is reset
            // to None.
            videoView.getStateManager().switchState(DisplayStatus.class, DisplayStatus.MiniScreen);
            if (videoView.getStateManager().getState(ExtendStatus.class) == ExtendStatus.MultiScreen) {
                videoView.getStateManager().switchState(ExtendStatus.class, ExtendStatus.None);
            }
        }
    }

    private void registerStateListener() {
        AssertUtil.mustOk(videoView != null);
        videoView.getStateManager().registerListener(ExtendStatus.class, new StateChangedListener() {
            @Override
            public void notifyStateChanged(Class<? extends IState> stateName, IState oldState, IState newState) {
                if (videoView == null) {
                    return;
                }
                // Screen acts as a toggle. If the display is MiniScreen, switchScreen(true) enters
                // full screen; any other display state exits it.
                if (newState == ExtendStatus.Screen) {
                    // 在全屏与小屏之间切换
                    IState state = videoView.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class);
                    switchScreen(state == DisplayStatus.MiniScreen);
                }
            }
        });
    }

    /**
     * 延迟释放
     */
    private void scheduleRelease() {
        // Posted to ThreadManager queue 2 rather than run at once, so it can still be cancelled
        // with removeRunnable.
        ThreadManager.post(2, releaseTask);
    }

    /**
     * 获取当前绑定的锚点
     */
    @Nullable
    @Override
    public IVideoAnchor getVideoAnchor() {
        // May return null even with a reference set, once the weakly held anchor has been
        // collected.
        return videoAnchorRef != null ? videoAnchorRef.get() : null;
    }

    @Override
    public IFullAnchor getFullAnchor() {
        return fullAnchor != null ? fullAnchor : null;
    }

    /**
     * 回调播放器信息管理者
     */
    @Nullable
    @Override
    public PlayerCallBack getPlayerCallBack() {
        return videoView != null ? videoView.getPlayerCallBack() : null;
    }

    @Override
    public void refreshController() {
        if (videoView != null) {
            videoView.refreshController();
        }
    }
}
