/*
 * Ding search page with full results. It is driven by a DingSearchDetailPresenter that reports
 * loading state and data through presenterListener. Its search is logged with the local search
 * source, and the results go through DingSearchFragment.setList.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.DingDetailContract;
import unnamed.DingSearchDetailPresenter;
import unnamed.DisplayUtils;
import unnamed.SearchLogRecord;

public class DingDetailSearchFragment extends DingSearchFragment {

    private DingDetailContract.Presenter presenter;

    /**
     * setPresenter is the only place presenter is assigned. It also mirrors the presenter into
     * mPresenter for the base fragment.
     */
    private DingDetailContract.View presenterListener = new DingDetailContract.View() {
        @Override
        public void setPresenter(BasePresenter presenter) {
            DingDetailContract.Presenter dingDetailPresenter = (DingDetailContract.Presenter) presenter;
            DingDetailSearchFragment.this.presenter = dingDetailPresenter;
            mPresenter = dingDetailPresenter;
        }

        @Override
        public boolean isActive() {
            return DisplayUtils.isActivityAlive(getActivity());
        }

        @Override
        public void showLoading() {
            showFooterLoadingView(View.VISIBLE);
        }

        @Override
        public void hideLoading() {
            showFooterLoadingView(View.GONE);
        }

        @Override
        public void onError(String errCode, String errMsg) {

        }

        @Override
        public void onDataLoaded(List<BaseModel> list) {
            DingDetailSearchFragment.this.setList(list);
        }
    };

    @Override
    protected final boolean isShowDetail() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A presenter from an earlier run already holds results, so they are redisplayed instead
        // of searched again.
        if (presenter != null) {
            setList(presenter.getResults());
        } else {
            // The constructor must call setPresenter on presenterListener before returning.
            // Otherwise presenter is still null on the following line.
            new DingSearchDetailPresenter((DingtalkBaseActivity) getActivity(), presenterListener);
            presenter.setLogRecord(new SearchLogRecord(mKeyword, mSearchEntryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_LOCAL.getValue()));
            presenter.search(mKeyword, false);
        }
    }
}
