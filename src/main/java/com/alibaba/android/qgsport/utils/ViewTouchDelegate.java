/*
 * Enlarges a view's touch area by installing a TouchDelegate on its parent. The one- and
 * two-padding overloads resolve the parent and pass everything to the four-argument form. Bounds
 * are read at call time, so later layout changes are not followed.
 */
package com.alibaba.android.qgsport.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Function：扩大view的点击范围
 **/
public class ViewTouchDelegate {
    private static transient IpChange $ipChange;

    public static void expandTouchZone(View view, int padding) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37577")) {
            ipChange.ipc$dispatch("37577", new Object[]{view, Integer.valueOf(padding)});
            return;
        }
        expandTouchZone(view, padding, padding);
    }

    public static void expandTouchZone(View view, int xPadding, int yPadding) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37584")) {
            ipChange.ipc$dispatch("37584", new Object[]{view, Integer.valueOf(xPadding), Integer.valueOf(yPadding)});
            return;
        }
        // Only a ViewGroup parent can hold the delegate; with any other parent, or a null view,
        // nothing happens.
        if (view != null && (view.getParent() instanceof ViewGroup)) {
            expandTouchZone(view, (ViewGroup) view.getParent(), xPadding, yPadding);
        }
    }

    public static void expandTouchZone(View view, ViewGroup parent, int left, int top) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37595")) {
            ipChange.ipc$dispatch("37595", new Object[]{view, parent, Integer.valueOf(left), Integer.valueOf(top)});
        } else if (view != null && parent != null) {
            Rect rect = new Rect();
            rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            // Negative insets grow the rect on both sides of each axis. View bounds
            // 100,100,200,150 with left 20 and top 10 become 80,90,220,160 in parent coordinates.
            rect.inset(-left, -top);
            // A parent holds a single TouchDelegate, so this replaces any delegate set earlier for
            // another child of the same parent.
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        }
    }
}
