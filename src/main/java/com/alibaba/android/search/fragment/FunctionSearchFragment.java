/*
 * Search group for functions, labelled with the function string; the detail subclass overrides
 * isShowDetail to show the full list.
 */
package com.alibaba.android.search.fragment;

import com.alibaba.android.search.SearchGroupType;

import unnamed.R;

/**
 * 搜功能
 */
public class FunctionSearchFragment extends BaseSearchFragment {

    @Override
    protected final int getLabelStringResId() {
        return R.string.search_function;
    }

    @Override
    protected boolean isShowDetail() {
        return false;
    }

    @Override
    protected final SearchGroupType getSearchGroupType() {
        return SearchGroupType.FUNCTION;
    }
}
