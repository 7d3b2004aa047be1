package com.youku.multiscreen.callback;

/**
 * Result of {@link com.youku.multiscreen.MultiScreen}'s getTransportStateAsync: the native DLNA layer calls exactly
 * one of these methods, on its own thread, once the renderer answered or the request failed.
 */
public interface GetTransportStateCallback {
    void success(String state);

    void failure(int errorCode);
}
