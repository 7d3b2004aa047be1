package com.alibaba.android.search.fragment;

import com.alibaba.android.search.SearchGroupType;

import unnamed.AppResources3;

/**
 * main search list entry type fragment for org homepage
 */
public class OrgHomepageSearchFragment extends BaseSearchFragment {

    @Override
    protected final int getLabelStringResId() {
        return AppResources3.string.dt_org_homepage_title;
    }

    /**
     * Not final, so the detail subclass can return true while keeping this title and group type.
     */
    @Override
    protected boolean isShowDetail() {
        return false;
    }

    @Override
    protected final SearchGroupType getSearchGroupType() {
        return SearchGroupType.ORG_HOMEPAGE;
    }

    /**
     * Takes the keyword typed later; the detail page searches it again.
     */
    public void updateKeyword(String keyword) {
        setKeyword(keyword);
    }
}
