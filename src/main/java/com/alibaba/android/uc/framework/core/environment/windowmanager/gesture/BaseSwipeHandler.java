/*
 * Implements the shared drag logic for a host view: onInterceptTouchEvent decides when a gesture
 * becomes a drag, onTouchEvent moves the host on each move and starts a settle animation on up or
 * cancel, and continueScroll steps that animation. Subclasses supply the axis: move distance,
 * whether a drag may start, sizes, offsets, velocity and how the Scroller starts. state goes 0
 * idle, 1 dragging, 2 settling, while dragging and ignoreTouch gate interception between events.
 * setHost must run before any touch handling, since it creates the Scroller and reads slop, fling
 * limits and thresholds.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.interfaces.IDragEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/*
 * 处理触发整个屏幕滚动的对象
 */
public abstract class BaseSwipeHandler {
    private static transient IpChange $ipChange;

    /**
     * Drag listener
     */
    private IDragEventListener dragListener;
    /**
     * Scroller driving the settle animation
     */
    Scroller scroller;

    /**
     * Current drag state: 0 idle, 1 dragging, 2 settling
     */
    private int state = 0;
    /**
     * Velocity tracker used to measure the fling speed
     */
    VelocityTracker velocityTracker;
    /**
     * Touch slop in pixels
     */
    int touchSlop;
    /**
     * Remaining scroll below which a settling animation is finished instead of grabbed
     */
    private int dragSlop;
    /**
     * The touch down coordinates
     */
    float downX;
    float downY;
    /**
     * The last position coordinates
     */
    float lastX;
    float lastY;
    /**
     * Set in setHost from ViewConfiguration; the maximum caps computeCurrentVelocity and the
     * minimum is part of the fling test in animateSettle.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Minimum swipe distance for a fling to decide the result
     */
    private int swipeThreshold;

    // the view to be dragged
    View host;
    // the view under the touch that receives the cancel event
    View targetView;
    // mark whether actively dragging
    private boolean dragging = false;

    /**
     * When set, non-down events are let through without interception; it is cleared on down, up
     * and cancel.
     */
    private boolean ignoreTouch = false;

    /**
     * Chosen in animateSettle and passed to onFinishScroll; true makes the settle target
     * -getViewSize() instead of 0.
     */
    private boolean scrollToClose;

    /**
     * Fields that need a host are left unset here; setHost fills them.
     */
    BaseSwipeHandler() {}

    /**
     * Moves the host by the distance of a drag move event
     */
    abstract void handleDragMove(MotionEvent ev);

    /**
     * Whether a move by (dx, dy) at (x, y) starts a drag
     */
    abstract boolean shouldStartDrag(int x, int y, int dx, int dy);

    public abstract boolean checkIfCanBeDragged(View v, boolean checkV, int dx, int dy);

    /**
     * Signed distance of the event from the down point along the handler's axis, passed to settle
     * as the swipe distance.
     */
    abstract int getDragDistance(MotionEvent e);

    abstract SwipeDirectionHelper.Direction getDirection();

    abstract int getAnimationDuration();

    abstract int getViewSize();

    abstract int getScrollOffset();

    abstract float getScrollPercent(int dx, int dy);

    abstract int getVelocity();

    /**
     * Signed distance the Scroller still has to travel; a down during a settle compares its
     * magnitude with dragSlop.
     */
    abstract int getRemainingScroll();

    /**
     * Starts the scroller from the start offset over the given distance
     */
    protected abstract void startScroll(int fx, int fy, int duration);

