package com.alibaba.android.search.fragment;

import com.alibaba.android.search.SearchGroupType;

import unnamed.R;

/**
 * 搜功能
 */
public class FunctionSearchFragment extends BaseSearchFragment {

    @Override
    protected final int getTitleResId() {
        return R.string.search_function;
    }

    /**
     * Not final, so the detail subclass can return true.
     */
    @Override
    protected boolean isDetail() {
        return false;
    }

    @Override
    protected final SearchGroupType getGroupType() {
        return SearchGroupType.FUNCTION;
    }
}
