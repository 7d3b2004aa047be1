package com.alibaba.android.search.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * Decides whether a list row counts as seen for the exposure logs: it must be shown, and at least
 * half of its height must be on screen inside its list (and, when given, above the soft keyboard).
 */
public class ViewExposureUtils {

    /** True when the view and its parents are visible and some part of it is on screen. */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.isShown()
                && view.getGlobalVisibleRect(new Rect());
    }

    public static boolean isValidExposure(View parent, View child) {
        return isValidExposure(parent, child, 0, 0);
    }

    /**
     * Half-height rule: the part of child visible on screen, cut to parent's visible area and to
     * the screen above the keyboard (screenHeight - softHeight, when screenHeight is above 0),
     * must be at least half of child's measured height.
     */
    public static boolean isValidExposure(View parent, View child, int softHeight, int screenHeight) {
        if (!isVisible(child)) {
            return false;
        }
        Rect childRect = new Rect();
        if (!child.getGlobalVisibleRect(childRect)) {
            return false;
        }
        if (parent != null) {
            Rect parentRect = new Rect();
            if (!parent.getGlobalVisibleRect(parentRect) || !childRect.intersect(parentRect)) {
                return false;
            }
        }
        if (screenHeight > 0) {
            int bottomLimit = screenHeight - Math.max(softHeight, 0);
            if (childRect.top >= bottomLimit) {
                return false;
            }
            if (childRect.bottom > bottomLimit) {
                childRect.bottom = bottomLimit;
            }
        }
        return childRect.height() >= child.getMeasuredHeight() / 2;
    }
}
