package com.youku.multiscreen.callback;

/**
 * Result of {@link com.youku.multiscreen.MultiScreen}'s control actions (start, stop, seek, play, pause, volume, mute, authentication): the native DLNA layer calls exactly
 * one of these methods, on its own thread, once the renderer answered or the request failed.
 */
public interface ActionCallback {
    void success();

    void failure(int errorCode);
}
