/*
 * Holds either a value or a Throwable, never both; get() rethrows the stored error, and also
 * throws when the value is null, so a Result built with a null value reads as a failure.
 */
package com.alibaba.android.uc.service.base;

public class Result<T> {

    private final Throwable error;
    private final T         value;

    private Result(T value) {
        this.error = null;
        this.value = value;
    }

    public static <T> Result<T> of(T value) {
        return new Result<>(value);
    }

    private Result(Throwable error) {
        this.error = error;
        this.value = null;
    }

    public static <T> Result<T> of(Throwable error) {
        return new Result<>(error);
    }

    public T get() throws Throwable {
        if (error != null) {
            throw error;
        }
        if (value == null) {
            throw new Throwable("result is null");
        }

        return value;
    }
}
