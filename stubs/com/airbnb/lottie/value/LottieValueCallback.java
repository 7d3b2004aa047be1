/*
 * Stand-in for com.airbnb.lottie.value.LottieValueCallback (Airbnb Lottie animation library, fork
 * used by the project). Supplies the value that overrides an animated property; this stand-in only
 * supports the static value form.
 */
package com.airbnb.lottie.value;

import androidx.annotation.Nullable;

public class LottieValueCallback<T> {

    @Nullable
    protected T value;

    public LottieValueCallback() {
    }

    public LottieValueCallback(@Nullable T staticValue) {
        this.value = staticValue;
    }

    public final void setValue(@Nullable T value) {
        this.value = value;
    }

    /** The value to use in place of the animation's own; the static value by default. */
    @Nullable
    public T getValue() {
        return value;
    }
}
