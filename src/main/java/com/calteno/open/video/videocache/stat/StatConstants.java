/*
 * Integer codes for play-behavior statistics: an event id plus preload, auto-play and
 * preloaded-play flag values.
 */
package com.calteno.open.video.videocache.stat;

public class StatConstants {
    public interface PlayBehavior{
        int AC = 10031;
        int PRELOAD_ENABLE = 1;
        int PRELOAD_UNABLE = 2;
        int AUTO_PLAY = 0;
        int NOT_AUTO_PLAY = 1;
        int PRELOADED_PLAY = 0;
    }
}
