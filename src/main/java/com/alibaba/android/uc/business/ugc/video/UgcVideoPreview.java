/*
 * Plays a single video URL inside a view that fills its container. play() gets the shared provider
 * registered as "ugc_video_preview" and binds it with this view as the anchor. It then lays a
 * player controller's view in the background layer and starts playback. The provider calls
 * onBindPlayer and onUnBindPlayer to attach and detach the player surface, and taps replay, pause
 * or start depending on the play status. Detaching from the window stops and destroys the provider
 * and releases the controller, so play() has to be called again before taps do anything.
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

public class UgcVideoPreview extends FrameLayout implements IVideoAnchor, IUgcEntry.IVideoView {

    public UgcVideoPreview(@NonNull Context context) {
        super(context);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before play() or after detach find no provider and are ignored.
                if (videoProvider == null) {
                    return;
                }

                // Completed is checked first, so a tap on a finished video restarts it from the
                // beginning instead of calling start().
                if (isCompleted()) {
                    videoProvider.replay();
                } else if (isActive()) {
                    videoProvider.pause();
                } else {
                    videoProvider.start();
                }
            }
        });
    }

    private IVideoProvider videoProvider;
    private AbstractViewController playerController;

    /**
     * VPS and video-line support are both turned off, so the URL is handed to the player as given.
     */
    private VideoSource buildVideoSource(String url) {
        return new VideoSource.VideoSourceBuilder()
                .setVideoUrl(url)
                .setSupportVps(false)
                .setSupportVideoLine(false)
                .setBizType(VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO)
                .build();
    }

    private boolean isCompleted() {
        return videoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Completed;
    }

    /**
     * Idle, Initialized and Prepare count as active alongside Playing. A tap while the video is
     * still loading therefore pauses it rather than issuing a second start(). Any other status,
     * such as paused, falls through to start() in the click handler.
     */
    private boolean isActive() {
        PlayerStateData.PlayStatus status = (PlayerStateData.PlayStatus) videoProvider.getState(PlayerStateData.PlayStatus.class);
        return status == PlayerStateData.PlayStatus.Playing
                || status == PlayerStateData.PlayStatus.Prepare
                || status == PlayerStateData.PlayStatus.Initialized
                || status == PlayerStateData.PlayStatus.Idle;
    }

    @Override
    public void onBindPlayer(VideoView videoView) {
        addView(videoView.getVideoView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The display status is switched to FullScreen only when it is not already FullScreen, so
        // each bind leaves the player reporting FullScreen without redundant state switches.
        if (videoView.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) != PlayerExtendStateData.DisplayStatus.FullScreen) {
            videoView.getStateManager().switchState(PlayerExtendStateData.DisplayStatus.class, PlayerExtendStateData.DisplayStatus.FullScreen);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // release video resource
        if (videoProvider != null) {
            // stop() runs before destroy(). Nulling both fields afterwards makes later taps no-ops
            // and makes a second detach skip the release.
            videoProvider.stop();
            videoProvider.destroy();
            videoProvider = null;
        }

        if (playerController != null) {
            playerController.release();
            playerController = null;
        }
    }

    @Override
    public void onUnBindPlayer(VideoView videoView) {
        removeView(videoView.getVideoView());
    }

    @Override
    public void play(String url) {
        Context context = getContext();
        // A view built with a non-Activity context, such as the application context, falls back to
        // the current activity for the proxy.
        IDependentContext iDependentContext = VideoProxyFactory.create(
                        context instanceof Activity ? (Activity) context : STAppContext.instance().getCurrentActivity(),
                        VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO);
        videoProvider = Services.get(IVideoProviderManager.class).getVideoProvider("ugc_video_preview");

        // Binding happens before the controller is created, because the controller is built from
        // the provider and its view is added to that provider as a custom layer.
        videoProvider.bindVideoView(iDependentContext, buildVideoSource(url), this);

        playerController = PlayerContollerFactory.createPlayerController(context, videoProvider);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoProvider.addCustomView(CustomLayer.Background, playerController.getView(),layoutParams);
        videoProvider.start();
    }

    @Override
    public void reportScrollViewId(int offset) {

    }
}
