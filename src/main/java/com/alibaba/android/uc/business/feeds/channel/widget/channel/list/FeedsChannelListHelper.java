/*
 * Sets up a feeds RecyclerView as a two-column vertical staggered grid. A layout manager subclass
 * forces decoration insets to be recomputed on every measure and caps smooth-scroll time. An
 * ItemDecoration spaces cards by row and column, using isFullSpanCard to judge the first row. A
 * scroll listener reports the idle state to the observer and the scroll direction to the listener.
 * Item animators are removed at setup and again on every scroll-state change, and the
 * setItemAnimator overloads are the way to install a FeedsListItemAnimator again.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.uc.business.feeds.channel.widget.feeds.list.OnFeedsScrollListener;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class FeedsChannelListHelper {
    /**
     * 配置RecyclerView的布局、ItemDecoration及滚动监听
     *
     * @param observer 观察者
     * @param rv       RecyclerView
     */
    public static void configRecyclerView(@NonNull final IObserver observer,
                                          @NonNull final RecyclerView rv, @NonNull final OnFeedsScrollListener listener) {
        final int doubleSpanCount = 2;
        // The two columns are fixed by doubleSpanCount, which the decoration below also uses to
        // tell the left column from the right one.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(doubleSpanCount, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public void calculateItemDecorationsForChild(@NonNull View child, @NonNull Rect outRect) {
                //标记insets失效，强制重新计算ItemDecoration的偏移
                ReflectionHelper.setSuperFieldValue(child.getLayoutParams(), "mInsetsDirty", true);
                // The flag has to be set before super runs. RecyclerView returns its cached insets
                // while the flag is clear, so without it getItemOffsets below would not be asked
                // again for a rebound or resized child.
                super.calculateItemDecorationsForChild(child, outRect);
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                // A new scroller is built for each call, with the target position set on it before
                // it is handed to startSmoothScroll.
                RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    // 滚动时间最多200毫秒
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // If the base scroller would take 350 ms for this distance, the method
                        // returns 200. A distance timed at 120 ms keeps its 120.
                        int s = super.calculateTimeForScrolling(dx);
                        if (s > 200) {
                            return 200;
                        }
                        return s;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        layoutManager.setItemPrefetchEnabled(false);
        rv.setLayoutManager(layoutManager);

        // With no animator, adds, removes and changes happen instantly during setup.
        removeItemAnimator(rv);
        rv.setItemViewCacheSize(-1);

        // The margin is 6 dp on the inner side of each column and 18 dp on the outer side, so
        // neighbouring columns sit 12 dp apart and each screen edge has 18 dp.
        final int normalViewMargin = ResHelper.dpToPxI(6);
        final int normalViewPadding12Dp = ResHelper.dpToPxI(12);
        final int fullSpanTopDp16 = ResHelper.dpToPxI(16);
        final int doubleTopPaddingDp18 = ResHelper.dpToPxI(18);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                final StaggeredGridLayoutManager.LayoutParams layoutParams = (
                        StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Full-span cards get zero on all four sides, so they run edge to edge and add no
                // top gap.
                if (layoutParams.isFullSpan()) {
                    outRect.top = 0;
                    outRect.left = 0;
                    outRect.bottom = 0;
                    outRect.right = 0;
                    return;
                }

                // With two spans, only adapter positions 0 and 1 count as the first row here.
                final int position = parent.getChildAdapterPosition(view);
                if (position < layoutManager.getSpanCount()) {// 屏幕第一行 增加 间隔
                    // 1. 第一个卡片为通栏卡片时，第二个卡片top为16
                    final RecyclerView.Adapter adapter = parent.getAdapter();
                    // If item 0 is full span, it fills the first row alone and position 1 starts
                    // the next row, so position 1 gets the 16 dp used by later rows instead of 12
                    // dp.
                    if (position == 1 && isFullSpanCard(adapter.getItemViewType(0))) {
                        outRect.top = fullSpanTopDp16;
                    } else {
                        // 2. 其他情况，top增加padding 12
                        outRect.top = normalViewPadding12Dp;
                    }
                } else {
                    // Every card after the first two positions gets a 16 dp top gap.
                    outRect.top = fullSpanTopDp16;
                }

                // Span index 0 is the left column and gets 18 dp on the left and 6 dp on the
                // right. Span index 1 is the reverse.
                final int spansNumber = layoutParams.getSpanIndex();
                // 根据span index 判断是否处于偶数列，偶数左边距离大，其他右边距离大
                if (spansNumber % doubleSpanCount == 0) {
                    outRect.left = doubleTopPaddingDp18;
                    outRect.right = normalViewMargin;
                } else {
                    outRect.left = normalViewMargin;
                    outRect.right = doubleTopPaddingDp18;
                }
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the dy summed since the last direction report, the last idle state, or the
            // last time the list was at the top.
            private int scrollOffset = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Clears any animator set while scrolling was going on, on every state change and
                // not only at idle.
                removeItemAnimator(recyclerView);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollOffset = 0;
                    // The params come from a pool and are recycled once handleEvent returns, so
                    // the observer must not keep them.
                    EventParams eventParams = EventParams.obtain();
                    eventParams.put(EventParamsKey.View, recyclerView);
                    observer.handleEvent(43, eventParams, null);
                    eventParams.recycle();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // While the list cannot scroll further up, each onScrolled call reports onListTop
                // again and skips direction tracking.
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollOffset = 0;
                    listener.onListTop();
                    return;
                }

                // dy adds up across frames. For example, if the slop were 24 px, three frames of
                // 10 px reach 30, fire onScrollDown once, and reset the sum to 0. Negative sums
                // report onScrollUp the same way.
                scrollOffset += dy;

                if (scrollOffset < -ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop()) {
                    scrollOffset = 0;
                    listener.onScrollUp();
                } else if (scrollOffset > ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop()) {
                    scrollOffset = 0;
                    listener.onScrollDown();
                }
            }
        });
    }

    /**
     * Returns true for every type except the two listed two-column types, including types not
     * known here.
     */
    public static boolean isFullSpanCard(int cardType) {
        // 下面是二列的卡片类型
        return !(cardType == STCardTypeDef.TOPIC_VIDEO_54_CARD
                || cardType == STCardTypeDef.VIDEO_LIST_80_CARD);
    }

    /**
     * A null view is ignored.
     */
    public static void removeItemAnimator(RecyclerView rv) {
        if (rv != null) {
            rv.setItemAnimator(null);
        }
    }

    public static void setItemAnimator(RecyclerView rv) {
        if (rv != null) {
            rv.setItemAnimator(new FeedsListItemAnimator());
        }
    }

    /**
     * The given duration applies to move animations. If rv is null, the animator is built and then
     * dropped.
     */
    public static void setItemAnimator(RecyclerView rv, long animatorDuration) {
        FeedsListItemAnimator animator = new FeedsListItemAnimator();
        animator.setMoveDuration(animatorDuration);
        if (rv != null) {
            rv.setItemAnimator(animator);
        }
    }
}
