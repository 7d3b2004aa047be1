package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.uc.service.audio.detail.view.res.LottieAssets;

/**
 * Looping hand animation of the long-press speed guide. It plays only while shown, like
 * SpeedLottieView, but loads the guide asset.
 */
public class SpeedGuideLottieView extends SpeedLottieView {

    public SpeedGuideLottieView(Context context) {
        super(context);
    }

    public SpeedGuideLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the guide asset and endless repeat before starting, so the first play already uses
     * them.
     */
    public void startLoadingLottie() {
        setLottieAnimation(LottieAssets.IMMERSIVE_SPEED_GUIDE_DATA, true);
        setAutoPlay(true);
        setRepeatCount(-1);
        startAnimation();
    }
}
