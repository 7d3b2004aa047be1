package com.alibaba.android.user.widget;

/**
 * A view that counts up to a number with an animation.
 */
public interface RiseNumberBase {

    RiseNumberTextView setDuration(long duration);

    RiseNumberTextView setNumber(float number);

    RiseNumberTextView setNumber(int number);

    void setOnEnd(RiseNumberTextView.EndListener listener);

    void start();
}
