/*
 * Hosts the shared video player for the portrait live room and chooses which of two video managers
 * drives it. getVideoManager picks the playback manager for type 3 and the live manager for any
 * other type, and records the choice as the current manager. onBindPlayer moves the player's view
 * into this frame, and onUnBindPlayer decides whether to take it out again, unless a player core
 * id was set. The immersive flag is stored so that reCreateManager can apply it to freshly built
 * managers. The nested cover widget hides its image and shows a centered hint text that depends on
 * the room's status.
 */
package com.alibaba.android.uc.business.liveroom.portrait;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.portrait.PortraitLiveRoomCommonHintView;
import com.alibaba.android.uc.business.feeds.channel.widget.live.AbsLiveCoverWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STLivePlayerWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.AbstractWidgetVideoManager;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.video.PortraitLiveRoomPlaybackVideoManager;
import com.alibaba.android.uc.business.liveroom.video.PortraitLiveRoomPlayerManager;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;

/**
 * 竖版直播间的播放器，负责管理播放器生命周期和视图渲染
 */
public class PortraitLiveRoomVideoWidget extends STLivePlayerWidget {

    /**
     * $ipChange 热更新接口
     */
    private transient static IpChange $ipChange;

    /**
     * 设置了播放器内核id时，解绑播放器不再移除视图
     */
    private boolean hasPlayerCoreId = false;

    /**
     * Both managers are built in the constructor and replaced by reCreateManager; only the live
     * manager gets the portrait live room business type.
     */
    private PortraitLiveRoomPlaybackVideoManager playbackVideoManager;
    private PortraitLiveRoomPlayerManager playerManager;
    /**
     * Holds the manager from the most recent getVideoManager call, and nothing else updates it.
     */
    private AbstractWidgetVideoManager currentVideoManager;
    /**
     * Kept so reCreateManager can pass the current immersive mode on to the managers it builds.
     */
    private boolean isImmersive;

    public PortraitLiveRoomVideoWidget(@NonNull Context context, IObserver observer) {
        super(context, observer);
        playbackVideoManager = new PortraitLiveRoomPlaybackVideoManager(context);
        playerManager = new PortraitLiveRoomPlayerManager(context);
        playerManager.setLiveBizType(VideoSource.LiveBizType.LIVE_PORTRAIT_LIVE_ROOM);
    }

