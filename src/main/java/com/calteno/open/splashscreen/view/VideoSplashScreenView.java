/*
 * Plays a splash video from a local file and reports its progress to a load-state listener.
 * loadSource binds all player callbacks to the given source and then sets the video path. When the
 * player is prepared, playback starts. The first rendered frame hides the white cover, refreshes
 * the background and reports success. Completion reports finish, while errors or info code 805
 * report a load error. Each load also records the source's show time and, for sources with a
 * nonzero times value, its show count.
 */
package com.calteno.open.splashscreen.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.calteno.open.splashscreen.R;
import com.calteno.open.splashscreen.model.SplashResource;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.alibaba.android.rimet.video.view.DdTextureVideoView;
import com.calteno.open.splashscreen.utils.FreqHelper;
import com.calteno.open.splashscreen.utils.LogHelper;
import com.calteno.open.splashscreen.utils.TimesHelper;

public class VideoSplashScreenView extends FrameLayout implements ISplashScreenView {

    /**
     * Render view taken from the inflated layout; each loadSource call replaces all four of its
     * callbacks with ones bound to the new source.
     */
    private final DdTextureVideoView videoView;
    private ILoadStateListener loadStateListener;
    private IRefreshSplashBgListener refreshBackgroundListener;

    public VideoSplashScreenView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_view, this);
        videoView = findViewById(R.id.tvv_video_render);
        videoView.setStreamType(8);
    }

    /**
     * 开始播放，资源准备完成后
     */
    private void onVideoPrepared(MediaPlayer mp) {
        videoView.start();
    }

    /**
     * 播放完成
     */
    private void onVideoCompletion(SplashScreenSource screenSource, MediaPlayer mp) {
        if (loadStateListener != null) {
            loadStateListener.onFinishShow(screenSource);
        }
    }

    /**
     * 播放错误
     */
    private boolean onVideoError(SplashScreenSource screenSource, MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled here, since onLoadError has already been
        // reported to the listener.
        return handleVideoError(screenSource, what);
    }

    /**
     * 视频信息
     */
    private boolean onVideoInfo(SplashScreenSource screenSource, MediaPlayer mp, int what, int extra) {
        switch (what) {
            // MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START：视频渲染开始（第一帧）。 实际播放看到的画面
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                onFirstFrameRendered(screenSource);
                return true;
            // Info code 805 is treated the same as a playback error: the listener gets onLoadError
            // and the event is consumed.
            case 805:
                handleVideoError(screenSource, what);
                return true;
        }
        // Other info codes are left to the player's default handling.
        return false;
    }

    /**
     * 第一帧播放成功
     */
    private void onFirstFrameRendered(@NonNull SplashScreenSource screenSource) {
        LogHelper.trace("VideoPlayer onFirstVideoFrameRendered");
        // Called without a null check, so setRefreshBackgroundListener must have supplied a
        // listener before the first frame renders.
        refreshBackgroundListener.refreshSplashBackground();
        // The white cover stays visible until real video pixels appear and is then hidden; a
        // layout without it is tolerated.
        View coverView = findViewById(R.id.tvv_video_cover_white);
        if (coverView != null) {
            coverView.setVisibility(GONE);
        }
        if (loadStateListener != null) {
            loadStateListener.onLoadSuccess(screenSource);
        }
    }

    private boolean handleVideoError(SplashScreenSource screenSource, int what) {
        if (loadStateListener != null) {
            loadStateListener.onLoadError(screenSource);
        }
        LogHelper.trace("video play error what:" + what);
        return true;
    }

    @Override
    public void loadSource(@NonNull SplashScreenSource screenSource, SplashResource resource) {
        // Callbacks are registered before setVideo so no prepare, info or error event for this
        // source is missed; each lambda captures screenSource so reports name the source being
        // played.
        videoView.setOnPreparedListener(mp -> onVideoPrepared(mp));
        videoView.setOnCompletionListener(mp -> onVideoCompletion(screenSource, mp));
        videoView.setOnErrorListener((mp, what, extra) -> onVideoError(screenSource, mp, what, extra));
        videoView.setOnInfoListener((mp, what, extra) -> onVideoInfo(screenSource, mp, what, extra));
        videoView.setVideo(resource.localPath);
        // A source with times 0 skips the per-id show counter; the show timestamp below is saved
        // on every load, whether or not playback later succeeds.
        if (screenSource.times != 0) {
            TimesHelper.refreshSplashScreenSourceCountById(screenSource.id);
        }
        FreqHelper.saveShowScreenSourceTime(screenSource.id);
    }

    @Override
    public void setLoadStateListener(ILoadStateListener loadingListener) {
        this.loadStateListener = loadingListener;
    }

    @Override
    public void setRefreshBackgroundListener(IRefreshSplashBgListener listener) {
        this.refreshBackgroundListener = listener;
    }


    @Override
    public void stop() {
        if (videoView != null) {
            // Failures while stopping are logged and swallowed, so stop() does not throw to its
            // caller.
            try {
                videoView.stopPlayback();
            } catch (Exception e) {
                LogHelper.error(e.getMessage());
            }
        }
    }


}
