/*
 * Immutable pairing of a Status, optional data and a message, built only through the three
 * factories; only error sets a message, so loading and success carry null there.
 */
package com.alibaba.android.search.arch.baseresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A generic class that describes a data with a status
 */
public class Resource<T> {

    public final Status status;
    public final T data;
    public final String message;

    private Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> error(String message, @Nullable T data) {
        return new Resource<T>(Status.ERROR, data, message);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<T>(Status.LOADING, data, null);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    @NonNull
    @Override
    public String toString() {
        // Parts are joined without separators, so the output reads like status = SUCCESSmessage =
        // nulldata=...
        return "status = " + status + "message = " + message + "data=" + data;
    }

}
