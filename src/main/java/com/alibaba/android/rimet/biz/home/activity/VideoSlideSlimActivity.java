/*
 * Plays a video in a full-screen window and reveals two buttons, open full view and dismiss. They
 * appear after 5000 ms or as soon as playback completes, whichever comes first. The delayed reveal
 * goes through a Handler whose messages are dropped on completion and in onDestroy. Back is
 * ignored, so the screen is left only through one of the buttons, each of which releases playback
 * before finishing.
 */
package com.alibaba.android.rimet.biz.home.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.rimet.BaseActivity;
import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.video.view.DdTextureVideoView;

public class VideoSlideSlimActivity extends BaseActivity implements View.OnClickListener {

    DdTextureVideoView videoView;
    private TextView openFullButton;
    private TextView dismissButton;
    private Handler handler;

    private final int showButtonsWhat = 1000;
    private final int showButtonsDelayMs = 5000;
    /**
     * Consumes every message but acts only on showButtonsWhat, by showing both buttons.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message message) {
            switch (message.what) {
                case showButtonsWhat:
                    openFullButton.setVisibility(View.VISIBLE);
                    dismissButton.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_slide_slim);
        afterSetContentView();

        videoView = (DdTextureVideoView) findViewById(R.id.video_view);
        openFullButton = (TextView) findViewById(R.id.open_full);
        dismissButton = (TextView) findViewById(R.id.dismiss_slide);
        openFullButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);

        handler = new Handler(callback);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mediaPlayer) {
                openFullButton.setVisibility(View.VISIBLE);
                dismissButton.setVisibility(View.VISIBLE);
                // Both buttons are already visible, so the pending delayed reveal is dropped.
                handler.removeCallbacksAndMessages(null);
            }
        });

        // The delayed reveal is scheduled only when the layout leaves the button hidden.
        if (openFullButton.getVisibility() != View.VISIBLE) {
            handler.sendEmptyMessageDelayed(showButtonsWhat, showButtonsDelayMs);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the video if it has left its playback state, then starts it on every resume.
        if (!videoView.isInPlaybackState()) {
            videoView.reopenVideo();
        }
        videoView.start();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_full:
                // Playback here is released before the full-screen activity starts.
                videoView.releasePlayback();
                startActivity(new Intent(this, VideoSlideFullActivity.class));
                finish();
                break;
            case R.id.dismiss_slide:
                videoView.releasePlayback();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first so the callback cannot touch the buttons after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        videoView.releasePlayback();
        super.onDestroy();
    }
}
