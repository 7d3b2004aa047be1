/*
 * Switches full-screen video into a split "table mode" while a foldable screen is half opened, and
 * switches it back when the screen is not. start reads a remote flag and, on a supported device
 * with a home activity, registers a window layout listener. Each layout update posts either
 * enterTableModelView or exitTableModelView to the container. Enter clears the container and gives
 * the video a half-height slot. It also adds a bottom-anchored, touch-absorbing panel and moves
 * the player's bottom bar and mute icon into that panel, saving their original parents and params.
 * Exit puts those views back and drops the lock and lifecycle listeners. tableModelActive gates
 * both paths, and end tears down the layout listener.
 */
package com.alibaba.android.uc.service.video.proxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;

import java.util.List;

import unnamed.WindowInfoTrackerProvider;

public class VideoFullScreenFlexModeHelper {

    public static final String FOLD_SCREEN_CONFIG = "fold_screen_config";
    public static final String FOLD_SCREEN_CONFIG_FLEX_MODE_ENABLE = "flexModeEnable";

    /**
     * Receives every window layout change. A folding feature that is half opened, horizontally or
     * vertically, enters table mode, and the first such feature stops the scan. A flat device or
     * one with no folding feature exits table mode.
     */
    public class LayoutStateChangeCallback implements Consumer<WindowLayoutInfo> {

        LayoutStateChangeCallback() {}

        @Override
        public void accept(WindowLayoutInfo windowLayoutInfo) {
            Activity activity = AppLifeCycleMonitor.getStartedActivity();
            // With no started activity the layout cannot be judged, so table mode is exited.
            if (activity == null) {
                exitTableModelViewPre();
                traceLog("LayoutStateChangeCallback", "startedActivity is null");
                return;
            }

            // Unlike the null case, a non-home activity returns without exiting, so whatever mode
            // is active stays as it is.
            if (!isHomeActivityContext(activity)) {
                traceLog("LayoutStateChangeCallback", "startedActivity is not home activity");
                return;
            }

            List<DisplayFeature> displayFeatures = windowLayoutInfo.getDisplayFeatures();
            if (displayFeatures != null) {
                for (DisplayFeature displayFeature : displayFeatures) {
                    if (displayFeature instanceof FoldingFeature) {
                        FoldingFeature foldingFeature = (FoldingFeature) displayFeature;
                        traceLog("LayoutStateChangeCallback", "getState() " + foldingFeature.getState() + " getOrientation() " + foldingFeature.getOrientation() + " getBounds() " + foldingFeature.getBounds());
                        if (isHalfOpenedHorizontal(foldingFeature)) {
                            postEnterTableModelView();
                            return;
                        }

                        if (isHalfOpenedVertical(foldingFeature)) {
                            postEnterTableModelView();
                            return;
                        }
                    }
                }
            }

            exitTableModelViewPre();
        }
    }

    private Context context;
    private MediaProvider mediaProvider;
    private ViewGroup container;

    private View bottomBar;
    private ViewGroup bottomBarParent;
    private ViewGroup.LayoutParams bottomBarParams;

    private View muteIcon;
    private ViewGroup muteIconParent;
    private ViewGroup.LayoutParams muteIconParams;

    private PlayerCallBack playerCallBack;
    private PlayerCallBack.LockStateChangedListener lockStateListener;
    /**
     * True from the start of enterTableModelView until the end of exitTableModelView. It turns a
     * repeated enter into a resize only and makes exit a no-op when table mode is not active.
     */
    private volatile boolean tableModelActive;
    /**
     * Kept while table mode is active so that a later enter with a new window height can resize
     * these params in place.
     */
    private FrameLayout.LayoutParams videoViewParams;
    private FrameLayout.LayoutParams containerParams;
    /**
     * Snapshot of the remote flag taken by start; end does nothing unless it was true.
     */
    private boolean tableModelEnabled;

    private WindowInfoTrackerCallbackAdapter windowInfoTracker;
    private LayoutStateChangeCallback layoutStateCallback;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    VideoFullScreenFlexModeHelper(@NonNull Context context, @NonNull ViewGroup container, @NonNull MediaProvider mediaProvider) {
        this.context = context;
        this.mediaProvider = mediaProvider;
        this.container = container;
    }

    /**
     * Both references are cleared so that the next enter registers a fresh listener instead of
     * keeping a stale one.
     */
    private void removeLockStateChangeListener() {
        if (playerCallBack != null && lockStateListener != null) {
            Logger.i("VideoFullScreenFlexModeHelper", "removeLockStateChangeListener");
            playerCallBack.unRegisterListener(PlayerCallBack.LockStateChangedListener.class, lockStateListener);
            playerCallBack = null;
            lockStateListener = null;
        }
    }

