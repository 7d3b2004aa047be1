package com.youku.multiscreen.callback;

/**
 * Result of {@link com.youku.multiscreen.MultiScreen}'s getPlaySpeedAsync: the native DLNA layer calls exactly
 * one of these methods, on its own thread, once the renderer answered or the request failed.
 */
public interface GetPlaySpeedCallback {
    void success(String playSpeed);

    void failure(int errorCode);
}
