/*
 * Extends ListView with touch, fling and scroll-edge reporting. The constructor installs an
 * internal scroll listener on the base class, and the overridden setOnScrollListener only stores
 * the caller's listener, which that internal one forwards to. A gesture detector fed from
 * onTouchEvent sets the touching flag on scroll and reports fling direction, while the internal
 * listener clears the flag when scrolling goes idle and raises top and bottom events.
 * onInterceptTouchEvent reports each touch point in screen coordinates.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * a listView which supports fling events, touch actions, headerView.
 */
public class MotionTrackListView extends ListView {
    private FlingCallBack flingCallBack;
    private TouchCallBack touchCallBack;
    private GestureDetector gestureDetector;
    private boolean touching;
    private OnScrollListener scrollListener;
    private OnScrollBoundaryListener boundaryListener;
    /** The item count when each edge was last reported, so that an edge is reported once per content. */
    private int topReportedCount = -1;
    /**
     * Starts at -1 so the first non-empty content always reports.
     */
    private int bottomReportedCount = -1;

    public MotionTrackListView(Context context) {
        super(context);
        initView(context);
    }

    public MotionTrackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MotionTrackListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        gestureDetector = new GestureDetector(context, new MyGestureDetector());
        // Uses super so the override below cannot replace this wrapper; caller listeners go to
        // scrollListener instead.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // touching stays true from the first scroll gesture until the list comes to rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    touching = false;
                }
                if (null != scrollListener) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (null != scrollListener) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // An empty list never reports an edge.
                if (null != boundaryListener && totalItemCount > 0) {
                    // Each edge fires once per item count: with 20 items the top reports once and
                    // again only after the count changes, for example to 40.
                    if (firstVisibleItem == 0 && topReportedCount != totalItemCount) {
                        topReportedCount = totalItemCount;
                        boundaryListener.onTop();
                    }
                    // Counts the bottom as reached when the last visible item is the last item,
                    // e.g. first 15 plus 5 visible against a total of 20.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && bottomReportedCount != totalItemCount) {
                        bottomReportedCount = totalItemCount;
                        boundaryListener.onBottom();
                    }
                }
            }
        });
    }

    /**
     * add a transparent header view for this ListView with the given height in pixels
     *
     * @param height header height in pixels
     */
    public void addDefaultHeader(int height) {
        View headerView = new View(getContext());
        headerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // AbsListView.LayoutParams are used because the header is laid out as a list child.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        headerView.setLayoutParams(params);
        this.addHeaderView(headerView);
    }

    public boolean isTouchMoving() {
        return touching;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchCallBack != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // Adds the list's screen offset to the view-relative touch point to give screen
            // coordinates.
            touchCallBack.onTouch(location[0] + ev.getX(), location[1] + ev.getY());
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Recreates the detector if it is missing before feeding it the event.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
        }
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setFlingCallBack(FlingCallBack flingCallBack) {
        this.flingCallBack = flingCallBack;
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public void setOnScrollBoundaryListener(OnScrollBoundaryListener boundaryListener) {
        this.boundaryListener = boundaryListener;
    }

    public void setTouchCallBack(TouchCallBack touchCallBack) {
        this.touchCallBack = touchCallBack;
    }

    /**
     * fling direction callbacks
     */
    public interface FlingCallBack {

        void onFlingUp();

        void onFlingDown();
    }

    /**
     * the list reached its first or its last item
     */
    public interface OnScrollBoundaryListener {

        void onTop();

        void onBottom();
    }

    /**
     * touch event
     */
    public interface TouchCallBack {
        void onTouch(float x, float y);
    }

    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            touching = true;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (flingCallBack != null) {
                // Negative vertical velocity means the content is thrown upward; zero counts as
                // down.
                if (velocityY < 0f) {
                    flingCallBack.onFlingUp();
                } else {
                    flingCallBack.onFlingDown();
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        private final int flingThreshold = 10;
    }
}
