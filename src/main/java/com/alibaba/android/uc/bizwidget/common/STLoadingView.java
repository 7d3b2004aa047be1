/*
 * A Lottie loading spinner that loops the default rolling animation, stops while hidden and
 * restarts when shown. It can also tint every layer white.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.graphics.Color;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * 加载中显示View
 */
public class STLoadingView extends STLottieAnimationView {

    public STLoadingView(Context context) {
        super(context);
    }

    public void changeLoading2White() {
        // set colorFilter to white
        SimpleColorFilter filter = new SimpleColorFilter(Color.WHITE);
        // The "**" key path matches every layer, so the white colour filter covers the whole
        // animation.
        KeyPath keyPath = new KeyPath("**");
        LottieValueCallback callback = new LottieValueCallback<>(filter);
        this.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        if (!visible) {
            stopAnimation();
        } else {
            // The changed view may be an ancestor, so the animation restarts only when this view's
            // own visibility is VISIBLE.
            if (getVisibility() == VISIBLE) {
                startAnimation();
            }
        }
    }

    public void startLoading() {
        // autoPlay and loop are set before playback starts, so the base class can resume the
        // animation after a detach.
        setLottieAnimation(LottieDefaultResource.getRolling(getContext()), true);
        setAutoPlay(true);
        loop(true);
        startAnimation();
    }
}
