package com.alibaba.android.search.fragment;

import com.alibaba.android.search.SearchGroupType;

import unnamed.AppResources3;

/**
 * main search list entry type fragment for org homepage
 */
public class OrgHomepageSearchFragment extends BaseSearchFragment {

    @Override
    protected final int getTitleResId() {
        return AppResources3.string.dt_org_homepage_title;
    }

    /**
     * Not final, so the detail subclass can return true while keeping this title and group type.
     */
    @Override
    protected boolean isDetailPage() {
        return false;
    }

    @Override
    protected final SearchGroupType getGroupType() {
        return SearchGroupType.ORG_HOMEPAGE;
    }
}
