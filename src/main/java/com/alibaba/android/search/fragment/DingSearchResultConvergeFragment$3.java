/*
 * Fling callback for the converge list: an upward fling asks the fragment to load more once the
 * list nears its end, and downward flings are ignored.
 */
package com.alibaba.android.search.fragment;

import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.pnf.dex2jar6;

final class DingSearchResultConvergeFragment$3 implements MotionTrackListView.FlingCallBack {
    final DingSearchResultConvergeFragment fragment;

    DingSearchResultConvergeFragment$3(DingSearchResultConvergeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFlingUp() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // 接近列表底部且仍有未加载的数据时加载更多
        if (fragment.results == null || fragment.results.size() >= fragment.totalCount || fragment.firstVisibleItem + fragment.visibleItemCount + 20 <= fragment.results.size() || fragment.loading) {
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
