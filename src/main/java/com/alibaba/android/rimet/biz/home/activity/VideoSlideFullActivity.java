/*
 * Plays the intro video full screen with a media controller. The close and transparent-mode
 * buttons and the system bars show only while the controls are visible. savedPosition carries the
 * playback position in seconds across pause, resume and recreation: onPause and
 * onSaveInstanceState store it, and onResume reopens the video at it once the player has left its
 * playback state. A value of -1 means no position is known yet, so on a fresh start playback comes
 * only from the start call in onCreate. Volume keys are handled here instead of by the default
 * path.
 */
package com.alibaba.android.rimet.biz.home.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.rimet.BaseActivity;
import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.video.controller.DdFullMediaPlayerController;
import com.alibaba.android.rimet.video.view.DdTextureVideoView;

import com.calteno.open.splashscreen.player.DdVideoPlayerControllerVisibilityListener;

public class VideoSlideFullActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();

    private DdTextureVideoView videoView;
    DdFullMediaPlayerController mediaController;

    View closeButton;
    View transparentButton;
    /**
     * Position in seconds, or -1 before any is known; onResume reopens only when it is 0 or more.
     */
    int savedPosition = -1;
    private AudioManager audioManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_slide_full);
        afterSetContentView();

        videoView = (DdTextureVideoView) findViewById(R.id.video_view);
        mediaController = (DdFullMediaPlayerController) findViewById(R.id.media_controller);

        closeButton = findViewById(R.id.close_button);
        transparentButton = findViewById(R.id.goto_transparent_button);

        closeButton.setOnClickListener(this);
        transparentButton.setOnClickListener(this);

        setSystemUiVisible(false);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The controller listens for play state, errors and prepare, and through the wrapper below
        // also for completion, so it sees every event the player reports.
        videoView.setMediaController(mediaController);
        videoView.setOnPlayStateListener(mediaController);
        videoView.setOnErrorListener(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mediaPlayer) {
                // Resetting to 0 makes a later reopen in onResume start from the beginning instead
                // of at the end.
                savedPosition = 0;
                mediaController.onCompletion(mediaPlayer);
            }
        });
        videoView.setOnPreparedListener(mediaController);

        mediaController.setSeekbarDraggable(false);
        mediaController.setVisibilityListener(new DdVideoPlayerControllerVisibilityListener() {
            @Override
            public void onControlsVisibilityChange(final boolean visible) {
                // System bars are shown and hidden together with the controls and both buttons.
                setSystemUiVisible(visible);
                if (visible) {
                    transparentButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    transparentButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                }
            }
        });

        // A fresh launch sets the source and starts at once; a recreated instance only restores
        // the position and leaves opening the video to onResume. Example: a saved -1 (video never
        // played) is raised to 0, so onResume reopens from the start.
        if (savedInstanceState == null) {
            videoView.setVideo("http://files.example/media/intro_v3.mp4");
            videoView.start();
        } else {
            savedPosition = savedInstanceState.getInt("current_position", 0);
            if (savedPosition < 0) {
                savedPosition = 0;
            }
        }
    }

    @Override
    public final boolean isFullScreenActivity() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean needPassing = true;
        // Volume keys adjust the music stream, with an audible click, and return true without
        // reaching super. All other keys keep the default handling.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            needPassing = super.onKeyDown(keyCode, event);
        } else {
            int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    direction,
                    AudioManager.FLAG_PLAY_SOUND);
        }
        return needPassing;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean needPassing = true;
        // Volume key releases are also reported as handled, matching the presses consumed in
        // onKeyDown.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            needPassing = super.onKeyUp(keyCode, event);
        }
        return needPassing;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same value onPause computes, so the order of these two callbacks does not
        // change what is stored. Example: paused at 42 s, both store 42, and the new instance
        // reopens at 42.
        outState.putInt("current_position", getPlaybackPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
        savedPosition = getPlaybackPosition();
    }

    private int getPlaybackPosition() {
        // While the player is in a playback state its live position wins. Otherwise the last
        // stored value is returned, which may still be -1.
        return videoView.isInPlaybackState() ? videoView.getCurrentPositionInSeconds() : savedPosition;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens only when a position is known and the player is not in a playback state, so a
        // video already started in onCreate is not opened twice.
        if (savedPosition >= 0 && !videoView.isInPlaybackState()) {
            videoView.videoPath = null;
            videoView.openVideoAt(Uri.parse("http://files.example/media/intro_v3.mp4"), savedPosition);
        }
    }

    final void setSystemUiVisible(final boolean visible) {
        final int newVis;
        if (visible) {
            // Visible mode keeps only the layout flags, so content stays laid out under the shown
            // bars. Hidden mode also dims the bars, hides navigation and goes full screen.
            newVis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            newVis = View.SYSTEM_UI_FLAG_LOW_PROFILE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(newVis);
        // Each call replaces the listener set by the previous call.
        decorView.setOnSystemUiVisibilityChangeListener(new
                                                                View.OnSystemUiVisibilityChangeListener() {
                                                                    @Override
                                                                    public void onSystemUiVisibilityChange(int visibility) {
                                                                        // Any visibility change that lacks LOW_PROFILE shows
                                                                        // the controls for 3000 ms and brings both buttons
                                                                        // back.
                                                                        if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                                                                            mediaController.showControls(3000);
                                                                            transparentButton.setVisibility(View.VISIBLE);
                                                                            closeButton.setVisibility(View.VISIBLE);
                                                                        }
                                                                    }
                                                                });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                finish();
                break;
            case R.id.goto_transparent_button:
                // Pauses and keeps this activity in the stack, so leaving the transparent screen
                // returns here.
                videoView.pause();
                startActivity(new Intent(this, VideoSlideTransparentActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is released after super.onDestroy has run.
        videoView.releasePlayback();
    }
}
