/*
 * Playback control contract. Seeking takes int milliseconds, or long milliseconds for the accurate
 * form, alongside start, pause, stop, replay, cache and screen clearing, and destroy.
 */
package com.calteno.open.video.interfaces;

public interface IMediaProvider {
    void clearCache();

    void clearScreen();

    void seekTo(int msec);

    void accurateSeekTo(long msec);

    void start();

    void pause();

    void stop();

    void replay();

    void destroy();
}
