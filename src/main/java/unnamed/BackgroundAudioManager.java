/*
 * Drives one process-wide MediaPlayer. setSource tears down the old player, builds a new one with
 * its listeners and prepares it asynchronously. play, pause and stop act on the player only once
 * it is prepared; before that, play only records the wish in playWhenPrepared. Every state change
 * goes through changeState, which stores the state, tells the listener, and keeps a one-second
 * progress task scheduled on the main looper only while playing. Public methods are synchronized
 * on the instance.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.audio.OnPlayListener;

import java.io.IOException;

/**
 * The one background audio player of the mini apps: a MediaPlayer for the current source, its
 * state, and a listener told of every state change and of the progress while playing.
 * States: 0 idle, 1 playing, 2 stopped, 3 paused, 6 completed.
 */
public class BackgroundAudioManager {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 6;

    private static final long PROGRESS_INTERVAL_MS = 1000L;
    private static BackgroundAudioManager sInstance;

    public MediaPlayer player;
    public String currentSrc;
    /**
     * Volatile so the progress task and other readers see the latest state without taking the
     * lock.
     */
    public volatile int state = STATE_IDLE;

    private OnPlayListener listener;
    private boolean prepared;
    /**
     * Set by setSource and play, cleared by pause and stop, so a pause that comes before
     * preparation finishes keeps playback from starting.
     */
    private boolean playWhenPrepared;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself once playback is no longer in the playing state
            // or the listener is gone.
            if (player != null && state == STATE_PLAYING && listener != null) {
                try {
                    listener.onProgressListener(currentSrc, player.getCurrentPosition(), player.getDuration());
                } catch (IllegalStateException ignore) {
                    // The player was released meanwhile.
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized BackgroundAudioManager getInstance() {
        if (sInstance == null) {
            sInstance = new BackgroundAudioManager();
        }
        return sInstance;
    }

    /** Replaces the source and starts loading it; playback starts when it is ready. */
    public synchronized void setSource(String src, OnPlayListener playListener) {
        // Releases the old player and resets prepared and state before the new source is set up.
        releasePlayer();
        this.listener = playListener;
        this.currentSrc = src;
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onPlayerPrepared(mp);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                changeState(STATE_COMPLETED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                changeState(STATE_STOPPED);
                if (listener != null) {
                    listener.onPlayErrorListener(currentSrc, OnPlayListener.MEDIA_PLAYER_ERROR,
                            "what=" + what + " extra=" + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        player = mediaPlayer;
        prepared = false;
        playWhenPrepared = true;
        if (listener != null) {
            listener.onRequestStart(src);
        }
        try {
            mediaPlayer.setDataSource(src);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            changeState(STATE_STOPPED);
            if (listener != null) {
                listener.onPlayErrorListener(src, OnPlayListener.IO_ACCESS_ERROR, String.valueOf(e.getMessage()));
            }
        }
    }

    public synchronized void play() {
        if (player == null) {
            return;
        }
        // Remembered until onPlayerPrepared, which calls play again.
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        if (state == STATE_STOPPED) {
            // A stopped player starts again from the beginning.
            player.seekTo(0);
        }
        player.start();
        changeState(STATE_PLAYING);
    }

    public synchronized void pause() {
        playWhenPrepared = false;
        if (player != null && prepared && state == STATE_PLAYING) {
            player.pause();
            changeState(STATE_PAUSED);
        }
    }

    public synchronized void stop() {
        playWhenPrepared = false;
        // In idle or completed state the player is left alone, but the state still becomes stopped
        // and the listener is told.
        if (player != null && prepared && (state == STATE_PLAYING || state == STATE_PAUSED)) {
            player.pause();
            player.seekTo(0);
        }
        changeState(STATE_STOPPED);
    }

    private synchronized void onPlayerPrepared(MediaPlayer mp) {
        // Ignores a prepared callback from a player that a later setSource has already replaced.
        if (mp != player) {
            return;
        }
        prepared = true;
        if (listener != null) {
            listener.onRequestFinsh(currentSrc, 0);
        }
        if (playWhenPrepared) {
            play();
        }
    }

    private void changeState(int newState) {
        state = newState;
        // Removing first leaves at most one progress task pending, even when play is called twice
        // in a row.
        handler.removeCallbacks(progressTask);
        if (newState == STATE_PLAYING) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }
        if (listener != null) {
            listener.onPlayStateListener(currentSrc, newState);
        }
    }

    /**
     * Resets the state to idle without telling the listener.
     */
    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        state = STATE_IDLE;
    }
}
