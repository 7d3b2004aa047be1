/*
 * Holds one request state with its payload or error details. Static factories set status together
 * with the fields that state uses: success and placeholder carry data, the failure variants carry
 * code and/or msg, and loading carries nothing. Unassigned fields keep Java defaults, so code is 0
 * and data and msg are null. equals and hashCode cover all four fields, so events compare by
 * content.
 */
package com.calteno.mvvm.livedata.pojo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class RequestEvent<T> {
    @NonNull
    public Status status;
    @Nullable
    public T data;
    /**
     * Defaults to 0 when the failure factory took no code, which looks the same as an explicit
     * code of 0.
     */
    public int code;
    @Nullable
    public String msg;

    public static <T> RequestEvent<T> failure(int code, @Nullable String msg) {
        RequestEvent<T> requestEvent = new RequestEvent<>();
        requestEvent.status = Status.FAILURE;
        requestEvent.code = code;
        requestEvent.msg = msg;
        return requestEvent;
    }

    /**
     * msg is left null, so failure(404) and failure(404, null) are equal.
     */
    public static <T> RequestEvent<T> failure(int code) {
        RequestEvent<T> requestEvent = new RequestEvent<>();
        requestEvent.status = Status.FAILURE;
        requestEvent.code = code;
        return requestEvent;
    }

    public static <T> RequestEvent<T> failure(@Nullable String msg) {
        RequestEvent<T> requestEvent = new RequestEvent<>();
        requestEvent.status = Status.FAILURE;
        requestEvent.msg = msg;
        return requestEvent;
    }

    public static <T> RequestEvent<T> failure() {
        RequestEvent<T> requestEvent = new RequestEvent<>();
        requestEvent.status = Status.FAILURE;
        return requestEvent;
    }

    public static <T> RequestEvent<T> loading() {
        RequestEvent<T> requestEvent = new RequestEvent<>();
        requestEvent.status = Status.LOADING;
        return requestEvent;
    }

    /**
     * data is stored as given, including null.
     */
    public static <T> RequestEvent<T> placeholder(T data) {
        RequestEvent<T> requestEvent = new RequestEvent<>();
        requestEvent.status = Status.PLACEHOLDER;
        requestEvent.data = data;
        return requestEvent;
    }

    public static <T> RequestEvent<T> success(T data) {
        RequestEvent<T> requestEvent = new RequestEvent<>();
        requestEvent.status = Status.SUCCESS;
        requestEvent.data = data;
        return requestEvent;
    }

    @Override
    public boolean equals(Object o) {
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain RequestEvent.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RequestEvent<?> that = (RequestEvent<?>) o;
        return code == that.code &&
                status == that.status &&
                Objects.equals(data, that.data) &&
                Objects.equals(msg, that.msg);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal events share a hash.
        return Objects.hash(status, data, code, msg);
    }

    @Override
    public String toString() {
        // msg is wrapped in quotes, so a null message prints as 'null'.
        return "RequestEvent{" +
                "status=" + status +
                ", data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
