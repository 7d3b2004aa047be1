/*
 * Sets up the shared search list fragment for the assure result group. It fixes the group type,
 * label, sub-pager and detail flag, and hides both dividers around the network-search footer. The
 * fragment is visible when the footer should show or when data has loaded.
 */
package com.alibaba.android.search.fragment;

import android.view.View;

import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.consts.SubPager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AssureSearchFragment extends BaseSearchFragment {
    private static transient IpChange $ipChange;

    @Override
    protected SearchGroupType getSearchGroupType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35650")) {
            return (SearchGroupType) change.ipc$dispatch("35650", new Object[]{this});
        }
        return SearchGroupType.ASSURE;
    }

    @Override
    protected int getLabelStringResId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35640")) {
            return (Integer) change.ipc$dispatch("35640", new Object[]{this});
        }
        return R.string.dt_search_assure_tip;
    }

    @Override
    protected SubPager getSubPager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35685")) {
            return (SubPager) change.ipc$dispatch("35685", new Object[]{this});
        }
        return SubPager.PAGER_ASSUME_SEARCH;
    }

    /**
     * Lists.isNullOrEmpty treats a null mDataList as empty, so with no footer and no data the
     * fragment is hidden.
     */
    @Override
    protected boolean getVisibility() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35703")) {
            return (Boolean) change.ipc$dispatch("35703", new Object[]{this});
        } else {
            return showFooterNetworkSearchView() || !Lists.isNullOrEmpty(mDataList);
        }
    }

    /**
     * The parent runs first so the divider views exist. If either divider is null, neither is
     * hidden.
     */
    @Override
    protected void initFooterNetworkSearchView(View headView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35713")) {
            change.ipc$dispatch("35713", new Object[]{this, headView});
            return;
        }
        super.initFooterNetworkSearchView(headView);
        // disable footer divider
        if (mFooterNetworkSearchDivider != null && mFooterNetworkSearcuTopDivider != null) {
            mFooterNetworkSearchDivider.setVisibility(View.GONE);
            mFooterNetworkSearcuTopDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Always false, so results in this group open no detail view.
     */
    @Override
    protected boolean isShowDetail() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35736")) {
            return (Boolean) change.ipc$dispatch("35736", new Object[]{this});
        }
        return false;
    }

}
