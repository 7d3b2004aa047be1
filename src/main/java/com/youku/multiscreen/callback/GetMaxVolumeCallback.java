package com.youku.multiscreen.callback;

/**
 * Result of {@link com.youku.multiscreen.MultiScreen}'s getMaxVolumeAsync: the native DLNA layer calls exactly
 * one of these methods, on its own thread, once the renderer answered or the request failed.
 */
public interface GetMaxVolumeCallback {
    void success(int volume);

    void failure(int errorCode);
}
