/*
 * Collapses a view's height from its measured height to zero over 300 ms, then hides it. On every
 * frame but the last, the layout height shrinks in proportion to the interpolated time. For
 * example, 200 px at time 0.5 gives 200 - 100 = 100. On the last frame the view becomes GONE and
 * gets back its original height, so it reappears at full size if shown again.
 */
package com.alibaba.android.uc.business.feeds.channel.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.NonNull;

/**
 * 动画相关的
 */
public class STAnimationUtils {

    // 时长
    private static long duration = 300;

    public static void collapse(@NonNull final View view, Animation.AnimationListener listener) {
        // Captured once before the animation starts, so the view must already be measured; a
        // height of 0 leaves nothing to shrink.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden and the height is put back to its initial
                // value.
                if(interpolatedTime == 1f) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = initialHeight;
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = initialHeight - (int)( initialHeight * interpolatedTime);
                    view.requestLayout();
                    view.invalidate();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework that this animation changes the view's bounds, not just how
                // it is drawn.
                return true;
            }
        };
        if(listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
