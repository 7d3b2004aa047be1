/*
 * Previews a local video file with Android's MediaPlayer, rendering into a TextureView, with a
 * centered play button, a bottom gradient shade and a progress bar. play(path) sets the data
 * source and prepares asynchronously. onPrepared then sizes the texture to the device width and
 * the video's aspect ratio, attaches a surface, and starts playback unless the app is in the
 * background. The flags prepared, completed and inBackground gate taps, seeks and auto-start. A
 * handler runnable polls the position every 500 ms while playing and is removed on pause,
 * completion, seek drag and detach. Attach and detach register and unregister the app-state
 * listener, and detach also releases the player and surfaces.
 */
package com.alibaba.android.uc.business.ugc.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.service.video.controller.view.UgcShortVideoProgressbar;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.ugc.IUgcEntry;
import com.calteno.open.video.controller.view.constant.PlayerViewId;

import java.io.File;

public class UgcVideoPreviewWithSys extends FrameLayout implements IUgcEntry.IVideoView, AppStateListener {

    /**
     * Created once in initPlayer and released in onDetachedFromWindow.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Bound to the looper of the thread that constructs the view; it drives the polling loop in
     * progressUpdater.
     */
    private Handler handler = new Handler();
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Pushes the current position against the stored duration and then reposts itself, so
            // one post keeps the loop running until removeCallbacks is called.
            progressBar.notifyPositionChanged(
                    false, false, duration, mediaPlayer.getCurrentPosition(), true);
            handler.postDelayed(progressUpdater, 500);
        }
    };

    /**
     * Duration in milliseconds, read in onPrepared and 0 before that; it is passed to the bar as
     * the total length and as the end position on completion.
     */
    private int duration;

    private TextureView textureView;
    /**
     * Last texture delivered by the listener, kept so onPrepared can build a surface when the
     * texture arrived first, and released on detach.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private ImageView playButton;

    private View shadeView;
    private UgcShortVideoProgressbar progressBar;

    public UgcVideoPreviewWithSys(@NonNull Context context) {
        super(context);
        // Views are added in this order: the texture first, then the button, then the shade and
        // bar, so the controls draw above the video.
        initPlayer(context);
        initPlayButton(context);
        initControls(context);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before onPrepared are ignored, because the MediaPlayer calls below are only
                // valid once it is prepared.
                if (!prepared) return;
                if (completed) {
                    // After completion, MediaPlayer.start plays again from the beginning, and
                    // passing true makes the bar show 0 instead of the old position.
                    startPlayback(true);
                } else if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback(false);
                }
            }
        });
        if (Foundation.isDebug()) {
            ToastManager.getInstance().showToast("系统播放器预览", Toast.LENGTH_SHORT);
        }
    }

    private void initPlayButton(Context context) {
        playButton = new ImageView(context);
        // Hidden until playback is paused, completes, or is prepared while the app is in the
        // background.
        playButton.setVisibility(GONE);
        playButton.setId(PlayerViewId.VIDEO_CONTROL_VIEW_PLAY_BTN);
        playButton.setImageResource(R.drawable.ugc_video_play);
        int wh = ResHelper.dpToPxI(96.0f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                wh, wh);
        params.gravity = Gravity.CENTER;
        addView(playButton, params);
    }

    private void initControls(Context context) {
        shadeView = new View(context);
        // A vertical gradient from the transparent color to the black color at the alpha_75 value,
        // 120 dp tall at the bottom behind the progress bar.
        shadeView.setBackground(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                ResHelper.getColor(R.color.common_default_translate),
                ResHelper.getColor(R.integer.alpha_75, R.color.common_default_black_color)
        }));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(120.f));
        params.gravity = Gravity.BOTTOM;
        addView(shadeView, params);

        progressBar = new UgcShortVideoProgressbar(context);
        progressBar.setVisibility(VISIBLE);
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(60.0f));
        params.gravity = Gravity.BOTTOM;
        // The 60 dp bar sits 30 dp above the bottom edge, inside the 120 dp shade.
        params.bottomMargin = ResHelper.dpToPxI(30.f);
        addView(progressBar, params);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops while the user drags, so timer updates do not move the thumb under
                // the finger.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!prepared) return;
                // Seeks to the released thumb position and resumes; startPlayback also clears
                // completed and restarts polling.
                mediaPlayer.seekTo(seekBar.getProgress());
                startPlayback(false);
            }
        });
    }

    private void pausePlayback() {
        // Callbacks are removed first, so no position update fires after the pause.
        handler.removeCallbacks(progressUpdater);
        playButton.setVisibility(VISIBLE);
        mediaPlayer.pause();
    }

    private void startPlayback(boolean replay) {
        // Clearing completed makes the next tap pause rather than replay.
        completed = false;
        playButton.setVisibility(INVISIBLE);
        mediaPlayer.start();
        progressBar.notifyPositionChanged(
                false, false, duration, replay ? 0 : mediaPlayer.getCurrentPosition(), true);
        handler.postDelayed(progressUpdater, 500);
    }

    private void initPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int i, int i1) {
                updateSurface(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
                // Returning false leaves releasing the texture to this class, which does so in
                // onDetachedFromWindow.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
                updateSurface(surfaceTexture);
            }

            // Releases any previous Surface before wrapping the new texture and handing it to the
            // player.
            private void updateSurface(@NonNull SurfaceTexture surfaceTexture) {
                UgcVideoPreviewWithSys.this.surfaceTexture = surfaceTexture;
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                surface = new Surface(UgcVideoPreviewWithSys.this.surfaceTexture);
                mediaPlayer.setSurface(surface);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Combined with the height set in onPrepared, this centers a shorter video vertically.
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(textureView, params);

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Moves the bar to the end and stops polling; the completed flag makes the next
                // tap restart.
                progressBar.notifyPositionChanged(
                        false, false, duration, duration, true);
                handler.removeCallbacks(progressUpdater);
                playButton.setVisibility(VISIBLE);
                completed = true;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                float videoWidth = UgcVideoPreviewWithSys.this.mediaPlayer.getVideoWidth();
                float videoHeight = UgcVideoPreviewWithSys.this.mediaPlayer.getVideoHeight();

                duration = UgcVideoPreviewWithSys.this.mediaPlayer.getDuration();

                // Width becomes the device width and height keeps the aspect ratio; for example, a
                // 1080 px wide device and a 720x1280 video give 1080 * 1280 / 720 = 1920 px.
                if (videoWidth > 0 && videoHeight > 0) {
                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) textureView.getLayoutParams();
                    layoutParams.width = SystemInfo.INSTANCE.getDeviceWidth(getContext());
                    layoutParams.height = (int) (SystemInfo.INSTANCE.getDeviceWidth(getContext()) * videoHeight / videoWidth);

                    textureView.setLayoutParams(layoutParams);
                }
                // Rebuilds the surface when the texture became available before preparation
                // finished.
                if (surfaceTexture != null) {
                    if (surface != null) {
                        surface.release();
                        surface = null;
                    }
                    surface = new Surface(surfaceTexture);
                    mediaPlayer.setSurface(surface);
                }
                // Set before playback starts, so the tap and seek guards open from here on.
                prepared = true;
                // Playback starts automatically once prepared, unless the app is in the background.
                if (inBackground) {
                    playButton.setVisibility(VISIBLE);
                } else {
                    startPlayback(false);
                }
            }
        });
    }

    /**
     * Set by the completion listener and cleared by startPlayback; it chooses replay over resume
     * on tap.
     */
    private boolean completed;

    /**
     * Set once the player is prepared; start, pause and stop are only valid after that.
     */
    private boolean prepared;

    /**
     * Toggled by the app-state callbacks and read in onPrepared to decide whether to auto-start.
     */
    private boolean inBackground;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, paired with the unregister in onDetachedFromWindow.
        AppLifeCycleMonitor.registerAppStateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLifeCycleMonitor.unregisterAppStateListener(this);
        // Listener and polling are removed before the player is released, so no later callback
        // reaches a released player.
        handler.removeCallbacks(progressUpdater);
        // stop is called only after preparation, while release always runs.
        if (prepared) mediaPlayer.stop();
        mediaPlayer.release();
        if (surface != null) surface.release();
        if (surfaceTexture != null) surfaceTexture.release();
    }

    @Override
    public void onEnterBackground() {
        // The foreground callback only clears the background flag, so the video stays paused until
        // the user taps.
        inBackground = true;
        // isPlaying is only queried once prepared; pausePlayback also shows the play button and
        // stops polling.
        if (prepared && mediaPlayer.isPlaying()) pausePlayback();
    }

    @Override
    public void onEnterForeground() {
        inBackground = false;
    }

    public void reportScrollViewId(int hashCode) {

    }

    @Override
    public void play(String url) {
        // The argument is treated as a local file path and wrapped in a file Uri.
        Uri uri = Uri.fromFile(new File(url));
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            // Setup finishes in onPrepared; a failure here is reported with the exception message
            // and leaves prepared false, so taps stay ignored.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            UgcFireTrace.error(TOCTrackerMsgBean.builder()
                    .setBizType("UGC.Video.CoverEdit")
                    .setInvokeInfo("UgcVideoPreviewForSys", "play")
                    .setMsg(e.getLocalizedMessage())
                    .build());
        }
    }

}
