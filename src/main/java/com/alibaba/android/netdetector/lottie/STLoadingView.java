/*
 * A loading animation view that defaults to the rolling_data.json asset and ties playback to
 * visibility. Becoming visible starts it if idle, and becoming hidden cancels a running animation.
 */
package com.alibaba.android.netdetector.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class STLoadingView extends STLottieAnimationView {
    public String animationFile = "rolling_data.json";

    public STLoadingView(Context context) {
        super(context);
    }

    public STLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected final void handleVisibility(boolean visible) {
        if (visible) {
            // The change may come from an ancestor, so this view's own visibility is checked as
            // well.
            if (getVisibility() == View.VISIBLE) {
                playIfIdle();
            }
        } else {
            if (isAnimating()) {
                cancelAnimation();
            }
        }
    }
}
