/*
 * A RecyclerView for a feeds channel list that connects a typed feeds adapter to an optional empty
 * view and passes list operations on to that adapter. setAdapter(long, T) initialises the adapter
 * with the channel id, attaches it and registers dataObserver. Every callback of that observer
 * reruns updateEmptyViewVisibility, so the list and the empty view swap visibility whenever the
 * item count moves between zero and non-zero. Touch priority and commands are handed down to child
 * views. The scroll helpers do nothing until children have been laid out.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.HeaderFooterRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.feeds.list.OnFeedsScrollListener;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;

public class FeedsBaseRecyclerView<T extends FeedsListBaseAdapter> extends HeaderFooterRecyclerView implements IFeedsRecyclerView<T>, IFeedsListExtContainer {
    /**
     * Shown when the adapter is missing or empty; it stays null until setEmptyView, and while it
     * is null visibility is left alone.
     */
    private View emptyView;
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyViewVisibility();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateEmptyViewVisibility();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyViewVisibility();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateEmptyViewVisibility();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyViewVisibility();
        }
    };

    public FeedsBaseRecyclerView(@NonNull Context context) {
        super(context);
    }

    private void updateEmptyViewVisibility() {
        if (emptyView == null) {
            return;
        }

        // Exactly one of the two views ends up visible: with zero items the empty view shows and
        // this list goes GONE, with one or more items the reverse.
        boolean isVisible = getAdapter() == null || getAdapter().getItemCount() <= 0;
        emptyView.setVisibility(isVisible ? VISIBLE : View.GONE);
        setVisibility(isVisible ? GONE : VISIBLE);
    }

    @Override
    public void destroy() {
        if (getListAdapter() != null) {
            getListAdapter().destroy();
        }
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event, int x, int y) {
        // Children are tested in index order against the screen coordinates x and y. The first
        // child whose on-screen rect holds the point decides, and only a
        // TabPager.ScrollableChildView can make the result true.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (STFeedsChannelUiHelper.getRectOnScreen(child).contains(x, y)) {
                if (child instanceof TabPager.ScrollableChildView) {
                    return ((TabPager.ScrollableChildView) child).determineTouchEventPriority(event);
                }
                return false;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getListAdapter() {
        return (T) getAdapter();
    }

    @Override
    public void goSelection(int position) {
        // Without laid-out children the requested position is dropped rather than scrolled to.
        if (getChildCount() <= 0) {
            return;
        }

        scrollToPosition(position);
    }

    @Override
    public void notifyDataSetChanged(boolean forceUpdateEvenNotificationBlocked) {
        if (getListAdapter() != null) {
            getListAdapter().notifyDataSetChangedWrapper(forceUpdateEvenNotificationBlocked);
        }
    }

    @Override
    public boolean processCommand(int commandId, EventParams eventParams, EventParams residentParams) {
        // Every child implementing IProcessor receives the command, their results are ignored, and
        // the list always reports the command as handled.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child instanceof IProcessor) {
                ((IProcessor) child).processCommand(commandId, eventParams, residentParams);
            }
        }

        return true;
    }

    @Override
    public void scrollToTop(boolean smoothly) {
        if (getChildCount() <= 0) {
            return;
        }

        if (!canScrollVertically(-1)) {
            // 在顶部时，直接返回
            return;
        }

        if (smoothly) {
            // Far down the list, jump to position 10 first so the animated scroll covers at most
            // about ten items; e.g. with position 200 first on screen, the list jumps to 10 and
            // then animates to 0.
            if (getChildAdapterPosition(getChildAt(0)) > 10) {
                scrollToPosition(10);
            }
            smoothScrollToPosition(0);
        } else {
            scrollToPosition(0);
        }
    }

    @Override
    public void setAdapter(long channelId, @NonNull T adapter) {
        adapter.init(channelId);
        setAdapter(adapter);

        // Unregistering first keeps the observer from being added twice when the same adapter is
        // set again. The platform Observable throws when asked to unregister an observer it does
        // not hold, the catch absorbs that, and finally always registers.
        try {
            adapter.unregisterAdapterDataObserver(dataObserver);
        } catch (Exception ignore) {
        } finally {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Applied at once, so an adapter set earlier is reflected without waiting for a data
        // change.
        updateEmptyViewVisibility();
    }

    @Override
    public void setOnScrollListener(OnFeedsScrollListener listener) {
    }
}
