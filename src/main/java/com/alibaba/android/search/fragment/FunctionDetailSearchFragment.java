/*
 * Shows the full function search result page and can place an assure header above the list. A
 * private view contract receives the function presenter's callbacks, so the parent's own contract
 * is not used for them. onCreateView may create the assure header presenter, onActivityCreated
 * starts the function search and then the assure search, and every list update is first filtered
 * against the assure models. onDestroy removes the assure fragment before the parent cleans up.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.assure.header.AssureHeaderPresenter;
import com.alibaba.android.search.assure.header.IAssureHeaderPresenter;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.presenter.BaseSearchContract;
import com.alibaba.android.search.presenter.FunctionSearchPresenter;
import com.alibaba.android.search.utils.log.SearchLogConsts;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.FunctionSearchContract;
import unnamed.SearchLogRecord;
import unnamed.ToastUtil;

/**
 * 搜索中心 - 搜功能更多
 */
public class FunctionDetailSearchFragment extends FunctionSearchFragment {

    /**
     * Null when the current search is not permitted for the assure area; every use checks for
     * null.
     */
    private IAssureHeaderPresenter detailPresenter;
    private FunctionSearchContract.PresenterContract searchPresenter;
    /**
     * Given to FunctionSearchPresenter as its view, so its callbacks fill this fragment's list and
     * footer.
     */
    private FunctionSearchContract.ViewContract presenterListener = new FunctionSearchContract.ViewContract() {
        @Override
        public final void setPresenter(BasePresenter presenter) {
            FunctionSearchContract.PresenterContract functionPresenter = (FunctionSearchContract.PresenterContract) presenter;
            searchPresenter = functionPresenter;
            // Both the typed and the base reference point to the same presenter until the assure
            // header replaces mPresenter.
            mPresenter = functionPresenter;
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
        }

        @Override
        public final boolean isActive() {
            // Only the activity is checked, not whether the fragment is detached.
            return ToastUtil.isActivityAlive(getActivity());
        }

        @Override
        public final void onSearchResult(List<BaseModel> dataList) {
            setList(dataList);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (searchPresenter != null) {
            // A kept presenter already has results, so they are shown without searching again.
            setList(searchPresenter.getResults());
        } else {
            // The constructor reports back through presenterListener.setPresenter, which fills
            // searchPresenter before the next line uses it.
            new FunctionSearchPresenter((DingtalkBaseActivity) getActivity(), presenterListener);
            // The query log marks this search as a local-source one and carries the keyword and
            // entry code.
            searchPresenter.setQueryLog(
                    new SearchLogRecord(mKeyword, mSearchEntryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_LOCAL.getValue()));
            searchPresenter.search(mKeyword, false);
        }
        if (detailPresenter != null) {
            // The assure search uses the same keyword as the list search.
            detailPresenter.startSearchAssure(mKeyword);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        // Created at most once per fragment instance, and only when AssureHeaderPresenter permits the current search.
        // If the view is recreated, the existing one is kept.
        if (detailPresenter == null && AssureHeaderPresenter.isCurrentSearchPermitted(getActivity())) {
            detailPresenter = new AssureHeaderPresenter(this, mChooseMode);
            detailPresenter.setBasePresenter(new IAssureHeaderPresenter.OnSetBasePresenter() {
                @Override
                public final void onSetBasePresenter(@Nullable BaseSearchContract.Presenter presenter) {
                    // From here on the assure presenter can replace the function presenter as
                    // the page's presenter.
                    FunctionDetailSearchFragment.this.mPresenter = presenter;
                }
            });
            detailPresenter.addHeaderIfAssureAreaOpen(mKeyword, mListView);
        }
        return result;
    }

    @Override
    public final void setList(List<BaseModel> dataList) {
        if (detailPresenter != null) {
            // Results are filtered against the assure models and the empty hint is updated before
            // the parent shows them.
            detailPresenter.filterFromAssureModels(dataList);
            emptyHintIfDataisEmpty(dataList, detailPresenter);
        }
        super.setList(dataList);
    }

    @Override
    protected final boolean isShowDetail() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (detailPresenter != null) {
            // The assure fragment is removed before the parent's teardown runs.
            detailPresenter.removeAssureFragmentIfHas();
        }
        super.onDestroy();
    }
}
