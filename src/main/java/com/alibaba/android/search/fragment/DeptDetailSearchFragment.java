/*
 * Department search page that shows full results. On first creation it builds a
 * DeptDetailPresenterImpl and starts a hybrid-source search. The presenter reports back through
 * presenterListener: showLoading and hideLoading toggle the footer spinner, and onDataLoaded
 * replaces the list.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.DeptDetailContract;
import unnamed.DeptDetailPresenterImpl;
import unnamed.DisplayUtils;
import unnamed.SearchLogRecord;

public class DeptDetailSearchFragment extends DeptSearchFragment {

    private DeptDetailContract.Presenter presenter;
    /** Results the page holds before its presenter exists; none when it is first opened. */
    private List<BaseModel> pendingData;

    /**
     * setPresenter is where presenter gets its value. It also mirrors the presenter into
     * mPresenter and passes pendingData on, so anything held before the presenter existed reaches
     * it.
     */
    private DeptDetailContract.View presenterListener = new DeptDetailContract.View() {
        @Override
        public void setPresenter(BasePresenter presenter) {
            DeptDetailContract.Presenter basePresenter = (DeptDetailContract.Presenter) presenter;
            DeptDetailSearchFragment.this.presenter = basePresenter;
            mPresenter = basePresenter;
            if (DeptDetailSearchFragment.this.presenter != null) {
                DeptDetailSearchFragment.this.presenter.setPendingData(DeptDetailSearchFragment.this.pendingData);
            }
        }

        @Override
        public boolean isActive() {
            // The presenter can ask this to stop updating a page whose activity is no longer
            // alive.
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
            DeptDetailSearchFragment.this.setList(list);
        }
    };

    @Override
    protected final boolean isShowDetail() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A presenter kept from an earlier run already has results, so they are shown again
        // instead of searching anew.
        if (presenter != null) {
            setList(presenter.getResults());
        } else {
            // The new instance is not stored here. Its constructor must call setPresenter on
            // presenterListener, or presenter would still be null on the next line.
            new DeptDetailPresenterImpl((DingtalkBaseActivity) getActivity(), presenterListener);
            presenter.setLogRecord(new SearchLogRecord(mKeyword, mSearchEntryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_HYBRID.getValue()));
            presenter.search(mKeyword, false);
        }
    }
}
