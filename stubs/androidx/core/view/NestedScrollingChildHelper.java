/*
 * Stand-in for androidx.core.view.NestedScrollingChildHelper (AndroidX Core library, not served here).
 * Does the nested scrolling work of a child view through the platform ViewParent nested-scroll calls.
 */
package androidx.core.view;

import android.view.View;
import android.view.ViewParent;

public class NestedScrollingChildHelper {
    private ViewParent mNestedScrollingParentTouch;
    private ViewParent mNestedScrollingParentNonTouch;
    private final View mView;
    private boolean mIsNestedScrollingEnabled;
    private int[] mTempNestedScrollConsumed;

    public NestedScrollingChildHelper(View view) {
        mView = view;
    }

    /**
     * Stops both recorded parents directly; AndroidX instead calls the view's own
     * stopNestedScroll, so an override of it does not run in this stub.
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        if (mIsNestedScrollingEnabled) {
            stopNestedScroll(ViewCompat.TYPE_TOUCH);
            stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
        }
        mIsNestedScrollingEnabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return mIsNestedScrollingEnabled;
    }

    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    public boolean hasNestedScrollingParent(int type) {
        return getParent(type) != null;
    }

    public boolean startNestedScroll(int axes) {
        return startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    /**
     * Asks each ancestor through the platform call, which carries no type; AndroidX passes the
     * type to NestedScrollingParent2 parents and, for non-touch scrolls, skips parents lacking it.
     */
    public boolean startNestedScroll(int axes, int type) {
        if (hasNestedScrollingParent(type)) {
            return true;
        }
        if (isNestedScrollingEnabled()) {
            ViewParent p = mView.getParent();
            View child = mView;
            while (p != null) {
                try {
                    if (p.onStartNestedScroll(child, mView, axes)) {
                        setParent(type, p);
                        p.onNestedScrollAccepted(child, mView, axes);
                        return true;
                    }
                } catch (AbstractMethodError e) {
                    // parent does not implement nested scrolling
                }
                if (p instanceof View) {
                    child = (View) p;
                }
                p = p.getParent();
            }
        }
        return false;
    }

    public void stopNestedScroll() {
        stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    public void stopNestedScroll(int type) {
        ViewParent parent = getParent(type);
        if (parent != null) {
            parent.onStopNestedScroll(mView);
            setParent(type, null);
        }
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int[] offsetInWindow) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow,
                ViewCompat.TYPE_TOUCH);
    }

    /**
     * Calls the platform onNestedScroll with no type, unlike AndroidX, which hands the type to
     * NestedScrollingParent2 parents; the pre-scroll and stop calls here drop it likewise.
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int[] offsetInWindow, int type) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParent(type);
            if (parent == null) {
                return false;
            }
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    mView.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                parent.onNestedScroll(mView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                if (offsetInWindow != null) {
                    mView.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                return true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParent(type);
            if (parent == null) {
                return false;
            }
            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    mView.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                if (consumed == null) {
                    if (mTempNestedScrollConsumed == null) {
                        mTempNestedScrollConsumed = new int[2];
                    }
                    consumed = mTempNestedScrollConsumed;
                }
                consumed[0] = 0;
                consumed[1] = 0;
                parent.onNestedPreScroll(mView, dx, dy, consumed);
                if (offsetInWindow != null) {
                    mView.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                return consumed[0] != 0 || consumed[1] != 0;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParent(ViewCompat.TYPE_TOUCH);
            if (parent != null) {
                return parent.onNestedFling(mView, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getParent(ViewCompat.TYPE_TOUCH);
            if (parent != null) {
                return parent.onNestedPreFling(mView, velocityX, velocityY);
            }
        }
        return false;
    }

    public void onDetachedFromWindow() {
        stopNestedScroll(ViewCompat.TYPE_TOUCH);
        stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
    }

    /**
     * Stops only the touch parent directly; AndroidX calls the view's stopNestedScroll instead.
     */
    public void onStopNestedScroll(View child) {
        stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    private ViewParent getParent(int type) {
        return type == ViewCompat.TYPE_NON_TOUCH ? mNestedScrollingParentNonTouch : mNestedScrollingParentTouch;
    }

    private void setParent(int type, ViewParent p) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            mNestedScrollingParentNonTouch = p;
        } else {
            mNestedScrollingParentTouch = p;
        }
    }
}
