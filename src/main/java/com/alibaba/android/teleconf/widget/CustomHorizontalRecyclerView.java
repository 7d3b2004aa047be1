/*
 * Shows a horizontal strip of equally sized items and settles each scroll on an item boundary.
 * setViewSizeInfo derives the item width and height from the view width, dp spacing and visible
 * count, and the decoration adds that spacing around each item. When a scroll goes idle, the
 * scroll listener aligns the first child with the left padding, moving to the next item if a
 * forward scroll passed half an item. Alignment scrolls run through smoothScrollToItemPosition and
 * the fixed CustomSpeedLinearLayoutManager, which snaps targets to the start. Item clicks from a
 * BaseRecyclerViewAdapter pass through this view to the listener set by setOnItemClickListener.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;

public class CustomHorizontalRecyclerView extends RecyclerView implements
        BaseRecyclerViewAdapter.OnItemClickListener
{
    /**
     * Checked at the start of most methods below: when AndroidInstantRuntime.support reports the
     * key, the call and its arguments go to ipc$dispatch and the rest of the body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    private static final String logTag = CustomHorizontalRecyclerView.class.getSimpleName();

    private LinearLayoutManager layoutManager;
    private BaseRecyclerViewAdapter.OnItemClickListener itemClickListener;
    /**
     * Called only from an idle state where the first child already sits at the left padding, or
     * from any idle state on fold-screen devices.
     */
    private OnScrollChangeListener scrollChangeListener;

    private boolean scrollPending = false;
    private int pendingPosition;
    /**
     * Direction of the latest onScrolled call; the idle handler uses it to decide whether a
     * half-scrolled first item rounds forward.
     */
    private boolean scrolledForward = false;
    /**
     * Stays 4 unless setViewSizeInfo receives a positive count, which keeps the width division
     * away from zero.
     */
    private int visibleItemCount = 4;
    private int viewWidth;
    /**
     * Pixel sizes set by setViewSizeInfo and 0 before that; setAdapter hands the current itemWidth
     * to the adapter, so setViewSizeInfo must come first.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Kept in dp and converted each time it is used.
     */
    private int itemSpacing;

    private Context context;

    public enum ItemRatioType {
        // 4:3
        RATIO_4_3,

        // 1:1
        RATIO_1_1
    }

    public CustomHorizontalRecyclerView(Context context)
    {
        this(context, null);
    }

    public CustomHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomHorizontalRecyclerView(Context context,
                                        @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context = context;

        setupRecycler();
    }

    private void setupRecycler()
    {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64858")) {
            ipChange.ipc$dispatch("64858", new Object[]{this});
            return;
        }
        layoutManager = new CustomSpeedLinearLayoutManager(context);

        // Goes to super directly, since this class's setLayoutManager override does not install
        // managers.
        super.setLayoutManager(layoutManager);

        addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state)
            {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64677")) {
                    ipChange.ipc$dispatch("64677", new Object[]{this, outRect, view, parent, state});
                    return;
                }
                super.getItemOffsets(outRect, view, parent, state);

                // Left and right offsets are both spacingPx, so neighbouring items are 2 ×
                // spacingPx apart and the outer edges get spacingPx; 0 or less keeps the default
                // offsets.
                if (itemSpacing > 0) {
                    int spacingPx = AndTools.dp2px(context, itemSpacing);

                    outRect.set(spacingPx, 0, spacingPx, 0);
                }
            }
        });

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64696")) {
                    ipChange.ipc$dispatch("64696", new Object[]{this, recyclerView, Integer.valueOf(newState)});
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);

                int firstVisibleItemPosition;
                int lastVisibleItemPosition;

                // Only a fully stopped scroll is checked, so drags and flings are not interrupted
                // mid-motion.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();

                    firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                    // 折叠屏上不做滚动对齐，直接回调
                    if (FoldScreenUtil.isFoldingScreenDevice()) {
                        if (scrollChangeListener != null) {
                            scrollChangeListener.onScrollComplete(CustomHorizontalRecyclerView.this,
                                    firstVisibleItemPosition, lastVisibleItemPosition);
                        }

                        return;
                    }

                    int scrollXDistance;

                    // getChildAt(0) is the leftmost attached child; with no children there is
                    // nothing to align, so the event is only traced.
                    View firstChild = getChildAt(0);
                    if (firstChild == null) {

                        TraceUtils.trace("tele_conf", logTag, "firstView is null");

                        return;
                    }

                    // Distance between the first child's left edge and the left padding, ignoring
                    // direction.
                    scrollXDistance = Math.abs(firstChild.getLeft() - getPaddingLeft());

                    // With itemWidth 225, a first child 150 px past the padding after a forward
                    // scroll gives 150 > 112, so alignment targets the next item.
                    if (scrollXDistance > itemWidth / 2 && scrolledForward) {

                        firstVisibleItemPosition += 1;
                    }

                    // The alignment scroll ends in another idle state, which reruns this check.
                    // The listener fires only once that pass finds the offset at 0.
                    if (scrollXDistance > 0) {
                        // Align to the item
                        smoothScrollToItemPosition(firstVisibleItemPosition);
                    } else {
                        if (scrollChangeListener != null) {
                            scrollChangeListener.onScrollComplete(CustomHorizontalRecyclerView.this,
                                    firstVisibleItemPosition, lastVisibleItemPosition);
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64729")) {
                    ipChange.ipc$dispatch("64729", new Object[]{this, recyclerView, Integer.valueOf(dx), Integer.valueOf(dy)});
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);

                // Any call with dx of 0 or less, including a backward scroll, clears the flag.
                if (dx > 0) {
                    scrolledForward = true;
                } else {
                    scrolledForward = false;
                }
            }
        });
    }

    // The layout manager is fixed; managers set from outside are ignored
    @Override
    public void setLayoutManager(LayoutManager manager)
    {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64892")) {
            ipChange.ipc$dispatch("64892", new Object[]{this, manager});
        }
    }

    @Override
    public void onItemClick(View view, int position)
    {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64866")) {
            ipChange.ipc$dispatch("64866", new Object[]{this, view, Integer.valueOf(position)});
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onItemClick(View view, int position, VoipConfContract.ConfAction action)
    {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64872")) {
            ipChange.ipc$dispatch("64872", new Object[]{this, view, Integer.valueOf(position), action});
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position, action);
        }
    }

    @Override
    public void setAdapter(Adapter adapter)
    {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64886")) {
            ipChange.ipc$dispatch("64886", new Object[]{this, adapter});
            return;
        }
        super.setAdapter(adapter);

        // Registers this view as the adapter's click listener so clicks reach onItemClick here and
        // then itemClickListener. Other adapter types get no listener and no width.
        if (adapter != null && adapter instanceof BaseRecyclerViewAdapter) {

            BaseRecyclerViewAdapter baseRecyclerViewAdapter = (BaseRecyclerViewAdapter) adapter;

            baseRecyclerViewAdapter.setOnItemClickListener(this);

            baseRecyclerViewAdapter.setItemViewWidth(itemWidth);
        }
    }

    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemClickListener listener)
    {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64895")) {
            ipChange.ipc$dispatch("64895", new Object[]{this, listener});
            return;
        }
        // A null listener makes both onItemClick overloads drop clicks.
        itemClickListener = listener;
    }

    public void setOnScrollChangeListener(CustomHorizontalRecyclerView.OnScrollChangeListener listener)
    {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64898")) {
            ipChange.ipc$dispatch("64898", new Object[]{this, listener});
            return;
        }
        this.scrollChangeListener = listener;
    }

    /**
     *
     * @param viewWidth Width of view which is showing
     * @param itemSpacing Item distance, unit dp
     * @param visibleItemCount Number of the item visible in an area
     */
    public void setViewSizeInfo(int viewWidth, int itemSpacing, int visibleItemCount, ItemRatioType ratioType)
    {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64902")) {
            ipChange.ipc$dispatch("64902", new Object[]{this, Integer.valueOf(viewWidth), Integer.valueOf(itemSpacing), Integer.valueOf(visibleItemCount), ratioType});
            return;
        }
        // A null ratio is treated as square items.
        if (ratioType == null) {
            ratioType = ItemRatioType.RATIO_1_1;
        }

        this.viewWidth = viewWidth;

        this.itemSpacing = itemSpacing;

        if (visibleItemCount > 0) {
            this.visibleItemCount = visibleItemCount;
        }

        // Spacing budget: each item takes spacing on both sides, plus one more double spacing.
        // With visible 4 and 5 dp, if dp2px(10) gives 20 px, the total is 5 × 20 = 100 px.
        int visibleTotalCount = this.visibleItemCount + 1;

        int spacingPx = AndTools.dp2px(context, 2 * itemSpacing);

        // Two side spacing and a item spacing
        int itemSpacingTotal = visibleTotalCount * spacingPx;

        // Continuing the example, (1000 - 100) / 4 = 225 px; integer division drops any remainder.
        itemWidth = (this.viewWidth - itemSpacingTotal) / this.visibleItemCount;

        if (ratioType == ItemRatioType.RATIO_4_3) {
            // Height is derived from the width plus 1 px; 225 wide gives 301 for RATIO_4_3 and 226
            // for RATIO_1_1.
            itemHeight = itemWidth * 4 / 3 + 1;
        } else {
            itemHeight = itemWidth + 1;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // Without layout params, e.g. before the view is given a parent, the height is computed
        // but not applied.
        if (layoutParams != null) {
            layoutParams.height = itemHeight;

            setLayoutParams(layoutParams);
        }
    }

    public void smoothScrollToItemPosition(int position)
    {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64907")) {
            ipChange.ipc$dispatch("64907", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        // A target before the first visible item goes through the layout manager's
        // smoothScrollToPosition, which snaps its start to the list's start.
        if (position < firstItem) {
            smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // The child index is the target's offset from the first visible position; the range
            // check skips a mismatch with the attached children.
            int scrollToIndex = position - firstItem;
            if (scrollToIndex >= 0 && scrollToIndex < getChildCount()) {
                View view = getChildAt(scrollToIndex);
                // Scrolling by the child's distance from the left padding brings its left edge
                // onto the padding.
                smoothScrollBy(view.getLeft() - getPaddingLeft(), 0);
            }
        } else {
            // A target past the last visible item also uses the snapping scroller, and the target
            // is stored in scrollPending and pendingPosition.
            smoothScrollToPosition(position);
            scrollPending = true;
            pendingPosition = position;
        }
    }

    public interface OnScrollChangeListener
    {
        /**
         * Receives the first and last visible adapter positions once scrolling has settled.
         */
        void onScrollComplete(RecyclerView view, int firstItemPosition, int lastItemPosition);
    }

    public class CustomSpeedLinearLayoutManager extends LinearLayoutManager
    {
        private static transient /* synthetic */ IpChange $ipChange;

        public CustomSpeedLinearLayoutManager(Context context)
        {
            // The default constructor fixes horizontal, non-reversed layout, which the left-edge
            // alignment in the scroll listener depends on.
            super(context, HORIZONTAL, false);
        }

        public CustomSpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
        {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state)
        {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "64809")) {
                ipChange.ipc$dispatch("64809", new Object[]{this, recycler, state});
                return;
            }
            // An IndexOutOfBoundsException from the base layout is printed and not rethrown, so
            // that layout pass ends without crashing.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        public CustomSpeedLinearLayoutManager(Context context, AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes)
        {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position)
        {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "64817")) {
                ipChange.ipc$dispatch("64817", new Object[]{this, recyclerView, state, Integer.valueOf(position)});
                return;
            }
            // A fresh scroller is built for each call so every smooth scroll uses the
            // start-snapping preference below.
            LinearSmoothScroller smoothScroller =
                    new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        public class CenterSmoothScroller extends LinearSmoothScroller
        {
            private static transient /* synthetic */ IpChange $ipChange;

            public CenterSmoothScroller(Context context)
            {
                super(context);
            }

            @Override
            protected int getHorizontalSnapPreference()
            {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64772")) {
                    return ((Integer) ipChange.ipc$dispatch("64772", new Object[]{this})).intValue();
                }
                // SNAP_TO_START puts the target's left edge at the list's start, matching the
                // alignment the idle handler checks for.
                return SNAP_TO_START;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition)
            {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64761")) {
                    return (PointF) ipChange.ipc$dispatch("64761", new Object[]{this, Integer.valueOf(targetPosition)});
                }
                // Delegates to the enclosing layout manager, which gives the direction toward the
                // target position for the scroll to follow.
                return CustomSpeedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        }
    }
}
