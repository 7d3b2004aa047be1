/*
 * Enlarges a view's touch area by installing a TouchDelegate on its parent. The public method
 * applies a margin of 5 on every side. The worker posts the change to the parent, so the hit
 * rectangle is read when the runnable runs rather than during the call.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 放大view点击范围的工具类。
 */

public class TouchUtils {
    private static transient IpChange $ipChange;

    private TouchUtils() {
    }

    /**
     * Margins are added directly to the hit rectangle, so they are in pixels. A null child, or a
     * parent that is not a View, does nothing.
     */
    private static void expandTouchArea(final View child, final int top, final int bottom,
                                        final int left, final int right) {

        if (AndroidInstantRuntime.support($ipChange, "72883")) {
            $ipChange.ipc$dispatch("72883", new Object[]{child, new Integer(top),
                    new Integer(bottom), new Integer(left), new Integer(right)});
            return;
        }

        if (child == null) {
            return;
        }

        ViewParent parent = child.getParent();
        if ((parent != null) && (parent instanceof View)) {
            final View parentView = (View) parent;
            parentView.post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "72870")) {
                        $ipChange.ipc$dispatch("72870", new Object[]{this});
                        return;
                    }

                    Rect bounds = new Rect();
                    child.setEnabled(true);
                    // getHitRect gives the child's bounds in parent coordinates, which
                    // TouchDelegate expects. For example, (10,20)-(60,70) with margins of 5
                    // becomes (5,15)-(65,75).
                    child.getHitRect(bounds);

                    bounds.top -= top;
                    bounds.bottom += bottom;
                    bounds.left -= left;
                    bounds.right += right;

                    TouchDelegate touchDelegate = new TouchDelegate(bounds, child);
                    // A parent holds one TouchDelegate, so expanding a second child of the same
                    // parent replaces the first child's delegate.
                    parentView.setTouchDelegate(touchDelegate);
                }
            });
        }
    }

    /**
     * 放大点击区域.
     *
     * @param view 需要放大点击范围的view
     */
    public static void expandViewTouchDelegate(final View view) {
        if (AndroidInstantRuntime.support($ipChange, "72878")) {
            $ipChange.ipc$dispatch("72878", new Object[]{view});
            return;
        }

        expandTouchArea(view, 5, 5, 5, 5);
    }
}
