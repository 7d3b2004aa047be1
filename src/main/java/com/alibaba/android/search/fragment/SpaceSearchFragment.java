/*
 * Gives the base search list the cloud label, the SPACE group type and entry (non-detail) mode;
 * the detail subclass overrides only isShowDetail.
 */
package com.alibaba.android.search.fragment;

import com.alibaba.android.search.SearchGroupType;

import unnamed.AppResources3;

/**
 * main search list entry type fragment for space
 */
public class SpaceSearchFragment extends BaseSearchFragment {

    @Override
    protected final int getLabelStringResId() {
        return AppResources3.string.search_cloud;
    }

    @Override
    protected boolean isShowDetail() {
        return false;
    }

    @Override
    protected final SearchGroupType getSearchGroupType() {
        return SearchGroupType.SPACE;
    }
}
