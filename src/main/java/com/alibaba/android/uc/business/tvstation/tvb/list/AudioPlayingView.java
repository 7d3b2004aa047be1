/*
 * Shows a looping Lottie animation loaded from an asset JSON as a playing indicator. play and stop
 * check the animation state first, so repeated calls do nothing, and hiding the view stops the
 * loop.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list;

import android.content.Context;

import com.alibaba.android.uc.bizwidget.common.LottieAnimationViewEx;

public class AudioPlayingView extends LottieAnimationViewEx {
    public AudioPlayingView(Context context) {
        super(context);
        setupAnimation();
    }

    private void setupAnimation() {
        setAnimation("audio_item_playing.json");
        loop(true);
    }

    public boolean isPlaying() {
        return isAnimating();
    }

    public void play() {
        if (isPlaying()) {
            return;
        }
        playAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE cancel the loop so it does not keep animating while unseen.
        if (visibility != VISIBLE) {
            stop();
        }
    }

    public void stop() {
        if (!isPlaying()) {
            return;
        }
        cancelAnimation();
    }
}
