package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.presenter.FunctionSearchPresenter;
import com.alibaba.android.search.utils.log.SearchLogConsts;

import java.util.List;

import unnamed.AssureUtils;
import unnamed.BasePresenter;
import unnamed.DetailPresenter;
import unnamed.DetailSearchContract;
import unnamed.FunctionSearchContract;
import unnamed.SearchLogRecord;
import unnamed.ToastUtil;

/**
 * 搜索中心 - 搜功能更多
 */
public class FunctionDetailSearchFragment extends FunctionSearchFragment {

    private DetailPresenter detailPresenter;
    /**
     * Serves as the presenter's view in place of this fragment. Errors are ignored, and isActive
     * checks only the activity, not whether the fragment is detached.
     */
    private FunctionSearchContract.ViewContract presenterListener = new FunctionSearchContract.ViewContract() {
        @Override
        public final void setPresenter(BasePresenter presenter) {
            FunctionSearchContract.PresenterContract functionPresenter = (FunctionSearchContract.PresenterContract) presenter;
            searchPresenter = functionPresenter;
        }

        @Override
        public final void showLoading() {
            setLoadingVisibility(View.VISIBLE);
        }

        @Override
        public final void hideLoading() {
            setLoadingVisibility(View.GONE);
        }

        @Override
        public final void showError(String errorCode, String errorMsg) {
        }

        @Override
        public final boolean isActive() {
            return ToastUtil.isActivityAlive(getActivity());
        }

        @Override
        public final void onSearchResult(List<BaseModel> dataList) {
            updateData(dataList);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (searchPresenter != null) {
            updateData(searchPresenter.getResults());
        } else {
            // The presenter is expected to call setPresenter on presenterListener, so
            // searchPresenter is set before the next line.
            new FunctionSearchPresenter((DingtalkBaseActivity) getActivity(), presenterListener);
            // Function detail queries are logged with the local source.
            searchPresenter.setQueryLog(
                    new SearchLogRecord(keyword, entryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_LOCAL.getValue()));
            searchPresenter.search(keyword, false);
        }
        // detailPresenter is created in onCreateView, which runs earlier, so it receives the
        // keyword known by now.
        if (detailPresenter != null) {
            detailPresenter.setKeyword(keyword);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        // Created at most once per fragment instance, and only when AssureUtils reports enabled.
        // If the view is recreated, the existing one is kept.
        if (detailPresenter == null && AssureUtils.isEnabled(getActivity())) {
            detailPresenter = new AssureUtils(this, chooseMode);
            detailPresenter.setListener(new DetailPresenter.Listener() {
                @Override
                public final void onPresenterCreated(@Nullable DetailSearchContract.PresenterContract presenter) {
                    // From here on the detail presenter can replace the function presenter as
                    // searchPresenter.
                    FunctionDetailSearchFragment.this.searchPresenter = presenter;
                }
            });
            detailPresenter.init(keyword, detailContainer);
        }
        return result;
    }

    @Override
    public final void updateData(List<BaseModel> dataList) {
        // The detail presenter gets the list before the base class updates its own views.
        if (detailPresenter != null) {
            detailPresenter.setData(dataList);
            bindDetailData(dataList, detailPresenter);
        }
        super.updateData(dataList);
    }

    @Override
    protected final boolean isDetail() {
        return true;
    }

    @Override
    public void onDestroy() {
        // The detail presenter is released before the base teardown.
        if (detailPresenter != null) {
            detailPresenter.destroy();
        }
        super.onDestroy();
    }
}
