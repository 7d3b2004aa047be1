/*
 * Scroll callbacks a list reports, independent of its concrete widget type.
 */
package com.calteno.open.comment.module.factory;

public interface TorchOnScrollListener {
    void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);
    void onScrollStateChanged(int scrollState);
}
