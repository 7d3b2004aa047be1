/*
 * Holds either a value or an error and is made only through the two static of factories, because
 * both constructors are private. get turns every non-value case into a throw, so a caller handles
 * a failure and a missing value in one catch.
 */
package com.calteno.open.foundation.utils.service;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class Result<T> {
    private static transient IpChange $ipChange;
    private final Throwable error;
    private final T value;

    /**
     * of(null) leaves both error and value null, so get throws "result is null".
     */
    private Result(T value) {

        this.error = null;
        this.value = value;
    }

    private Result(Throwable error) {
        this.error = error;
        this.value = null;
    }

    public T get() throws Throwable {
        if (AndroidInstantRuntime.support($ipChange, "39412")) {
            return (T) $ipChange.ipc$dispatch("39412", new Object[]{this});
        }

        // The error is checked first, and a value is returned only when it is non-null.
        if (error != null) {
            throw error;
        } else if (value == null) {
            throw new Throwable("result is null");
        } else {
            return value;
        }
    }

    public static <T> Result<T> of(T t) {
        if (AndroidInstantRuntime.support($ipChange, "39419")) {
            return (com.calteno.open.foundation.utils.service.Result<T>) $ipChange.ipc$dispatch("39419", new Object[]{t});
        }

        return new Result<>(t);
    }

    public static <T> Result<T> of(Throwable e) {
        if (AndroidInstantRuntime.support($ipChange, "39427")) {
            return (com.calteno.open.foundation.utils.service.Result<T>) $ipChange.ipc$dispatch("39427", new Object[]{e});
        }

        return new Result<>(e);
    }
}
