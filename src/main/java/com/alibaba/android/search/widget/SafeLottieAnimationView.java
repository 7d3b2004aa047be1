/*
 * Lets an exception thrown while Lottie draws a frame be logged and that frame left undrawn, so it
 * does not escape the view's draw pass. The three constructors only forward to the Lottie base, so
 * the view can be created from code or inflated from XML.
 */
package com.alibaba.android.search.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Crash-safe subclass of {@link LottieAnimationView} that catches rendering exceptions
 * and skips the frame instead of crashing.
 */
public class SafeLottieAnimationView extends LottieAnimationView {

    public SafeLottieAnimationView(Context context) {
        super(context);
    }

    public SafeLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Log.e("SafeLottieView", "Lottie draw error caught, skipping frame", e);
        }
    }
}
