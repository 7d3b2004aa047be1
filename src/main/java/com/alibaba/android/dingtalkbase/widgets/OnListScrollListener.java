package com.alibaba.android.dingtalkbase.widgets;

/**
 * Told how the main list of a home tab (chats, contacts) scrolls, e.g. to collapse a header.
 */
public interface OnListScrollListener {
    void onScrollStateChanged(int scrollState);

    void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
