/*
 * Builds one floating video window for a player given through setContextAndProvider, and hands it
 * to the shared IFloatingManager service to show, hide, save and restore. Three sources drive it:
 * activity resumes, other players' full-screen events from EventBus, and callbacks from the
 * floating view. Together they decide when the window hides, when the player is paused, started,
 * stopped or destroyed, and when the window comes back. All paths share the same fields:
 * floatingView, videoProvider, the weak page context, the shown flag, otherPlayerFullScreen and
 * resumePlayerOnRestore. setContextAndProvider must run before show, or show returns without
 * building a view.
 */
package com.alibaba.android.uc.service.floating.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.MutableContextWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingViewFactory;
import com.alibaba.android.uc.service.video.util.LiveFloatingUtils;
import com.alibaba.android.uc.service.video.util.VideoLifecycleHelper;
import com.alibaba.android.uc.utils.VideoFloatingTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.EnterFullPlayerEvent;
import com.calteno.open.video.util.ExitFullPlayerEvent;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播悬浮管理类
 * 本类负责的工作
 * 1> 悬浮View的创建，显示，隐藏，销毁
 */

public class VideoFloatingManager {

    /**
     * Full class name, used only as the Logger tag.
     */
    private static final String TAG = VideoFloatingManager.class.getName();

    /**
     * 悬浮状态监听器
     */
    private final @NonNull
    List<IVideoFloatingStateListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * 显示/隐藏状态
     */
    private boolean shown;
    /**
     * Player being floated; set by setContextAndProvider and set back to null only when
     * exitFloating destroys the player, so most paths null-check it first.
     */
    private @Nullable
    IVideoProvider videoProvider;

    /**
     * Last view built by show; nothing in this class clears it, so after an exit the lifecycle
     * callback may still query its isShowing and canShowInActivity.
     */
    private VideoFloatingView floatingView;

    /**
     * Weak reference so the media page can be collected; null means no page was set or the player
     * was destroyed, and a collected page makes get return null.
     */
    private @Nullable
    WeakReference<Context> contextRef;

    /**
     * 其他播放器进入全屏的状态，进入全屏会改为true， 退出全屏改为false
     */
    private boolean otherPlayerFullScreen = false;

    //记一下恢复的时候，resume播放器的状态
    private boolean resumePlayerOnRestore = false;

    /**
     * Registers for activity resumes and EventBus full-screen events; the isRegistered check
     * avoids EventBus rejecting a second registration of the same subscriber.
     */
    public VideoFloatingManager() {
        registerLifecycleCallbacks();

        if (!EventBus.getDefault().isRegistered(VideoFloatingManager.this)) {
            EventBus.getDefault().register(VideoFloatingManager.this);
        }
    }

    /**
     * Any context that is not an Activity, including null or a wrapper, reports false, so callers
     * treat it as still alive.
     */
    public static boolean activityIsFinishingOrIsDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * The factory built here supplies both the view and its FloatingConfig in show, so both use
     * the same x ratio type and y ratio.
     */
    private IFloatingViewFactory createFloatingViewFactory(@NonNull IVideoProvider videoProvider, int xRatioType, @Nullable int[] yRatio) {
        return new VideoFloatingViewFactory(videoProvider, xRatioType, yRatio);
    }

