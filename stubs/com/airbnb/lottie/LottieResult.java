/*
 * Stand-in for com.airbnb.lottie.LottieResult (Airbnb Lottie animation library, fork used by the
 * project). Holds either a value or the exception that stopped producing it.
 */
package com.airbnb.lottie;

import androidx.annotation.Nullable;

public final class LottieResult<V> {

    @Nullable
    private final V value;
    @Nullable
    private final Throwable exception;

    public LottieResult(V value) {
        this.value = value;
        this.exception = null;
    }

    public LottieResult(Throwable exception) {
        this.exception = exception;
        this.value = null;
    }

    @Nullable
    public V getValue() {
        return value;
    }

    @Nullable
    public Throwable getException() {
        return exception;
    }
}
