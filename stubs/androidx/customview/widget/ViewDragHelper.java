/*
 * Stand-in for androidx.customview.widget.ViewDragHelper (AndroidX CustomView, not served here).
 * Lets a ViewGroup drag one of its children with the finger: the callback decides which child may be
 * captured and clamps its position; on release it may settle the child somewhere with an OverScroller.
 * Edge drags are reported when edge tracking is enabled.
 */
package androidx.customview.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class ViewDragHelper {
    public static final int INVALID_POINTER = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 1 << 1;
    public static final int EDGE_TOP = 1 << 2;
    public static final int EDGE_BOTTOM = 1 << 3;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_TOP | EDGE_RIGHT | EDGE_BOTTOM;
    public static final int DIRECTION_HORIZONTAL = 1;
    public static final int DIRECTION_VERTICAL = 1 << 1;
    public static final int DIRECTION_ALL = DIRECTION_HORIZONTAL | DIRECTION_VERTICAL;
    private static final int EDGE_SIZE = 20;
    private static final int BASE_SETTLE_DURATION = 256;
    private static final int MAX_SETTLE_DURATION = 600;

    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public abstract static class Callback {
        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public void onEdgeTouched(int edgeFlags, int pointerId) {
        }

        public boolean onEdgeLock(int edgeFlags) {
            return false;
        }

        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        }

        public int getOrderedChildIndex(int index) {
            return index;
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }

    private final ViewGroup mParentView;
    private final Callback mCallback;
    private final OverScroller mScroller;
    private int mDragState;
    private int mTouchSlop;
    private int mActivePointerId = INVALID_POINTER;
    private float mInitialX;
    private float mInitialY;
    private float mLastX;
    private float mLastY;
    private int mInitialEdgesTouched;
    private int mTrackingEdges;
    private final int mEdgeSize;
    private VelocityTracker mVelocityTracker;
    private float mMaxVelocity;
    private float mMinVelocity;
    private View mCapturedView;
    private boolean mReleaseInProgress;

    public static ViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new ViewDragHelper(forParent.getContext(), forParent, cb);
    }

    public static ViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        ViewDragHelper helper = create(forParent, cb);
        helper.mTouchSlop = (int) (helper.mTouchSlop * (1 / sensitivity));
        return helper;
    }

    private ViewDragHelper(Context context, ViewGroup forParent, Callback cb) {
        if (forParent == null) {
            throw new IllegalArgumentException("Parent view may not be null");
        }
        if (cb == null) {
            throw new IllegalArgumentException("Callback may not be null");
        }
        mParentView = forParent;
        mCallback = cb;
        ViewConfiguration vc = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        mEdgeSize = (int) (EDGE_SIZE * density + 0.5f);
        mTouchSlop = vc.getScaledTouchSlop();
        mMaxVelocity = vc.getScaledMaximumFlingVelocity();
        mMinVelocity = vc.getScaledMinimumFlingVelocity();
        mScroller = new OverScroller(context, sInterpolator);
    }

    public void setMinVelocity(float minVel) {
        mMinVelocity = minVel;
    }

    public float getMinVelocity() {
        return mMinVelocity;
    }

    public int getViewDragState() {
        return mDragState;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mTrackingEdges = edgeFlags;
    }

    public int getEdgeSize() {
        return mEdgeSize;
    }

    public void captureChildView(View childView, int activePointerId) {
        if (childView.getParent() != mParentView) {
            throw new IllegalArgumentException("captureChildView: parameter must be a descendant of the "
                    + "ViewDragHelper's tracked parent view (" + mParentView + ")");
        }
        mCapturedView = childView;
        mActivePointerId = activePointerId;
        mCallback.onViewCaptured(childView, activePointerId);
        setDragState(STATE_DRAGGING);
    }

    public View getCapturedView() {
        return mCapturedView;
    }

    public int getActivePointerId() {
        return mActivePointerId;
    }

    public int getTouchSlop() {
        return mTouchSlop;
    }

    /**
     * The recorded touch positions and edges are kept here, so isEdgeTouched can still report an
     * old edge after a cancel. AndroidX clears that history in cancel.
     */
    public void cancel() {
        mActivePointerId = INVALID_POINTER;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void abort() {
        cancel();
        if (mDragState == STATE_SETTLING) {
            int oldX = mScroller.getCurrX();
            int oldY = mScroller.getCurrY();
            mScroller.abortAnimation();
            int newX = mScroller.getCurrX();
            int newY = mScroller.getCurrY();
            mCallback.onViewPositionChanged(mCapturedView, newX, newY, newX - oldX, newY - oldY);
        }
        setDragState(STATE_IDLE);
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        mCapturedView = child;
        mActivePointerId = INVALID_POINTER;
        boolean continueSliding = forceSettleCapturedViewAt(finalLeft, finalTop, 0, 0);
        if (!continueSliding && mDragState == STATE_IDLE && mCapturedView != null) {
            mCapturedView = null;
        }
        return continueSliding;
    }

    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (!mReleaseInProgress) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to "
                    + "Callback#onViewReleased");
        }
        return forceSettleCapturedViewAt(finalLeft, finalTop, 0, 0);
    }

    private boolean forceSettleCapturedViewAt(int finalLeft, int finalTop, int xvel, int yvel) {
        int startLeft = mCapturedView.getLeft();
        int startTop = mCapturedView.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        if (dx == 0 && dy == 0) {
            mScroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        int width = Math.max(1, mParentView.getWidth());
        int distance = (int) Math.sqrt(dx * dx + dy * dy);
        // The settle time is 256 ms plus 256 ms per parent width of straight-line distance, capped
        // at 600 ms. The xvel and yvel arguments are ignored, while AndroidX also weighs velocity
        // and the callback's drag ranges. For example, dx 300 and dy 400 in a 1000 px wide parent
        // give a distance of 500, so 256 + 128 = 384 ms.
        int duration = Math.min(BASE_SETTLE_DURATION + distance * BASE_SETTLE_DURATION / width, MAX_SETTLE_DURATION);
        mScroller.startScroll(startLeft, startTop, dx, dy, duration);
        setDragState(STATE_SETTLING);
        return true;
    }

    public void flingCapturedView(int minLeft, int minTop, int maxLeft, int maxTop) {
        if (!mReleaseInProgress) {
            throw new IllegalStateException("Cannot flingCapturedView outside of a call to Callback#onViewReleased");
        }
        // The fling speeds here pass through clampMag, so a speed below the minimum becomes 0.
        // They come from the tracker's default pointer. AndroidX flings with the raw velocity of
        // the active pointer id.
        mScroller.fling(mCapturedView.getLeft(), mCapturedView.getTop(), (int) xVelocity(), (int) yVelocity(),
                minLeft, maxLeft, minTop, maxTop);
        setDragState(STATE_SETTLING);
    }

    public boolean continueSettling(boolean deferCallbacks) {
        if (mDragState == STATE_SETTLING) {
            boolean keepGoing = mScroller.computeScrollOffset();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            int dx = x - mCapturedView.getLeft();
            int dy = y - mCapturedView.getTop();
            if (dx != 0) {
                mCapturedView.offsetLeftAndRight(dx);
            }
            if (dy != 0) {
                mCapturedView.offsetTopAndBottom(dy);
            }
            if (dx != 0 || dy != 0) {
                mCallback.onViewPositionChanged(mCapturedView, x, y, dx, dy);
            }
            if (keepGoing && x == mScroller.getFinalX() && y == mScroller.getFinalY()) {
                mScroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                if (deferCallbacks) {
                    mParentView.post(new Runnable() {
                        @Override
                        public void run() {
                            setDragState(STATE_IDLE);
                        }
                    });
                } else {
                    setDragState(STATE_IDLE);
                }
            }
        }
        return mDragState == STATE_SETTLING;
    }

    private float xVelocity() {
        return mVelocityTracker == null ? 0 : clampMag(mVelocityTracker.getXVelocity(), mMinVelocity, mMaxVelocity);
    }

    private float yVelocity() {
        return mVelocityTracker == null ? 0 : clampMag(mVelocityTracker.getYVelocity(), mMinVelocity, mMaxVelocity);
    }

    private static float clampMag(float value, float absMin, float absMax) {
        float absValue = Math.abs(value);
        if (absValue < absMin) {
            return 0;
        }
        if (absValue > absMax) {
            return value > 0 ? absMax : -absMax;
        }
        return value;
    }

    private void dispatchViewReleased(float xvel, float yvel) {
        mReleaseInProgress = true;
        mCallback.onViewReleased(mCapturedView, xvel, yvel);
        mReleaseInProgress = false;
        if (mDragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    /**
     * AndroidX cancels a pending deferred idle post on every call here. The Runnable posted by
     * continueSettling(true) in this stub is never removed, so it still sets the state to idle
     * when it runs, even after a newer drag has started.
     */
    void setDragState(int state) {
        if (mDragState != state) {
            mDragState = state;
            mCallback.onViewDragStateChanged(state);
            if (mDragState == STATE_IDLE) {
                mCapturedView = null;
            }
        }
    }

    boolean tryCaptureViewForDrag(View toCapture, int pointerId) {
        if (toCapture == mCapturedView && mActivePointerId == pointerId) {
            return true;
        }
        if (toCapture != null && mCallback.tryCaptureView(toCapture, pointerId)) {
            mActivePointerId = pointerId;
            captureChildView(toCapture, pointerId);
            return true;
        }
        return false;
    }

    public boolean isViewUnder(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        return x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    public boolean isCapturedViewUnder(int x, int y) {
        return isViewUnder(mCapturedView, x, y);
    }

    public View findTopChildUnder(int x, int y) {
        for (int i = mParentView.getChildCount() - 1; i >= 0; i--) {
            View child = mParentView.getChildAt(mCallback.getOrderedChildIndex(i));
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public boolean isEdgeTouched(int edges) {
        return (mInitialEdgesTouched & edges) != 0;
    }

    private int getEdgesTouched(int x, int y) {
        int result = 0;
        if (x < mParentView.getLeft() + mEdgeSize) {
            result |= EDGE_LEFT;
        }
        if (y < mParentView.getTop() + mEdgeSize) {
            result |= EDGE_TOP;
        }
        if (x > mParentView.getRight() - mEdgeSize) {
            result |= EDGE_RIGHT;
        }
        if (y > mParentView.getBottom() - mEdgeSize) {
            result |= EDGE_BOTTOM;
        }
        return result;
    }

    private boolean checkTouchSlop(View child, float dx, float dy) {
        if (child == null) {
            return false;
        }
        boolean checkHorizontal = mCallback.getViewHorizontalDragRange(child) > 0;
        boolean checkVertical = mCallback.getViewVerticalDragRange(child) > 0;
        if (checkHorizontal && checkVertical) {
            return dx * dx + dy * dy > mTouchSlop * mTouchSlop;
        } else if (checkHorizontal) {
            return Math.abs(dx) > mTouchSlop;
        } else if (checkVertical) {
            return Math.abs(dy) > mTouchSlop;
        }
        return false;
    }

    /**
     * Each axis is tested on its own against the slop, and only for the single tracked pointer.
     * AndroidX uses the squared distance when both directions are asked and checks every pointer
     * that is down. With a slop of 8, a move of dx 6 and dy 6 fails here because neither axis
     * exceeds 8. In AndroidX it passes because 72 > 64.
     */
    public boolean checkTouchSlop(int directions) {
        float dx = mLastX - mInitialX;
        float dy = mLastY - mInitialY;
        boolean h = (directions & DIRECTION_HORIZONTAL) != 0 && Math.abs(dx) > mTouchSlop;
        boolean v = (directions & DIRECTION_VERTICAL) != 0 && Math.abs(dy) > mTouchSlop;
        return h || v;
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float x = ev.getX();
                float y = ev.getY();
                int pointerId = ev.getPointerId(0);
                mInitialX = mLastX = x;
                mInitialY = mLastY = y;
                View toCapture = findTopChildUnder((int) x, (int) y);
                if (toCapture == mCapturedView && mDragState == STATE_SETTLING) {
                    tryCaptureViewForDrag(toCapture, pointerId);
                }
                mInitialEdgesTouched = getEdgesTouched((int) x, (int) y);
                if ((mInitialEdgesTouched & mTrackingEdges) != 0) {
                    mCallback.onEdgeTouched(mInitialEdgesTouched & mTrackingEdges, pointerId);
                }
                mActivePointerId = pointerId;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mActivePointerId == INVALID_POINTER) {
                    break;
                }
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dx = x - mInitialX;
                float dy = y - mInitialY;
                View toCapture = findTopChildUnder((int) mInitialX, (int) mInitialY);
                // Any move past the slop on either axis reports every tracked edge touched at the
                // down event, and onEdgeLock is never called. AndroidX reports an edge only once
                // the move along that edge's axis passes the slop, and it lets the callback lock
                // the edge first.
                if ((mInitialEdgesTouched & mTrackingEdges) != 0 && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mCallback.onEdgeDragStarted(mInitialEdgesTouched & mTrackingEdges, mActivePointerId);
                    mInitialEdgesTouched = 0;
                }
                if (mDragState == STATE_DRAGGING) {
                    break;
                }
                if (checkTouchSlop(toCapture, dx, dy) && tryCaptureViewForDrag(toCapture, mActivePointerId)) {
                    mLastX = x;
                    mLastY = y;
                    break;
                }
                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            // Secondary pointers going down or up land here and are ignored. AndroidX tracks each
            // pointer and hands capture over when the active one lifts.
            default:
                break;
        }
        return mDragState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float x = ev.getX();
                float y = ev.getY();
                int pointerId = ev.getPointerId(0);
                View toCapture = findTopChildUnder((int) x, (int) y);
                mInitialX = mLastX = x;
                mInitialY = mLastY = y;
                mActivePointerId = pointerId;
                tryCaptureViewForDrag(toCapture, pointerId);
                mInitialEdgesTouched = getEdgesTouched((int) x, (int) y);
                if ((mInitialEdgesTouched & mTrackingEdges) != 0) {
                    mCallback.onEdgeTouched(mInitialEdgesTouched & mTrackingEdges, pointerId);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mActivePointerId == INVALID_POINTER) {
                    break;
                }
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                if (mDragState == STATE_DRAGGING) {
                    int idx = (int) (x - mLastX);
                    int idy = (int) (y - mLastY);
                    dragTo(mCapturedView.getLeft() + idx, mCapturedView.getTop() + idy, idx, idy);
                } else {
                    // This method never reports edge drags in the stub. AndroidX also reports them
                    // here while it waits to capture a child.
                    View toCapture = findTopChildUnder((int) x, (int) y);
                    if (checkTouchSlop(toCapture, x - mInitialX, y - mInitialY)) {
                        tryCaptureViewForDrag(toCapture, mActivePointerId);
                    }
                }
                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mDragState == STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    dispatchViewReleased(xVelocity(), yVelocity());
                }
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragState == STATE_DRAGGING) {
                    dispatchViewReleased(0, 0);
                }
                cancel();
                break;
            default:
                break;
        }
    }

    private void dragTo(int left, int top, int dx, int dy) {
        int clampedX = left;
        int clampedY = top;
        int oldLeft = mCapturedView.getLeft();
        int oldTop = mCapturedView.getTop();
        if (dx != 0) {
            clampedX = mCallback.clampViewPositionHorizontal(mCapturedView, left, dx);
            mCapturedView.offsetLeftAndRight(clampedX - oldLeft);
        }
        if (dy != 0) {
            clampedY = mCallback.clampViewPositionVertical(mCapturedView, top, dy);
            mCapturedView.offsetTopAndBottom(clampedY - oldTop);
        }
        if (dx != 0 || dy != 0) {
            int clampedDx = clampedX - oldLeft;
            int clampedDy = clampedY - oldTop;
            mCallback.onViewPositionChanged(mCapturedView, clampedX, clampedY, clampedDx, clampedDy);
        }
    }
}
