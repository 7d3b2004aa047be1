/*
 * Declares the operations a floating-view strategy supplies to a FloatingViewWrapper: clamping its
 * position after a drag, reporting its coordinates and screen height, attaching it and its inner
 * view, moving it on layout updates and animation frames, and hiding it. Each method takes the
 * wrapper as an argument, and the class has no fields, so a handler's state lives in the wrapper.
 */
package com.alibaba.android.uc.service.floating.base;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView;

public abstract class AbstractFloatingViewHandler {

    public abstract void performDragRegion(FloatingViewWrapper wrapper);

    public abstract void performDragAdjust(boolean isAdjustX, boolean isAdjustY, FloatingViewWrapper wrapper);

    /**
     * In the no-permission handler, rect.top and rect.bottom act as extra top and bottom insets
     * for this vertical clamp.
     */
    public abstract int getPerformAdjustEndY(Rect rect, FloatingViewWrapper wrapper);

    public abstract int getParamsX(FloatingViewWrapper wrapper);

    public abstract int getParamsY(FloatingViewWrapper wrapper);

    public abstract int getScreenHeight(FloatingViewWrapper wrapper);

    public abstract void onAddInnerView(FloatingViewWrapper wrapper, IFloatingView iFloatingView);

    public abstract void onAddView(FloatingViewWrapper wrapper);

    public abstract void onPerformUpdateLayout(int x, int y, FloatingViewWrapper wrapper);

    public abstract void onXAnimationUpdate(ValueAnimator valueAnimator, FloatingViewWrapper wrapper);

    public abstract void onYAnimationUpdate(ValueAnimator valueAnimator, FloatingViewWrapper wrapper);

    public abstract void onHide(FloatingViewWrapper wrapper);

}
