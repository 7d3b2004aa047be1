/*
 * Detail search page for external organizations, built on ExternalContactOrgSearchFragment with
 * detail display switched on. createPresenter builds an OrgSearchPresenter with this fragment and
 * orgId. showResults fills the inherited title row with the keyword and the result count, or hides
 * the row when there are no results.
 */
package com.alibaba.android.search.fragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.AppResources3;
import unnamed.OrgSearchPresenter;

/**
 * 外部组织更多转发过来的搜索页
 */
public class ExternalContactOrgDetailSearchFragment extends ExternalContactOrgSearchFragment {
    @Override
    protected final boolean isShowDetail() {
        return true;
    }

    @Override
    protected final void showResults(int count, List<BaseModel> results) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // Returns without change if the description views are not there. The description is the
        // built base's title row.
        View resultDescLayout = mHeaderTitle;
        TextView resultDescText = mTvTitle;
        if (resultDescLayout == null || resultDescText == null) {
            return;
        }
        // A null list and an empty list both hide the row.
        if (results == null || results.isEmpty()) {
            resultDescLayout.setVisibility(View.GONE);
        } else {
            //有结果时显示结果描述
            resultDescLayout.setVisibility(View.VISIBLE);
            // The string gets the keyword first and then the count as text; e.g. a count of 12 is
            // passed as "12".
            resultDescText.setText(String.format(getString(AppResources3.string.dt_search_external_org_search_result_des_at2), mKeyword, String.valueOf(count)));
        }
    }

    /**
     * 构建外部搜索 Presenter
     */
    @Override
    protected final void createPresenter() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // The presenter is built with this fragment and orgId, and the result is not kept in this
        // method.
        new OrgSearchPresenter((DingtalkBaseActivity) getActivity(), this, orgId);
    }
}
