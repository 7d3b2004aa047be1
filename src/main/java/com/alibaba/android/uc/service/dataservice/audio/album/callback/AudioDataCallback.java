/*
 * Reports an audio request's outcome: an error code with a message, or a typed result.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.callback;

public interface AudioDataCallback<T> {
    void onError(String errorCode, String message);

    void onResponseSuccess(T t);
}
