/*
 * Records the last visible adapter position on each scroll callback and, once scrolling settles,
 * compares it with the item count to fire the next-page callback. The two RecyclerView callbacks
 * share that one field. Until onScrolled has run once, the field holds NO_POSITION, which never
 * passes the end test.
 */
package com.alibaba.android.uc.framework.ui.widget.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Scroll listener for lists that load page by page: when scrolling stops with the last item on
 * screen, {@link #onLoadNextPage(View)} is called. Subclasses decide whether a page is already
 * loading.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener implements OnLoadNextPageListener {

    /**
     * Set only in onScrolled and read when the scroll goes idle; a layout manager not matched
     * below leaves the old value in place.
     */
    private int lastVisibleItemPosition = RecyclerView.NO_POSITION;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is tested before LinearLayoutManager, and both use the same lookup.
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, e.g. {17, 19}, and the largest,
            // 19, is kept; starting from NO_POSITION keeps an empty array at -1.
            int[] last = ((StaggeredGridLayoutManager) layoutManager)
                    .findLastVisibleItemPositions(null);
            int max = RecyclerView.NO_POSITION;
            for (int position : last) {
                max = Math.max(max, position);
            }
            lastVisibleItemPosition = max;
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only the idle state counts, so a fling that passes the end loads nothing until it stops.
        if (layoutManager == null || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        // Example: with 20 items and position 19 visible, 19 >= 19 holds and the callback fires.
        // An empty adapter, or one with no attached children, never fires it.
        if (layoutManager.getChildCount() > 0 && itemCount > 0
                && lastVisibleItemPosition >= itemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /** The end of the list was reached; subclasses start loading the next page. */
    @Override
    public void onLoadNextPage(View loadMoreView) {
    }
}
