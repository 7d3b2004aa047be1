/*
 * Core playback control and status contract; positions and durations are long values, and the
 * seekTo parameter is named msec.
 */
package com.calteno.open.audio.interfaces;

public interface IAudioPlayer {
    void start();

    void pause();

    void seekTo(long msec);

    void seekTo(long msec, boolean accurate);

    void setAudioSpeed(float speed);

    long getCurrentPosition();

    long getDuration();

    void release();

    int getState();

    float getAudioSpeed();

    String getSdkName();

    String getSdkVersion();

}
