/*
 * Base Lottie view that loads its animation while it is being constructed. The animation comes
 * from the asset name a subclass returns, with a cache strategy that defaults to none. Both
 * constructors reach setupView, so an override runs before the subclass's own field initializers
 * have run.
 */
package com.alibaba.android.uc.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.pnf.dex2jar9;

/**
 * 基础Animation View方法
 *
 */
public abstract class BaseLottieAnimationView extends LottieAnimationView {
    public BaseLottieAnimationView(Context context) {
        this(context, null);
    }

    public BaseLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    protected void setupView(Context context) {
        dex2jar9.b(dex2jar9.a() ? 1 : 0);
        setAnimation(getJson(), getCacheStrategy());
    }

    protected CacheStrategy getCacheStrategy() {
        return CacheStrategy.None;
    }

    protected abstract String getJson();

    /**
     * Does nothing until the view has a drawable; otherwise it turns looping off and plays the
     * animation once.
     */
    public final void replayAnimation() {
        if (getDrawable() != null) {
            loop(false);
            playAnimation();
        }
    }

    @Override
    public final void cancelAnimation() {
        if (getDrawable() != null && isAnimating()) {
            super.cancelAnimation();
        }
    }

}
