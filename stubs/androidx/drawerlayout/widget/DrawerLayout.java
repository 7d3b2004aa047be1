/*
 * Stand-in for androidx.drawerlayout.widget.DrawerLayout (AndroidX DrawerLayout, not served here).
 * The first child without layout_gravity is the content; children with layout_gravity start/end
 * (left/right) are drawers that openDrawer / closeDrawer slide in over the content. A tap on the content
 * while a drawer is open closes it (unless locked). Drawers open and close at once, without animation,
 * and listeners get slide, opened, closed and state events.
 */
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends ViewGroup {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;
    public static final int LOCK_MODE_UNDEFINED = 3;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    private final List<DrawerListener> mListeners = new ArrayList<>();
    private DrawerListener mListener;
    private int mLockModeLeft = LOCK_MODE_UNDEFINED;
    private int mLockModeRight = LOCK_MODE_UNDEFINED;
    private int mLockModeAll = LOCK_MODE_UNLOCKED;
    private int mScrimColor = 0x99000000;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Deprecated
    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public void addDrawerListener(DrawerListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeDrawerListener(DrawerListener listener) {
        mListeners.remove(listener);
    }

    private List<DrawerListener> listeners() {
        ArrayList<DrawerListener> all = new ArrayList<>(mListeners);
        if (mListener != null) {
            all.add(0, mListener);
        }
        return all;
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    public void setDrawerShadow(Drawable shadowDrawable, int gravity) {
    }

    public void setDrawerShadow(int resId, int gravity) {
    }

    /**
     * Empty body: drawers keep their own elevation, unlike AndroidX, which applies the given
     * elevation to each drawer view.
     */
    public void setDrawerElevation(float elevation) {
    }

    /**
     * Ignored here, while AndroidX paints this color behind the status bar area when the layout
     * fits system windows.
     */
    public void setStatusBarBackgroundColor(int color) {
    }

    // ---------------------------------------------------------------- lock modes

    public void setDrawerLockMode(int lockMode) {
        setDrawerLockMode(lockMode, Gravity.LEFT);
        setDrawerLockMode(lockMode, Gravity.RIGHT);
        mLockModeAll = lockMode;
    }

    public void setDrawerLockMode(int lockMode, int edgeGravity) {
        int absGravity = Gravity.getAbsoluteGravity(edgeGravity, getLayoutDirection());
        if ((absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            mLockModeLeft = lockMode;
        } else {
            mLockModeRight = lockMode;
        }
        View drawer = findDrawerWithGravity(absGravity);
        if (drawer != null) {
            if (lockMode == LOCK_MODE_LOCKED_OPEN) {
                openDrawer(drawer);
            } else if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
                closeDrawer(drawer);
            }
        }
    }

    public void setDrawerLockMode(int lockMode, View drawerView) {
        setDrawerLockMode(lockMode, ((LayoutParams) drawerView.getLayoutParams()).gravity);
    }

    public int getDrawerLockMode(int edgeGravity) {
        int absGravity = Gravity.getAbsoluteGravity(edgeGravity, getLayoutDirection());
        int mode = (absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? mLockModeLeft : mLockModeRight;
        return mode != LOCK_MODE_UNDEFINED ? mode : mLockModeAll;
    }

    public int getDrawerLockMode(View drawerView) {
        return getDrawerLockMode(((LayoutParams) drawerView.getLayoutParams()).gravity);
    }

    // ---------------------------------------------------------------- drawers

    boolean isDrawerView(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int absGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        return (absGravity & (Gravity.LEFT | Gravity.RIGHT)) != 0;
    }

    View findDrawerWithGravity(int gravity) {
        int absHorizGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childAbsGravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                    getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (isDrawerView(child) && childAbsGravity == absHorizGravity) {
                return child;
            }
        }
        return null;
    }

    /**
     * Each change reports STATE_IDLE only; unlike AndroidX, no STATE_DRAGGING or STATE_SETTLING is
     * ever sent, since offsets jump straight to 0 or 1.
     */
    private void setOffset(View drawer, float offset) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        if (lp.onScreen == offset) {
            return;
        }
        boolean wasOpen = lp.onScreen == 1f;
        lp.onScreen = offset;
        for (DrawerListener l : listeners()) {
            l.onDrawerSlide(drawer, offset);
        }
        requestLayout();
        invalidate();
        if (offset == 1f && !wasOpen) {
            for (DrawerListener l : listeners()) {
                l.onDrawerOpened(drawer);
            }
        } else if (offset == 0f && wasOpen) {
            for (DrawerListener l : listeners()) {
                l.onDrawerClosed(drawer);
            }
        }
        for (DrawerListener l : listeners()) {
            l.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public void openDrawer(View drawerView) {
        openDrawer(drawerView, true);
    }

    /**
     * The animate flag is ignored and the drawer jumps open, while AndroidX slides it in when
     * animate is true.
     */
    public void openDrawer(View drawerView, boolean animate) {
        if (!isDrawerView(drawerView)) {
            throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        }
        setOffset(drawerView, 1f);
    }

    public void openDrawer(int gravity) {
        openDrawer(gravity, true);
    }

    public void openDrawer(int gravity, boolean animate) {
        View drawerView = findDrawerWithGravity(gravity);
        if (drawerView == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        openDrawer(drawerView, animate);
    }

    public void closeDrawer(View drawerView) {
        closeDrawer(drawerView, true);
    }

    /**
     * The animate flag is ignored here too, so closing is always instant.
     */
    public void closeDrawer(View drawerView, boolean animate) {
        if (!isDrawerView(drawerView)) {
            throw new IllegalArgumentException("View " + drawerView + " is not a sliding drawer");
        }
        setOffset(drawerView, 0f);
    }

    public void closeDrawer(int gravity) {
        closeDrawer(gravity, true);
    }

    public void closeDrawer(int gravity, boolean animate) {
        View drawerView = findDrawerWithGravity(gravity);
        if (drawerView == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        closeDrawer(drawerView, animate);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)) {
                closeDrawer(child);
            }
        }
    }

    public boolean isDrawerOpen(View drawer) {
        return ((LayoutParams) drawer.getLayoutParams()).onScreen == 1f;
    }

    public boolean isDrawerOpen(int drawerGravity) {
        View drawerView = findDrawerWithGravity(drawerGravity);
        return drawerView != null && isDrawerOpen(drawerView);
    }

    public boolean isDrawerVisible(View drawer) {
        return ((LayoutParams) drawer.getLayoutParams()).onScreen > 0;
    }

    public boolean isDrawerVisible(int drawerGravity) {
        View drawerView = findDrawerWithGravity(drawerGravity);
        return drawerView != null && isDrawerVisible(drawerView);
    }

    private View findOpenDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && isDrawerVisible(child)) {
                return child;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- measure / layout / touch

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No mode check: AndroidX throws IllegalArgumentException unless both specs are EXACTLY
        // (outside edit mode), while this stub takes any size it is given.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!isDrawerView(child)) {
                child.measure(MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
            } else {
                child.measure(getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, lp.width),
                        getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (!isDrawerView(child)) {
                child.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + childWidth, lp.topMargin + childHeight);
            } else {
                int childLeft;
                int absGravity = Gravity.getAbsoluteGravity(lp.gravity, getLayoutDirection());
                if ((absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                    childLeft = -childWidth + (int) (childWidth * lp.onScreen);
                } else {
                    childLeft = width - (int) (childWidth * lp.onScreen);
                }
                child.layout(childLeft, lp.topMargin, childLeft + childWidth, lp.topMargin + childHeight);
                child.setVisibility(lp.onScreen > 0 ? VISIBLE : INVISIBLE);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawerView(child)) {
            View open = findOpenDrawer();
            if (open != null) {
                float offset = ((LayoutParams) open.getLayoutParams()).onScreen;
                int alpha = (int) (Color.alpha(mScrimColor) * offset);
                canvas.drawColor((alpha << 24) | (mScrimColor & 0xffffff));
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only taps outside an open drawer are intercepted; unlike AndroidX, no edge swipe can
        // drag a closed drawer open.
        View open = findOpenDrawer();
        if (open != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            return x < open.getLeft() || x > open.getRight();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View open = findOpenDrawer();
        if (open != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && getDrawerLockMode(open) != LOCK_MODE_LOCKED_OPEN) {
            closeDrawers();
        }
        return open != null;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        }
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;
        float onScreen;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            android.content.res.TypedArray a = c.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            this(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            this.gravity = source.gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }
}