    // 取消整个Dec Target的滑动过程
    private void cancelTargetTouch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92493")) {
            ipChange.ipc$dispatch("92493", new Object[]{this});
            return;
        }
        // A synthetic cancel tells the view under the finger to drop its own gesture once this
        // handler takes over; it is recycled after dispatch because obtain takes it from a pool.
        MotionEvent cancelEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        if (targetView != null) {
            targetView.dispatchTouchEvent(cancelEvent);
        }
        cancelEvent.recycle();
    }

    private void settle(float offset, int velocity, boolean isCancellable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92495")) {
            ipChange.ipc$dispatch("92495", new Object[]{this, Float.valueOf(offset), Integer.valueOf(velocity), isCancellable});
            return;
        }
        animateSettle(offset, velocity, isCancellable);
    }

    private void onScrollFinished() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92496")) {
            ipChange.ipc$dispatch("92496", new Object[]{this});
            return;
        }
        // Stops any animation still running so the host holds its position when the listener
        // learns the result.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        if (dragListener != null) {
            dragListener.onFinishScroll(this.scrollToClose);
        }

    }

    private void resetDragging() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92500")) {
            ipChange.ipc$dispatch("92500", new Object[]{this});
            return;
        }
        this.dragging = false;
    }

    private void animateSettle(float swipeDis, int swipeVel, boolean isCancellable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92503")) {
            ipChange.ipc$dispatch("92503", new Object[]{this, Float.valueOf(swipeDis), Integer.valueOf(swipeVel), isCancellable});
            return;
        }
        if (!this.scroller.isFinished()) {
        } else {
            // On cancel (isCancellable true) the earlier scrollToClose decision stands; only on up
            // may the swipe change it.
            if (!isCancellable) {
                // A long and fast swipe decides by direction: at density 2 the threshold is 50 px,
                // so a 60 px swipe faster than the minimum fling speed closes when its velocity is
                // positive.
                if (Math.abs(swipeDis) > (float) swipeThreshold && Math.abs(swipeVel) > minFlingVelocity) {
                    scrollToClose = swipeVel > 0;
                } else if (Math.abs(getScrollOffset()) > (getViewSize() / 2)) {
                    scrollToClose = true;
                }
            }

            this.state = 2;
            final int startX = getScrollOffset();
            // Target is -getViewSize() to close or 0 to return; with size 1000, offset -600 and
            // close, dx = -1000 - (-600) = -400.
            final int dx = (scrollToClose ? -getViewSize() : 0) - startX;
            // Duration scales with the distance left, and needs a non-zero view size since it
            // divides: duration 600, dx -400, size 1000 gives |600 * -400 / 1000| = 240 ms.
            final int duration = Math.abs(getAnimationDuration() * dx / getViewSize());
            startScroll(startX, dx, duration);
            // Invalidation asks for a redraw, in which the View framework calls computeScroll.
            this.host.invalidate();
        }
    }

    /**
     * scroller 计算滑动
     */
    void continueScroll() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92491")) {
            ipChange.ipc$dispatch("92491", new Object[]{this});
            return;
        }

        // Each step moves the host to the scroller's position and posts another invalidate, so
        // steps continue until the scroller finishes; then, only if it was settling, the state
        // returns to idle and the result is reported once.
        if (this.scroller.computeScrollOffset()) {
            host.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            host.postInvalidate();
        } else if (this.state == 2) {
            this.state = 0;
            onScrollFinished();
        }
    }

    void scrollByDelta(int deltaX, int deltaY) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92494")) {
            ipChange.ipc$dispatch("92494", new Object[]{this, Integer.valueOf(deltaX), Integer.valueOf(deltaY)});
            return;
        }
        // Relative move used by subclasses on each drag move, followed by a redraw.
        host.scrollBy(deltaX, deltaY);
        host.invalidate();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92497")) {
            return (boolean) ipChange.ipc$dispatch("92497", new Object[]{this, ev});
        }

        final int action = ev.getAction();

        // Up and cancel end the gesture: flags reset, the tracker is released, and the event is
        // never intercepted.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                ignoreTouch = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return false;
            }

            case MotionEvent.ACTION_DOWN: {
                // A down while the scroller is still running is intercepted at once so the finger
                // catches the moving host; the abort happens in onTouchEvent's down branch. With a
                // finished scroller the case falls through to the checks below.
                if (!scroller.isFinished()) {
                    state = 1;
                    return true;
                }
            }
        }
        // Once a drag is under way every later event is intercepted.
        if (action != MotionEvent.ACTION_DOWN) {
            if (dragging) {
                return true;
            }
            if (ignoreTouch) {
                return false;
            }
        }

        // The tracker is created lazily on the first event after a release.
        if (velocityTracker == null) {
            velocityTracker = velocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final float x = ev.getX();
        final float y = ev.getY();


        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                resetDragging();
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;

                // Reached only with a finished scroller, since a running one returned above; a
                // remaining distance within dragSlop (2 px at density 1) ends the settle and
                // reports it, otherwise dragging resumes from the current offset.
                if (state == 2) {
                    scroller.computeScrollOffset();
                    int remainingScroll = Math.abs(getRemainingScroll());
                    if (remainingScroll <= dragSlop) {
                        state = 0;
                        onScrollFinished();
                        return false;
                    }

                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    dragging = true;
                    state = 1;
                } else {
                    dragging = false;
                }

                ignoreTouch = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                lastX = x;
                lastY = y;

                // The subclass judges the offset since down, not since the last move: a down at y
                // 100 and a move at y 130 pass dy 30.
                if (shouldStartDrag((int) x, (int) y, (int) (x - downX), (int) (y - downY))) {
                    if (dragListener != null) {
                        dragListener.onStartDrag();
                    }
                    // Before claiming the stream, the listener is told and the touched view gets a
                    // cancel.
                    cancelTargetTouch();
                    dragging = true;
                    state = 1;
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                break;
            }
        }
        return false;
    }

    boolean onTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92499")) {
            return (boolean) ipChange.ipc$dispatch("92499", new Object[]{this, ev});
        }
        // The listener hears onStartDrag on every down that reaches here, even one then refused
        // for its edge flags.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && dragListener != null) {
            dragListener.onStartDrag();
        }
        // A down flagged as touching a screen edge is refused with false.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = velocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL: {
                // Velocity is in pixels per second, capped at the maximum fling speed; cancel
                // settles with isCancellable true, so only the existing close decision applies.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                settle(getDragDistance(ev), getVelocity(), true);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // A new down stops any running settle so the finger holds the host still.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // handleDragMove runs before lastX/lastY are updated because subclasses measure
                // the move from the previous position.
                handleDragMove(ev);
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Up lets the swipe distance and speed choose whether to close.
                settle(getDragDistance(ev), getVelocity(), false);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                break;
            }
        }
        // Every event except a refused edge down is reported as consumed.
        return true;
    }

    void notifyScrollPercent(int x, int y) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92498")) {
            ipChange.ipc$dispatch("92498", new Object[]{this, Integer.valueOf(x), Integer.valueOf(y)});
            return;
        }

        if (dragListener != null) {
            dragListener.onScrollPercent(getScrollPercent(x, y));
        }
    }

    /**
     * set the listener to monitor the slide movement
     */
    void setDragEventListener(IDragEventListener l) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92502")) {
            ipChange.ipc$dispatch("92502", new Object[]{this, l});
            return;
        }
        this.dragListener = l;
    }

    // initialize the properties related to the view to be dragged and interacting with it
    public void setHost(View host) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92501")) {
            ipChange.ipc$dispatch("92501", new Object[]{this, host});
            return;
        }

        this.host = host;

        final ViewConfiguration configuration = ViewConfiguration.get(this.host.getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        final float density = this.host.getContext().getResources().getDisplayMetrics().density;
        // At density 3 the fling distance threshold is 75 px and dragSlop 6 px; both are truncated
        // toward zero.
        this.swipeThreshold = (int) (25.0f * density);
        this.dragSlop = (int) (density * 2.0f);

        // Setting a new host creates a fresh Scroller, dropping any animation of the old one.
        scroller = new Scroller(this.host.getContext());
        scroller.setFriction(ViewConfiguration.getScrollFriction() * 0.6f);
    }

}
