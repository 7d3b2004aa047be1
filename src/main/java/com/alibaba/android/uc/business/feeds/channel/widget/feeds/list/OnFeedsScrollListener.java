package com.alibaba.android.uc.business.feeds.channel.widget.feeds.list;

import android.widget.AbsListView;

/**
 * 处理Feeds上下滚动的监听器
 */
public interface OnFeedsScrollListener extends AbsListView.OnScrollListener {

    /**
     * 向上往下滑动
     */
    void onScrollDown();

    /**
     * 向下往上滑动
     */
    void onScrollUp();

    /**
     * ListView滚动到顶部
     */
    void onListTop();
}