    /**
     * On every resume, a shown window is either closed or saved and hidden, and a hidden window
     * may be restored, depending on the resumed activity.
     */
    private final ActivityLifecycleCallbacksCompatAdapter activityLifecycleCallbacks = new ActivityLifecycleCallbacksCompatAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            // No view was ever built, so there is nothing to close or restore.
            if (floatingView == null) {
                return;
            }
            VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - onActivityResumed");
            if (floatingView.isShowing()) {
                // 需要关闭页面
                if (VideoActivityAndWindowHelper.isNeedClosePage(activity)) {
                    VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - onActivityResumed close page contains  activity hide floating");

                    Services.get(IFloatingManager.class).hide(4);

                    // The page closes: the window is hidden first, then exitFloating decides
                    // whether to stop and destroy the player.
                    Context mediaPageContext = null;
                    if (contextRef != null) {
                        mediaPageContext = contextRef.get();
                    }

                    // 直播页面切换了，直接销毁， 在直播页面切切换，不主动销毁，在这里销毁
                    boolean needDestroyPlayer = false;
                    // With no page recorded, the exit both stops and destroys the player.
                    if (contextRef == null) {
                        needDestroyPlayer = true;
                        exitFloating(true, needDestroyPlayer);
                    } else {
                        // Returning to the recorded media page closes the window without stopping;
                        // another page stops playback and also destroys it if the recorded page is
                        // finishing or destroyed, e.g. an old page already destroyed gives
                        // needStop true and needDestroyPlayer true.
                        boolean isSameLivePage = activity == mediaPageContext;
                        needDestroyPlayer = !isSameLivePage && activityIsFinishingOrIsDestroyed(mediaPageContext);
                        exitFloating(!isSameLivePage, needDestroyPlayer);
                    }
                } else {
                    // 隐藏悬浮，不停止播放器
                    if (floatingView != null && !floatingView.canShowInActivity(activity)) {
                        VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - onActivityResumed can't show page contains  activity hide floating and pause player");
                        // Remembers whether playback was running and the helper allows resuming,
                        // so the restore branch below starts the player only in that case;
                        // saveAndhide keeps the window for a later restoreAndShow.
                        resumePlayerOnRestore = (videoProvider != null
                                && videoProvider.getVideoView() != null
                                && videoProvider.getVideoView().isPlaying()
                                && VideoActivityAndWindowHelper.isNeedResumePlayer(activity));
                        videoProvider.pause();
                        Services.get(IFloatingManager.class).saveAndhide(4);
                    }
                }
            } else { //floatingView.isShowing() == false
                // Hidden window: restore only if this activity allows it and no other player holds
                // full screen.
                VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - onActivityResumed check need restore floating");
                // 进入全屏或者非全屏，不做事情
                if (floatingView != null && floatingView.canShowInActivity(activity) && !otherPlayerFullScreen) {
                    // 不需要恢复的
                    if (isOverMediaPage(activity)) {
                        // The chat page sits over a media viewer, so the window stays hidden and
                        // the player is left as is.
                        VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - isTopActivityIsChatMsgAndPicViewActivityOrVideoPlayerActivityInStack - don't restore floating ");
                        return;
                    }
                    // 需要显示 resume 播放器
                    if (resumePlayerOnRestore && videoProvider != null) {
                        // The flag is not reset here, so it keeps its last value until the next
                        // pause in the branch above.
                        videoProvider.start();
                    }
                    VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - onActivityResumed restore floating");
                    Services.get(IFloatingManager.class).restoreAndShow(4);
                }
            }
        }
    };

    /**
     * Receives callbacks from the floating view; show attaches this listener to each new view.
     */
    private final VideoFloatingView.OnVideoFloatingListener floatingViewListener = new VideoFloatingView.OnVideoFloatingListener() {
        @Override
        public void onHide() {
            VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - onHide");
            // shown is set only by onHide and onShow.
            shown = false;
            // Pauses only when the recorded page is not the resumed activity and the helper
            // reports it covered; the recorded context is cast to Activity for that check.
            if (videoProvider != null && contextRef != null && STAppContext.instance().getResumeActivity() != contextRef.get() && VideoLifecycleHelper.isCoveredByNoHsPage((Activity) contextRef.get())) {
                videoProvider.pause();
            }
        }

        @Override
        public void onPermissionDenied() {
            VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - onPermissionDenied");

            // Listeners hear of the denial before exitFloating notifies them of the exit.
            if (!CollectionUtil.isEmpty(stateListeners)) {
                for (IVideoFloatingStateListener listener : stateListeners) {
                    if (listener != null) {
                        listener.onPermissionDenied();
                    }
                }
            }
            // Never stops playback here; the player is destroyed only if the page Activity is
            // already destroyed.
            boolean needDestroy = contextRef != null && contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isDestroyed();
            exitFloating(false, needDestroy);
        }

        @Override
        public void onPermissionGrant() {
            VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - onPermissionGrant");
            // Once permission arrives, playback starts and the hover state is switched on.
            if (videoProvider != null) {
                videoProvider.start();
                if (videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getStateManager() != null) {
                    videoProvider.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOn);
                }
            }
        }

        @Override
        public void onShow() {
            VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - onShow");
            // Marks the window shown, then moves the player's view into the floating layout.
            shown = true;
            reBindVideoView(floatingView);
            if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getStateManager() != null) {
                // Floating model state and disabled mini-screen gesture both last until
                // exitFloating reverts them.
                videoProvider.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.FloatingModelStatus.class,
                        PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel);
            }
            if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getMediaSource_2() != null &&
                    videoProvider.getVideoEnv().getMediaSource_2().getPlayerSetting() != null) {
                videoProvider.getVideoEnv().getMediaSource_2().getPlayerSetting().setMiniScreenGesture(false);
            }
            if (videoProvider != null && videoProvider.getVideoView() != null && videoProvider.getVideoView().getVideoView() != null) {
                // Makes the inner video view visible, as the floating layout now hosts it.
                videoProvider.getVideoView().getVideoView().setVisibility(View.VISIBLE);
            }
            if (!CollectionUtil.isEmpty(stateListeners)) {
                for (IVideoFloatingStateListener listener : stateListeners) {
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            }
        }

        // Closing the view triggers nothing here; teardown runs only through exitFloating.
        @Override
        public void onCloseFloatingView() {
            // 关闭悬浮窗时不做处理
        }
    };

    /**
     * 增加悬浮变化状态监听器
     *
     * @param listener 悬浮状态监听器
     */
    public void addVideoFloatingStateListener(IVideoFloatingStateListener listener) {
        // The contains check keeps duplicates out; the copy-on-write list lets callbacks iterate
        // while listeners are added or removed.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    /**
     * 销毁方法
     */
    public void destroy() {
        // Clears listeners and unsubscribes from EventBus but leaves activity callbacks
        // registered; exitFloating calls unregisterLifecycle right after this.
        VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - destroy");
        if (stateListeners != null) {
            stateListeners.clear();
        }

        if (EventBus.getDefault().isRegistered(VideoFloatingManager.this)) {
            EventBus.getDefault().unregister(VideoFloatingManager.this);
        }
    }

    /**
     * 进入全屏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEnterFullVideoEvent(EnterFullPlayerEvent enterFullPlayerEvent) {
        // Events from this manager's own player, matched by the hash code of its video view, are
        // ignored, as are null events and calls with no player.
        VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - handleEnterFullVideoEvent");
        //判断是否是自己的播放器
        if (videoProvider == null || videoProvider.getVideoView() == null || enterFullPlayerEvent == null || enterFullPlayerEvent.getPlayerHashCode() == videoProvider.getVideoView().hashCode()) {
            VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - handleEnterFullVideoEvent is self return");
            return;
        }
        // Blocks restoring in onActivityResumed until another player's exit event clears it.
        otherPlayerFullScreen = true;
        if (floatingView != null && floatingView.isShowing() && videoProvider != null) {
            VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - handleEnterFullVideoEvent hide floating");
            // Pauses and saves the window so the exit event can bring it back with restoreAndShow.
            videoProvider.pause();
            Services.get(IFloatingManager.class).saveAndhide(4);
        }
    }

    /**
     * 退出全屏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExitFullVideoEvent(ExitFullPlayerEvent exitFullPlayerEvent) {
        //判断是否是自己的播放器
        if (videoProvider == null || videoProvider.getVideoView() == null || exitFullPlayerEvent == null || exitFullPlayerEvent.getPlayerHashCode() == videoProvider.getVideoView().hashCode()) {
            // Same own-player filter as the enter event.
            VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - handleExitFullVideoEvent is self return");
            return;
        }
        // Restores only if the window is hidden and the resumed activity is in neither page list;
        // the player is not started here.
        otherPlayerFullScreen = false;
        Activity currentActivity = STAppContext.instance().getResumeActivity();
        VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - handleExitFullVideoEvent restore floating");
        if (floatingView != null && !floatingView.isShowing()
                && !VideoActivityAndWindowHelper.pageListContainsActivity(currentActivity, VideoActivityAndWindowHelper.DONT_SHOW_PAGE)
                && !VideoActivityAndWindowHelper.pageListContainsActivity(currentActivity, VideoActivityAndWindowHelper.NEED_CLOSE_PAGE)) {
            Services.get(IFloatingManager.class).restoreAndShow(4);
        }
    }

    /**
     * Hides the window only; the view, player and registrations stay.
     */
    public void hide() {
        VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - hide");
        Services.get(IFloatingManager.class).hide(4);
    }

    /**
     * 隐藏(移除悬浮View)
     */
    public void hideAndRemove(boolean needDestroyPlayer) {
        // Hides, then exits with needStop true; the player is destroyed only when requested.
        VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - hideAndRemove");
        Services.get(IFloatingManager.class).hide(4);
        exitFloating(true, needDestroyPlayer);
    }

    /**
     * Hides and exits without stopping or destroying, though exit still reverts floating state and
     * re-enables gestures.
     */
    public void hideAndRemoveDoNothing() {
        VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - hideAndRemoveDoNothing");
        Services.get(IFloatingManager.class).hide(4);
        exitFloating(false, false);
    }

    /**
     * Returns true only while shown with a player whose PlayStatus is Playing or Prepare, so a
     * player still preparing counts as playing.
     */
    public boolean isPlaying() {
        if (isShown() && videoProvider != null) {
            Object state = videoProvider.getState(PlayerStateData.PlayStatus.class);
            if (state == PlayerStateData.PlayStatus.Playing || state == PlayerStateData.PlayStatus.Prepare) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回当前悬浮视图显示/隐藏状态
     *
     * @return 悬浮视图是否显示
     */
    public boolean isShown() {
        return shown;
    }

    /**
     * 将播放器视图重新绑定到悬浮View
     */
    public void reBindVideoView(@NonNull VideoFloatingView videoFloatingView) {
        // Rebinds only when the provider, its video view, the inner view and the target layout are
        // all non-null.
        if (videoProvider != null && videoProvider.getVideoView() != null && videoProvider.getVideoView().getVideoView() != null) {
            VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - reBindVideoView");
            if (videoFloatingView.getVideoLayout()!=null){
                videoProvider.reBindVideoView(videoFloatingView.getVideoLayout());
            }
        }
    }

    public void removeVideoFloatingStateListener(IVideoFloatingStateListener listener) {
        // Removing a listener that is not present leaves the list unchanged.
        if (!CollectionUtil.isEmpty(stateListeners)) {
            stateListeners.remove(listener);
        }
    }

    /**
     * Replaces provider and page for the next show; a view already built keeps its old factory and
     * context.
     */
    public void setContextAndProvider(@NonNull Context context, @NonNull IVideoProvider videoProvider) {
        this.videoProvider = videoProvider;
        this.contextRef = new WeakReference<>(context);
        Logger.i(TAG, "setContextAndProvider mMediaProvider code:" + this.videoProvider.hashCode());
    }

    /**
     * Each call builds a fresh view and factory and replaces floatingView; the previous view is
     * not removed here.
     */
    public void show(int xRatioType, @Nullable int[] yRatio) {
        @Nullable Context currentContext = null;
        if (contextRef != null) {
            currentContext = contextRef.get();
        }

        // Without both a player and a live page context nothing is built.
        if (videoProvider == null || currentContext == null) {
            VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - player is null || context is null, don't show floating");
            Logger.i(TAG, "show params is null");
            return;
        }

        IFloatingViewFactory floatingViewFactory = createFloatingViewFactory(videoProvider, xRatioType, yRatio);
        // Prefers the dependent context from the player environment; otherwise the page context is
        // wrapped in a MutableContextWrapper.
        ContextWrapper dependentContext = null;
        if (this.videoProvider.getVideoEnv() != null &&
                this.videoProvider.getVideoEnv().getDependentContext() != null &&
                this.videoProvider.getVideoEnv().getDependentContext().getContext() != null) {
            dependentContext = this.videoProvider.getVideoEnv().getDependentContext().getContext();
        }
        // The cast assumes the factory returns a VideoFloatingView.
        floatingView = (VideoFloatingView) floatingViewFactory.createView(dependentContext == null ? new MutableContextWrapper(currentContext) : dependentContext);

        // The listener is attached before the service shows the view, so onShow reaches this
        // manager.
        floatingView.setVideoFloatingListener(floatingViewListener);
        FloatingConfig floatingConfig = floatingViewFactory.createConfig();
        floatingView.setConfig(floatingConfig);
        VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - Services 2 show floating");
        Services.get(IFloatingManager.class).show(floatingView, floatingConfig);
    }

    /**
     * 判断是否是IM聊天页面
     *
     * @param top 待判断的页面
     * @return 是否是IM聊天页面
     */
    private boolean isChatMsgActivity(Activity top) {
        // True only for a non-null activity whose getLocalClassName equals this exact string.
        return top == null || !top.getLocalClassName().equals("com.alibaba.android.dingtalkim.activities.ChatMsgActivity") ? false : true;
    }

    /**
     * 判断是否聊天页面之上覆盖了PicViewActivity,VideoPlayerActivityV2
     *
     * @return true ：处于PicViewActivity 或者VideoPlayerActivityV2之上
     */
    private boolean isOverMediaPage(Activity activity) {
        // Applies only to the chat page; other activities always give false.
        if (isChatMsgActivity(activity)) {
            Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
            int activityStackSize = activityStack.size();
            int indexInStack = activityStack.indexOf(activity);
            // The activity must be the last stack element with at least one below it; e.g. size 3
            // and index 2 checks the element at index 1 against two class names.
            if (indexInStack == activityStackSize - 1 && activityStackSize >= 2) {
                Activity newTop = activityStack.get(activityStackSize - 2);
                if (newTop.getLocalClassName().equals("com.alibaba.android.rimet.biz.im.activities.PicViewActivity")
                        || newTop.getLocalClassName().equals("com.alibaba.android.dingtalkim.activities.VideoPlayerActivityV2")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 关闭悬浮窗
     */
    private void exitFloating(boolean needStop, boolean needDestroyPlayer) {
        // Every exit notifies listeners and reverts floating state and gestures; stopping and
        // destroying are optional steps after that.
        VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - onExit needStop = " + needStop + " -- needDestroyPlayer = " + needDestroyPlayer);
        if (!CollectionUtil.isEmpty(stateListeners)) {
            for (IVideoFloatingStateListener listener : stateListeners) {
                if (listener != null) {
                    // Listeners receive true when the player survives the exit and false when it
                    // is destroyed.
                    listener.onExit(!needDestroyPlayer);
                }
            }
        }
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getStateManager() != null) {
            // Undoes the model state and gesture setting changed in onShow.
            videoProvider.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.FloatingModelStatus.class, PlayerExtendStateData.FloatingModelStatus.PreFloatingScreenModel);
        }
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getMediaSource_2() != null &&
                videoProvider.getVideoEnv().getMediaSource_2().getPlayerSetting() != null) {
            videoProvider.getVideoEnv().getMediaSource_2().getPlayerSetting().setMiniScreenGesture(true);
        }
        // 需要停止时，前台、自动悬浮或不支持后台播放则停止播放器
        if (needStop && videoProvider != null) {
            boolean isAutoFloating =  LiveFloatingUtils.isAutoFloatingEnable();
            boolean isForeground= AppLifeCycleMonitor.isForeground();
            boolean enablePlayBackground =  VideoPlayBackgroundUtils.isSupportBackgroundPlay(videoProvider.getVideoEnv());
            VideoFloatingTraceUtil.reportFireEyeLogs( "VideoFloatingManager - onExit needStop  isAutoFloating = " + isAutoFloating + ", isForeground =" + isForeground+",enablePlayBackground ="+enablePlayBackground);
            // Playback keeps going only when the app is in the background, auto floating is off
            // and background play is supported; otherwise it stops.
            if (isForeground || isAutoFloating || !enablePlayBackground) {
                videoProvider.stop();
            }
        }
        // Destroying drops the provider and page context, then unsubscribes from EventBus and
        // activity callbacks, so later events no longer reach this manager.
        if (needDestroyPlayer && videoProvider != null) {
            videoProvider.destroy();
            videoProvider = null;
            contextRef = null;
            destroy();
            unregisterLifecycle();
        }
    }

    /**
     * 注册生命周期监听器
     */
    private void registerLifecycleCallbacks() {
        // A non-null mCallback is taken to mean already registered, so a second registration is
        // skipped; unregisterLifecycle resets it.
        if (activityLifecycleCallbacks.mCallback != null) {
            return;
        }
        // The monitor is looked up by the LIFECYCLE key; if none is returned, no resume callbacks
        // arrive.
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (monitor != null) {
            monitor.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * 反注册生命周期监听器
     */
    public void unregisterLifecycle() {
        // Unregisters and clears mCallback so a later registerLifecycleCallbacks is not skipped.
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (monitor != null) {
            monitor.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        activityLifecycleCallbacks.mCallback = null;
    }
}