    @Override
    public AbstractWidgetVideoManager getVideoManager(int type) {
        final IpChange $ipChange = PortraitLiveRoomVideoWidget.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88131")) {
            return (AbstractWidgetVideoManager) $ipChange.ipc$dispatch("88131", new Object[]{this, Integer.valueOf(type)});
        }
        // 3为回放模式
        if (type == 3) {
            currentVideoManager = playbackVideoManager;
        } else {
            currentVideoManager = playerManager;
        }
        // The chosen manager is given the context and this widget on every call, not only the
        // first.
        currentVideoManager.setContext(getContext(), this);
        return currentVideoManager;
    }

    /**
     * Allows the left-edge gesture when any link from card data down to the live room is null, or
     * when the show type is 0; any other show type blocks it.
     */
    @Override
    public boolean isLeftEdge(int startX, int startY) {
        final IpChange $ipChange = PortraitLiveRoomVideoWidget.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88132")) {
            return (boolean) $ipChange.ipc$dispatch("88132", new Object[]{this, Integer.valueOf(startX), Integer.valueOf(startY)});
        }

        // 没有直播间数据或展示类型为0时允许左滑
        return mCardData == null ||
                mCardData.getBean() == null ||
                mCardData.getBean().liveRoom == null ||
                mCardData.getBean().liveRoom.getShowType() == 0;
    }

    @Override
    public void onBindPlayer(VideoView videoContainer) {
        final IpChange $ipChange = PortraitLiveRoomVideoWidget.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88133")) {
            $ipChange.ipc$dispatch("88133", new Object[]{this, videoContainer});
            return;
        }

        // A view can have only one parent, and addView throws if the player view is still attached
        // elsewhere, so it is detached first.
        View playerView = videoContainer.getVideoView();
        if (playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        // Gives the player view the shared default id, so it can be found by id after the move.
        playerView.setId(DEFAULT_VIDEO_VIEW_ID);

        // The player fills the whole frame and is centered.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(playerView, lp);
    }

    @Override
    protected AbsLiveCoverWidget onCreateCover(Context context) {
        final IpChange $ipChange = PortraitLiveRoomVideoWidget.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88134")) {
            return (AbsLiveCoverWidget) $ipChange.ipc$dispatch("88134", new Object[]{this, context});
        }
        return new PortraitLiveCoverWidget(context);
    }

    @Override
    public void onUnBindPlayer(VideoView shareVideoContainer) {
        final IpChange $ipChange = PortraitLiveRoomVideoWidget.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88135")) {
            $ipChange.ipc$dispatch("88135", new Object[]{this, shareVideoContainer});
            return;
        }
        // With a positive core id, unbinding does nothing at all; the switch-screen flag is not
        // reset and the view is not removed.
        if (hasPlayerCoreId) {
            return;
        }
        setIsSwitchScreen(false);
        // Removal is asked for only when the player is playing in CommonModel floating status; in
        // the background it also requires that background play is not allowed. For example,
        // playing in the background with background play allowed gives false.
        boolean isNeedRemoveView = AppLifeCycleMonitor.isBackground() ?
                (shareVideoContainer.isPlaying() && shareVideoContainer.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.CommonModel && !VideoPlayBackgroundUtils.checkCanBackgroundPlay()) :
                (shareVideoContainer.isPlaying() && shareVideoContainer.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.CommonModel);
        // The decision is passed to the superclass's removeVideoView as its flag.
        removeVideoView(isNeedRemoveView);
    }

    /**
     * 重新构建播放器
     *
     * @param context 构造播放器需要的上下文
     */
    public void reCreateManager(Context context) {
        final IpChange $ipChange = PortraitLiveRoomVideoWidget.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88136")) {
            $ipChange.ipc$dispatch("88136", new Object[]{this, context});
            return;
        }
        // The new managers use the given context and get the stored immersive flag;
        // currentVideoManager keeps the old instance until getVideoManager runs again.
        playbackVideoManager = new PortraitLiveRoomPlaybackVideoManager(context);
        playerManager = new PortraitLiveRoomPlayerManager(context);
        playerManager.setLiveBizType(VideoSource.LiveBizType.LIVE_PORTRAIT_LIVE_ROOM);
        if (playerManager != null) {
            playerManager.setIsPortraitLiveRoomImmersive(isImmersive);
        }
        if (playbackVideoManager != null) {
            playbackVideoManager.setIsPortraitLiveRoomImmersive(isImmersive);
            // The scene type string follows the immersive flag, the same way
            // setIsPortraitLiveRoomImmersive sets it.
            playbackVideoManager.setVideoSceneType(isImmersive ? "video_immersive_live_page" : "video_scene_portrait_live_room");
        }
    }

    /**
     * 释放当前使用的播放器
     */
    public void release() {
        final IpChange $ipChange = PortraitLiveRoomVideoWidget.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88137")) {
            $ipChange.ipc$dispatch("88137", new Object[]{this});
            return;
        }
        // Only detaches the child views; both managers and the core-id flag are left unchanged.
        removeAllViews();
    }

    /**
     * 设置是不是横滑的直播间
     *
     * @param isImmersive 是不是横滑的直播间
     */
    public void setIsPortraitLiveRoomImmersive(boolean isImmersive) {
        final IpChange $ipChange = PortraitLiveRoomVideoWidget.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88138")) {
            $ipChange.ipc$dispatch("88138", new Object[]{this, Boolean.valueOf(isImmersive)});
            return;
        }
        // The flag is stored before it is forwarded, so managers built later by reCreateManager
        // get the same mode.
        this.isImmersive = isImmersive;
        if (playerManager != null) {
            playerManager.setIsPortraitLiveRoomImmersive(isImmersive);
        }
        if (playbackVideoManager != null) {
            playbackVideoManager.setIsPortraitLiveRoomImmersive(isImmersive);
            playbackVideoManager.setVideoSceneType(isImmersive ? "video_immersive_live_page" : "video_scene_portrait_live_room");
        }
    }

    /**
     * 设置播放器内核id
     *
     * @param playerCoreId 播放器内核id，大于0时解绑播放器不再移除视图
     */
    public void setPlayerCordId(int playerCoreId) {
        final IpChange $ipChange = PortraitLiveRoomVideoWidget.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "88139")) {
            $ipChange.ipc$dispatch("88139", new Object[]{this, Integer.valueOf(playerCoreId)});
            return;
        }
        if (playerManager != null) {
            playerManager.setPlayerCoreId(playerCoreId);
        }
        if (playbackVideoManager != null) {
            playbackVideoManager.setPlayerCoreId(playerCoreId);
        }
        // Only positive ids set the flag; for example, 5 makes unbinding a no-op, while 0 or a
        // negative id restores normal unbinding.
        hasPlayerCoreId = playerCoreId > 0;
    }

    /**
     * Cover layer created by onCreateCover; it shows a status hint instead of an image.
     */
    public static class PortraitLiveCoverWidget extends AbsLiveCoverWidget {

        /**
         * $ipChange 热更新接口
         */
        private static transient IpChange $ipChange;

        private PortraitLiveRoomCommonHintView hintView;

        public PortraitLiveCoverWidget(Context context) {
            super(context);
        }

        @Override
        protected void onInflateView() {
            final IpChange $ipChange = PortraitLiveCoverWidget.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "88130")) {
                $ipChange.ipc$dispatch("88130", new Object[]{this});
                return;
            }
            // The base image is flattened and hidden here; bind hides it again on every path, so
            // it never shows.
            mImageView.setRadius(0);
            mImageView.setVisibility(View.GONE);

            // The hint is centered with equal side margins and stays hidden until bind gives it a
            // status that shows text.
            hintView = new PortraitLiveRoomCommonHintView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintView.setVisibility(View.GONE);
            lp.gravity = Gravity.CENTER;
            lp.setMargins(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), 0);
            addView(hintView, lp);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            final IpChange $ipChange = PortraitLiveCoverWidget.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "88128")) {
                return (boolean) $ipChange.ipc$dispatch("88128", new Object[]{this, ev});
            }
            // Reports the event as unhandled without passing it to the children, so touches go
            // past the cover to the views beneath it.
            return false;
        }

        @Override
        public void bind(Article article) {
            final IpChange $ipChange = PortraitLiveCoverWidget.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "88127")) {
                $ipChange.ipc$dispatch("88127", new Object[]{this, article});
                return;
            }
            // The status stays 0 when the bean or its live room is missing; the article itself
            // must not be null, since getBean is called on it.
            int liveRoomStatus = 0;
            ArticleItem mLiveRoomItem = article.getBean();
            if (mLiveRoomItem != null && mLiveRoomItem.liveRoom != null) {
                liveRoomStatus = LiveRoomStatusAdapter.adapt(mLiveRoomItem.liveRoom.getLiveStatus(), mLiveRoomItem.liveRoom.getStartTime());
            }
            // The background is reset to transparent before each status is applied.
            setBackgroundColor(Color.TRANSPARENT);
            switch (liveRoomStatus) {
                // Only status 0 runs the base bind; the image is hidden again afterwards.
                case 0: {
                    super.bind(article);
                    hideCoverImage();
                    hintView.setVisibility(View.GONE);
                    break;
                }
                // Status 4 shows the hint with the cancel text.
                case 4: {
                    hideCoverImage();
                    hintView.setHintText(R.string.st_live_room_status_cancel);
                    hintView.setVisibility(View.VISIBLE);
                    break;
                }
                // Status 2 shows the hint with the finish text.
                case 2: {
                    hideCoverImage();
                    hintView.setHintText(R.string.st_live_room_status_finish);
                    hintView.setVisibility(View.VISIBLE);
                    break;
                }
                // Any other status shows neither the image nor the hint.
                default: {
                    hideCoverImage();
                    hintView.setVisibility(View.GONE);
                    break;
                }
            }
        }

        private void hideCoverImage() {
            final IpChange $ipChange = PortraitLiveCoverWidget.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "88129")) {
                $ipChange.ipc$dispatch("88129", new Object[]{this});
                return;
            }
            // Only hides the image view; the hint's visibility is left to the caller.
            mImageView.setVisibility(View.GONE);
        }
    }
}
