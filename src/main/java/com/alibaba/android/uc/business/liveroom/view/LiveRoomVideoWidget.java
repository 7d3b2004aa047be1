/*
 * Plays live-room video in the landscape live room on top of the shared live player widget.
 * getVideoManager picks either a live loader or a playback manager by type and remembers the
 * choice, binding it to this widget. The base player hands VideoView instances to onBindPlayer and
 * onUnBindPlayer; the unbind path computes whether the view was still playing inline and passes
 * that to removeVideoView. The nested cover widget draws a status-dependent placeholder over the
 * player and lets touches fall through to it.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.live.AbsLiveCoverWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STLivePlayerWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.AbstractWidgetVideoManager;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.util.LiveRoomUtils;
import com.alibaba.android.uc.business.liveroom.video.LiveRoomPlaybackVideoManager;
import com.alibaba.android.uc.business.liveroom.video.LiveRoomVideoLoader;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiWindowUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;

public class LiveRoomVideoWidget extends STLivePlayerWidget {

    /**
     * The manager returned by the latest getVideoManager call; showMultiScreenWindow also changes
     * it, since it goes through getVideoManager.
     */
    private AbstractWidgetVideoManager currentManager;

    private LiveRoomVideoLoader videoLoader;
    private LiveRoomPlaybackVideoManager playbackManager;

    public LiveRoomVideoWidget(@NonNull Context context, IObserver observer) {
        super(context, observer);
        // Both managers are created once here and reused for every getVideoManager call, each
        // configured for the landscape live room.
        videoLoader = new LiveRoomVideoLoader(context);
        videoLoader.setLiveBizType(VideoSource.LiveBizType.LIVE_LANDSCAPE_LIVE_ROOM);

        playbackManager = new LiveRoomPlaybackVideoManager(context);
        playbackManager.setVideoSceneType("video_scene_landscape_live_room");

        mCoverWidget.setBackgroundColor(-16777216);
    }

    @Override
    public AbstractWidgetVideoManager getVideoManager(int type) {
        // type 3 uses the playback manager, every other type the live loader
        if (type == 3) {
            currentManager = playbackManager;
        } else {
            currentManager = videoLoader;
        }
        // Context and this widget are attached on every call, so whichever manager was picked is
        // bound to this widget before it is returned.
        currentManager.setContext(getContext(), this);
        return currentManager;
    }

    @Override
    public boolean isLeftEdge(int x, int y) {
        // Decides by card data alone, ignoring x and y: true when the card, its bean or its live
        // room is missing, otherwise true only for show type 0.
        if (mCardData == null || mCardData.getBean() == null
            || mCardData.getBean().liveRoom == null) {
            return true;
        }
        return mCardData.getBean().liveRoom.getShowType() == 0;
    }

    @Override
    public void onBindPlayer(VideoView videoView) {
        super.onBindPlayer(videoView);
        // Mini-screen gestures are enabled only when the bound view has a media source with a
        // player setting; otherwise binding goes on unchanged.
        if (videoView.getMediaSource_2() != null && videoView.getMediaSource_2().getPlayerSetting() != null) {
            videoView.getMediaSource_2().getPlayerSetting().setMiniScreenGesture(true);
        }
    }

    @Override
    protected AbsLiveCoverWidget onCreateCover(Context context) {
        return new VideoCoverWidget(context);
    }

    @Override
    public void onUnBindPlayer(VideoView videoView) {
        setIsSwitchScreen(false);

        // True when the video is not playing inline in the common floating mode: it is not
        // playing, is in another floating mode, or background play applies. Because && binds
        // tighter than ||, the flagged branch counts background play only while the app is not in
        // the foreground.
        boolean notActiveInline;
        if (LiveRoomUtils.needFixLiveRoomVideoPauseWhenUnbind()) {
            notActiveInline = !videoView.isPlaying()
                || videoView.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class)
                != PlayerExtendStateData.FloatingModelStatus.CommonModel
                || VideoPlayBackgroundUtils.checkCanBackgroundPlay() && !AppLifeCycleMonitor.isForeground();
        } else {
            // Example: video playing, mode CommonModel, background play allowed, app in
            // foreground; this branch gives true and removeVideoView(false), while the flagged
            // branch gives false and removeVideoView(true).
            notActiveInline = !videoView.isPlaying()
                || videoView.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class)
                != PlayerExtendStateData.FloatingModelStatus.CommonModel
                || VideoPlayBackgroundUtils.checkCanBackgroundPlay();
        }

        // The argument is true only when the view was playing inline in the common mode and the
        // background-play condition did not apply.
        removeVideoView(!notActiveInline);
    }

    public void release() {
        removeAllViews();
    }

    public void showMultiScreenWindow(int sceneType, int windowId) {
        // Passing the scene type as the manager type also switches currentManager; nothing is
        // shown when that manager has no video provider.
        IVideoProvider videoProvider = getVideoManager(sceneType).getVideoProvider();
        if (videoProvider != null) {
            IVideoEnv videoEnv = videoProvider.getVideoEnv();
            IVideoView videoView = videoProvider.getVideoView();
            MultiWindowUtils.showMultiWindow(MultiWindowUtils.LIVE_WINDOW_TAG, videoEnv, videoView, windowId);
        }
    }

    /**
     * Cover drawn over the player: a full-size image with a centered status line, whose look
     * depends on the live room's status.
     */
    public static class VideoCoverWidget extends AbsLiveCoverWidget {

        private TextView statusText;
        private ImageView overlayView;

        public VideoCoverWidget(Context context) {
            super(context);
        }

        @Override
        protected void onInflateView() {
            // The image is drawn with square corners on the common black color.
            mImageView.setRadius(0);
            mImageView.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));

            statusText = new TextView(getContext());
            // The size is converted to pixels first and passed with COMPLEX_UNIT_PX, so it is not
            // scaled a second time.
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(14.0F));
            statusText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            statusText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParam.gravity = Gravity.CENTER;
            layoutParam.setMargins(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16),
                0,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16),
                0);
            addView(statusText, layoutParam);
        }

        @Override
        public void bind(Article article) {
            // Status stays 0 when the article has no bean or live room, so such articles take the
            // normal cover branch.
            int status = 0;
            ArticleItem item = article.getBean();
            if (item != null && item.liveRoom != null) {
                status = LiveRoomStatusAdapter.adapt(item.liveRoom.getLiveStatus(), item.liveRoom.getStartTime());
            }
            // Statuses 2 and 4 replace the image with a status message; any other value besides 0
            // only sets the background, leaving text and image as an earlier bind left them.
            switch (status) {
                case 2:
                    setBackgroundColor(-16777216);
                    statusText.setText(ResHelper.getString(R.string.st_live_room_status_finish));
                    hideOverlayAndImage();
                    break;
                case 4:
                    setBackgroundColor(-16777216);
                    statusText.setText(ResHelper.getString(R.string.st_live_room_status_cancel));
                    hideOverlayAndImage();
                    break;
                // Only this branch binds the base cover. The image is made visible again and the
                // status text cleared because statuses 2 and 4 hide and set them.
                case 0:
                    super.bind(article);

                    setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
                    statusText.setText("");
                    mImageView.setVisibility(VISIBLE);
                    // With no default thumbnail, a 200-pixel band is added at the top, fading from
                    // the black color with the alpha_50 resource applied to 0, which is fully
                    // transparent.
                    if (StringUtil.isEmpty(article.getDefaultThumbnailUrl())) {
                        GradientDrawable overlay = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{
                                ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color),
                                0
                            });
                        overlayView = new ImageView(getContext());
                        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            200
                        );
                        layoutParam.gravity = Gravity.TOP;
                        overlayView.setImageDrawable(overlay);
                        addView(overlayView, layoutParam);
                    }
                    break;
                default:
                    setBackgroundColor(-16777216);
                    break;
            }
        }

        /**
         * The overlay may not exist, since it is created only when a cover is bound with status 0
         * and no thumbnail.
         */
        private void hideOverlayAndImage() {
            if (overlayView != null) {
                overlayView.setVisibility(GONE);
            }
            mImageView.setVisibility(GONE);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Returning false without calling super means neither the cover nor its children
            // handle touches, so the parent keeps dispatching them to the views beneath it.
            return false;
        }
    }
}
