/*
 * Snaps a horizontally scrolling RecyclerView so that an item's left edge lines up with the start
 * of the content area, both when a scroll settles and after a fling. findSnapView picks the item
 * to align, calculateDistanceToFinalSnap turns it into a scroll offset, and findTargetSnapPosition
 * turns a fling velocity into a whole number of items, capped at one screen of items. The fling
 * estimate divides the library's predicted fling distance by an average item width measured from
 * the laid-out children. attachToRecyclerView stores the RecyclerView that the custom smooth
 * scroller later reads for its context and layout manager.
 */
package com.alibaba.android.search.widget;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class GallerySnapHelper extends SnapHelper {

    /**
     * Checked at the top of every method: when this static hook is set and reports support for the
     * method's key, the call and its arguments are passed to it, its result is returned and the
     * body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Built on first use by getHorizontalHelper; every measurement in this class goes through it,
     * whatever the layout's orientation.
     */
    private OrientationHelper horizontalHelper;
    /**
     * Set by attachToRecyclerView; the snap scroller uses it for its context and to fetch the
     * layout manager once the target appears.
     */
    private RecyclerView recyclerView;

    /**
     * Offset of the view's decorated left edge from the content start after padding; a positive
     * value means content must scroll left. Example: decorated start 120 px and left padding 16 px
     * give 104.
     */
    private int distanceToStart(View targetView, OrientationHelper helper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57638")) {
            return ((Integer) ipChange.ipc$dispatch("57638", new Object[]{this, targetView, helper})).intValue();
        }
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * Returns the first visible item, or the next one when less than half of the first is still
     * showing. Returns null, meaning no snap, for a non-linear layout or an empty visible range.
     * It also returns null when the last item is fully visible, so the list is not pulled back
     * from its end.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57661")) {
            return (View) ipChange.ipc$dispatch("57661", new Object[]{this, layoutManager, helper});
        } else if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        } else {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleChildPosition = linearLayoutManager.findFirstVisibleItemPosition();
            if (firstVisibleChildPosition == -1) {
                return null;
            }
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                return null;
            }
            View firstVisibleChildView = layoutManager.findViewByPosition(firstVisibleChildPosition);
            // An end below half the item's width means more than half has scrolled off the left.
            // Example: a 300 px item ending at 120 px gives 120 < 150, so the next position is
            // chosen; ending at 200 px keeps the first item.
            if (helper.getDecoratedEnd(firstVisibleChildView) < helper.getDecoratedMeasurement(firstVisibleChildView) / 2 || helper.getDecoratedEnd(firstVisibleChildView) <= 0) {
                return layoutManager.findViewByPosition(firstVisibleChildPosition + 1);
            }
            return firstVisibleChildView;
        }
    }

    /**
     * Average space per adapter position among the laid-out children. It takes the children with
     * the lowest and highest positions, measures from the smaller of their starts to the larger of
     * their ends, and divides by the count of positions between them inclusive. Example: positions
     * 3 to 6 spanning -50 to 1150 px give 1200 / 4 = 300. Returns 1 when there are no children,
     * none has a valid position, or the span is zero.
     */
    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View minPosView = null;
        View maxPosView = null;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57622")) {
            return ((Float) ipChange.ipc$dispatch("57622", new Object[]{this, layoutManager, helper})).floatValue();
        }
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return 1.0f;
        }
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            // Children whose position is -1 are left out of both extremes.
            if (position != -1) {
                if (position < minPos) {
                    minPos = position;
                    minPosView = child;
                }
                if (position > maxPos) {
                    maxPos = position;
                    maxPosView = child;
                }
            }
        }
        if (minPosView == null || maxPosView == null) {
            return 1.0f;
        }
        int distance = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView)) - Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView));
        if (distance == 0) {
            return 1.0f;
        }
        return distance * 1.0f / ((maxPos - minPos) + 1);
    }

    /**
     * Converts a fling velocity into a signed count of items to move. The library's predicted x
     * distance is divided by the average item width and truncated toward zero, with floor for
     * positive and ceil for negative. Example: 850 px at 300 px per item gives 2, and -850 px
     * gives -2.
     */
    private int estimateNextPositionDiffForFling(RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX, int velocityY) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57649")) {
            return ((Integer) ipChange.ipc$dispatch("57649", new Object[]{this, layoutManager, helper, Integer.valueOf(velocityX), Integer.valueOf(velocityY)})).intValue();
        }
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        float distancePerChild = computeDistancePerChild(layoutManager, helper);
        if (distancePerChild <= 0.0f) {
            return 0;
        }
        int distance = distances[0];
        if (distance > 0) {
            return (int) Math.floor((double) (((float) distance) / distancePerChild));
        }
        return (int) Math.ceil((double) (((float) distance) / distancePerChild));
    }

    /**
     * The helper is created from the layout manager passed on the first call, and every later call
     * returns that same instance.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57679")) {
            return (OrientationHelper) ipChange.ipc$dispatch("57679", new Object[]{this, layoutManager});
        }
        if (this.horizontalHelper == null) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return this.horizontalHelper;
    }

    /**
     * The field is set before the superclass attaches, so the snap scroller can read it; passing
     * null also sets the field to null.
     */
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57610")) {
            ipChange.ipc$dispatch("57610", new Object[]{this, recyclerView});
            return;
        }
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * Only the x offset is computed; the y entry keeps its default 0, and x is 0 too when the
     * layout cannot scroll horizontally.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57615")) {
            return (int[]) ipChange.ipc$dispatch("57615", new Object[]{this, layoutManager, targetView});
        }
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }

    /**
     * Returns null for a layout manager that cannot give scroll vectors, so no fling scroller is
     * built.
     */
    @Override
    @Nullable
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57631")) {
            return (LinearSmoothScroller) ipChange.ipc$dispatch("57631", new Object[]{this, layoutManager});
        } else if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        } else {
            return new LinearSmoothScroller(this.recyclerView.getContext()) {
                private static transient IpChange $ipChange;

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "57562")) {
                        return ((Float) ipChange.ipc$dispatch("57562", new Object[]{this, displayMetrics})).floatValue();
                    }
                    return 40.0f / ((float) displayMetrics.densityDpi);
                }

                @Override
                protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "57570")) {
                        ipChange.ipc$dispatch("57570", new Object[]{this, targetView, state, action});
                        return;
                    }
                    // Once the target is laid out, its real offset replaces the scroller's running
                    // estimate.
                    int[] snapDistances = GallerySnapHelper.this.calculateDistanceToFinalSnap(GallerySnapHelper.this.recyclerView.getLayoutManager(), targetView);
                    int dx = snapDistances[0];
                    int dy = snapDistances[1];
                    // The duration comes from the larger axis distance; when it is 0 the action is
                    // left unchanged.
                    int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                    if (time > 0) {
                        action.update(dx, dy, time, this.mDecelerateInterpolator);
                    }
                }
            };
        }
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57658")) {
            return (View) ipChange.ipc$dispatch("57658", new Object[]{this, layoutManager});
        }
        return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
    }

    /**
     * Turns a fling into a target adapter position, or -1 (no position) when there is nothing to
     * snap to. The move is the fling estimate limited to one screen of items, counted as layout
     * width over the current item's width. It is then added to the current position and clamped to
     * the item range. Example: width 1080 and item 300 give a limit of 3, so a fling of 5 items
     * from position 10 lands on 13, or on itemCount - 1 if that is lower.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int positionDiff;
        IpChange ipChange = $ipChange;
        int targetPos = 0;
        if (AndroidInstantRuntime.support(ipChange, "57668")) {
            return ((Integer) ipChange.ipc$dispatch("57668", new Object[]{this, layoutManager, Integer.valueOf(velocityX), Integer.valueOf(velocityY)})).intValue();
        } else if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return -1;
        } else {
            int itemCount = layoutManager.getItemCount();
            if (itemCount == 0) {
                return -1;
            }
            View currentView = findSnapView(layoutManager);
            if (currentView == null) {
                return -1;
            }
            int currentPosition = layoutManager.getPosition(currentView);
            if (currentPosition == -1) {
                return -1;
            }
            // The vector toward the last item gives the layout direction: a negative x means
            // positions grow to the left, so the count is negated below.
            PointF vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd == null) {
                return -1;
            }
            int onePageNum = layoutManager.getWidth() / getHorizontalHelper(layoutManager).getDecoratedMeasurement(currentView);
            if (layoutManager.canScrollHorizontally()) {
                positionDiff = estimateNextPositionDiffForFling(layoutManager, getHorizontalHelper(layoutManager), velocityX, 0);
                if (positionDiff > onePageNum) {
                    positionDiff = onePageNum;
                }
                int onePageNum2 = -onePageNum;
                if (positionDiff < onePageNum2) {
                    positionDiff = onePageNum2;
                }
                if (vectorForEnd.x < 0.0f) {
                    positionDiff = -positionDiff;
                }
            } else {
                positionDiff = 0;
            }
            // A zero move, which includes every layout that cannot scroll horizontally, gives -1.
            if (positionDiff == 0) {
                return -1;
            }
            int snapPos = positionDiff + currentPosition;
            // A negative target falls back to 0, the initial value of targetPos.
            if (snapPos >= 0) {
                targetPos = snapPos;
            }
            if (targetPos >= itemCount) {
                targetPos = itemCount - 1;
            }
            return targetPos;
        }
    }
}
