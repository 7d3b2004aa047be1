/*
 * Renders the live-room comment list as a vertical RecyclerView and settles, on each intercepted
 * touch, whether the parent may take the gesture. It checks whether the list sits at its first or
 * last item. The parent is allowed to intercept only when the drag would push past that edge.
 * Fading edges use per-side strengths from the setters, and each getter returns its strength only
 * while content extends beyond that side. setSelection can place an item flush with the bottom by
 * measuring that item through getItemHeight.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.utils.AguaUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.comment.module.widget.recycleView.TorchCommentRecycleView;

public class PortraitLiveCommentListView extends TorchCommentRecycleView {

    /**
     * When AndroidInstantRuntime.support reports a handler for a method's key, that method
     * forwards its arguments to this hook and returns the hook's result instead of running its own
     * body.
     */
    private static transient IpChange $ipChange;

    /**
     * Recomputed at the start of every onInterceptTouchEvent and read only within that call.
     */
    private boolean listTop;
    private boolean listBottom;

    /**
     * Default to 0, so a side shows no fade until its setter is called, even with fading edges
     * enabled.
     */
    private float leftFadingEdgeStrength;
    private float topFadingEdgeStrength;
    private float rightFadingEdgeStrength;
    private float bottomFadingEdgeStrength;
    /**
     * Y of the last ACTION_DOWN; it is not updated on moves, so drag direction is always measured
     * from the down point.
     */
    private float lastTouchY = 0f;

    public PortraitLiveCommentListView(Context context) {
        super(context);
        setSmoothScrollSpeed(AguaUtils.getLiveRoomCommentScrollSpeed());
    }

    /**
     * True only when the last attached child is the adapter's final item and its bottom edge is at
     * or above the inner bottom. For example, with 10 items, a height of 800 and bottom padding of
     * 16, the child at position 9 must end at y ≤ 784.
     */
    public static boolean isListBottom(RecyclerView recyclerView) {
        if (AndroidInstantRuntime.support($ipChange, "89347")) {
            return (boolean) $ipChange.ipc$dispatch("89347", new Object[]{recyclerView});
        }
        boolean isBottom = false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        // If the layout has no children, no view is found and the result stays false.
        View bottomView = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        if (bottomView != null) {
            int lastItemPosition = (recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0) - 1;
            isBottom = recyclerView.getChildAdapterPosition(bottomView) == lastItemPosition && bottomView.getBottom() <= (recyclerView.getHeight() - recyclerView.getPaddingBottom());
        }
        return isBottom;
    }

    /**
     * 评论列表是否到达顶部
     *
     * @return true 到达顶部 ，false 没有到达顶部
     */
    public static boolean isListTop(RecyclerView recyclerView) {
        if (AndroidInstantRuntime.support($ipChange, "89348")) {
            return (boolean) $ipChange.ipc$dispatch("89348", new Object[]{recyclerView});
        }
        // True only when the first attached child is adapter position 0 and its top equals the top
        // padding exactly; a top of -1 after a one-pixel scroll already counts as not at top.
        boolean isTop = false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View topView = layoutManager.getChildAt(0);
            if (topView != null) {
                isTop = recyclerView.getChildAdapterPosition(topView) == 0 && topView.getTop() == recyclerView.getPaddingTop();
            }
        }
        return isTop;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        if (AndroidInstantRuntime.support($ipChange, "89342")) {
            return (float) $ipChange.ipc$dispatch("89342", new Object[]{this});
        }
        // Bottom fade shows only while content remains below. With offset 200, extent 600 and
        // range 900, 800 < 900 gives a fade. At offset 300, 900 is not below 900, so the result is
        // 0.
        return (computeVerticalScrollOffset() + computeVerticalScrollExtent() < computeVerticalScrollRange()) ? bottomFadingEdgeStrength : 0.0f;
    }

    /**
     * Creates and binds a fresh holder outside the recycler pool on every call, then measures it
     * at the list's inner width with unbounded height. Returns 0 when there is no adapter or the
     * position is outside [0, itemCount).
     */
    public int getItemHeight(int position) {
        if (AndroidInstantRuntime.support($ipChange, "89343")) {
            return (int) $ipChange.ipc$dispatch("89343", new Object[]{this, position});
        }
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return 0;
        }

        RecyclerView.ViewHolder holder = adapter.createViewHolder(this, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);

        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return holder.itemView.getMeasuredHeight();
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        if (AndroidInstantRuntime.support($ipChange, "89344")) {
            return (float) $ipChange.ipc$dispatch("89344", new Object[]{this});
        }
        // Left fade appears only once the list has scrolled horizontally away from its start; the
        // right fade mirrors the bottom-fade rule.
        return (computeHorizontalScrollOffset() > 0) ? leftFadingEdgeStrength : 0.0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        if (AndroidInstantRuntime.support($ipChange, "89345")) {
            return (float) $ipChange.ipc$dispatch("89345", new Object[]{this});
        }
        return (computeHorizontalScrollOffset() + computeHorizontalScrollExtent() < computeHorizontalScrollRange()) ? rightFadingEdgeStrength : 0.0f;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        if (AndroidInstantRuntime.support($ipChange, "89346")) {
            return (float) $ipChange.ipc$dispatch("89346", new Object[]{this});
        }
        // Top fade appears only after any vertical scroll, which is what the comment panel relies
        // on after it sets the top strength to 1.0.
        return (computeVerticalScrollOffset() > 0) ? topFadingEdgeStrength : 0.0f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (AndroidInstantRuntime.support($ipChange, "89349")) {
            return (boolean) $ipChange.ipc$dispatch("89349", new Object[]{this, e});
        }
        // Top counts as an edge only when head loading is impossible, so a downward pull at the
        // top still reaches the list's own head-load handling.
        listTop = isListTop(this) && !canHeadLoadMore();
        listBottom = isListBottom(this);

        setHasTouch();
        boolean dealOnEvent;
        float currentTouchY;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = e.getY();
                // On ACTION_DOWN the parent is blocked, so the list owns the gesture until a move
                // reveals its direction.
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_MOVE:
                currentTouchY = e.getY();
                // A move with no vertical change keeps the parent blocked and leaves children
                // untouched.
                if (currentTouchY == lastTouchY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }

                // A negative delta is an upward finger drag; for example, from 500 down to 480
                // gives -20. If the list is already at its bottom, the parent is released and the
                // list intercepts; otherwise the parent stays blocked and super decides.
                if (currentTouchY - lastTouchY < 0) {
                    getParent().requestDisallowInterceptTouchEvent(!listBottom);
                    dealOnEvent = listBottom;
                } else {
                    // A downward drag mirrors this using listTop, so the parent only gets the
                    // gesture when the list cannot scroll further up.
                    getParent().requestDisallowInterceptTouchEvent(!listTop);
                    dealOnEvent = listTop;
                }
                if (dealOnEvent) {
                    return true;
                }
                return super.onInterceptTouchEvent(e);

            default:
                return super.onInterceptTouchEvent(e);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (AndroidInstantRuntime.support($ipChange, "89350")) {
            return (boolean) $ipChange.ipc$dispatch("89350", new Object[]{this, e});
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Re-allows parent interception so the next gesture starts unblocked, then falls
                // through without a break so super still handles up and cancel.
                getParent().requestDisallowInterceptTouchEvent(false);
            default:
                return super.onTouchEvent(e);
        }

    }

    /**
     * Read by getBottomFadingEdgeStrength on the next draw; it has no visible effect unless
     * vertical fading edges are enabled.
     */
    public void setBottomFadingEdgeStrength(float strength) {
        if (AndroidInstantRuntime.support($ipChange, "89351")) {
            $ipChange.ipc$dispatch("89351", new Object[]{this, strength});
            return;
        }
        bottomFadingEdgeStrength = strength;
    }

    public void setLeftFadingEdgeStrength(float strength) {
        if (AndroidInstantRuntime.support($ipChange, "89352")) {
            $ipChange.ipc$dispatch("89352", new Object[]{this, strength});
            return;
        }
        leftFadingEdgeStrength = strength;
    }

    public void setRightFadingEdgeStrength(float strength) {
        if (AndroidInstantRuntime.support($ipChange, "89353")) {
            $ipChange.ipc$dispatch("89353", new Object[]{this, strength});
            return;
        }
        rightFadingEdgeStrength = strength;
    }

    /**
     * 手动定位指定项置于最底部
     */
    public void setSelection(int position) {
        if (AndroidInstantRuntime.support($ipChange, "89354")) {
            $ipChange.ipc$dispatch("89354", new Object[]{this, position});
            return;
        }
        // With the config flag on, a position above 1 and a LinearLayoutManager, the item's top
        // goes to height minus its measured height, which puts its bottom at the list bottom. For
        // example, a height of 1000 and an item of 120 give offset 880. All other cases use plain
        // scrollToPosition.
        if (LiveRoomConfigMgr.enableLiveScrollEnd() && position > 1) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, getHeight() - getItemHeight(position));
            } else {
                scrollToPosition(position);
            }
        } else {
            scrollToPosition(position);
        }
    }

    public void setTopFadingEdgeStrength(float strength) {
        if (AndroidInstantRuntime.support($ipChange, "89355")) {
            $ipChange.ipc$dispatch("89355", new Object[]{this, strength});
            return;
        }
        topFadingEdgeStrength = strength;
    }
}
