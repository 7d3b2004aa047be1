/*
 * Callbacks a list fires for header, pull and end-of-list gestures.
 */
package com.calteno.open.comment.module.factory;

public interface IPullListener {
    void onHeaderLoadMore();

    void onPullDown();

    void onPullUp();

    void onScrollToEnd();
}
