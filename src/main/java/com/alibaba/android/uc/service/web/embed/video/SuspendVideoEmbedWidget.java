/*
 * Adds a floating small-window mode, driven by page scrolling, to the embedded web video widget.
 * When a player is bound, it adds floating status and progress overlays to the controller view. It
 * then creates a SuspendView with a ShowSuspendViewManager in common mode and listens both to
 * view-tree scroll changes and to a local scroll broadcast. Each such event, while the video is
 * active, asks the manager to reposition. The player's float buttons either stop playback and
 * close the small window, or switch to full screen. Unbinding removes the listeners and releases
 * the manager, so the next bind rebuilds them.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.service.video.controller.floating.FloatingVideoProgressBarController;
import com.alibaba.android.uc.service.video.controller.floating.FloatingVideoStatusControlHolder;
import com.alibaba.android.uc.service.web.embed.util.EmbedVideoTrace;
import com.alibaba.android.uc.service.web.embed.video.suspendview.ShowSuspendViewManager;
import com.alibaba.android.uc.service.web.embed.video.suspendview.SuspendView;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.uc.webview.export.extension.EmbedViewConfig;

public class SuspendVideoEmbedWidget extends VideoEmbedWidget {
    /**
     * Embed config handed to ShowSuspendViewManager when onBindPlayer creates it.
     */
    public EmbedViewConfig mParams = null;


    private ShowSuspendViewManager suspendViewManager; // 小窗管理
    private FloatingVideoStatusControlHolder floatingStatusHolder; // 小窗状态管理


    /**
     * Set by switchToFullScreen after it reports onScreenChange(true). The next delayed adjustment
     * reports onScreenChange(false) and clears the flag, pairing each switch with a later restore.
     */
    private boolean waitingScreenRestore; // 切全屏时已通知外部，延迟调整时需通知恢复

    private IVideoScreenChangeListener screenChangeListener;

    /**
     * Replaced with a new instance each time a bind recreates the manager; closeSuspendView closes
     * whichever instance is current.
     */
    @Nullable
    private SuspendView suspendView;

    // 监听小窗按钮点击事件
    private PlayerCallBack.FloatOnClickListener floatOnClickListener = new PlayerCallBack.FloatOnClickListener() {

        @Override
        public void notifyFloatingPlayiconClick() {
        }

        @Override
        public void notifyFloatEntranceClick() {
        }

        @Override
        public void notifyFloatCloseClick() {
            // Stops playback when needed, closes the small window and shows the cover again.
            closeSuspendView();
        }

        @Override
        public void notifyFloatBackLiveClick() {
            // Routes to switchToFullScreen, which does nothing unless this video is active.
            switchToFullScreen();
        }
    };

    private BroadcastReceiver scrollReceiver; // 监听滚动广播
    /**
     * Forwards to the manager only when one exists and this embed video is active, so inactive
     * widgets don't move the small window.
     */
    ViewTreeObserver.OnScrollChangedListener mOnLayoutChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (suspendViewManager != null && isCurEmbedVideoActive()) {
                suspendViewManager.onScrollLayoutChange(SuspendVideoEmbedWidget.this);
            }
        }
    };

    public SuspendVideoEmbedWidget(@NonNull Context context, EmbedViewConfig params, WebViewToEmbedViewCallBack callBack, IVideoScreenChangeListener listener) {
        super(context, callBack);
        this.mParams = params;
        screenChangeListener = listener;
    }


    private PlayerCallBack.FloatingModelStatusChangedListener floatingModelListener;

    /**
     * Creates the listener once and keeps it, so registerPlayerListener and
     * unregisterPlayerListener pass the same instance and the unregister can match it.
     */
    private PlayerCallBack.FloatingModelStatusChangedListener getFloatingModelStatusChangeListener() {
        if (floatingModelListener == null) {
            floatingModelListener = new PlayerCallBack.FloatingModelStatusChangedListener() {
                @Override
                public void notifyFloatingModelStatusChanged(PlayerExtendStateData.FloatingModelStatus currentStatus, PlayerExtendStateData.FloatingModelStatus preStatus) {
                    if (mVideoEmbedStat == null) {
                        return;
                    }

                    // FloatingScreenModel to CommonModel reports onVideoFloatChange(source, true),
                    // and the reverse reports false. Any other pair, such as the same status
                    // twice, reports nothing.
                    if (preStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel && currentStatus == PlayerExtendStateData.FloatingModelStatus.CommonModel) {
                        mVideoEmbedStat.onVideoFloatChange(mVideoSource, true);
                    } else if (preStatus == PlayerExtendStateData.FloatingModelStatus.CommonModel && currentStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                        mVideoEmbedStat.onVideoFloatChange(mVideoSource, false);
                    }
                }
            };
        }
        return floatingModelListener;
    }

    /**
     * 延迟调整小窗位置，并在需要时通知恢复屏幕状态
     */
    private void scheduleAdjustSuspendView() {
        EmbedVideoTrace.traceInfo("SuspendVideoEmbedWidget", "adjustSuspendVideoViewAgain");
        // Runs 300 ms later on ThreadManager, so the reposition and restore notice happen after
        // the triggering bind, resume or switch has finished. The manager is re-checked at run
        // time because it may have been released meanwhile.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (suspendViewManager != null && isCurEmbedVideoActive()) {
                    suspendViewManager.onScrollLayoutChange(SuspendVideoEmbedWidget.this);
                }

                // 切全屏后回来，通知外部恢复
                if (waitingScreenRestore && screenChangeListener != null) {
                    screenChangeListener.onScreenChange(false);
                    waitingScreenRestore = false;
                }
            }
        }, 300);
    }

    /**
     * Nulling both fields lets the next onBindPlayer build fresh overlays and a fresh manager, and
     * re-register the scroll hooks.
     */
    private void releaseSuspendView() {
        if (suspendViewManager != null) {
            suspendViewManager.destroy();
            suspendViewManager = null;
        }
        floatingStatusHolder = null;
    }

    @Override
    public void destroy() {
        // After onUnBindPlayer the receiver may already be gone; unregisterScrollReceiver then
        // returns early.
        unregisterScrollReceiver();

        releaseSuspendView();
        super.destroy();
    }

    /**
     * 点击位置
     */
    float mTouchDownX;
    /**
     * The down position is recorded only while the video is active, and ACTION_MOVE compares
     * against it.
     */
    float mTouchDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first for every event, so child views see all touches. The branches below
        // only change the value reported back.
        boolean handled = super.dispatchTouchEvent(ev);

        // 未激活时不消费按下和移动事件
        if (!isCurEmbedVideoActive()) {
            // When inactive, down and move are reported as unhandled whatever super returned, and
            // other actions pass super's result through.
            int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:
                    return false;
            }
            return handled;
        }

        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                // An active down is also reported unhandled once the position is stored.
                return false;

            case MotionEvent.ACTION_MOVE:
                // 横向滑动时消费事件
                float baseX = ev.getX();
                float baseY = ev.getY();
                // Down at (100,100) and a move to (140,110) give 40 > 10, so the move counts as
                // handled. A move to (110,160) gives 10 > 60, which is false, and equal distances
                // are also false.
                return Math.abs(baseX - mTouchDownX) > Math.abs(baseY - mTouchDownY);
        }

        return handled;
    }

    @Override
    public void onBindPlayer(VideoView videoView) {
        super.onBindPlayer(videoView);
        // The overlays are built once per bind cycle, since floatingStatusHolder is null only
        // before the first bind or after releaseSuspendView. The controller's view must be a
        // ViewGroup for the casts below.
        if (floatingStatusHolder == null && mVideoProvider != null && mController != null
                && mVideoProvider.getVideoView() != null && mVideoProvider.getVideoEnv() != null) {
            // 初始化小窗
            floatingStatusHolder = new FloatingVideoStatusControlHolder(getContext(), mVideoProvider.getVideoView(), null, mVideoProvider.getVideoEnv());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) mController.getView()).addView(floatingStatusHolder.getView(), layoutParams);

            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The progress controller is added to the view tree but not kept in a field.
            AbstractViewController<FloatingVideoProgressBarController.FloatingVideoProgressBarData> floatingProgress = new FloatingVideoProgressBarController(getContext(), null, mVideoProvider.getVideoEnv());
            ((ViewGroup) mController.getView()).addView(floatingProgress.getView(), progressParams);
        }

        // 真正激活小窗，注册scrollView监听
        if (suspendViewManager == null) {
            // The manager, the suspend view and both scroll hooks are created together, only when
            // no manager exists, so a repeat bind doesn't register the hooks twice.
            suspendView = new SuspendView(getContext());
            suspendViewManager = new ShowSuspendViewManager(mVideoProvider, suspendView, mParams);
            // 默认为普通模式
            suspendViewManager.switchFloatingModelStatus(PlayerExtendStateData.FloatingModelStatus.CommonModel);

            registerScrollListener();
            registerScrollReceiver();
        }

        // Runs on every bind, even when the manager already existed.
        scheduleAdjustSuspendView(); // 延迟调整小窗
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (suspendViewManager != null) {
            // Keeps the manager's embed size in step with layout. Before the first bind there is
            // no manager, and the size is not forwarded.
            suspendViewManager.updateSuspendEmbedViewSize(w, h);
        }
    }

    @Override
    public void onUnBindPlayer(VideoView view) {
        // The scroll hooks come off before releaseSuspendView, so scroll callbacks stop before the
        // manager is destroyed.
        super.onUnBindPlayer(view);
        unregisterScrollListener();
        unregisterScrollReceiver();

        releaseSuspendView();
    }

    @Override
    public void onViewRemoved(View child) {

    }

    @Override
    protected void registerPlayerListener() {
        super.registerPlayerListener();
        // Without a provider there is no player callback hub, so only the base listeners are
        // registered.
        if (mVideoProvider == null) {
            return;
        }
        PlayerCallBack playerCallBack = mVideoProvider.getPlayerCallBack();
        if (playerCallBack != null) {
            playerCallBack.registerListener(PlayerCallBack.FloatOnClickListener.class, floatOnClickListener);
            playerCallBack.registerListener(PlayerCallBack.FloatingModelStatusChangedListener.class, getFloatingModelStatusChangeListener());
        }
    }

    @Override
    protected void startVideoWhenActivityResume() {
        super.startVideoWhenActivityResume();

        // Resuming also delivers a pending screen-restore notice left by an earlier full-screen
        // switch.
        scheduleAdjustSuspendView();
    }

    private void switchToFullScreen() {
        if (!isCurEmbedVideoActive()) {
            return;
        }
        // 通知外部切换屏幕，延迟调整时再通知恢复
        if (screenChangeListener != null) {
            // The flag is set only when there is a listener to notify later.
            waitingScreenRestore = true;
            screenChangeListener.onScreenChange(true);
        }

        // 切换播放器到全屏
        if (mVideoProvider != null && !mVideoProvider.isFullScreen()) {
            mVideoProvider.switchScreen(true);
        }

        if (suspendViewManager != null) {
            // Flags on the manager that this full-screen switch came from the floating button
            // handler.
            suspendViewManager.setFloatingModelBeforeFullScreen(true);
        }
    }

    private void registerScrollReceiver() {
        // The receiver is built once and kept until unregisterScrollReceiver clears it. It listens
        // for the local text_search_scroll_action broadcast and, like the view-tree hook,
        // repositions only while the video is active.
        if (scrollReceiver == null) {
            scrollReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (suspendViewManager != null && isCurEmbedVideoActive()) {
                        suspendViewManager.onScrollLayoutChange(SuspendVideoEmbedWidget.this);
                    }
                }
            };
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(scrollReceiver, new IntentFilter("text_search_scroll_action"));
    }

    private void registerScrollListener() {
        if (getViewTreeObserver() != null) {
            getViewTreeObserver().addOnScrollChangedListener(mOnLayoutChangedListener);
        }
    }

    private void closeSuspendView() {
        if (!isCurEmbedVideoActive()) {
            return;
        }
        if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
            // When isIgnorePlayState() is true, the player is stopped whatever its state.
            // Otherwise only a playing or paused video is stopped.
            if (AguaUtils.isIgnorePlayState()) {
                mVideoProvider.stop();
            } else if (mVideoProvider.getVideoView().isPlaying() || mVideoProvider.getVideoView().isPaused()) {
                mVideoProvider.stop();
            }
        }

        if (suspendView != null) {
            suspendView.close();
        }
        // The cover is shown whether or not playback was stopped.
        showCoverView();
    }

    @Override
    protected void unregisterPlayerListener() {
        super.unregisterPlayerListener();
        if (mVideoProvider == null) {
            return;
        }
        PlayerCallBack playerCallBack = mVideoProvider.getPlayerCallBack();
        if (playerCallBack != null) {
            playerCallBack.unRegisterListener(PlayerCallBack.FloatOnClickListener.class, floatOnClickListener);
            playerCallBack.unRegisterListener(PlayerCallBack.FloatingModelStatusChangedListener.class, getFloatingModelStatusChangeListener());
        }
    }

    private void unregisterScrollListener() {
        if (getViewTreeObserver() != null) {
            getViewTreeObserver().removeOnScrollChangedListener(mOnLayoutChangedListener);
        }
    }

    private void unregisterScrollReceiver() {
        // The early return makes the second call, from onUnBindPlayer then destroy, a no-op.
        // Nulling the field makes registerScrollReceiver build a fresh receiver next time.
        if (scrollReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(scrollReceiver);
        scrollReceiver = null;
    }

}
