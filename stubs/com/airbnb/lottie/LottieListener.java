/*
 * Stand-in for com.airbnb.lottie.LottieListener (Airbnb Lottie animation library; the project uses
 * a fork of it whose view calls onParseFiled, so the served AAR does not fit its callers).
 * Receives the result of a LottieTask: a composition, or the Throwable that stopped it.
 */
package com.airbnb.lottie;

public interface LottieListener<T> {
    void onResult(T result);
}
