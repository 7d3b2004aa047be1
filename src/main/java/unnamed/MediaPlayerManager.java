package unnamed;

import android.media.MediaPlayer;

/** The one media player that plays attachments (audio/video files) of ding comments; a page stops it when hidden. */
public final class MediaPlayerManager {
    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();

    private MediaPlayer player;

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Plays the file or URL, stopping what played before. */
    public synchronized void play(String source) throws java.io.IOException {
        stop();
        player = new MediaPlayer();
        player.setDataSource(source);
        player.setOnCompletionListener(mp -> stop());
        player.prepare();
        player.start();
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ignored) {
                // not prepared yet: release still frees it
            }
            player.release();
            player = null;
        }
    }
}
