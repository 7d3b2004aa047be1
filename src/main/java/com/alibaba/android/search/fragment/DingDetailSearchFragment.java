package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.DingDetailContract;
import unnamed.DingDetailPresenterImpl;
import unnamed.DisplayUtils;
import unnamed.SearchLogRecord;

public class DingDetailSearchFragment extends DingSearchFragment {

    /**
     * Unlike the department detail page, no pending data is forwarded when the presenter arrives.
     */
    private DingDetailContract.View presenterListener = new DingDetailContract.View() {
        @Override
        public void setPresenter(BasePresenter presenter) {
            DingDetailContract.Presenter dingDetailPresenter = (DingDetailContract.Presenter) presenter;
            DingDetailSearchFragment.this.presenter = dingDetailPresenter;
        }

        @Override
        public boolean isActive() {
            return DisplayUtils.isActivityAlive(getActivity());
        }

        @Override
        public void showLoading() {
            setLoadingVisibility(View.VISIBLE);
        }

        @Override
        public void hideLoading() {
            setLoadingVisibility(View.GONE);
        }

        // Errors are ignored, and the page keeps its current results.
        @Override
        public void onError(String errCode, String errMsg) {

        }

        @Override
        public void onDataLoaded(List<BaseModel> list) {
            DingDetailSearchFragment.this.showResults(list);
        }
    };

    @Override
    protected final boolean isDetailPage() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An existing presenter only redisplays its results instead of searching again.
        if (presenter != null) {
            showResults(presenter.getResults());
        } else {
            // The object is not stored. this.presenter is set through setPresenter during
            // construction, which the next line relies on.
            new DingDetailPresenterImpl((DingtalkBaseActivity) getActivity(), presenterListener);
            // The search is logged with the local source, where the department page uses hybrid.
            presenter.setLogRecord(new SearchLogRecord(keyword, searchType.getValue(), SearchLogConsts.SearchSource.SOURCE_LOCAL.getValue()));
            presenter.search(keyword, false);
        }
    }
}
