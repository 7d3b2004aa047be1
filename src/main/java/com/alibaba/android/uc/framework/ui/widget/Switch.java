/*
 * CompoundButton that draws a thumb drawable moved horizontally across its width by a fraction
 * from 0 to 1. setChecked either snaps that fraction or, once the view has been measured, starts a
 * 300 ms linear animator whose updates write the fraction and invalidate. onDraw then turns the
 * fraction into a canvas offset. The thumb is drawn only after setThumbDrawable supplies one.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class Switch extends CompoundButton {
    private static transient IpChange $ipChange;
    private Drawable thumbDrawable;
    private ValueAnimator thumbAnimator;
    /**
     * Fraction of the travel: 0 puts the thumb at the left edge and 1 at the right.
     */
    private float thumbPosition;

    public Switch(Context context) {
        super(context);
    }

    private void animateThumb(final boolean animate) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92868")) {
            ipChange.ipc$dispatch("92868", new Object[]{this, animate});
            return;
        }
        // Checking runs 0 to 1 and unchecking runs 1 to 0; a new animator is built on each call.
        this.thumbAnimator = animate ? ValueAnimator.ofFloat(0.0f, 1.0f) : ValueAnimator.ofFloat(1.0f, 0.0f);
        this.thumbAnimator.setInterpolator(new LinearInterpolator());
        this.thumbAnimator.setDuration(300L);
        this.thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "92866")) {
                    ipChange.ipc$dispatch("92866", new Object[]{this, valueAnimator});
                    return;
                }
                Switch.this.thumbPosition = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Redraws each frame so onDraw picks up the new position.
                Switch.this.invalidate();
            }
        });
        this.thumbAnimator.addListener(new AnimatorListenerAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationStart(Animator animator) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "92867")) {
                    ipChange.ipc$dispatch("92867", new Object[]{this, animator});
                    return;
                }
                // Sets the fraction to the start value before the first frame, so the thumb begins
                // at its starting edge.
                Switch.this.thumbPosition = animate ? 0.0f : 1.0f;
            }
        });
        this.thumbAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92869")) {
            ipChange.ipc$dispatch("92869", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        if (this.thumbDrawable != null) {
            canvas.save();
            // The offset is the fraction times the free width; for example, width 100 and a thumb
            // 40 wide at position 0.5 shift the thumb by 30 px.
            canvas.translate(this.thumbPosition * (getWidth() - this.thumbDrawable.getIntrinsicWidth()), 0.0f);
            this.thumbDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92870")) {
            ipChange.ipc$dispatch("92870", new Object[]{this, checked});
            return;
        }
        super.setChecked(checked);
        // Before measurement there is no width to animate across, so the thumb is placed directly
        // at its final end and redrawn.
        if (getMeasuredWidth() > 0) {
            animateThumb(checked);
            return;
        }
        this.thumbPosition = checked ? 1.0f : 0.0f;
        invalidate();
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92871")) {
            ipChange.ipc$dispatch("92871", new Object[]{this, thumbDrawable});
            return;
        }
        this.thumbDrawable = thumbDrawable;
    }
}
