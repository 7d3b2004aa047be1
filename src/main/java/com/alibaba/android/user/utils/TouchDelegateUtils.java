/*
 * Enlarges the area that routes taps to a view by giving its parent a TouchDelegate whose
 * rectangle is the view's hit rect grown by the four margins.
 */
package com.alibaba.android.user.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Widens the touch area of a small view by giving its parent a TouchDelegate.
 */
public class TouchDelegateUtils {

    public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
            final int left, final int right) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        // Posted so that the hit rect is read after the parent has laid out the view;
        // setTouchDelegate keeps one delegate per parent, so a later call replaces an earlier one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                // Example: a hit rect of (10,10,40,40) with every margin at 20 becomes
                // (-10,-10,60,60).
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
