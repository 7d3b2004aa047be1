/*
 * A full-screen container that adds itself, filling the window, to the activity's decor view when
 * constructed, and holds the player's view while in full screen. enterFull turns on sticky
 * immersive mode, can lock landscape, moves the provider's video view into this container and
 * posts an EnterFullPlayerEvent. exitFull leaves immersive mode, forces portrait, removes the
 * video view and posts an ExitFullPlayerEvent. Both events carry the video view's hashCode as the
 * player id, or 0 when there is no video view. The activity is held weakly, so both calls do
 * nothing once it has been collected.
 */
package com.calteno.open.video.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IFullAnchor;
import com.calteno.open.video.util.EnterFullPlayerEvent;
import com.calteno.open.video.util.ExitFullPlayerEvent;
import com.calteno.open.video.util.ScreenUtils;
import com.calteno.open.video.util.VideoUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 全屏锚点
 */
public class VideoFullAnchor extends FrameLayout implements IFullAnchor {
    private MediaProvider mediaProvider;
    private WeakReference<Activity> activityRef = null;

    /**
     * The anchor is attached to the window right away and stays there; only the video view moves
     * in and out.
     */
    public VideoFullAnchor(@NonNull Activity context, MediaProvider provider) {
        super(context);
        mediaProvider = provider;
        activityRef = new WeakReference<>(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup)context.getWindow().getDecorView()).addView(this);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void enterFull(boolean landscape) {
        IVideoView videoView = mediaProvider.getVideoView();
        Activity activity = activityRef.get();
        if (videoView != null && activity != null) {
            ScreenUtils.enterImmersiveSticky(activity);
            // VR videos get fixed landscape rather than sensor landscape, so turning the device
            // does not flip them.
            if (landscape) {
                boolean isVRVideo = VideoUtils.isVRVideo(mediaProvider.getVideoEnv());
                if (!isVRVideo) {
                  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            // Android's addView rejects a view that already has a parent, so the video view must
            // be detached from its inline container before this call.
            addView(videoView.getVideoView());

            MediaProvider tempMediaProvider = mediaProvider;
            int playerId = tempMediaProvider != null && tempMediaProvider.getVideoView() != null ?
                    tempMediaProvider.getVideoView().hashCode() : 0;
            EventBus.getDefault().post(new EnterFullPlayerEvent(playerId));
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void exitFull() {
        Activity activity = activityRef.get();
        if (activity != null) {
            IVideoView videoView = mediaProvider.getVideoView();
            ScreenUtils.exitImmersiveSticky(activity);
            boolean isVRVideo = VideoUtils.isVRVideo(mediaProvider.getVideoEnv());
            // Portrait is forced on exit even if enterFull was called without landscape, again
            // fixed for VR and sensor-based otherwise.
            if (!isVRVideo) {
              activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
              activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (videoView != null) {
                removeView(videoView.getVideoView());
            }

            MediaProvider tempMediaProvider = mediaProvider;
            int playerId = tempMediaProvider != null && tempMediaProvider.getVideoView() != null ?
                    tempMediaProvider.getVideoView().hashCode() : 0;
            EventBus.getDefault().post(new ExitFullPlayerEvent(playerId));
        }
    }

    /**
     * Only Left or Right requests landscape; any other status, including null, enters full screen
     * without changing orientation.
     */
    @Override
    public void enterFull(PlayerExtendStateData.ScreenRotateStatus status) {
        enterFull(status == PlayerExtendStateData.ScreenRotateStatus.Left ||
                status == PlayerExtendStateData.ScreenRotateStatus.Right);
    }
}
