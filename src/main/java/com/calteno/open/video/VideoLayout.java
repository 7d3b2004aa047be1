/*
 * A FrameLayout that serves as a video anchor. Binding a player adds the player's view as a child,
 * while unbinding and scroll-view reports do nothing.
 */
package com.calteno.open.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.video.interfaces.IVideoAnchor;

public class VideoLayout extends FrameLayout implements IVideoAnchor {

    public VideoLayout(@NonNull Context context) {
        super(context);
    }

    public VideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindPlayer(VideoView videoView) {
        // Added with default layout params; since onUnBindPlayer removes nothing, the view stays a
        // child after unbinding.
        addView(videoView.getVideoView());
    }

    @Override
    public void onUnBindPlayer(VideoView videoView) {

    }

    @Override
    public void reportScrollViewId(int scrollViewId) {

    }
}
