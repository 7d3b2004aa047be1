/*
 * Moves an embedded web video into a floating window when its page element scrolls near the top or
 * bottom edge, and moves it back when the element returns or playback ends. The constructor
 * registers three player callbacks on the provider's PlayerCallBack and gives the suspend view its
 * initial size. onScrollLayoutChange compares the element's on-screen position with the edge
 * thresholds and writes a FloatingModelStatus through the state manager. The floating-model
 * listener reacts to that change by handing the player to suspendView or reattaching it to its
 * recorded parent. destroy removes the same cached listener instances that were registered.
 */
package com.alibaba.android.uc.service.web.embed.video.suspendview;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.alibaba.android.uc.service.web.embed.util.EmbedVideoConfig;
import com.alibaba.android.uc.service.web.embed.video.VideoConfig;
import com.alibaba.android.ucfeeds.R;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.uc.webview.export.extension.EmbedViewConfig;

import java.util.Map;

/**
 * Description: 悬浮窗管理
 */
public class ShowSuspendViewManager {
    private ISuspendView suspendView;
    private IVideoProvider videoProvider;
    private EmbedViewConfig embedViewConfig;
    /**
     * Parent of the player's inner view, recorded on the CommonModel to FloatingScreenModel
     * transition; the floating-model listener reattaches the view here on the way back, and the
     * field is never cleared.
     */
    private ViewGroup originalParentGroup;
    private PlayerCallBack.DisplayStateChangedListener displayStateListener;   // 播放展示状态监听
    private PlayerCallBack.FloatingModelStatusChangedListener floatingModelStatusListener;
    private PlayerCallBack.PlayStateChangedListener playStateListener;
    /**
     * elapsedRealtime in milliseconds of the last scroll event that isIntercepted let through;
     * rejected events do not move it.
     */
    private long lastInterceptTime = 0;
    /**
     * Size overrides from updateSuspendEmbedViewSize; zero or negative means getViewHeight and
     * getViewWidth fall back to the embedViewConfig size.
     */
    private int customHeight;
    private int customWidth;
    /**
     * Set from outside before entering full screen; the display listener reads it when full screen
     * ends and clears it only inside its delayed task.
     */
    private boolean floatingBeforeFullScreen;
    /**
     * Fraction of the view height used by isNearTop and isNearBottom; it is read from config once
     * per instance.
     */
    private float switchRatio = EmbedVideoConfig.getEmbedVideoConfig().getSwitchRatio();

    public ShowSuspendViewManager(IVideoProvider videoProvider, ISuspendView suspendView, EmbedViewConfig embedViewConfig) {
        this.videoProvider = videoProvider;
        this.suspendView = suspendView;
        this.embedViewConfig = embedViewConfig;

        // Listeners are registered before sizing; both need only the constructor arguments, and
        // the custom sizes are still zero here, so the config size is used.
        registerListeners();
        initViewSize();
    }

    private void initViewSize() {
        suspendView.initVideoViewSize(getViewWidth(), getViewHeight(), getTopBoundary());
    }

    private boolean isVideoFullScreen() {
        if (videoProvider == null)
            return false;
        return videoProvider.isFullScreen();
    }

    /**
     * 是否被拦截
     */
    private boolean isIntercepted() {
        // Throttle window, e.g. 500 ms: with the last accepted event at 1000 and now 1300, 300 <
        // 500 rejects the event. Since rejects keep the old timestamp, the window counts from the
        // last accepted event.
        int duration = EmbedVideoConfig.getEmbedVideoConfig().getInterceptTimeDuration();

        // A zero or negative duration turns throttling off and leaves lastInterceptTime untouched.
        if (duration <= 0)
            return false;

        long nowTime = SystemClock.elapsedRealtime();

        // 间隔时间内，被拦截
        if (nowTime - lastInterceptTime < duration)
            return true;

        lastInterceptTime = nowTime;

        return false;
    }

