/*
 * Draws a highlight drawable behind a view and animates its opacity and scale between a rest look
 * (alpha 0, scale 0.52) and a pressed look (alpha 1, scale 0.8). The owning view calls setPressed
 * when the touch state changes; that retargets two ValueAnimators played together by one
 * AnimatorSet. Each animation frame comes back through onAnimationUpdate, which writes glowAlpha
 * or glowScale and invalidates the view. The view's drawing code then calls draw, which centers
 * the drawable on the view and applies the current scale and combined alpha. updateGlowDrawable
 * loads the drawable and its intrinsic size; while the drawable is null, draw paints nothing and
 * setPressed starts no animation.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class GlowDelegate implements ValueAnimator.AnimatorUpdateListener {
    /**
     * When AndroidInstantRuntime.support accepts this field's value for a method's key, that
     * method hands its arguments to ipc$dispatch and skips its own body; otherwise the body below
     * runs.
     */
    private static transient IpChange $ipChange;
    /**
     * Press and release durations are in milliseconds, the same values setPressed passes to
     * animatorSet.setDuration.
     */
    private final long pressDuration = 200;
    private final long releaseDuration = 416;
    private ValueAnimator alphaAnimator;
    private AnimatorSet animatorSet;
    private Drawable glowDrawable;
    private int glowHeight;
    private int glowWidth;
    private View view;
    /**
     * Multiplied with glowAlpha in draw, so either factor at 0 hides the glow; setPressed sets it
     * back to 1 on every state change.
     */
    private float drawingAlpha = 1.0f;
    private float glowAlpha = 0.0f;
    private final float pressedScale = 0.8f;
    private final float restScale = 0.52f;
    private float glowScale = 1.0f;
    private final float pressedAlpha = 1.0f;
    private final float restAlpha = 0.0f;
    private boolean pressed = false;
    private ValueAnimator scaleAnimator;

    /**
     * Both animators report to this object and play as one set, so a single setDuration, start or
     * cancel on animatorSet drives both properties. The drawable is loaded last; if it comes back
     * null, setPressed and draw do nothing until updateGlowDrawable succeeds.
     */
    public GlowDelegate(View view) {
        this.view = view;
        setGlowAlpha(restAlpha);
        setGlowScale(restScale);
        this.alphaAnimator = new ValueAnimator();
        this.scaleAnimator = new ValueAnimator();
        this.alphaAnimator.addUpdateListener(this);
        this.scaleAnimator.addUpdateListener(this);
        this.animatorSet = new AnimatorSet();
        this.animatorSet.playTogether(this.alphaAnimator, this.scaleAnimator);
        updateGlowDrawable();
    }

    /**
     * The null check lets the setters run without a view.
     */
    private void invalidateView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92759")) {
            change.ipc$dispatch("92759", new Object[]{this});
        } else if (this.view != null) {
            this.view.invalidate();
        }
    }

    private void setDrawingAlpha(float alpha) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92763")) {
            change.ipc$dispatch("92763", new Object[]{this, Float.valueOf(alpha)});
            return;
        }
        this.drawingAlpha = alpha;
        invalidateView();
    }

    private void setGlowAlpha(float alpha) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92764")) {
            change.ipc$dispatch("92764", new Object[]{this, Float.valueOf(alpha)});
            return;
        }
        this.glowAlpha = alpha;
        invalidateView();
    }

    private void setGlowScale(float scale) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92765")) {
            change.ipc$dispatch("92765", new Object[]{this, Float.valueOf(scale)});
            return;
        }
        this.glowScale = scale;
        invalidateView();
    }

    public void draw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92755")) {
            change.ipc$dispatch("92755", new Object[]{this, canvas});
        } else if (this.glowDrawable != null) {
            // Bounds come from the drawable's intrinsic size, not the view's size, so the glow may
            // extend past the view's edges.
            int viewWidth = this.view.getWidth();
            int viewHeight = this.view.getHeight();
            int drawW = this.glowWidth;
            int drawH = this.glowHeight;
            // Center the glow drawable over the view
            int offsetX = (drawW - viewWidth) / 2;
            // Example: view 100x40 and drawable 120x60 give offsets 10 and 10, so the bounds are
            // (-10, -10, 110, 50), centered on the view. Integer division drops half a pixel when
            // a difference is odd.
            int offsetY = (drawH - viewHeight) / 2;
            this.glowDrawable.setBounds(-offsetX, -offsetY, drawW - offsetX, drawH - offsetY);
            // Example: drawingAlpha 1.0 and glowAlpha 0.5 give 127.5, which the cast truncates to
            // 127.
            this.glowDrawable.setAlpha((int) (this.drawingAlpha * this.glowAlpha * 255.0f));
            // The scale is applied around the view's center, and save/restore keeps it from
            // affecting anything drawn on this canvas afterwards.
            canvas.save();
            canvas.scale(this.glowScale, this.glowScale, ((float) viewWidth) * 0.5f, ((float) viewHeight) * 0.5f);
            this.glowDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public float getDrawingAlpha() {
        IpChange change = $ipChange;
        return ((Float) (AndroidInstantRuntime.support(change, "92756") ? change.ipc$dispatch("92756", new Object[]{this}) : Float.valueOf(this.drawingAlpha))).floatValue();
    }

    public float getGlowAlpha() {
        IpChange change = $ipChange;
        return ((Float) (AndroidInstantRuntime.support(change, "92757") ? change.ipc$dispatch("92757", new Object[]{this}) : Float.valueOf(this.glowAlpha))).floatValue();
    }

    public float getGlowScale() {
        IpChange change = $ipChange;
        return ((Float) (AndroidInstantRuntime.support(change, "92758") ? change.ipc$dispatch("92758", new Object[]{this}) : Float.valueOf(this.glowScale))).floatValue();
    }

    public boolean isPressed() {
        IpChange change = $ipChange;
        return ((Boolean) (AndroidInstantRuntime.support(change, "92760") ? change.ipc$dispatch("92760", new Object[]{this}) : Boolean.valueOf(this.pressed))).booleanValue();
    }

    /**
     * Only acts while an animation is running: it cancels it and snaps alpha and scale to the end
     * values for the current pressed flag. Otherwise the values stay as they are.
     */
    public void jumpToCurrentState() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92761")) {
            change.ipc$dispatch("92761", new Object[]{this});
        } else if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
            setGlowAlpha(this.pressed ? pressedAlpha : restAlpha);
            setGlowScale(this.pressed ? pressedScale : restScale);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92762")) {
            change.ipc$dispatch("92762", new Object[]{this, valueAnimator});
        } else if (valueAnimator == this.alphaAnimator) {
            setGlowAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
        } else if (valueAnimator == this.scaleAnimator) {
            setGlowScale(((Float) valueAnimator.getAnimatedValue()).floatValue());
        }
    }

    public void setPressed(boolean isPressed) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92766")) {
            change.ipc$dispatch("92766", new Object[]{this, Boolean.valueOf(isPressed)});
            return;
        }
        // Only a real change of state with a loaded drawable starts an animation, so repeated
        // presses or releases are ignored. A running animation is cancelled first so the new
        // targets replace it.
        if (this.glowDrawable != null && isPressed != isPressed()) {
            if (this.animatorSet != null && this.animatorSet.isRunning()) {
                this.animatorSet.cancel();
            }
            // Release always starts from the full pressed look (alpha 1, scale 0.8), even if the
            // press animation was cut short, then fades to 0 and shrinks to 0.52 over 416 ms. The
            // fields are assigned directly, and setDrawingAlpha's invalidate then redraws with
            // them.
            if (!isPressed) {
                this.glowAlpha = 1.0f;
                this.glowScale = pressedScale;
                setDrawingAlpha(1.0f);
                this.alphaAnimator.setFloatValues(this.glowAlpha, 0.0f);
                this.scaleAnimator.setFloatValues(this.glowScale, restScale);
                if (this.animatorSet != null) {
                    this.animatorSet.setDuration(416);
                    this.animatorSet.start();
                }
            } else {
                // Press starts from the current alpha and scale, so pressing during a release fade
                // continues from where that fade was cancelled.
                setDrawingAlpha(1.0f);
                this.alphaAnimator.setFloatValues(this.glowAlpha, 1.0f);
                this.scaleAnimator.setFloatValues(this.glowScale, pressedScale);
                if (this.animatorSet != null) {
                    this.animatorSet.setDuration(200);
                    this.animatorSet.start();
                }
            }
            invalidateView();
        }
        // The flag is stored even when no animation ran, for example while the drawable is null.
        this.pressed = isPressed;
    }

    public void updateGlowDrawable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92767")) {
            change.ipc$dispatch("92767", new Object[]{this});
            return;
        }
        // If the resource comes back null, glowWidth and glowHeight keep their previous values,
        // and draw and setPressed skip their work.
        this.glowDrawable = ResHelper.getDrawable(R.drawable.toobar_highlight);
        if (this.glowDrawable != null) {
            this.glowWidth = this.glowDrawable.getIntrinsicWidth();
            this.glowHeight = this.glowDrawable.getIntrinsicHeight();
        }
    }
}
