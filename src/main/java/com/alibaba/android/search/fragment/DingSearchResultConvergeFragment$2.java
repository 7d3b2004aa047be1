package com.alibaba.android.search.fragment;

import android.widget.AbsListView;

/**
 * Keeps the list's first visible item and visible item count on the fragment, which its fling
 * callback reads to load more near the end of the list.
 */
final class DingSearchResultConvergeFragment$2 implements AbsListView.OnScrollListener {
    final DingSearchResultConvergeFragment fragment;

    DingSearchResultConvergeFragment$2(DingSearchResultConvergeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.firstVisibleItem = firstVisibleItem;
        fragment.visibleItemCount = visibleItemCount;
    }
}
