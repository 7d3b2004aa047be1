/*
 * Shows the organization results of an enterprise contact search and hands the deeper search to a
 * separate page. Its presenter is created lazily in onActivityCreated and reports back through
 * setPresenter, so the presenter reference exists before the first search is issued. Result
 * callbacks fill the list and update the count title and the more footer. They also pass the total
 * to countListener, and on error the last known total is passed instead.
 */
package com.alibaba.android.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.CountListener;
import unnamed.OrgSearchContract;
import unnamed.OrgSearchPresenter;
import unnamed.R;
import unnamed.ToastUtil;

/**
 * 企业通讯录搜索组织
 */
public class ExternalContactOrgSearchFragment extends BaseSearchFragment implements OrgSearchContract.ViewContract {

    /**
     * Told the total after each counted result, and told the last stored total after an error;
     * null means nobody is notified.
     */
    public CountListener countListener;

    /**
     * Last total from onSearchResultWithCount, 0 until one arrives; it is re-sent to countListener
     * when a search fails.
     */
    private int totalCount;

    /**
     * Read from the "org_id" argument, 0 when absent; it is passed to the presenter and forwarded
     * to the deeper search page.
     */
    protected long orgId;

    private OrgSearchContract.PresenterContract searchPresenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Keeps both a typed reference for search calls and the base reference the parent class
        // uses.
        searchPresenter = (OrgSearchContract.PresenterContract) presenter;
        mPresenter = searchPresenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Read before createPresenter runs, so the presenter is built with the right
            // organization id.
            orgId = getArguments().getLong("org_id", 0);
        }

        if (searchPresenter != null) {
            // A presenter that survived view recreation already holds results, so they are shown
            // again without a new search.
            setList(searchPresenter.getResults());
        } else {
            // 新建的Presenter通过setPresenter回填searchPresenter
            createPresenter();
            // Works only because the new presenter has already called setPresenter; otherwise
            // searchPresenter would still be null here.
            searchPresenter.search(mKeyword, false);
        }
    }

    /**
     * 创建Presenter
     */
    protected void createPresenter() {
        // The constructed object is not kept here; its reference arrives through setPresenter.
        new OrgSearchPresenter((DingtalkBaseActivity) getActivity(), this, orgId, 3);
    }

    @Override
    public final void onSearchResult(List<BaseModel> dataList) {
        setList(dataList);
    }

    @Override
    public final void onSearchResultWithCount(int total, List<BaseModel> list) {
        // The list is set first, then the title and footer, then the stored total, so the listener
        // sees a page that matches the count.
        setList(list);
        showResults(total, list);
        totalCount = total;

        if (countListener != null) {
            countListener.onCountResult(total, null);
        }
    }

    @Override
    public final boolean isActive() {
        // Only an attached fragment with a live activity counts as active.
        return ToastUtil.isActivityAlive(getActivity()) && !isDetached();
    }

    @Override
    public final void showLoading() {
        showFooterLoadingView(View.VISIBLE);
    }

    @Override
    public final void hideLoading() {
        showFooterLoadingView(View.GONE);
    }

    @Override
    public final void showError(String errorCode, String errorMsg) {
        // Nothing is shown to the user; the listener gets the previous total, or 0 if no result
        // has arrived yet.
        if (countListener != null) {
            countListener.onCountResult(totalCount, null);
        }
    }

    @Override
    protected final int getLabelStringResId() {
        return R.string.dt_search_result_org_count_at;
    }

    @Override
    protected final void onFooterClicked(View view) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(getActivity()).to(
                "https://qr.im-app.example/search/external_org_search.html", new IntentRewriter() {
            @Override
            public final Intent onIntentRewrite(Intent intent) {
                // The deeper page gets the same organization and keyword, so its search continues
                // this one.
                intent.putExtra("org_id", orgId);
                intent.putExtra("keyword", mKeyword);
                return intent;
            }
        });
    }

    @Override
    protected final SearchGroupType getSearchGroupType() {
        return SearchGroupType.EXTERNAL_ORG;
    }

    @Override
    protected boolean isShowDetail() {
        return false;
    }

    protected void showResults(int total, List<BaseModel> list) {
        // If any of these views is not bound, nothing is changed. The more row is the built
        // base's load-more footer, the count its title.
        View moreLayout = mFooterLoadMore;
        TextView countTextView = mTvTitle;
        TextView moreTextView = mTvMore;
        if (moreLayout == null || countTextView == null || moreTextView == null) {
            return;
        }

        // With total 12 and five items the footer is shown and the title is formatted with "12";
        // an empty or null list hides the footer and leaves the title text as it was.
        if (list == null || list.isEmpty()) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
            countTextView.setText(String.format(getString(R.string.dt_search_result_org_count_at), String.valueOf(total)));
        }
        moreTextView.setText(R.string.search_more_result);
    }
}
