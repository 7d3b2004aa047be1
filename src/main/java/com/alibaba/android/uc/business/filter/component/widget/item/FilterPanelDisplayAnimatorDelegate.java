/*
 * Animates a filter panel in and out over a dim backdrop, using one 150 ms linear ValueAnimator
 * that each delegate keeps and reuses. showPanel and hidePanel both get that animator from
 * prepareAnimator, which cancels any run in progress and drops the old listeners, so a new call
 * replaces the earlier one instead of adding to it. On each frame the animator's fraction becomes
 * a progress value: the fraction itself when showing, and one minus it when hiding.
 * applyAnimationFrame turns that progress into backdrop alpha and panel offset. Both public calls
 * do nothing when the dim view is null.
 */
package com.alibaba.android.uc.business.filter.component.widget.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.DisplayUtil;

public class FilterPanelDisplayAnimatorDelegate {
    private static transient IpChange $ipChange;
    /**
     * Created on the first prepareAnimator call and reused for every later show and hide.
     */
    private ValueAnimator animator;

    // Fades the dim background and slides the panel up by the given progress (0 = hidden, 1 = shown).
    private static void applyAnimationFrame(@NonNull View dim, @NonNull View panel, float progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86937")) {
            change.ipc$dispatch("86937", new Object[]{dim, panel, progress});
            return;
        }
        // Alpha runs from 0 to 255 with progress; for example, progress 0.5 gives 127.5, which is
        // truncated to 127.
        dim.getBackground().setAlpha((int) (255 * progress));
        // Before layout the panel's height is 0, so its offset is left as it is rather than reset
        // to 0, which would show it in place. For example, height 400 at progress 0.25 gives
        // translationY 300.
        if (panel.getHeight() > 0) {
            panel.setTranslationY(panel.getHeight() * (1 - progress));
        }
    }

    private static void applyHideFrame(View dim, @NonNull View panel, @NonNull ValueAnimator valueAnimator) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86934")) {
            change.ipc$dispatch("86934", new Object[]{dim, panel, valueAnimator});
        } else {
            // Hiding runs progress backwards: fraction 0.2 gives progress 0.8, so the panel starts
            // fully shown and ends offset by its full height.
            applyAnimationFrame(dim, panel, 1 - valueAnimator.getAnimatedFraction());
        }
    }

    private static void applyShowFrame(View dim, @NonNull View panel, @NonNull ValueAnimator valueAnimator) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86935")) {
            change.ipc$dispatch("86935", new Object[]{dim, panel, valueAnimator});
        } else {
            applyAnimationFrame(dim, panel, valueAnimator.getAnimatedFraction());
        }
    }

    // Reuses a single animator, cancelling any running animation and clearing old listeners.
    private ValueAnimator prepareAnimator() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86932")) {
            return (ValueAnimator) change.ipc$dispatch("86932", new Object[]{this});
        }
        if (this.animator == null) {
            this.animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            this.animator.setDuration(150);
            this.animator.setInterpolator(new LinearInterpolator());
        }
        // ValueAnimator.cancel calls the old listeners' cancel and end callbacks right away.
        // Because the listeners are removed only after this, a hide cut short by a show still sets
        // the dim GONE, and the show's start listener then makes it visible again.
        if (this.animator.isStarted()) {
            this.animator.cancel();
        }
        // Without this, the previous call's update listener would keep driving frames in the
        // opposite direction next to the new one.
        this.animator.removeAllListeners();
        this.animator.removeAllUpdateListeners();
        return this.animator;
    }

    public void hidePanel(@Nullable View dim, @NonNull View panel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86933")) {
            change.ipc$dispatch("86933", new Object[]{this, dim, panel});
        } else if (dim != null) {
            ValueAnimator animator = prepareAnimator();
            animator.addUpdateListener(valueAnimator -> applyHideFrame(dim, panel, valueAnimator));
            animator.addListener(new AnimatorListenerAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationEnd(Animator animation) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "86931")) {
                        change1.ipc$dispatch("86931", new Object[]{this, animation});
                    } else {
                        // The dim is removed only after the last frame, so the
                        // fade-out stays visible. The panel is left offset by its full height.
                        dim.setVisibility(View.GONE);
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * The dim is made visible only when the animation starts, and the panel is moved off screen at
     * that same point.
     */
    public void showPanel(@Nullable View dim, @NonNull View panel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86936")) {
            change.ipc$dispatch("86936", new Object[]{this, dim, panel});
        } else if (dim != null) {
            ValueAnimator animator = prepareAnimator();
            animator.addUpdateListener(valueAnimator -> applyShowFrame(dim, panel, valueAnimator));
            animator.addListener(new AnimatorListenerAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationStart(Animator animation) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "86930")) {
                        change1.ipc$dispatch("86930", new Object[]{this, animation});
                        return;
                    }
                    // Resets to the hidden state: a transparent backdrop, and the panel pushed
                    // down by the full screen height so that it sits below the screen whatever its
                    // own height. From the first frame on, the offset follows the panel's height
                    // instead.
                    dim.setVisibility(View.VISIBLE);
                    dim.getBackground().setAlpha(0);
                    panel.setTranslationY((float) DisplayUtil.getScreenHeight(dim.getContext()));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "86929")) {
                        change1.ipc$dispatch("86929", new Object[]{this, animation});
                        return;
                    }
                    // Fixes the final values. If the panel still had zero height during the
                    // frames, its offset would otherwise stay at the screen height. This also runs
                    // when a later call cancels the show, so the panel snaps to fully shown before
                    // the hide frames begin.
                    dim.getBackground().setAlpha(255);
                    panel.setTranslationY(0.0f);
                }
            });
            animator.start();
        }
    }
}
