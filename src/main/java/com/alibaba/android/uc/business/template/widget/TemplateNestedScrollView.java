/*
 * A NestedScrollView that sits inside a TemplateViewPager and decides once per gesture whether a
 * drag is vertical or horizontal, then tells the pager to block or allow paging. On down it
 * records the touch point and finds and caches the nearest pager ancestor. The first move compares
 * horizontal distance with vertical distance and sets the pager's slide lock. Up or cancel unlocks
 * the pager and resets the gesture state. A new touch also stops any running fling through the
 * parent class's scroller, which is read by reflection.
 */
package com.alibaba.android.uc.business.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.calteno.open.foundation.utils.reflect.ReflectionHelper;

public class TemplateNestedScrollView extends NestedScrollView {
    /**
     * Looked up on the first down and kept for the view's lifetime once found.
     */
    private TemplateViewPager viewPager;

    private float downX;

    private float downY;

    /**
     * Zero at the start of each gesture; it is reset on up and cancel.
     */
    private float accumulatedDy;

    private boolean gestureDecided;

    private boolean horizontalSwipe;

    public TemplateNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public TemplateNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void lockPagerSlide() {
        if (viewPager != null) {
            viewPager.disableSlide(true);
        }
    }

    private void unlockPagerSlide() {
        if (viewPager != null) {
            viewPager.disableSlide(false);
        }
    }

    /**
     * Walks up from the given parent; a maxDepth of 10 checks the parent plus up to ten further
     * ancestors before giving up with null.
     */
    private TemplateViewPager findViewPager(ViewParent parent, int maxDepth) {
        if (maxDepth < 0 || parent == null) {
            return null;
        }
        if (parent instanceof TemplateViewPager) {
            return (TemplateViewPager) parent;
        }
        return findViewPager(parent.getParent(), maxDepth - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (viewPager == null) {
                    viewPager = findViewPager(getParent(), 10);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (viewPager != null) {
                    // The direction is fixed on the first move of a gesture; later moves skip this
                    // until up or cancel clears gestureDecided.
                    if (!gestureDecided) {
                        float dx = Math.abs(ev.getX() - downX);
                        float dyGap = ev.getY() - downY;
                        // Since accumulatedDy starts at zero and this runs on the first move only,
                        // both branches yield the absolute vertical distance here.
                        if (dyGap < 0) {
                            accumulatedDy = accumulatedDy + Math.abs(dyGap);
                        } else {
                            accumulatedDy = Math.abs(dyGap);
                        }

                        float dy = accumulatedDy;
                        // Example: down at (100,200) and a move to (103,195) gives dx 3 and dy 5,
                        // so the gesture is vertical and the pager is locked; a tie, such as no
                        // movement, counts as horizontal.
                        if (dy > dx) {
                            lockPagerSlide();
                            gestureDecided = true;
                            horizontalSwipe = false;
                        } else {
                            unlockPagerSlide();
                            gestureDecided = true;
                            horizontalSwipe = true;
                        }
                    }

                }

                // While the gesture is horizontal, super still gets the event but the move is
                // reported as unhandled.
                return super.dispatchTouchEvent(ev) && !horizontalSwipe;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                unlockPagerSlide();
                horizontalSwipe = false;
                gestureDecided = false;
                accumulatedDy = 0;

                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev) && !horizontalSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Reads the private scroller of the parent class; if it is not found, no fling is
            // stopped.
            OverScroller scroller = (OverScroller) ReflectionHelper.getSuperFieldValue(this, "mScroller");
            if (scroller != null) {
                scroller.forceFinished(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
