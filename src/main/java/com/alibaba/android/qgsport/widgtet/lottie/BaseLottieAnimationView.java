/*
 * Base for Lottie views where each subclass names one animation through getJson, which init loads
 * from the constructor. playForever, playOnce and cancelAnimation do nothing while getDrawable
 * returns null, and cancelling also requires the animation to be running.
 */
package com.alibaba.android.qgsport.widgtet.lottie;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BaseLottieAnimationView extends LottieAnimationViewEx {

    public BaseLottieAnimationView(Context context) {
        this(context, null);
    }

    public BaseLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from the base constructor via init, before subclass fields are initialised, so it must
     * return a constant rather than read instance state.
     */
    protected abstract String getJson();

    @Override
    public void cancelAnimation() {
        if (getDrawable() != null && isAnimating()) {
            super.cancelAnimation();
        }
    }

    protected void init(Context context) {
        setAnimation(getJson());
    }

    public void playForever() {
        if (getDrawable() != null) {
            loop(true);
            playAnimation();
        }
    }

    public void playOnce() {
        if (getDrawable() != null) {
            loop(false);
            playAnimation();
        }
    }
}
