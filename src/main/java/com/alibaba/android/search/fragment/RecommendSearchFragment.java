/*
 * Configures the base list as the most-searched group in entry mode, with no network-search footer
 * hint.
 */
package com.alibaba.android.search.fragment;

import android.view.View;

import com.alibaba.android.search.SearchGroupType;

import unnamed.AppResources3;

/**
 * 推荐组件、使用频率最高的组件
 */
public class RecommendSearchFragment extends BaseSearchFragment {

    @Override
    protected final int getLabelStringResId() {
        return AppResources3.string.dt_search_group_most_seached_result;
    }

    @Override
    protected final boolean isShowDetail() {
        return false;
    }

    @Override
    protected final SearchGroupType getSearchGroupType() {
        return SearchGroupType.RECOMMEND;
    }

    @Override
    protected final boolean getVisibility() {
        // The group shows when its footer is visible or it has data: a GONE footer with an empty
        // list gives false, while a null footer with two items gives true.
        return (mFooterView != null && mFooterView.getVisibility() == View.VISIBLE) || (mDataList != null && !mDataList.isEmpty());
    }

    /**
     * The group shows no network-search hint, nor its divider.
     */
    @Override
    protected final boolean showFooterNetworkSearchView() {
        return false;
    }
}
