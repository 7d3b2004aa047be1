/*
 * Department section of the search screen. It fixes the group type to DEPT and the label to the
 * department title, shows no detail view and keeps the search tab disabled.
 */
package com.alibaba.android.search.fragment;

import com.alibaba.android.search.SearchGroupType;

import unnamed.AppResources3;

public class DeptSearchFragment extends BaseSearchFragment {
    @Override
    protected boolean isShowDetail() {
        return false;
    }

    protected final boolean isSearchTabEnabled() {
        return false;
    }

    @Override
    protected final SearchGroupType getSearchGroupType() {
        return SearchGroupType.DEPT;
    }

    @Override
    protected final int getLabelStringResId() {
        return AppResources3.string.dt_search_dept_title;
    }



}
