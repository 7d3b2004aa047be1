/*
 * Gives the base search list the public group conversation label, the PUBLIC_GROUP group type and
 * entry (non-detail) mode; the detail subclass overrides only isShowDetail.
 */
package com.alibaba.android.search.fragment;

import com.alibaba.android.search.SearchGroupType;

import unnamed.AppResources3;

/**
 * main search list entry type fragment for public group fetch
 */
public class PublicGroupSearchFragment extends BaseSearchFragment {

    @Override
    protected final int getLabelStringResId() {
        return AppResources3.string.dt_public_group_conversation;
    }

    @Override
    protected boolean isShowDetail() {
        return false;
    }

    @Override
    protected final SearchGroupType getSearchGroupType() {
        return SearchGroupType.PUBLIC_GROUP;
    }
}
