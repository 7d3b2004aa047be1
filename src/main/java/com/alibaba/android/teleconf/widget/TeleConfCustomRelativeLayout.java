/*
 * A RelativeLayout that plays a shake animation on itself over and over until stopped or detached.
 * startShake attaches a listener whose end callback posts a SafeRunnable to the main-looper
 * handler. The runnable restarts the same animation, so the loop keeps going while shaking is
 * true. stopShake clears the flag, the running animation and any queued restart.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.AnimRes;

import com.alibaba.android.teleconf.R;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.lang.ref.WeakReference;

public class TeleConfCustomRelativeLayout extends RelativeLayout{
    private boolean shaking = false;
    private Animation shakeAnimation;
    private SafeRunnable shakeRunnable;
    public TeleConfCustomRelativeLayout(Context context) {
        this(context, null);
    }

    public TeleConfCustomRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleConfCustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shaking = false;
        // A default animation is loaded here, so startShake works without calling
        // setShakeAnimation first.
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.conf_icon_shake_long);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching ends the loop and drops the animation. After that, startShake does nothing
        // until setShakeAnimation loads a new one.
        stopShake();

        if (shakeAnimation != null) {
            shakeAnimation.cancel();
            shakeAnimation = null;
        }
    }


    /**
     * If called while shaking, the running loop keeps using the previous animation, which the
     * runnable holds only weakly; once that animation is collected the loop stops.
     */
    public void setShakeAnimation(@AnimRes int resId) {
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), resId);
    }

    public void startShake() {
        // A second call while already shaking is ignored.
        if (!shaking && shakeAnimation != null) {
            // The listener is set on the animation object itself, so every restart by the runnable
            // fires its end callback again and keeps the loop going.
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (shaking) {
                        MainLooperHandler.instance().post(shakeRunnable);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Created before the animation starts, so the end callback always has a runnable to
            // post.
            this.shakeRunnable = new SafeRunnable(this, shakeAnimation);

            shaking = true;
            this.startAnimation(shakeAnimation);
        }
    }

    public void stopShake() {
        if (!shaking) {
            return;
        }
        // The flag is cleared before clearAnimation, so an end callback delivered during clearing
        // posts nothing. removeCallbacks drops a restart that is already queued.
        shaking = false;
        this.clearAnimation();
        MainLooperHandler.instance().removeCallbacks(shakeRunnable);
        this.shakeRunnable = null;
    }

    public static class SafeRunnable implements Runnable{

        private WeakReference<TeleConfCustomRelativeLayout> layoutRef;
        private WeakReference<Animation> animationRef;

        public SafeRunnable(TeleConfCustomRelativeLayout layout, Animation animation) {
            this.layoutRef = new WeakReference<>(layout);
            this.animationRef = new WeakReference<Animation>(animation);
        }
        @Override
        public void run() {
            // Both references are weak. If the layout or the animation has been collected, run
            // does nothing and the loop ends.
            if (layoutRef != null) {
                TeleConfCustomRelativeLayout teleConfCustomRelativeLayout = layoutRef.get();
                Animation animation = animationRef.get();
                if (teleConfCustomRelativeLayout != null && animation != null) {
                    teleConfCustomRelativeLayout.startAnimation(animation);

                }
            }
        }
    }
}
