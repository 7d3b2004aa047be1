/*
 * Shows a full-screen screen that ignores back and plays a video from the app assets while a
 * progress bar fills over a fixed ten seconds. onCreate opens the asset and registers listeners:
 * preparation starts playback and the bar, the first frame hides the loading panel, a pause
 * callback sets the shared paused flag, and completion calls goHome. Any setup failure also calls
 * goHome, which finishes the activity and stores true under xuexi_login_upgrade. onResume restarts
 * playback when paused is set, and onDestroy releases the player.
 */
package com.alibaba.android.rimet.biz.home.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.video.view.CustomVideoView;

import unnamed.AppContextProvider;
import unnamed.OnPlayStateListener;
import unnamed.StorageUtils;
import unnamed.TraceLog;

/**
 * 登录后打开的升级页，视频播放
 */
public class LoginUpgradeActivity extends Activity {
    final String tag = getClass().getSimpleName();
    CustomVideoView videoView;
    ImageView coverImage;
    View loadingView;
    ProgressBar progressBar;
    /**
     * Set by the onVideoPause callback. onPrepared checks it to hold back playback, and onResume
     * checks it to restore playback.
     */
    boolean paused;
    private String videoFileName = "xuexi_upgrade_video.mov";              // asset 下的视频名称

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(2131690318);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.login_upgrade_activity);

        // Also called in every onResume, so the bars are hidden again whenever the activity
        // returns to the foreground.
        hideSystemUi();

        videoView = (CustomVideoView) findViewById(R.id.videoview);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        loadingView = findViewById(R.id.loading_panel);

        this.progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        // Matches PROGRESS_MAX, so the animation in onPrepared fills the bar exactly from empty to
        // full.
        this.progressBar.setMax(10000);

        // Catching Throwable means a missing asset or any setup error moves the user on through
        // goHome instead of leaving a blank screen.
        try {
            AssetFileDescriptor videoFD = getAssets().openFd(videoFileName);
            videoView.setVideo(videoFD);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // If the activity was paused before the player became ready, playback is not
                    // started here; onResume starts it instead.
                    if (videoView != null && !paused) {
                        TraceLog.info(tag, "onPrepared success start to play", tag);
                        videoView.start();
                        // The bar runs from 0 to 10000 in 10000 ms, one unit per millisecond,
                        // whatever the actual video length.
                        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, PROGRESS_MAX).setDuration(PROGRESS_DURATION);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();
                    }
                }
            });
            videoView.setOnPlayStateListener(new OnPlayStateListener() {
                @Override
                public void onVideoFirstFrameRendered() {
                    TraceLog.info(tag, "onFirstVideoFrameRendered", tag);
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onVideoPlay() {
                    TraceLog.info(tag, "onPlay", tag);
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoPause() {
                    TraceLog.info(tag, "onPause", tag);
                    paused = true;
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    TraceLog.info(tag, "onCompletion", tag);
                    coverImage.setVisibility(View.GONE);
                    goHome();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            TraceLog.info(tag, "init " + " init failed:" + e.getMessage(), tag);
            goHome();
        }
    }

    private static final int PROGRESS_MAX = 10000;
    private static final int PROGRESS_DURATION = 10000;

    /**
     * Processes the xuexi_logintip_ext extra, finishes the activity with the same transition
     * resource for enter and exit, and then stores the flag.
     */
    final void goHome() {
        TraceLog.info(tag, "gohome", tag);
        StorageUtils.processExtra(AppContextProvider.getInstance().getContext(), "xuexi_logintip_ext");
        finish();
        overridePendingTransition(2131034152, 2131034152);
        StorageUtils.putBoolean("xuexi_login_upgrade", true);
    }

    @Override
    public void onBackPressed() {
        // back navigation is ignored on this screen
    }

    /**
     * On API 14 to 18 a raw flag value is set on the decor view. On API 19 and later the
     * navigation and status bars are hidden in sticky immersive mode. Below API 14 nothing
     * happens, and an OutOfMemoryError is logged rather than thrown.
     */
    private void hideSystemUi() {
        if (getWindow() != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    getWindow().getDecorView().setSystemUiVisibility(8);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    View decor = getWindow().getDecorView();
                    if (decor != null) {
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            } catch (OutOfMemoryError e) {
                TraceLog.error(tag, "hideBottomUIMenu failed OOM", tag);
            }
        }
    }

    /**
     * An exception here leads to goHome, and super.onResume runs after the work either way.
     */
    @Override
    protected void onResume() {
        try {
            hideSystemUi();
            if (videoView != null && paused) {
                videoView.restorePlayback();
                videoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.error(tag, "onResume Exception:" + e.getMessage(), tag);
            goHome();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing here does not set paused directly; that flag changes only through the
        // onVideoPause callback.
        try {
            if (videoView != null) {
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.error(tag, "onPause Exception:" + e.getMessage(), tag);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            if (videoView != null) {
                videoView.releasePlayer();
            }
        } catch (Exception e) {
            TraceLog.error(tag, "onDestroy Exception:" + e.getMessage(), tag);
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
