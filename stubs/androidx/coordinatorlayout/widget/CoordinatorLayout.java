/*
 * Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout (AndroidX CoordinatorLayout, not served here).
 * A frame-like layout whose children may carry a Behavior (from app:layout_behavior, the child class's
 * @DefaultBehavior, or LayoutParams.setBehavior). Behaviors can measure and lay out their child, take part
 * in nested scrolling started by a scrolling descendant, intercept touches, and react when a view they
 * depend on changes. Children without a behavior are placed by layout_gravity like a FrameLayout.
 */
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class CoordinatorLayout extends ViewGroup {

    @Retention(RetentionPolicy.RUNTIME)
    public @interface DefaultBehavior {
        Class<? extends Behavior> value();
    }

    public interface AttachedBehavior {
        Behavior getBehavior();
    }

    private View mBehaviorTouchView;
    private final int[] mTempIntPair = new int[2];

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    LayoutParams getResolvedLayoutParams(View child) {
        LayoutParams result = (LayoutParams) child.getLayoutParams();
        if (!result.mBehaviorResolved) {
            if (result.mBehavior == null) {
                if (child instanceof AttachedBehavior) {
                    result.setBehavior(((AttachedBehavior) child).getBehavior());
                } else {
                    Class<?> childClass = child.getClass();
                    DefaultBehavior defaultBehavior = null;
                    while (childClass != null && (defaultBehavior = childClass.getAnnotation(DefaultBehavior.class)) == null) {
                        childClass = childClass.getSuperclass();
                    }
                    if (defaultBehavior != null) {
                        try {
                            Constructor<? extends Behavior> c = defaultBehavior.value().getDeclaredConstructor();
                            c.setAccessible(true);
                            result.setBehavior(c.newInstance());
                        } catch (Exception e) {
                            // This stub throws when the @DefaultBehavior class cannot be built,
                            // unlike AndroidX CoordinatorLayout, which logs the error and leaves
                            // the child without a behavior.
                            throw new RuntimeException("Default behavior class " + defaultBehavior.value().getName()
                                    + " could not be instantiated.", e);
                        }
                    }
                }
            }
            result.mBehaviorResolved = true;
        }
        return result;
    }

    static Behavior parseBehavior(Context context, AttributeSet attrs, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        // Only names starting with a dot get the app package prefixed here; AndroidX also prefixes
        // a name with no dot at all with its own widget package and caches the looked-up
        // constructors.
        String fullName = name.startsWith(".") ? context.getPackageName() + name : name;
        try {
            Class<?> clazz = Class.forName(fullName, false, context.getClassLoader());
            Constructor<?> c = clazz.getConstructor(Context.class, AttributeSet.class);
            c.setAccessible(true);
            return (Behavior) c.newInstance(context, attrs);
        } catch (Exception e) {
            throw new RuntimeException("Could not inflate Behavior subclass " + fullName, e);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Measures children in index order, without the dependency sorting, keyline, anchor or
     * window-inset handling that AndroidX CoordinatorLayout applies before sizing itself.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = getResolvedLayoutParams(child);
            Behavior b = lp.getBehavior();
            if (b == null || !b.onMeasureChild(this, child, widthMeasureSpec, 0, heightMeasureSpec, 0)) {
                onMeasureChild(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    public void onMeasureChild(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec,
            int heightUsed) {
        measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    /**
     * Lays children out in index order, whereas AndroidX orders them so that each child is laid
     * out after the views it depends on.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = getResolvedLayoutParams(child);
            Behavior behavior = lp.getBehavior();
            if (behavior == null || !behavior.onLayoutChild(this, child, getLayoutDirection())) {
                onLayoutChild(child, getLayoutDirection());
            }
        }
        dispatchDependentViewsChanged();
    }

    /**
     * Places a child only by layout_gravity and margins; AndroidX also positions a child by its
     * layout_anchor with anchorGravity, or by its keyline, which this stub stores but never uses
     * for placement.
     */
    public void onLayoutChild(View child, int layoutDirection) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int parentLeft = getPaddingLeft() + lp.leftMargin;
        int parentRight = getWidth() - getPaddingRight() - lp.rightMargin;
        int parentTop = getPaddingTop() + lp.topMargin;
        int parentBottom = getHeight() - getPaddingBottom() - lp.bottomMargin;
        int gravity = Gravity.getAbsoluteGravity(lp.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START
                : lp.gravity, layoutDirection);
        int left;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                left = parentLeft + (parentRight - parentLeft - width) / 2;
                break;
            case Gravity.RIGHT:
                left = parentRight - width;
                break;
            default:
                left = parentLeft;
                break;
        }
        int top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                top = parentTop + (parentBottom - parentTop - height) / 2;
                break;
            case Gravity.BOTTOM:
                top = parentBottom - height;
                break;
            default:
                top = parentTop;
                break;
        }
        child.layout(left, top, left + width, top + height);
    }

    @SuppressWarnings("unchecked")
    public void dispatchDependentViewsChanged(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == view) {
                continue;
            }
            Behavior b = getResolvedLayoutParams(child).getBehavior();
            if (b != null && b.layoutDependsOn(this, child, view)) {
                b.onDependentViewChanged(this, child, view);
            }
        }
    }

    /**
     * Notifies every dependent after each layout and each accepted nested scroll; AndroidX calls
     * onDependentViewChanged only when a dependency's rectangle has actually changed since the
     * last pass.
     */
    private void dispatchDependentViewsChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            dispatchDependentViewsChanged(getChildAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    public List<View> getDependencies(View child) {
        ArrayList<View> out = new ArrayList<>();
        Behavior b = getResolvedLayoutParams(child).getBehavior();
        if (b == null) {
            return out;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View other = getChildAt(i);
            if (other != child && b.layoutDependsOn(this, child, other)) {
                out.add(other);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public List<View> getDependents(View child) {
        ArrayList<View> out = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View other = getChildAt(i);
            Behavior b = getResolvedLayoutParams(other).getBehavior();
            if (other != child && b != null && b.layoutDependsOn(this, other, child)) {
                out.add(other);
            }
        }
        return out;
    }

    public boolean isPointInChildBounds(View child, int x, int y) {
        Rect r = new Rect();
        child.getHitRect(r);
        return r.contains(x, y);
    }

    // ---------------------------------------------------------------- touch

    @SuppressWarnings("unchecked")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mBehaviorTouchView = null;
        }
        // Offers the event to behaviors in reverse index order and sends nothing to the others;
        // AndroidX uses the top drawing order, which takes elevation into account, and sends a
        // cancel event to the other behaviors once one intercepts.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Behavior b = getResolvedLayoutParams(child).getBehavior();
            if (b != null && b.onInterceptTouchEvent(this, child, ev)) {
                mBehaviorTouchView = child;
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // A behavior sees onTouchEvent here only after it intercepted; AndroidX also offers the
        // touch to behaviors when no child consumed it, even without a prior intercept.
        if (mBehaviorTouchView != null) {
            Behavior b = getResolvedLayoutParams(mBehaviorTouchView).getBehavior();
            if (b != null) {
                handled = b.onTouchEvent(this, mBehaviorTouchView, ev);
            }
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mBehaviorTouchView = null;
        }
        return handled || super.onTouchEvent(ev);
    }

    // ---------------------------------------------------------------- nested scrolling

    @SuppressWarnings("unchecked")
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Only the framework ViewGroup nested-scroll callbacks are overridden and each behavior
        // call passes type 0, so non-touch nested scroll steps that AndroidX routes through its
        // NestedScrollingParent2/3 methods never reach a behavior in this stub.
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = getResolvedLayoutParams(view);
            Behavior b = lp.getBehavior();
            boolean accepted = b != null && b.onStartNestedScroll(this, view, child, target, axes, 0);
            lp.mNestedScrollAccepted = accepted;
            handled |= accepted;
        }
        return handled;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (lp.mNestedScrollAccepted && lp.getBehavior() != null) {
                lp.getBehavior().onNestedScrollAccepted(this, view, child, target, axes, 0);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (lp.mNestedScrollAccepted && lp.getBehavior() != null) {
                lp.getBehavior().onStopNestedScroll(this, view, target, 0);
            }
            lp.mNestedScrollAccepted = false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int xConsumed = 0;
        int yConsumed = 0;
        boolean accepted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (!lp.mNestedScrollAccepted || lp.getBehavior() == null) {
                continue;
            }
            mTempIntPair[0] = 0;
            mTempIntPair[1] = 0;
            lp.getBehavior().onNestedPreScroll(this, view, target, dx, dy, mTempIntPair, 0);
            xConsumed = dx > 0 ? Math.max(xConsumed, mTempIntPair[0]) : Math.min(xConsumed, mTempIntPair[0]);
            yConsumed = dy > 0 ? Math.max(yConsumed, mTempIntPair[1]) : Math.min(yConsumed, mTempIntPair[1]);
            accepted = true;
        }
        consumed[0] = xConsumed;
        consumed[1] = yConsumed;
        if (accepted) {
            dispatchDependentViewsChanged();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        boolean accepted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (!lp.mNestedScrollAccepted || lp.getBehavior() == null) {
                continue;
            }
            lp.getBehavior().onNestedScroll(this, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
            accepted = true;
        }
        if (accepted) {
            dispatchDependentViewsChanged();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (lp.mNestedScrollAccepted && lp.getBehavior() != null) {
                handled |= lp.getBehavior().onNestedFling(this, view, target, velocityX, velocityY, consumed);
            }
        }
        return handled;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = getResolvedLayoutParams(view);
            if (lp.mNestedScrollAccepted && lp.getBehavior() != null) {
                handled |= lp.getBehavior().onNestedPreFling(this, view, target, velocityX, velocityY);
            }
        }
        return handled;
    }

    // ---------------------------------------------------------------- behavior

    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public void onAttachedToLayoutParams(LayoutParams params) {
        }

        public void onDetachedFromLayoutParams() {
        }

        public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }

        public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }

        public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        }

        public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed,
                int parentHeightMeasureSpec, int heightUsed) {
            return false;
        }

        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }

        @Deprecated
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                View target, int axes) {
            return false;
        }

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                View target, int axes, int type) {
            if (type == 0) {
                return onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes);
            }
            return false;
        }

        @Deprecated
        public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                View target, int axes) {
        }

        public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                View target, int axes, int type) {
            if (type == 0) {
                onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
            }
        }

        @Deprecated
        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        }

        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
            if (type == 0) {
                onStopNestedScroll(coordinatorLayout, child, target);
            }
        }

        @Deprecated
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            if (type == 0) {
                onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            }
        }

        @Deprecated
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                int[] consumed) {
        }

        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                int[] consumed, int type) {
            if (type == 0) {
                onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
            }
        }

        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX,
                float velocityY, boolean consumed) {
            return false;
        }

        public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX,
                float velocityY) {
            return false;
        }

        public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
            return View.BaseSavedState.EMPTY_STATE;
        }

        public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        Behavior mBehavior;
        boolean mBehaviorResolved;
        boolean mNestedScrollAccepted;
        public int gravity = Gravity.NO_GRAVITY;
        public int anchorGravity = Gravity.NO_GRAVITY;
        public int keyline = -1;
        int mAnchorId = View.NO_ID;
        public int insetEdge = Gravity.NO_GRAVITY;
        public int dodgeInsetEdges = Gravity.NO_GRAVITY;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (attrs == null) {
                return;
            }
            // Matches attributes by their plain name and reads only gravity, behavior, anchor and
            // anchor gravity; AndroidX reads its styled attributes and also fills keyline,
            // insetEdge and dodgeInsetEdges, which keep their defaults here.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("layout_gravity".equals(name)) {
                    gravity = attrs.getAttributeIntValue(i, Gravity.NO_GRAVITY);
                } else if ("layout_behavior".equals(name)) {
                    String value = attrs.getAttributeValue(i);
                    if (value != null && value.startsWith("@")) {
                        int res = attrs.getAttributeResourceValue(i, 0);
                        value = res != 0 ? context.getString(res) : null;
                    }
                    mBehavior = parseBehavior(context, attrs, value);
                    mBehaviorResolved = mBehavior != null;
                    if (mBehavior != null) {
                        mBehavior.onAttachedToLayoutParams(this);
                    }
                } else if ("layout_anchor".equals(name)) {
                    mAnchorId = attrs.getAttributeResourceValue(i, View.NO_ID);
                } else if ("layout_anchorGravity".equals(name)) {
                    anchorGravity = attrs.getAttributeIntValue(i, Gravity.NO_GRAVITY);
                }
            }
        }

        public LayoutParams(LayoutParams p) {
            super(p);
            gravity = p.gravity;
            anchorGravity = p.anchorGravity;
            mAnchorId = p.mAnchorId;
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public int getAnchorId() {
            return mAnchorId;
        }

        public void setAnchorId(int id) {
            mAnchorId = id;
        }

        public Behavior getBehavior() {
            return mBehavior;
        }

        public void setBehavior(Behavior behavior) {
            if (mBehavior != behavior) {
                if (mBehavior != null) {
                    mBehavior.onDetachedFromLayoutParams();
                }
                mBehavior = behavior;
                mBehaviorResolved = true;
                if (behavior != null) {
                    behavior.onAttachedToLayoutParams(this);
                }
            }
        }
    }
}
