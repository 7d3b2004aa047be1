/*
 * A LinearLayout that paints a GlowDelegate highlight beneath its children and moves it
 * horizontally to the child being touched. On ACTION_DOWN, dispatchTouchEvent finds the topmost
 * visible, enabled, clickable child under the touch point, presses the delegate and records how
 * far that child's center is from the layout's center. ACTION_UP or ACTION_CANCEL releases the
 * delegate. dispatchDraw shifts the canvas by the recorded offset before the delegate draws, so
 * the glow sits under the chosen child. setGlowEnabled switches both the touch tracking and the
 * drawing.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class GlowLinearLayout extends LinearLayout {
    private static transient IpChange $ipChange;
    private GlowDelegate glowDelegate;
    private boolean glowEnabled = true;
    /**
     * Kept after release so the fade-out animation stays under the same child; it is only changed
     * by the next ACTION_DOWN that hits a child.
     */
    private float glowOffsetX = 0.0f;

    public GlowLinearLayout(Context context) {
        super(context);
        initGlowDelegate(context);
    }

    private void initGlowDelegate(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92770")) {
            change.ipc$dispatch("92770", new Object[]{this, context});
        } else {
            this.glowDelegate = new GlowDelegate(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92768")) {
            change.ipc$dispatch("92768", new Object[]{this, canvas});
            return;
        }
        // The glow is drawn before super.dispatchDraw so children paint over it. The translate
        // back restores the canvas for the children, because the delegate's own save and restore
        // cover only its scale.
        if (this.glowEnabled && this.glowDelegate != null) {
            canvas.translate(this.glowOffsetX, 0.0f);
            this.glowDelegate.draw(canvas);
            canvas.translate(-this.glowOffsetX, 0.0f);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92769")) {
            return ((Boolean) change.ipc$dispatch("92769", new Object[]{this, event})).booleanValue();
        }
        // Children get the event first and their result is returned unchanged, so the glow never
        // consumes or blocks a touch.
        boolean result = super.dispatchTouchEvent(event);
        if (this.glowEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Scroll offsets are added because child hit rectangles are in the layout's
                    // content coordinates.
                    float x = event.getX() + ((float) getScrollX());
                    float y = event.getY() + ((float) getScrollY());
                    Rect rect = new Rect();
                    // Find the topmost clickable child under the touch point and center the glow on it
                    int childCount = getChildCount() - 1;
                    while (childCount >= 0) {
                        View child = getChildAt(childCount);
                        if (child.getVisibility() == View.VISIBLE && child.isEnabled() && child.isClickable()) {
                            child.getHitRect(rect);
                            if (rect.contains((int) x, (int) y)) {
                                setGlowDelegatePressed(true);
                                // Example: layout width 300, and a child at left 200 with width
                                // 100, give 250 - 150 = 100, so the glow moves 100 px right of
                                // center.
                                this.glowOffsetX = (float) (((child.getWidth() / 2) + child.getLeft()) - (getWidth() / 2));
                                break;
                            }
                        }
                        childCount--;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release runs even when ACTION_DOWN hit no child; the delegate ignores it
                    // because its state does not change.
                    setGlowDelegatePressed(false);
                    break;
            }
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92771")) {
            change.ipc$dispatch("92771", new Object[]{this});
            return;
        }
        // Snaps any animation still running when the view is attached to its end state.
        super.onAttachedToWindow();
        if (this.glowDelegate != null) {
            this.glowDelegate.jumpToCurrentState();
        }
    }

    public void setGlowDelegatePressed(boolean pressed) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92772")) {
            change.ipc$dispatch("92772", new Object[]{this, Boolean.valueOf(pressed)});
        } else if (this.glowDelegate != null) {
            this.glowDelegate.setPressed(pressed);
        }
    }

    public void setGlowEnabled(boolean enable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92773")) {
            change.ipc$dispatch("92773", new Object[]{this, Boolean.valueOf(enable)});
        } else {
            this.glowEnabled = enable;
        }
    }

    public void updateGlowDrawable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "92774")) {
            change.ipc$dispatch("92774", new Object[]{this});
        } else if (this.glowDelegate != null) {
            this.glowDelegate.updateGlowDrawable();
        }
    }
}