    private boolean isSameEmbedViewCompleted() {
        boolean sameEmbedViewCompleted = false;
        if (videoProvider != null && videoProvider.getVideoSource() != null && videoProvider.getVideoView() != null && embedViewConfig != null) {
            Map<String, Object> map = videoProvider.getVideoSource().getExtra();
            if (map.containsKey("embed_view_id")) {
                // True only when the player's state manager reports Completed for PlayStatus; any
                // missing environment or state manager counts as not completed.
                boolean isCurrentEmbedViewCompleted = videoProvider != null
                        && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getStateManager() != null &&
                        videoProvider.getVideoEnv().getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Completed;
                // The source's "embed_view_id" extra is compared as text with this config's
                // numeric mEmbedViewID, so only the page element that owns the current video
                // matches.
                sameEmbedViewCompleted = TextUtils.equals(String.valueOf(embedViewConfig.mEmbedViewID), (String) map.get("embed_view_id")) && isCurrentEmbedViewCompleted;
            }
        }

        return sameEmbedViewCompleted;
    }

    private boolean isSameEmbedViewPlaying() {
        boolean sameEmbedViewPlaying = false;
        if (videoProvider != null && videoProvider.getVideoSource() != null && videoProvider.getVideoView() != null && embedViewConfig != null) {
            Map<String, Object> map = videoProvider.getVideoSource().getExtra();
            if (map.containsKey("embed_view_id")) {
                // Preparing counts as playing, so a video that is still buffering can also be
                // floated.
                boolean isCurrentEmbedViewPlaying = videoProvider.getVideoView().isPlaying() || videoProvider.getVideoView().isPreparing();
                sameEmbedViewPlaying = TextUtils.equals(String.valueOf(embedViewConfig.mEmbedViewID), (String) map.get("embed_view_id")) && isCurrentEmbedViewPlaying;
            }
        }

        return sameEmbedViewPlaying;
    }


    private boolean isFloatingScreenModel() {
        return videoProvider != null
                && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getStateManager() != null &&
                videoProvider.getVideoEnv().getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel;
    }

    public void destroy() {
        unregisterListeners();
        if (suspendView != null)
            suspendView.close();
    }

    private void registerListeners() {
        if (videoProvider != null && videoProvider.getVideoEnv() != null) {
            PlayerCallBack playerCallBack = videoProvider.getVideoEnv().getPlayerCallBack();

            if (playerCallBack != null) {
                playerCallBack.registerListener(PlayerCallBack.FloatingModelStatusChangedListener.class, getFloatingModelStatusListener());
                playerCallBack.registerListener(PlayerCallBack.PlayStateChangedListener.class, getPlayStateListener());
                playerCallBack.registerListener(PlayerCallBack.DisplayStateChangedListener.class, getDisplayStateListener());
            }
        }
    }

