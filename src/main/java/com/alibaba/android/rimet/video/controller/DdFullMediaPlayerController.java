/*
 * A full-screen video overlay that inflates its own layout and wires play/pause, seek, replay and
 * retry controls to a DdVideoPlayer supplied through setMediaPlayer. One Handler drives all timed
 * work: message 2 is the progress tick, 1 auto-hides the controls, and 3 and 4 show and hide the
 * volume panel. Player callbacks (onBuffer, onPlay, onPause, onPrepared, onCompletion, onError)
 * switch among the loading, controls, replay and retry views. setMediaPlayer must be called before
 * the controls are shown or touched, because the tick, toggle and seek paths use mediaPlayer
 * without a null check. A volume broadcast receiver is registered on attach and unregistered on
 * detach.
 */
package com.alibaba.android.rimet.video.controller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.calteno.open.splashscreen.player.DdPlayerController;
import com.calteno.open.splashscreen.player.DdVideoPlayer;
import com.calteno.open.splashscreen.player.DdVideoPlayerControllerVisibilityListener;
import com.calteno.open.splashscreen.player.DdVideoStateListener;

import java.util.Formatter;
import java.util.Locale;

public final class DdFullMediaPlayerController extends RelativeLayout implements DdPlayerController, DdVideoStateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    public static final String TAG = "PlayerController";

    public static final int ONE_FINGER					= 1;
    /**
     * The seek bar runs from 0 to this value, so each step is a thousandth of the duration; a
     * 120000 ms video moves 120 ms per step.
     */
    public static final int MAX_VIDEO_PROGRESS          = 1000;
    public static final int SKIP_VIDEO_PROGRESS         = 100;
    public static final int DEFAULT_VIDEO_START			= 0;

    private AudioManager audioManager;

    private DdVideoPlayer mediaPlayer;
    private DdVideoPlayerControllerVisibilityListener visibilityListener;
    private ObjectAnimator fadeAnimator;

    private RelativeLayout volumeLayout;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ProgressBar volumeBar;
    private ProgressBar loadingBar;
    private TextView retryText;
    private TextView replayText;
    private TextView currentTimeText;
    private TextView totalTimeText;

    private SeekBar seekBar;
    private View bottomRoot;
    private View controlsView;

    private RelativeLayout validRoot;
    private Formatter formatter;

    private StringBuilder timeBuilder;
    /**
     * Becomes false as soon as a fade-out starts, not when it ends, so validRoot can still be
     * visible during the 500 ms fade.
     */
    private boolean showing;
    /**
     * True while the user holds the seek thumb; while it is set, updateProgress, the tick and
     * fadeOut all do nothing.
     */
    private boolean dragging;
    /**
     * While false, progress changes that do not come from the user, such as updateProgress calling
     * setProgress, never seek the player.
     */
    private boolean seekEnabled;
    /**
     * When false, the seek bar's touch listener consumes every touch, so the thumb cannot be
     * dragged.
     */
    private boolean seekbarDraggable;
    private int lastSecond = -1;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    int pos = updateProgress();
                    // The tick reschedules itself only while not dragging, shown and playing;
                    // otherwise it stops until showControls or onStopTrackingTouch sends message 2
                    // again.
                    if (!dragging && showing && mediaPlayer.isPlaying()) {
                        msg = obtainMessage(2);
                        // Aligns the next tick with the next whole second: at position 12345 the
                        // delay is 1000 - 345 = 655 ms, so it fires near 13000.
                        sendMessageDelayed(msg, 1000 - pos % 1000);
                    }
                    break;
                case 1:
                    hide();
                    break;
                case 3:
                volumeLayout.setVisibility(VISIBLE);
                    break;
                case 4:
                volumeLayout.setVisibility(GONE);
                    break;
            }
        }

    };

    private boolean firstTimeLoading = true;

    /**
     * Shared by the play and pause buttons; only one of them is visible at a time, and each click
     * re-arms the three-second auto-hide.
     */
    private final View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            togglePlayPause();
            show(3000);
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            // An hour-long timeout keeps the controls up for the drag. The tick is stopped so it
            // does not move the thumb under the finger. A hide already pending is replaced by the
            // long timeout.
            show(3600000);
            dragging = true;
            handler.removeMessages(2);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Skips the echo of programmatic setProgress calls, so the periodic tick never seeks
            // the player.
            if (!fromUser && !seekEnabled) {
                return;
            }

            long duration = mediaPlayer.getDuration();
            // Computed in long to avoid int overflow: progress 250 on a 200000 ms video gives
            // 200000 * 250 / 1000 = 50000 ms.
            long newPosition = duration * progress / 1000L;
            mediaPlayer.seekTo((int) newPosition);
            if (currentTimeText != null)
                currentTimeText.setText(formatTime((int) newPosition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Cleared first because updateProgress returns early while dragging is set.
            dragging = false;
            updateProgress();
            updatePlayPauseButtons();
            // The seek may need to rebuffer, so the spinner stays up until a callback such as
            // onPlay or onPrepared hides it.
            showLoading();
            show(3000);
            handler.sendEmptyMessage(2);
        }
    };


    /**
     * Every volume-change broadcast refreshes the volume bar and shows the panel for about a
     * second.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            updateVolume();
        }
    };

    /**
     * Added only to fade-out animators; it makes the faded root GONE so it stops taking layout and
     * touches.
     */
    private Animator.AnimatorListener fadeListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            validRoot.setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public DdFullMediaPlayerController(Context context) {
        this(context, null);
    }

    public DdFullMediaPlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DdFullMediaPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Listeners are removed before cancel because cancel also dispatches onAnimationEnd, which
     * would otherwise hide a root that a new fade-in is bringing back.
     */
    private void cancelFade() {

        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
    }

    private void togglePlayPause() {

        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
        else
            mediaPlayer.start();

        updatePlayPauseButtons();
    }

    /**
     * Used by both the replay and retry texts. After showCompletedState has stopped the player, it
     * resumes it, re-enables the seek bar that was disabled, seeks to the current position and
     * starts again.
     */
    private void replay() {
        onBuffer();
        if(!mediaPlayer.isInPlaybackState()){
            mediaPlayer.resume();
        }
        seekBar.setEnabled(true);
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
        mediaPlayer.start();
        show();
    }

    /**
     * Stops playback and shows the replay text. show(0) brings up the overlay without queuing an
     * auto-hide, so it stays up until the user acts.
     */
    private void showCompletedState() {
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        hideLoading();
        hideRetry();
        showReplay();
        hideControlsView();
        mediaPlayer.stop();
        show(0);
    }

    /**
     * Like the completed state, it uses show(0) so the retry text stays visible with no auto-hide.
     */
    private void showRetry() {
        showRetryView();
        hideLoading();
        hideReplay();
        hideControlsView();
        show(0);
    }

    /**
     * Does nothing while dragging. The visibility listener gets false even when the controls were
     * already hidden.
     */
    private void fadeOut() {

        if (!dragging) {
            if (showing) {
                try {
                    handler.removeMessages(2);
                } catch (IllegalArgumentException e) {

                    Log.w("MediaController", "already removed");
                }

                showing = false;

                cancelFade();
                // Each fade starts from the root's current alpha, so a half-finished fade-in fades
                // out from where it stopped.
                fadeAnimator = createFadeOutAnimator();
                fadeAnimator.addListener(fadeListener);
                fadeAnimator.start();
            }

            if (visibilityListener != null)
                visibilityListener.onControlsVisibilityChange(false);
        }
    }

    private void hideLoading(){
        loadingBar.setVisibility(GONE);
    }

    private void hideControlsView(){
        controlsView.setVisibility(GONE);
    }

    private void hideReplay(){
        replayText.setVisibility(GONE);
    }

    private void hideRetry(){
        retryText.setVisibility(GONE);
    }

    /**
     * Runs from onFinishInflate after the layout is inflated into this view; every findViewById
     * below depends on that layout.
     */
    private void initViews() {

        audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        FrameLayout touchRoot = (FrameLayout) findViewById(R.id.media_controller_touch_root);
        // Consumes all touches on the root, and each ACTION_DOWN toggles between show and hide.
        touchRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    if (showing)
                        hide();
                    else
                        show();
                }
                return true;
            }
        });

        validRoot = (RelativeLayout) findViewById(R.id.media_controller_valid_root);

        controlsView = findViewById(R.id.media_controller_controls);

        playButton = (ImageButton) findViewById(R.id.ib_media_controller_play);
        playButton.requestFocus();
        playButton.setOnClickListener(playPauseClickListener);

        pauseButton = (ImageButton) findViewById(R.id.ib_media_controller_pause);
        pauseButton.setOnClickListener(playPauseClickListener);

        nextButton = (ImageButton) findViewById(R.id.ib_media_controller_next);
        previousButton = (ImageButton) findViewById(R.id.ib_media_controller_previous);

        seekBar = (SeekBar) findViewById(R.id.sb_media_controller_progress);
        seekBar.setMax(MAX_VIDEO_PROGRESS);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        seekBar.setMax(MAX_VIDEO_PROGRESS);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch before the SeekBar sees it, which blocks
                // dragging.
                return !seekbarDraggable;
            }
        });

        totalTimeText = (TextView) findViewById(R.id.tv_media_controller_time);
        currentTimeText = (TextView) findViewById(R.id.tv_media_controller_time_current);
        timeBuilder = new StringBuilder();
        // The Formatter appends into timeBuilder, which formatTime empties before each use.
        formatter = new Formatter(timeBuilder, Locale.getDefault());

        replayText = (TextView) findViewById(R.id.tv_replay);
        replayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replay();
            }
        });

        retryText = (TextView) findViewById(R.id.tv_retry);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replay();
            }
        });

        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        bottomRoot = findViewById(R.id.media_controller_bottom_root);

        this.volumeLayout = (RelativeLayout) findViewById(R.id.rl_volume);
        volumeBar = (ProgressBar) findViewById(R.id.pb_volume);
        // The bar's range is the music stream's own volume scale, so progress equals the stream's
        // volume index.
        volumeBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Controls stay hidden until a player callback such as onBuffer or onPrepared shows them.
        hideControlsView();
        seekbarDraggable = true;
    }

    /**
     * Both fades last 500 ms and animate only validRoot's alpha.
     */
    private ObjectAnimator createFadeOutAnimator() {

        return ObjectAnimator.ofFloat(validRoot, "alpha", new float[]{validRoot.getAlpha(), 0f}).setDuration(500);
    }

    private ObjectAnimator createFadeInAnimator() {

        return ObjectAnimator.ofFloat(validRoot, "alpha", new float[]{validRoot.getAlpha(), 1f}).setDuration(500);
    }

    private void registerVolumeReceiver() {

        IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        getContext().registerReceiver(volumeReceiver, intentFilter);
    }

    /**
     * Returns the playback position in ms, which the tick uses for alignment, or 0 when there is
     * no player or a drag is in progress. At position 30000 of 120000 the bar is set to 250; a
     * buffer of 40 percent sets the secondary progress to 400 of 1000.
     */
    private int updateProgress() {
        if (mediaPlayer == null || dragging) {
            return 0;
        }

        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // The long cast matters because 1000 * position overflows int past about 2147483
                // ms.
                long posValue = MAX_VIDEO_PROGRESS * ((long) position) / duration;
                seekBar.setProgress((int) posValue);
            }
            int percent = mediaPlayer.getBufferPercentage();
            seekBar.setSecondaryProgress((int) (percent * 10L));
        }

        // A negative duration leaves the existing total-time text in place unless that text is
        // still empty.
        if (totalTimeText != null && (duration >= 0 || TextUtils.isEmpty(totalTimeText.getText())))
            totalTimeText.setText(formatTime(duration));

        if (currentTimeText != null)
            currentTimeText.setText(formatTime(position));

        int secondPos = (position / 1000);
        if (lastSecond != secondPos) {

            lastSecond = secondPos;
        }
        return position;
    }


    /**
     * The visibility listener is told true only on the hidden-to-shown change, which is what
     * needDelayHide tracks.
     */
    public void showControls(int timeout) {

        boolean needDelayHide = false;
        // Fades in only on the hidden-to-shown change. The hide timer is re-armed with the given
        // timeout on every call.
        if (!showing) {
            updateProgress();
            if (playButton != null)
                playButton.requestFocus();

            showing = true;
            cancelFade();
            validRoot.setVisibility(VISIBLE);
            fadeAnimator = createFadeInAnimator();
            fadeAnimator.start();
            needDelayHide = true;
        }
        updatePlayPauseButtons();

        handler.sendEmptyMessage(2);

        // The message is obtained before removeMessages, but it is not yet queued, so it survives
        // the removal; a timeout of 0 leaves the controls up until hide is called.
        Message msg = handler.obtainMessage(1);
        handler.removeMessages(1);

        if (timeout != 0)
            handler.sendMessageDelayed(msg, timeout);

        if (!needDelayHide)
            return;

        if (visibilityListener != null)
            visibilityListener.onControlsVisibilityChange(true);
    }

    private void showLoading(){
          loadingBar.setVisibility(VISIBLE);
    }

    private void showControlsView(){
        controlsView.setVisibility(VISIBLE);
    }

    private void showReplay(){
        replayText.setVisibility(VISIBLE);
    }

    private void showRetryView(){
        retryText.setVisibility(VISIBLE);
    }

    /**
     * Hours appear only when non-zero: 3725000 ms gives 1:02:05, and 125000 ms gives 02:05.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        timeBuilder.setLength(0);

        // The result is copied with toString before the shared builder is cleared by the next
        // call.
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private void unregisterVolumeReceiver() {

        getContext().unregisterReceiver(volumeReceiver);
    }


    private void updatePlayPauseButtons() {

        // Before initViews or setMediaPlayer, the buttons are left as they are.
        if (playButton == null || mediaPlayer == null)
            return;

        boolean playing = mediaPlayer.isPlaying();

        if (playing){
            playButton.setVisibility(GONE);
            pauseButton.setVisibility(VISIBLE);
        }else{
            playButton.setVisibility(VISIBLE);
            pauseButton.setVisibility(GONE);
        }
    }

    /**
     * Removing the pending message 4 first means rapid volume changes keep the panel up until one
     * second after the last change.
     */
    private void updateVolume(){

        handler.removeMessages(4);
        this.volumeBar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        handler.sendEmptyMessage(3);
        handler.sendEmptyMessageDelayed(4, 1000);
    }

    /**
     * Cancels any pending auto-hide before fading, so a later timer cannot fire on controls that
     * are already hidden.
     */
    @Override
    public void hide() {

        handler.removeMessages(1);
        fadeOut();
    }

    /**
     * Stays true until the player reports its first rendered frame through
     * onFirstVideoFrameRendered.
     */
    public boolean isFirstTimeLoading() {
        return firstTimeLoading;
    }

    public boolean isShowing(){
        return showing;
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        // Registered here and unregistered in onDetachedFromWindow, so each attach is paired with
        // one detach.
        registerVolumeReceiver();
    }

    @Override
    public void onBuffer() {
        showLoading();
        hideReplay();
        hideRetry();
        showControlsView();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        showCompletedState();
    }

    @Override
    protected void onDetachedFromWindow() {

        unregisterVolumeReceiver();
        // Drops the tick, the hide and the volume messages, so none of them runs on a detached
        // view.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * An unknown error is treated as possibly network-related and shows the retry view; any other
     * error stops playback and shows the replay view. Both branches return true to report the
     * error as handled under the OnErrorListener contract.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        StringBuilder sb = new StringBuilder();
        sb.append("onError,what:").append(what).append(",extra:").append(extra);
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {

            if (!AndTools.isNetworkAvailable(getContext()))
                AndTools.showToast(R.string.dt_user_video_slide_net_error);

            updatePlayPauseButtons();
            showRetry();
            return true;
        }

        mediaPlayer.stop();
        showCompletedState();
        AndTools.showToast(R.string.dt_user_video_slide_unknown_error);
        return true;
    }

    @Override
    public boolean onStopWithExternalError(int errorType) {
        return false;
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        // Inflates into this view as the parent, so the controls become its children before
        // initViews looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.full_view_media_controller, this);
        initViews();
    }

    @Override
    public void onFirstVideoFrameRendered() {

        firstTimeLoading = false;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {

        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name to accessibility services instead of RelativeLayout's.
        event.setClassName(DdFullMediaPlayerController.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {

        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(DdFullMediaPlayerController.class.getName());
    }

    /**
     * Both pause and play leave the controls in the same view state and re-arm the three-second
     * auto-hide; the button icons follow the player's state through updatePlayPauseButtons.
     */
    @Override
    public void onPause() {
        hideLoading();
        hideReplay();
        hideRetry();
        showControlsView();
        show();
    }

    @Override
    public void onPlay() {
        hideLoading();
        hideReplay();
        hideRetry();
        showControlsView();
        show();
    }

    /**
     * Unlike onPlay, this does not show the overlay; it only switches the controls view back on.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        hideLoading();
        hideReplay();
        hideRetry();
        showControlsView();
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {

        // Keeps the controls up for three seconds but returns false, so the event is not consumed.
        show(3000);
        return false;
    }

    /**
     * The replay and retry texts are not affected by this flag.
     */
    @Override
    public void setEnabled(boolean enabled) {

        if (playButton != null)
            playButton.setEnabled(enabled);

        if (pauseButton != null)
            pauseButton.setEnabled(enabled);

        if (nextButton != null)
            nextButton.setEnabled(enabled);

        if (previousButton != null)
            previousButton.setEnabled(enabled);

        if (seekBar != null)
            seekBar.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public void setMediaPlayer(DdVideoPlayer player) {

        // Refreshes the buttons right away so they match whether the new player is already
        // playing.
        this.mediaPlayer = player;
        updatePlayPauseButtons();
    }

    public void setSeekbarDraggable(boolean draggable){
        this.seekbarDraggable = draggable;
    }

    @Override
    public void setVisibilityListener(DdVideoPlayerControllerVisibilityListener listener) {

        this.visibilityListener = listener;
    }

    /**
     * Uses the default three-second auto-hide.
     */
    @Override
    public void show() {
        show(3000);
    }

    @Override
    public void show(int timeout) {
        showControls(timeout);
    }

}
