package com.youku.multiscreen.callback;

/**
 * Result of {@link com.youku.multiscreen.MultiScreen}'s getCurrentPositionAsync (position in ms): the native DLNA layer calls exactly
 * one of these methods, on its own thread, once the renderer answered or the request failed.
 */
public interface GetCurrentPositionCallback {
    void success(long position);

    void failure(int errorCode);
}
