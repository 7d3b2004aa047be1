/*
 * The contract between a list view and its loader: the view calls refresh and loadMore, and
 * observes the State LiveData for the outcome.
 */
package com.calteno.mvvm.list;

import androidx.lifecycle.LiveData;

/**
 * 下拉刷新、上拉加载更多
 */
public interface IListPageLoader {

    LiveData<State> getLoadingState();

    /**
     * 加更多
     */
    void loadMore();

    /**
     * 刷新
     */
    void refresh();

    /**
     * 列表加载状态
     */
    enum State {
        STATE_INIT_REFRESHING,
        STATE_DOWN_REFRESHING,
        STATE_LOADING_MORE,
        STATE_SUCCESS,
        STATE_ERROR,
        STATE_NO_MORE_DATA,
        STATE_NO_DATA,
        STATE_REFRESH_ERROR,
        STATE_LOAD_MORE_ERROR
    }
}
