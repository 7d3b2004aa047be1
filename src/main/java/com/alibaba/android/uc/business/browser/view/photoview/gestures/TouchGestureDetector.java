/*
 * Makes the base detector follow one chosen pointer when several fingers are down. onTouchEvent
 * records the active pointer id on DOWN, clears it on UP and CANCEL, and hands over to another
 * pointer when the active one lifts. It then resolves that id to an index before calling the base,
 * so getEventX and getEventY read that pointer's coordinates from the same event.
 */
package com.alibaba.android.uc.business.browser.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

public class TouchGestureDetector extends BaseGestureDetector{
    private int activePointerId = -1;
    private int activePointerIndex = 0;
    public TouchGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getEventX(MotionEvent event) {
        try {
            // findPointerIndex yields -1 when the id is not in this event; if the index is not
            // usable, the catch falls back to the first pointer.
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    @Override
    float getEventY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose
                    // a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Only index 0 or 1 is chosen, so with three fingers the replacement is
                    // whichever of the first two stayed down. Moving lastX/lastY to it keeps the
                    // next MOVE delta from jumping by the distance between the fingers.
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }
        // With no active pointer, pointer id 0 is looked up instead.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return super.onTouchEvent(ev);
    }
}
