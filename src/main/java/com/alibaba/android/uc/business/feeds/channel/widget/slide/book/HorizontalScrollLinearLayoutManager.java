/*
 * Lays out items in one horizontal row and smooth-scrolls to a position with its own scroller.
 * smoothScrollToPosition builds a one-off LinearSmoothScroller that takes its direction from this
 * layout manager, snaps the target to the start edge and moves at a fixed pace per dp, then hands
 * it to startSmoothScroll.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.book;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class HorizontalScrollLinearLayoutManager extends LinearLayoutManager {
    private static transient IpChange $ipChange;
    private final float scale;

    public HorizontalScrollLinearLayoutManager(Context context, boolean reverseLayout) {
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and callers of this constructor cannot
        // choose another orientation.
        super(context, 0, reverseLayout);
        scale = 1.0f;
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager, androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, int position) {
        // When $ipChange supports this method's id, the whole call is forwarded to it and the
        // scroller below is never built.
        if (AndroidInstantRuntime.support($ipChange, "86406")) {
            $ipChange.ipc$dispatch("86406", new Object[]{this, recyclerView, state, Integer.valueOf(position)});
            return;
        }
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            private static transient IpChange $ipChange;

            @Override // androidx.recyclerview.widget.LinearSmoothScroller
            protected int getHorizontalSnapPreference() {
                if (AndroidInstantRuntime.support($ipChange, "86405")) {
                    return ((Integer) $ipChange.ipc$dispatch("86405", new Object[]{this})).intValue();
                }
                // -1 is SNAP_TO_START, so the target item stops with its left edge on the list's
                // left edge rather than on the nearest edge.
                return -1;
            }

            @Override // androidx.recyclerview.widget.LinearSmoothScroller
            public PointF computeScrollVectorForPosition(int targetPosition) {
                if (AndroidInstantRuntime.support($ipChange, "86404")) {
                    return (PointF) $ipChange.ipc$dispatch("86404", new Object[]{this, Integer.valueOf(targetPosition)});
                }
                // Asks the outer layout manager for the direction toward targetPosition, which the
                // scroller needs while the target view is not yet laid out.
                return HorizontalScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override // androidx.recyclerview.widget.LinearSmoothScroller
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                if (AndroidInstantRuntime.support($ipChange, "86403")) {
                    return ((Float) $ipChange.ipc$dispatch("86403", new Object[]{this, displayMetrics})).floatValue();
                }
                // Milliseconds per pixel: 1 / density gives 1 ms per dp, so on a density 2.0
                // screen each pixel takes 0.5 ms and a 600 px distance takes about 300 ms.
                return 1.0f / displayMetrics.density;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
