/*
 * Callback for an asynchronous result, receiving either the data or an error type and message.
 */
package com.calteno.open.base.listener;

public interface AsyncCallback<T> {

    void onSuccess(T data);

    void onError(String type, String message);
}
