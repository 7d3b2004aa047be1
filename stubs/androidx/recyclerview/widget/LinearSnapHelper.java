/*
 * Stand-in for androidx.recyclerview.widget.LinearSnapHelper (AndroidX RecyclerView library).
 * Snaps the child whose center is closest to the center of the RecyclerView.
 */
package androidx.recyclerview.widget;

import android.graphics.PointF;
import android.view.View;

/**
 * Snaps to the child whose center is nearest the list's center. Here a fling always targets just
 * the neighbouring position, chosen by the sign of the velocity, even when the layout manager
 * gives no scroll vector; the library estimates how many items the velocity covers and returns
 * NO_POSITION for a layout manager without one.
 */
public class LinearSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, OrientationHelper.createHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, OrientationHelper.createVerticalHelper(layoutManager));
        }
        return out;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View center = findSnapView(layoutManager);
        if (center == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(center);
        boolean forward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            PointF v = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager)
                    .computeScrollVectorForPosition(layoutManager.getItemCount() - 1);
            if (v != null && (v.x < 0 || v.y < 0)) {
                forward = !forward;
            }
        }
        int target = position + (forward ? 1 : -1);
        return Math.max(0, Math.min(layoutManager.getItemCount() - 1, target));
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, OrientationHelper.createVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, OrientationHelper.createHorizontalHelper(layoutManager));
        }
        return null;
    }

    static int distanceToCenter(View targetView, OrientationHelper helper) {
        int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
        int containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        return childCenter - containerCenter;
    }

    static View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        int center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }
}