    private void unregisterListeners() {
        if (videoProvider != null && videoProvider.getVideoEnv() != null) {
            PlayerCallBack playerCallBack = videoProvider.getVideoEnv().getPlayerCallBack();

            if (playerCallBack != null) {
                playerCallBack.unRegisterListener(PlayerCallBack.FloatingModelStatusChangedListener.class, getFloatingModelStatusListener());
                playerCallBack.unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, getPlayStateListener());
                playerCallBack.unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, getDisplayStateListener());
            }
        }
    }

    /**
     * The child is first removed from any current parent, because a View can have only one parent,
     * and is then added filling the target.
     */
    private void attachViewToGroup(View child, ViewGroup parent) {
        if (child == null || parent == null) {
            return;
        }

        ViewUtils.removeViewFromParent(child);
        child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ViewUtils.addViewSafe(parent, child);
    }

    private boolean isAtEdge(@Size(2) int[] location) {
        return isNearTop(location) || isNearBottom(location);
    }

    private boolean isNearBottom(@Size(2) int[] location) {
        int screenBottom = DisplayUtil.getScreenRealHeight(Foundation.getApplication(), true) - ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);
        // Uses the point (1 - switchRatio) down the view. With screenBottom 1900, height 600 and
        // ratio 0.3, a top of 1480 gives 1480 + 420 = 1900, which counts as near the bottom.
        float locationY = location[1] + getViewHeight() * 1.0f * (1 - switchRatio);
        return locationY >= screenBottom;
    }

    private boolean isNearTop(@Size(2) int[] location) {
        float topBoundary = getTopBoundary();
        // Uses the point switchRatio down the view. With a boundary of 200, height 600 and ratio
        // 0.3, the top must reach 20 or less, i.e. 180 px hidden above the boundary.
        float locationY = location[1] + getViewHeight() * 1.0f * switchRatio;
        return locationY <= topBoundary;
    }

    private PlayerCallBack.DisplayStateChangedListener getDisplayStateListener() {
        if (displayStateListener == null) {
            displayStateListener = new PlayerCallBack.DisplayStateChangedListener() {
                @Override
                public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus currentStatus) {
                    // 退出全屏
                    if (currentStatus == PlayerExtendStateData.DisplayStatus.MiniScreen && oldStatus == PlayerExtendStateData.DisplayStatus.FullScreen) {
                        if (floatingBeforeFullScreen && !isSameEmbedViewCompleted()) {
                            // The switch back to floating runs 300 ms later on ThreadManager queue
                            // 2 rather than inside the callback.
                            ThreadManager.postDelayed(2, new Runnable() {
                                @Override
                                public void run() {
                                    switchFloatingModelStatus(PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel);
                                    floatingBeforeFullScreen = false;
                                }
                            }, 300);
                        }
                    }
                }
            };
        }

        return displayStateListener;
    }

    private PlayerCallBack.FloatingModelStatusChangedListener getFloatingModelStatusListener() {
        if (floatingModelStatusListener == null) {
            floatingModelStatusListener = new PlayerCallBack.FloatingModelStatusChangedListener() {
                @Override
                public void notifyFloatingModelStatusChanged(PlayerExtendStateData.FloatingModelStatus oldStatus, PlayerExtendStateData.FloatingModelStatus currentStatus) {
                    VideoView playerVideoView = getPlayerVideoView();
                    if (playerVideoView == null || playerVideoView.getVideoView() == null) {
                        return;
                    }

                    if (currentStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel && oldStatus == PlayerExtendStateData.FloatingModelStatus.CommonModel) {
                        // The parent is taken before show moves the view, so the listener knows
                        // where to return it; with no parent, the previously recorded group is
                        // kept.
                        if (playerVideoView.getVideoView().getParent() != null) {
                            originalParentGroup = (ViewGroup) playerVideoView.getVideoView().getParent();
                        }
                        // 进悬浮窗
                        if (suspendView != null) {
                            suspendView.show(playerVideoView, getViewWidth(), getViewHeight(), getTopBoundary());
                        }
                    } else if (currentStatus == PlayerExtendStateData.FloatingModelStatus.CommonModel && oldStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                        // attachViewToGroup does nothing if no parent was ever recorded, but the
                        // suspend view is still closed.
                        attachViewToGroup(playerVideoView.getVideoView(), originalParentGroup);
                        // 出悬浮窗
                        if (suspendView != null)
                            suspendView.close();
                    }
                }
            };
        }


        return floatingModelStatusListener;
    }

    /**
     * 获取顶部非沉浸式区域高度
     */
    private int getTopAreaHeight() {
        if (embedViewConfig == null) {
            return 0;
        }

        // The "extend_page_args" entry of mObjectParam is a JSON string parsed into a map on every
        // call. Its "top_area_height" value is converted with NumberUtil.toInt, and an empty map
        // yields 0.
        Map<String, String> playerService = GsonUtil.parse(VideoConfig.getStrFromMap(embedViewConfig.mObjectParam, "extend_page_args", ""), new TypeToken<Map<String, String>>() {
        }.getType());
        if (!CollectionUtil.isEmpty(playerService)) {
            return NumberUtil.toInt(playerService.get("top_area_height"));
        }

        return 0;
    }

    private PlayerCallBack.PlayStateChangedListener getPlayStateListener() {
        if (playStateListener == null) {
            playStateListener = new PlayerCallBack.PlayStateChangedListener() {
                @Override
                public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus currentStatus) {
                    // 视频播放完成
                    if (PlayerStateData.PlayStatus.Completed == currentStatus) {
                        // 非全屏 且 当前是悬浮窗模式
                        if (!isVideoFullScreen() && isFloatingScreenModel())
                            switchFloatingModelStatus(PlayerExtendStateData.FloatingModelStatus.CommonModel);
                    }
                }
            };
        }
        return playStateListener;
    }

    /**
     * 悬浮窗高度
     */
    private int getViewHeight() {
        if (embedViewConfig == null) {
            return 0;
        }

        return customHeight <= 0 ? embedViewConfig.mHeight : customHeight;
    }

    /**
     * 悬浮窗宽度
     */
    private int getViewWidth() {
        if (embedViewConfig == null) {
            return 0;
        }

        return customWidth <= 0 ? embedViewConfig.mWidth : customWidth;
    }

    /**
     * 上边界值 = 屏幕状态栏高度 + banner + 顶部非沉浸式区域高度
     */
    private int getTopBoundary() {
        // For example, status bar 60 + dimen 150 + top area 100 gives a boundary of 310 px. This
        // value is passed to the suspend view and used by isNearTop.
        return DisplayUtil.getStatusBarHeight() + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50) + getTopAreaHeight();
    }

    /**
     * 获取当前的视频播放器View
     */
    private VideoView getPlayerVideoView() {
        if (videoProvider == null || videoProvider.getVideoView() == null)
            return null;

        // The provider's view is cast to VideoView with no type check.
        return (VideoView) videoProvider.getVideoView();
    }

    /**
     * 处于非悬停状态
     */
    private void switchHoverOff() {
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getStateManager() != null) {
            // Entering floating mode from a scroll also forces HoverStatus to HoverOff.
            videoProvider.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOff);
        }
    }

    public void onScrollLayoutChange(@NonNull View embedView) {
        // The throttle runs before the null and full-screen checks, so an accepted event updates
        // the timestamp even when it is then ignored.
        if (isIntercepted()) {
            return;
        }

        if (embedView == null || videoProvider == null) {
            return;
        }

        // 全屏状态下 嵌入页小窗不需要进行悬浮窗切换
        if (isVideoFullScreen()) {
            return;
        }

        int[] positionArray = new int[2];
        // Only the y coordinate, index 1, is used by the edge tests.
        embedView.getLocationOnScreen(positionArray);

        // Entering floating mode needs all three conditions: not already floating, at an edge, and
        // this element's video playing. Leaving only needs floating mode while the element is no
        // longer at either edge.
        if (!isFloatingScreenModel() && isAtEdge(positionArray) && isSameEmbedViewPlaying()) {
            switchFloatingModelStatus(PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel);
            switchHoverOff();
        } else if (isFloatingScreenModel() && !isAtEdge(positionArray)) {
            switchFloatingModelStatus(PlayerExtendStateData.FloatingModelStatus.CommonModel);
        }
    }

    /**
     * 标记要退出全屏，然后进入悬浮窗状态
     */
    public void setFloatingModelBeforeFullScreen(boolean floatingBeforeFullScreen) {
        this.floatingBeforeFullScreen = floatingBeforeFullScreen;
    }

    /**
     * Only the state is written here; the actual view move happens in the floating-model listener
     * when the change is reported through the player callbacks.
     */
    public void switchFloatingModelStatus(PlayerExtendStateData.FloatingModelStatus currentStatus) {
        if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoEnv().getStateManager() != null) {
            videoProvider.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.FloatingModelStatus.class, currentStatus);
        }
    }

    /**
     * 更新悬浮窗大小
     */
    public void updateSuspendEmbedViewSize(int width, int height) {
        // The values are only stored; they take effect at the next show or edge test, and
        // initVideoViewSize is not called again.
        customHeight = height;
        customWidth = width;
    }
}
