package com.alibaba.android.search.fragment;

import android.view.View;

import com.alibaba.android.search.SearchGroupType;
import com.pnf.dex2jar6;

import unnamed.AppResources3;

/**
 * 推荐组件、使用频率最高的组件
 */
public class RecommendSearchFragment extends BaseSearchFragment {

    @Override
    protected final int getTitleResId() {
        return AppResources3.string.dt_search_group_most_seached_result;
    }

    @Override
    protected final boolean isDetailPage() {
        return false;
    }

    @Override
    protected final SearchGroupType getGroupType() {
        return SearchGroupType.RECOMMEND;
    }

    /**
     * A visible footer alone counts as content. Without it, a null or empty dataList means nothing
     * to show.
     */
    @Override
    protected final boolean hasVisibleContent() {
        return isFooterVisible() || (dataList != null && !dataList.isEmpty());
    }

    /**
     * Hides the hint view and its divider after the base binding. Both must exist, or neither is
     * hidden.
     */
    @Override
    protected final void bindFooterViews(View headView) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.bindFooterViews(headView);
        if (hintView != null && hintDivider != null) {
            hintView.setVisibility(View.GONE);
            hintDivider.setVisibility(View.GONE);
        }
    }
}
