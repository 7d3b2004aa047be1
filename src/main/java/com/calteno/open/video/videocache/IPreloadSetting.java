package com.calteno.open.video.videocache;

/**
 * Reports whether preloading is enabled and whether a preload should happen.
 */
public interface IPreloadSetting {
    boolean isPreloadEnable();

    boolean shouldPreload();
}
