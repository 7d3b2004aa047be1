/*
 * Wraps one scroll target (the first child other than its own spinner views), which fills the
 * padded area. A circle with an indeterminate progress bar is drawn centred horizontally at
 * mCurrentOffsetTop. Touches are taken only while the layout is enabled, not refreshing, and the
 * target cannot scroll up. onInterceptTouchEvent claims the gesture once the finger moves down
 * past the touch slop, and onTouchEvent then moves the spinner by half the finger's travel. On
 * release, travel past the refreshing offset calls setRefreshing(true, true), which parks the
 * spinner and notifies the listener; otherwise the spinner hides back at its resting offset. Every
 * spinner move goes through moveSpinnerTo, which stores the offset and requests a layout.
 */
package com.alibaba.android.dingtalkbase.widgets.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container for one scrollable child. Dragging down while the child is scrolled
 * to its top pulls a round spinner down; releasing it past the trigger distance starts a refresh
 * (the listener's onRefresh) and the spinner keeps turning until setRefreshing(false).
 */
public class SwipeRefreshLayout extends ViewGroup {

    /** Told when the user pulled far enough to refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Older name of OnRefreshListener, kept for callers using it; a() is onRefresh(). */
    public interface b {
        void a();
    }

    /** Lets the owner say whether its content can still scroll up. */
    public interface CanChildScrollUpListener {
        boolean canChildScrollUp();
    }

    private static final int CIRCLE_DIAMETER_DP = 40;
    /**
     * The spinner moves half the finger distance; e.g. a 200px drag moves it 100px.
     */
    private static final float DRAG_RATE = 0.5f;

    /**
     * Found lazily by target() and then kept for the view's life.
     */
    private View mTarget;
    private final CircleImageView mCircleView;
    private final ProgressBar mProgress;
    private OnRefreshListener mListener;
    private CanChildScrollUpListener mChildScrollUpListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialDownY;
    /**
     * Baseline for the pull distance; set to the down point plus the slop when the drag is
     * detected, so the spinner starts from zero instead of jumping.
     */
    private float mInitialMotionY;
    private final int mTouchSlop;
    private final int mCircleDiameter;
    /**
     * Resting top of the spinner; by default minus its diameter, so it sits just above the top
     * edge.
     */
    private int mOriginalOffsetTop;
    /**
     * Top of the spinner while refreshing, and also the scaled pull distance needed to trigger a
     * refresh; 64dp by default (192px at density 3).
     */
    private int mSpinnerFinalOffset;
    /**
     * Read by onLayout to place the circle and the progress bar.
     */
    private int mCurrentOffsetTop;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mCircleDiameter = (int) (CIRCLE_DIAMETER_DP * density);
        mOriginalOffsetTop = -mCircleDiameter;
        mCurrentOffsetTop = mOriginalOffsetTop;
        mSpinnerFinalOffset = (int) (64 * density);
        mCircleView = new CircleImageView(getContext(), 0xFFFAFAFA, CIRCLE_DIAMETER_DP / 2f);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mCircleView.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        addView(mCircleView);
        addView(mProgress);
        setWillNotDraw(false);
    }

    private View target() {
        // The spinner views are added in the constructor, so content children come after them and
        // are found by skipping those two.
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mCircleView && child != mProgress) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOnRefreshListener(final b listener) {
        // Wraps the legacy listener; null clears any listener.
        mListener = listener == null ? null : new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.a();
            }
        };
    }

    public void setChildScrollupListener(CanChildScrollUpListener listener) {
        mChildScrollUpListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows or hides the spinner; does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    /**
     * notify is true only for a user release in onTouchEvent, so code calling setRefreshing never
     * triggers onRefresh.
     */
    private void setRefreshing(boolean refreshing, boolean notify) {
        mRefreshing = refreshing;
        if (refreshing) {
            moveSpinnerTo(mSpinnerFinalOffset);
            mCircleView.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            if (notify && mListener != null) {
                mListener.onRefresh();
            }
        } else {
            moveSpinnerTo(mOriginalOffsetTop);
            mCircleView.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
        }
    }

    public void setColorScheme(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            // Resolves each resource id to a colour value through getResources().getColor.
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        setColorSchemeColors(colors);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            // Only the first colour is used, to tint the progress bar; null or empty input leaves
            // the tint unchanged.
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    /**
     * scale is ignored; start and end (px) are the spinner's resting and refreshing positions.
     */
    public void setProgressViewOffset(boolean scale, int start, int end) {
        mOriginalOffsetTop = start;
        mSpinnerFinalOffset = end;
        // While refreshing, the spinner stays where it is; the new start applies at the next
        // setRefreshing(false).
        if (!mRefreshing) {
            moveSpinnerTo(start);
        }
    }

    public boolean canChildScrollUp() {
        // A listener's answer replaces the built-in checks.
        if (mChildScrollUpListener != null) {
            return mChildScrollUpListener.canChildScrollUp();
        }
        View t = target();
        if (t instanceof AbsListView) {
            AbsListView list = (AbsListView) t;
            // A list can scroll up when its first visible row is not position 0, or when that
            // row's top is above the top padding; an empty list counts as at the top.
            return list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
                    || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        // Other targets use canScrollVertically(-1); with no target the answer is false, so a pull
        // is allowed.
        return t != null && t.canScrollVertically(-1);
    }

    private void moveSpinnerTo(int top) {
        mCurrentOffsetTop = top;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View t = target();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (t != null) {
            // The target gets exactly the padded area.
            t.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
        int circle = MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY);
        mCircleView.measure(circle, circle);
        // The progress bar is 70% of the circle; e.g. 120px gives 84px.
        int inner = MeasureSpec.makeMeasureSpec((int) (mCircleDiameter * 0.7f), MeasureSpec.EXACTLY);
        mProgress.measure(inner, inner);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        View target = target();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
                    getPaddingTop() + target.getMeasuredHeight());
        }
        int left = (width - mCircleDiameter) / 2;
        mCircleView.layout(left, mCurrentOffsetTop, left + mCircleDiameter, mCurrentOffsetTop + mCircleDiameter);
        int p = mProgress.getMeasuredWidth();
        int pl = (width - p) / 2;
        // Centres the bar inside the circle; e.g. offset 0, circle 120 and bar 84 give top 18.
        int pt = mCurrentOffsetTop + (mCircleDiameter - p) / 2;
        mProgress.layout(pl, pt, pl + p, pt + p);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any of these conditions returns false, so touches pass straight to the target; a running
        // refresh also blocks a new pull.
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialDownY;
                if (dy > mTouchSlop && !mBeingDragged) {
                    // e.g. down at 100 with slop 24 gives a baseline of 124.
                    mInitialMotionY = mInitialDownY + mTouchSlop;
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture is routed to onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mInitialMotionY = mInitialDownY;
                // Claiming DOWN keeps this view receiving the gesture when no child took it; the
                // baseline is the raw down point because no slop was crossed.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float overscroll = (ev.getY() - mInitialMotionY) * DRAG_RATE;
                if (overscroll > 0) {
                    mCircleView.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.VISIBLE);
                    // Capped at 1.5 × the refreshing offset; e.g. 192 caps the pull at 288px below
                    // the resting offset.
                    moveSpinnerTo(mOriginalOffsetTop + (int) Math.min(overscroll, mSpinnerFinalOffset * 1.5f));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float overscroll = (ev.getY() - mInitialMotionY) * DRAG_RATE;
                mBeingDragged = false;
                // Only UP can trigger, and CANCEL always resets. The scaled distance must exceed
                // the offset; e.g. with 192 and DRAG_RATE 0.5, the finger must travel over 384px
                // past the baseline.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && overscroll > mSpinnerFinalOffset) {
                    setRefreshing(true, true);
                } else {
                    setRefreshing(false, false);
                }
                return false;
            }
            default:
                return true;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        View t = target();
        // Disallow requests are honoured only from list targets, a missing target, or targets with
        // nested scrolling enabled; other targets cannot stop this layout from taking a pull.
        if (t instanceof AbsListView || t == null || t.isNestedScrollingEnabled()) {
            super.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
