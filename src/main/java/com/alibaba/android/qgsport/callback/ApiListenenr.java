/*
 * Generic callback that delivers either a typed success result or an Error.
 */
package com.alibaba.android.qgsport.callback;

public interface ApiListenenr<T> {
    void onSuccess(T result);

    void onError(Error error);
}
