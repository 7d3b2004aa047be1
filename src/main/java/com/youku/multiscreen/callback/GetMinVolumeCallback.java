package com.youku.multiscreen.callback;

/**
 * Result of {@link com.youku.multiscreen.MultiScreen}'s getMinVolumeAsync: the native DLNA layer calls exactly
 * one of these methods, on its own thread, once the renderer answered or the request failed.
 */
public interface GetMinVolumeCallback {
    void success(int volume);

    void failure(int errorCode);
}
