/*
 * Receives a call's reply headers and data, or its ResultError.
 */
package com.selrovel.idl.client;

import com.selrovel.idl.service.ResultError;

import java.util.Map;

public interface RequestListener<T> {

    void onSuccess(Map<String, String> headers, T data);

    void onFailure(ResultError error);
}