    private void removeWindowLayoutInfoListener() {
        if (windowInfoTracker != null && layoutStateCallback != null) {
            Logger.i("VideoFullScreenFlexModeHelper", "removeWindowLayoutInfoListener");
            windowInfoTracker.removeWindowLayoutInfoListener(layoutStateCallback);
        }
    }

    /**
     * Acts only on the moved bottom bar. Once restoreBottomBar has nulled that reference, lock
     * changes no longer touch any view.
     */
    private void applyLockState(boolean lockState) {
        Logger.i("VideoFullScreenFlexModeHelper", "setLockState lockState " + lockState);
        if (lockState) {
            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
        } else {
            if (bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void traceLog(String methodName, String msg) {
        TraceUtilsV2.traceInfo("VideoFullScreenFlexModeHelper", TOCTrackerMsgBean.builder()
                .setInvokeInfo(methodName)
                .setMsg(msg).build());
    }

    /**
     * Casts context to Activity to reach the Application, so this helper depends on being built
     * with an Activity context.
     */
    private void unregisterLifecycleCallbacks() {
        if (lifecycleCallbacks != null) {
            ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    /**
     * If the provider has no player callback, no listener is registered and the bar keeps whatever
     * lock state was applied on entry.
     */
    private void addLockStateChangeListener() {
        playerCallBack = mediaProvider.getPlayerCallBack();
        if (playerCallBack == null) {
            return;
        }
        Logger.i("VideoFullScreenFlexModeHelper", "addLockStateChangeListener");
        lockStateListener = new PlayerCallBack.LockStateChangedListener() {
            @Override
            public void notifyLockStateChanged(PlayerExtendStateData.LockStatus oldLockStatus, PlayerExtendStateData.LockStatus newLockStatus) {
                applyLockState(newLockStatus == PlayerExtendStateData.LockStatus.Locked);
            }
        };

        playerCallBack.registerListener(PlayerCallBack.LockStateChangedListener.class, lockStateListener);
    }


    private void addViewWithSize(ViewGroup container, View child, int width, int height) {
        addViewSafely(container, child, new ViewGroup.LayoutParams(width, height));
    }

    /**
     * Any failure from addView is traced and swallowed. A view already detached from its old
     * parent then stays out of the hierarchy.
     */
    private void addViewSafely(ViewGroup container, View child, ViewGroup.LayoutParams layoutParams) {
        if (container != null && child != null) {
            try {
                container.addView(child, layoutParams);
            } catch (Throwable throwable) {
                traceLog("addView", "throwable " + throwable.getMessage());
            }
        }
    }

    private void addWindowLayoutInfoListener(@NonNull Activity activity) {
        Logger.i("VideoFullScreenFlexModeHelper", "addaWindowLayoutInfoListener");
        windowInfoTracker = new WindowInfoTrackerCallbackAdapter(WindowInfoTrackerProvider.getOrCreate(activity));
        layoutStateCallback = new LayoutStateChangeCallback();
        // Runnable::run delivers updates on the thread that reports them. For this reason the
        // callback posts its view changes to the container instead of changing views directly.
        windowInfoTracker.addWindowLayoutInfoListener(activity, Runnable::run, layoutStateCallback);
    }

    /**
     * The current lock state is applied first because the listener only reports changes that
     * happen after it is registered.
     */
    private void refreshLockAndListener() {
        applyLockState(isLocked());
        addLockStateChangeListener();
    }

    private boolean isFlexModeSupported() {
        if (context == null || mediaProvider == null || container == null) {
            traceLog("checkFlexMode",  "fail invalid parameter");
            return false;
        }

        // Both checks must pass; a foldable device of another make is rejected.
        if (!FoldScreenUtil.isFoldingScreenDevice() || !FoldScreenUtil.isSamSungFoldScreen()) {
            traceLog("checkFlexMode", "fail is not samSung fold screen device");
            return false;
        }

        if (!isHomeActivityContext(context)) {
            traceLog("checkFlexMode", "mContext is not home activity");
            return false;
        }

        return true;
    }

    /**
     * Records the bar's original LayoutParams and parent before detaching it, so restoreBottomBar
     * can put it back exactly. The same params object is reused in the new container.
     */
    private void moveBottomBar(ViewGroup container, View videoView) {
        if (container == null || videoView == null) {
            return;
        }

        bottomBar = videoView.findViewById(PlayerViewId.VIDEO_BOTTOM_BAR);
        if (bottomBar == null) {
            return;
        }

        bottomBarParams = bottomBar.getLayoutParams();
        bottomBarParent = (ViewGroup) bottomBar.getParent();
        if (bottomBarParent != null) {
            bottomBarParent.removeView(bottomBar);
        }
        addViewSafely(container, bottomBar, bottomBarParams);
    }

    /**
     * Runs only while table mode is active and all three saved fields are present. It clears them
     * afterwards, so the bar is restored at most once per entry.
     */
    private void restoreBottomBar(int visibility) {
        if (tableModelActive && bottomBar != null && bottomBarParent != null && bottomBarParams != null) {
            if (bottomBar.getParent() != null) {
                ((ViewGroup) bottomBar.getParent()).removeView(bottomBar);
            }
            bottomBar.setVisibility(visibility);
            addViewSafely(bottomBarParent, bottomBar, bottomBarParams);
            bottomBar = null;
            bottomBarParent = null;
            bottomBarParams = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void enterTableModelView() {
        if (context == null || container == null || mediaProvider == null || mediaProvider.getVideoView() == null || mediaProvider.getVideoView().getVideoView() == null) {
            traceLog("enterTableModelView", "params check fail ");
            return;
        }

        // The window height is halved for both halves of the split. For example, a window 2176 px
        // tall gives finalHeight 1088 for the video slot and 1088 for the bottom panel.
        int windowHeight = FoldScreenUtil.getWindowHeight(context);
        int windowWidth = FoldScreenUtil.getWindowWidth(context);
        int finalHeight = windowHeight / 2;
        Logger.i("VideoFullScreenFlexModeHelper", "enterTableModelView "
                + " windowHeight " + windowHeight
                + " windowWidth " + windowWidth);

        // When table mode is already active, only a height change is applied, for example a new
        // window height of 1768 resizing both params from 1088 to 884. Otherwise nothing is
        // rebuilt.
        if (tableModelActive) {
            if (containerParams != null && containerParams.height != finalHeight
                    && videoViewParams != null && videoViewParams.height != finalHeight) {
                traceLog("enterTableModelView", "isTableModel is true and height is change oldHeight " + videoViewParams.height + " newHeight " + finalHeight);
                containerParams.height = finalHeight;
                videoViewParams.height = finalHeight;
                container.requestLayout();
            }
            return;
        }
        // Set before the views are built so that any enter posted meanwhile takes the resize-only
        // branch.
        tableModelActive = true;
        // Clearing the container also detaches the video view if it was a child here, so it can be
        // added again below without a parent conflict.
        container.removeAllViews();

        View videoView = mediaProvider.getVideoView().getVideoView();

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Consumes every touch on the bottom panel so taps there do not reach the views beneath
        // it.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight);
        containerParams.gravity = Gravity.BOTTOM;
        // With CENTER_VERTICAL gravity, the wrap-content controller frame is centered vertically
        // inside the bottom half.
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        addViewSafely(container, relativeLayout, containerParams);


        FrameLayout controllerView = new FrameLayout(context);
        addViewWithSize(relativeLayout, controllerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        moveBottomBar(controllerView, videoView);
        moveMuteIcon(controllerView, videoView);
        refreshLockAndListener();
        // An application-wide callback is registered so that creating any new activity posts an
        // exit from table mode.
        registerLifecycleCallbacks();

        videoViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight);
        addViewSafely(container, videoView, videoViewParams);
    }

    /**
     * Posting defers entry to the container's message queue, which keeps view changes on the
     * thread that owns the container.
     */
    private void postEnterTableModelView() {
        if (container != null) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    enterTableModelView();
                }
            });
        }
    }

    private boolean isFlexModeConfigEnabled() {
        // The flag defaults to true when the config key is absent.
        return AguaEntry.getInstance().getDictValue(FOLD_SCREEN_CONFIG, FOLD_SCREEN_CONFIG_FLEX_MODE_ENABLE, Boolean.TRUE).booleanValue();
    }

    private boolean isLocked() {
        // A missing video environment or state manager counts as unlocked.
        return mediaProvider.getVideoEnv() == null || mediaProvider.getVideoEnv().getStateManager() == null ? false :
                mediaProvider.getVideoEnv().getStateManager().getState(PlayerExtendStateData.LockStatus.class) == PlayerExtendStateData.LockStatus.Locked;
    }

    /**
     * Gives the visibility the bottom bar gets when it returns to its original parent. It is
     * VISIBLE only when hover is on and the player is not locked; for example, hovering while
     * locked gives GONE.
     */
    private int computeControlVisibility() {
        boolean isHoverOn = mediaProvider.getVideoEnv() != null && mediaProvider.getVideoEnv().getStateManager() != null
                && mediaProvider.getVideoEnv().getStateManager().getState(PlayerExtendStateData.HoverStatus.class) == PlayerExtendStateData.HoverStatus.HoverOn;

        boolean isLocked = isLocked();

        // Controls stay visible only while hovering and not locked.
        if (isHoverOn && !isLocked) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    private boolean isHalfOpenedVertical(FoldingFeature foldingFeature) {
        return foldingFeature != null && foldingFeature.getState() == FoldingFeature.State.HALF_OPENED
                && foldingFeature.getOrientation() == FoldingFeature.Orientation.VERTICAL;
    }

    private boolean isHomeActivityContext(Context context) {
        if (context == null) {
            return false;
        }

        traceLog("isHomeActivity", "class name " + context.getClass().getSimpleName());
        return ContextUtils.isHomeActivity(context);
    }

    private boolean isHalfOpenedHorizontal(FoldingFeature foldingFeature) {
        return foldingFeature != null && foldingFeature.getState() == FoldingFeature.State.HALF_OPENED
                && foldingFeature.getOrientation() == FoldingFeature.Orientation.HORIZONTAL;
    }

    private void moveMuteIcon(ViewGroup container, View videoView) {
        if (container == null || videoView == null) {
            return;
        }

        muteIcon = videoView.findViewById(R.id.video_mute_icon);
        if (muteIcon == null) {
            return;
        }

        muteIconParams = muteIcon.getLayoutParams();
        muteIconParent = (ViewGroup) muteIcon.getParent();

        if (muteIconParent != null) {
            muteIconParent.removeView(muteIcon);
        }

        addViewSafely(container, muteIcon, muteIconParams);
    }

    private void restoreMuteIcon() {
        if (tableModelActive && muteIcon != null && muteIconParent != null && muteIconParams != null) {
            if (muteIcon.getParent() != null) {
                ((ViewGroup) muteIcon.getParent()).removeView(muteIcon);
            }

            addViewSafely(muteIconParent, muteIcon, muteIconParams);
            muteIcon = null;
            muteIconParent = null;
            muteIconParams = null;
        }

    }

    /**
     * The guard keeps repeated entries from stacking several lifecycle callbacks on the
     * Application.
     */
    private void registerLifecycleCallbacks() {
        if (lifecycleCallbacks != null) {
            return;
        }

        lifecycleCallbacks = new SimpleActivityLifecycleCallback() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                Logger.i("VideoFullScreenFlexModeHelper", "registerActivityLifecycleCallbacks activity " + activity.getClass().getSimpleName());
                exitTableModelViewPre();
            }
        };
        ((Activity) context).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Exits synchronously and then removes the layout listener, but only if start found the
     * feature enabled.
     */
    public void end() {
        if (!tableModelEnabled) {
            Logger.i("VideoFullScreenFlexModeHelper", "end mTableModelEnable false");
            return;
        }

        exitTableModelView();
        removeWindowLayoutInfoListener();
    }

    public void exitTableModelView() {
        // Returns early unless table mode is active, so repeated or stray exit posts have no
        // effect.
        if (!tableModelActive || context == null || container == null || mediaProvider == null || mediaProvider.getVideoView() == null || mediaProvider.getVideoView().getVideoView() == null) {
            traceLog("exitTableModelView", "params check fail");
            return;
        }

        Logger.i("VideoFullScreenFlexModeHelper", "exitTableModelView");
        container.removeAllViews();

        View videoView = mediaProvider.getVideoView().getVideoView();

        // The video is put back to fill the whole container, replacing the split layout.
        addViewWithSize(container, videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        videoViewParams = null;
        containerParams = null;

        // The restore calls run before tableModelActive is cleared because restoreBottomBar and
        // restoreMuteIcon only act while it is still true.
        restoreBottomBar(computeControlVisibility());
        restoreMuteIcon();
        removeLockStateChangeListener();
        unregisterLifecycleCallbacks();
        tableModelActive = false;
    }

    /**
     * Posts the exit to the container's queue instead of running it immediately, so it runs after
     * any enter already queued.
     */
    public void exitTableModelViewPre() {
        if (container != null) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    exitTableModelView();
                }
            });
        }
    }

    /**
     * Must be called with an Activity context. The flag is cached here for end, and the layout
     * listener is added only when the device and activity checks pass.
     */
    public void start() {
        tableModelEnabled = isFlexModeConfigEnabled();
        if (!tableModelEnabled) {
            Logger.i("VideoFullScreenFlexModeHelper", "start mTableModelEnable false");
            return;
        }

        if (isFlexModeSupported()) {
            addWindowLayoutInfoListener((Activity) context);
        }
    }

}
