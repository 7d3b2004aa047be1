package com.alibaba.doraemon.audio.opus;

/**
 * Player of opus (ogg) voice files.
 */
public interface IOpusPlayer {

    /** Called once playback has started. */
    interface OnPreparedListener {
        void onPrepared(IOpusPlayer player);
    }

    /** Called when playback reached the end (or stopped after an unhandled error). */
    interface OnCompletionListener {
        void onCompletion(IOpusPlayer player);
    }

    /** Called on a playback error; return true when handled, so no completion follows. */
    interface OnErrorListener {
        boolean onError(IOpusPlayer player, int what, int extra);
    }

    void play(String filePath);

    /** Starts playing the file from the given position. */
    void play(String filePath, int milliseconds);

    void pause();

    void resume();

    void seekTo(int milliseconds);

    void stop();

    boolean isPlaying();

    /** Length of the file in milliseconds. */
    long getDuration();

    /** Play position in milliseconds. */
    long getCurrentPosition();

    /** File being played. */
    String getPlayPath();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);
}
