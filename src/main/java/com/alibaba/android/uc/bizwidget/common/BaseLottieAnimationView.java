/*
 * Base for Lottie views whose animation file a subclass names through getJson and which is loaded
 * once at construction; play and cancel calls do nothing while getDrawable() is null.
 */
package com.alibaba.android.uc.bizwidget.common;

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

    @Override
    public void cancelAnimation() {
        if (null != getDrawable() && isAnimating()) {
            super.cancelAnimation();
        }
    }

    /**
     * Called from the constructor before subclass field initializers run, so an implementation
     * must not read subclass instance fields.
     */
    protected abstract String getJson();

    protected void init(Context context) {
        setAnimation(getJson());
    }

    public void playForever() {
        if (null != getDrawable()) {
            loop(true);
            playAnimation();
        }
    }

    public void playOnce() {
        if (null != getDrawable()) {
            loop(false);
            playAnimation();
        }
    }

}
