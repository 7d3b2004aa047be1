/*
 * Turns a stream of touch events into drag, drag-release and fling callbacks on one
 * OnGestureListener. onTouchEvent is the only entry point: DOWN records the start point, MOVE
 * starts a drag once movement reaches the touch slop and forwards each step, and UP passes the
 * signed vertical offset to dispatchDragRelease and checks fling speed from a VelocityTracker kept
 * across the gesture. While the releasing flag is set, every event is swallowed. Subclasses change
 * where coordinates come from by overriding getEventX and getEventY.
 */
package com.alibaba.android.uc.business.browser.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.alibaba.android.uc.business.browser.view.photoview.PhotoViewAttacher;

public class BaseGestureDetector implements GestureDetector {
    protected OnGestureListener mListener;
    /**
     * True from the first MOVE whose step reaches touchSlop until UP or the next DOWN; it gates
     * onDrag and the release callback.
     */
    private boolean dragging;
    /**
     * Horizontal lock of the drag: 0 before the first horizontal step, 1 after moving right, -1
     * after moving left.
     */
    private int scrollDirection = 0;
    private VelocityTracker velocityTracker;
    private boolean releasing = false;
    /**
     * Subtracted from the offset of a non-quitting release; set from outside and cleared on DOWN
     * and after each dispatched release.
     */
    private float invalidDraggedDistanceY = 0;
    /**
     * lastX/lastY hold the point of the last forwarded step, so a dropped MOVE makes the next
     * delta cover both; dragOffsetY is absolute during MOVE but signed at UP.
     */
    float lastX, lastY, downY, releaseY, dragOffsetY;
    private boolean multiTouch = false;

    final float minFlingVelocity;
    final float touchSlop;

    public BaseGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Beyond MINIMUM_QUIT_DISTANCE either way it reports quit with the distance left to
     * SCREEM_HEIGHT, signed by direction: with SCREEM_HEIGHT 2000 and 300 above the limit, an
     * offset of 300 gives 1700 and -300 gives -1700. Otherwise it reports no quit and the negated
     * offset less the invalid distance, e.g. offset 50 with 10 invalid gives -40.
     */
    private void dispatchDragRelease() {
        if (null == mListener) {
            return;
        }
        if (Math.abs(dragOffsetY) > PhotoViewAttacher.MINIMUM_QUIT_DISTANCE) {
            if (dragOffsetY > 0) {
                mListener.onDragRelease(true, PhotoViewAttacher.SCREEM_HEIGHT - dragOffsetY, 0);
            } else {
                mListener.onDragRelease(true, -(PhotoViewAttacher.SCREEM_HEIGHT + dragOffsetY), 0);
            }
        } else {
            mListener.onDragRelease(false, -(dragOffsetY - getInvalidDraggedDistanceY()), 0);
        }
        setInvalidDraggedDistanceY(0);
    }


    float getEventX(MotionEvent event) {
        return event.getX();
    }

    float getEventY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public float getInvalidDraggedDistanceY() {
        return invalidDraggedDistanceY;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean isReleasing() {
        return releasing;
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With releasing on, every event, DOWN and UP included, changes no state but is still
        // claimed by returning true.
        if (!isReleasing()) {
            final int action = ev.getAction();
            // Obtained lazily because UP and CANCEL recycle the tracker and null the field.
            if (null == velocityTracker) {
                velocityTracker = VelocityTracker.obtain();
            }
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger blocks drag start and onDrag until the next DOWN clears the
                    // flag; pointer count is not tracked.
                    multiTouch = true;
                    break;
                case MotionEvent.ACTION_DOWN:
                    multiTouch = false;
                    setInvalidDraggedDistanceY(0);
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                    lastX = getEventX(ev);
                    lastY = getEventY(ev);
                    downY = getEventY(ev);
                    dragging = false;
                    scrollDirection = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = getEventX(ev);
                    final float y = getEventY(ev);
                    final float dx = x - lastX;
                    final float dy = y - lastY;
                    dragOffsetY = Math.abs(y - downY);
                    // For example, dx=3 and dy=4 give a length of 5, which starts a drag if
                    // touchSlop is at most 5.
                    if (!dragging && !multiTouch) {
                        // Use Pythagoras to see if drag length is larger than
                        // touch slop
                        dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }
                    if (dragging && !multiTouch) {
                        if (scrollDirection == 0) {
                            if (dx > 0) {
                                scrollDirection = 1;
                            } else if (dx < 0) {
                                scrollDirection = -1;
                            }
                        } else if ((scrollDirection == 1 && dx < 0) || (scrollDirection == -1 && dx > 0)) {
                            // A step against the locked direction that is shorter than touchSlop
                            // is dropped. Returning before lastX/lastY update keeps the old
                            // anchor, so small reversals add up until they reach touchSlop and
                            // flip the direction.
                            if (Math.sqrt((dx * dx) + (dy * dy)) < touchSlop) {
                                return true;
                            } else {
                                if (dx > 0) {
                                    scrollDirection = 1;
                                } else if (dx < 0) {
                                    scrollDirection = -1;
                                }
                            }
                        }
                        // The first argument is the absolute distance from the DOWN point, and the
                        // other two are this step's deltas; the listener must be set before a drag
                        // arrives.
                        mListener.onDrag(dragOffsetY, dx, dy);
                        lastX = x;
                        lastY = y;
                        if (null != velocityTracker) {
                            velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Only the tracker is freed here; dragging stays set until the next DOWN
                    // resets it.
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastX = getEventX(ev);
                    lastY = getEventY(ev);
                    releaseY = getEventY(ev);
                    // Signed here, unlike in MOVE, so dispatchDragRelease can tell a release above
                    // the start from one below it.
                    dragOffsetY = releaseY - downY;
                    if (dragging) {
                        dispatchDragRelease();
                        dragging = false;
                    }
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                        // A units value of 1000 gives pixels per second, the same unit as
                        // getScaledMinimumFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
                        // Fling is checked even when no drag happened; the faster axis decides,
                        // and both velocities are negated before onFling.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            mListener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public void setInvalidDraggedDistanceY(float invalidDraggedDistanceY) {
        this.invalidDraggedDistanceY = invalidDraggedDistanceY;
    }

    @Override
    public void setIsReleasing(boolean releasing) {
        this.releasing = releasing;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }
}
