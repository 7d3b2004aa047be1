/*
 * Plays a UGC short-video preview through a shared video provider looked up from a service
 * registry. play(url) builds a dependent context from an Activity and binds the provider to this
 * view as its anchor. It then puts a player controller view on the provider's background layer and
 * starts playback. onBindPlayer and onUnBindPlayer add and remove the player's own view, and
 * onBindPlayer forces the fullscreen display state. Taps replay, pause or start according to the
 * provider's play status, and detaching from the window stops, destroys and clears both fields, so
 * taps do nothing until play is called again.
 */
package com.alibaba.android.uc.business.ugc.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.ugc.IUgcEntry;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * Serves both as the anchor the provider binds its player view into and as the video view the UGC
 * entry calls play on.
 */
public class UgcVideoPreviewWithAli extends FrameLayout implements IVideoAnchor, IUgcEntry.IVideoView {

    /**
     * Null before play and again after onDetachedFromWindow, which is why the click handler checks
     * it first.
     */
    private IVideoProvider videoProvider;
    private AbstractViewController viewController;

    public UgcVideoPreviewWithAli(@NonNull Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoProvider == null) {
                    return;
                }

                // Completed is checked before playing, so a finished video restarts from the
                // beginning instead of being resumed.
                if (isCompleted()) {
                    videoProvider.replay();
                } else if (isPlaying()) {
                    videoProvider.pause();
                } else {
                    videoProvider.start();
                }
            }
        });
    }

    @Override
    public void reportScrollViewId(int hashCode) {
    }

    /**
     * Builds a source for the given URL with vps and video-line support switched off, tagged with
     * the same UGC short-video biz type that play passes to VideoProxyFactory.
     */
    private VideoSource createVideoSource(String url) {
        return new VideoSource.VideoSourceBuilder()
                .setVideoUrl(url)
                .setSupportVps(false)
                .setSupportVideoLine(false)
                .setBizType(VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO).build();
    }

    private boolean isCompleted() {
        return videoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Completed;
    }

    /**
     * Idle, Initialized and Prepare also count as playing, so a tap while the video is still
     * loading calls pause rather than start again; every other status falls through to start in
     * the click handler.
     */
    private boolean isPlaying() {
        PlayerStateData.PlayStatus status = (PlayerStateData.PlayStatus) videoProvider.getState(PlayerStateData.PlayStatus.class);
        return status == PlayerStateData.PlayStatus.Playing
                || status == PlayerStateData.PlayStatus.Prepare
                || status == PlayerStateData.PlayStatus.Initialized
                || status == PlayerStateData.PlayStatus.Idle;
    }

    @Override
    public void onBindPlayer(VideoView videoView) {
        // The player's view fills this layout, and onUnBindPlayer removes the same view.
        addView(videoView.getVideoView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 全屏展示
        if (videoView.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class)
                != PlayerExtendStateData.DisplayStatus.FullScreen) {
            // The switch is requested only when the current display state differs, so an already
            // fullscreen player sees no state change.
            videoView.getStateManager().switchState(
                    PlayerExtendStateData.DisplayStatus.class,
                    PlayerExtendStateData.DisplayStatus.FullScreen);
        }
    }

    @Override
    public void onUnBindPlayer(VideoView videoView) {
        removeView(videoView.getVideoView());
    }


    @Override
    public void play(String url) {
        // Uses the view's own context when it is an Activity, otherwise the app's current
        // Activity.
        Activity currentActivity = getContext() instanceof Activity ?
                (Activity) getContext() : STAppContext.instance().getCurrentActivity();
        IDependentContext dependentContext = VideoProxyFactory.create
                (currentActivity, VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO);
        // The provider is fetched by a fixed key, and bindVideoView passes this view as the
        // anchor.
        videoProvider = Services.get(IVideoProviderManager.class).getVideoProvider("ugc_video_preview");
        videoProvider.bindVideoView(dependentContext, createVideoSource(url), this);

        // A controller is created for the same provider, and its view is placed full size on the
        // provider's Background custom layer.
        viewController = PlayerContollerFactory.
                createPlayerController(getContext(), videoProvider);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoProvider.addCustomView(CustomLayer.Background, viewController.getView(), params);

        videoProvider.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops before destroying, then nulls the field so later taps return early and the next
        // play fetches a provider again.
        if (videoProvider != null) {
            videoProvider.stop();
            videoProvider.destroy();
            videoProvider = null;
        }

        if (viewController != null) {
            viewController.release();
            viewController = null;
        }
    }
}
