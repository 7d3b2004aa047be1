/*
 * Puts one interface over an Animator or a view Animation, passed in as a plain Object. Any other
 * target is invalid: isAnimationValid returns false, and both dealWithAnimation and cancel do
 * nothing. dealWithAnimation stores the listener, bridges the platform callbacks to
 * AnimationListener and starts the animation. Animation.AnimationListener has no cancel callback,
 * so cancel reports onAnimationCancel itself for that type.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

/**
 * Animator or Animation
 */
public class WindowAnimationWrapper {

    /**
     * Its type is checked again on every call, so either kind can be held.
     */
    private Object animationTarget;
    /**
     * Null until dealWithAnimation runs, so cancel before then notifies no one.
     */
    private AnimationListener animationListener;

    public WindowAnimationWrapper(Object animationTarget) {
        this.animationTarget = animationTarget;
    }

    /**
     * cancel
     */
    public void cancel() {
        // An Animator is cancelled only while running, and its cancel callback reaches the
        // listener through the bridge added in dealWithAnimation.
        if (animationTarget instanceof Animator && ((Animator)animationTarget)
            .isRunning()) {
            ((Animator)animationTarget).cancel();
        } else if (animationTarget instanceof Animation) {
            ((Animation)animationTarget).cancel();
            if (null != animationListener) {
                // The argument is null because no platform callback supplies the Animation here.
                animationListener.onAnimationCancel(null);
            }
        }
    }

    /**
     * start animation
     *
     * @param view
     * @param listener
     */
    public void dealWithAnimation(View view, AnimationListener listener) {
        // Kept so that cancel can notify the listener in the Animation case.
        this.animationListener = listener;
        // addListener adds to an Animator's existing listeners, while setAnimationListener below
        // replaces the single listener of an Animation.
        if (animationTarget instanceof Animator) {
            ((Animator)animationTarget).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // A null listener is allowed; the bridged callbacks then do nothing.
                    if (null != listener) {
                        listener.onAnimationStart(animator);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (null != listener) {
                        listener.onAnimationEnd(animator);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (null != listener) {
                        listener.onAnimationCancel(animator);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    if (null != listener) {
                        listener.onAnimationRepeat(animator);
                    }
                }
            });

            ((Animator)animationTarget).start();

        } else if (animationTarget instanceof Animation) {
            ((Animation)animationTarget).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (null != listener) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (null != listener) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (null != listener) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });

            // Unlike the Animator branch, this path uses the view, so the view must not be null
            // when the target is an Animation.
            view.startAnimation((Animation)animationTarget);
        }
    }

    /**
     * is Animation Valid
     *
     * @return
     */
    public boolean isAnimationValid() {
        // False for null or for any object that is neither type.
        return animationTarget instanceof Animator || animationTarget instanceof Animation;
    }

    /**
     * AnimationListener
     */
    public interface AnimationListener {
        /**
         * The argument is the platform Animator or Animation, or null when cancel reports an
         * Animation's cancellation.
         */
        public void onAnimationStart(Object animation);

        public void onAnimationEnd(Object animation);

        public void onAnimationCancel(Object animation);

        public void onAnimationRepeat(Object animation);
    }

    /**
     * animation listener
     */
    public abstract static class AbstractAnimationAdapter implements AnimationListener {

        /**
         * Every method here does nothing, so subclasses override only the callbacks they need.
         */
        @Override
        public void onAnimationStart(Object animation) {

        }

        @Override
        public void onAnimationEnd(Object animation) {

        }

        @Override
        public void onAnimationCancel(Object animation) {

        }

        @Override
        public void onAnimationRepeat(Object animation) {

        }
    }
}
