/*
 * Builds a black full-screen frame with a centred VideoView, asks getVideoUrl for the address and
 * starts playback with media controls. Subclasses override getVideoUrl to read the address
 * elsewhere. Playback is paused in onPause, stopped in onDestroy, and any player error closes the
 * page.
 */
package com.alibaba.android.dingtalkim.activities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alibaba.android.dingtalkim.IMBaseActivity;

/**
 * Plays a chat video full screen with the system video view (play/pause/seek controls).
 * Extras: "video_auth_url" (preferred) or "video_url". The page closes when playback fails or
 * there is nothing to play.
 */
public class VideoPlayerActivity extends IMBaseActivity {
    protected VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // actionBar comes from the base activity and may be null.
        if (actionBar != null) {
            actionBar.hide();
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        String url = getVideoUrl();
        // An empty address closes the page before controls or listeners are set up, so the view is
        // never started.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Returning true marks the error handled, so VideoView shows no error dialog of its own
        // before the page closes.
        videoView.setOnErrorListener((mp, what, extra) -> {
            finish();
            return true;
        });
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /** the address to play */
    protected String getVideoUrl() {
        if (getIntent() == null) {
            return null;
        }
        String url = getIntent().getStringExtra("video_auth_url");
        // The authorised address wins; video_url is used only when it is null or empty.
        return TextUtils.isEmpty(url) ? getIntent().getStringExtra("video_url") : url;
    }

    @Override
    protected void onPause() {
        // Only a playing video is paused, and nothing here resumes it when the page returns.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
