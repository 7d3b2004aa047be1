/*
 * Receives the outcome of a call as a Result holding either a value or an error.
 */
package com.calteno.open.foundation.utils.service;

public interface ICallback<T> {
    void onResult(Result<T> result);
}
