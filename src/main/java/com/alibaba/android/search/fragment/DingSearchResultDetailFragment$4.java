/*
 * Fling callback for the detail list: an upward fling starts a new load round while more data may
 * exist, and downward flings are ignored.
 */
package com.alibaba.android.search.fragment;

import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.pnf.dex2jar6;

final class DingSearchResultDetailFragment$4 implements MotionTrackListView.FlingCallBack {
    final DingSearchResultDetailFragment fragment;

    DingSearchResultDetailFragment$4(DingSearchResultDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFlingUp() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // 接近列表底部且还有更多数据时加载更多
        if (fragment.results == null || !fragment.hasMore || fragment.firstVisibleItem + fragment.visibleItemCount + 20 <= fragment.results.size() || fragment.loading) {
            return;
        } else {
            fragment.loadMore();
            return;
        }
    }

    @Override
    public final void onFlingDown() {
    }
}
