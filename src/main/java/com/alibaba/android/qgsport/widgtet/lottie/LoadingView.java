/*
 * Endless loading animation: the constructor loads the rolling asset and turns looping on. It
 * starts playing when attached to a window and when it becomes VISIBLE, and is cancelled on any
 * other visibility.
 */
package com.alibaba.android.qgsport.widgtet.lottie;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public class LoadingView extends LottieAnimationViewEx {

    /**
     * There is no constructor taking an AttributeSet, so this view is built in code and cannot be
     * inflated from XML.
     */
    public LoadingView(Context context) {
        super(context);
        setAnimation("rolling_data.json");
        loop(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playAnimation();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            playAnimation();
        } else {
            cancelAnimation();
        }
    }
}
