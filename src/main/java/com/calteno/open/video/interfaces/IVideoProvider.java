/*
 * Extends the media controls with the full player view surface: mute, custom view layers, binding
 * to a source and anchor, screen switching, state lookup, VR recreation and snapshots. A view is
 * bound with a context, a source and an anchor, can be rebound or reused with another anchor, and
 * is detached by unBindVideoView. switchScreen comes in a rotation-status form, a boolean form and
 * a boolean-with-reuse form.
 */
package com.calteno.open.video.interfaces;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

public interface IVideoProvider extends IMediaProvider {
    void triggerHoverOn();

    boolean isMutePlay();
    
    void setMutePlay();

    void cancelMutePlay();

    /**
     * Custom views live in per-layer FrameLayouts. You can add a view with layout params, remove a
     * single view, clear a whole layer, or get the layer's container.
     */
    void addCustomView(CustomLayer layer, View view, FrameLayout.LayoutParams layoutParams);

    void clearCustomView(CustomLayer layer);

    void removeCustomView(CustomLayer layer, View view);

    FrameLayout getCustomView(CustomLayer layer);

    PlayerCallBack getPlayerCallBack();

    VideoSource getVideoSource();

    void bindVideoView(IDependentContext videoViewEnv, VideoSource videoSource, IVideoAnchor videoAnchor);

    IVideoAnchor getVideoAnchor();

    void unBindVideoView();

    void reBindVideoView(IVideoAnchor videoAnchor);

    boolean isFullScreen();

    void reuseVideoView(IVideoAnchor anchor);

    void reusePlayerStart();

    IVideoView getVideoView();

    View getVideoPlayerView();

    void switchScreen(PlayerExtendStateData.ScreenRotateStatus screenRotateStatus);

    IState getState(Class<? extends IState> stateClass);

    void refreshController();

    void switchScreen(boolean fullScreen);

    void switchScreen(boolean fullScreen, boolean viewReuse);

    IFullAnchor getFullAnchor();

    void releaseAndRecreateVR();

    void start(boolean viewReuse);

    void resetMultiScreenState();

    void getCurrentSnapshot(Rect rect, IVideoView.SnapShotCallback callback);

    IVideoEnv getVideoEnv();

    void setIgnoreAudioFocus();
}
