package com.youku.multiscreen.callback;

/**
 * Result of {@link com.youku.multiscreen.MultiScreen}'s getMediaInfoAsync: the native DLNA layer calls exactly
 * one of these methods, on its own thread, once the renderer answered or the request failed.
 */
public interface GetMediaInfoCallback {
    void success(String uri, String metadata, long duration);

    void failure(int errorCode);
}
