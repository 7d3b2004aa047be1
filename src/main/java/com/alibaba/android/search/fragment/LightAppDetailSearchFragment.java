/*
 * Shows the full light app search result page driven by a LightAppSearchPresenter. A private view
 * contract receives the presenter's callbacks and fills the list and footer. On first creation the
 * entry code is read from the arguments and the presenter is built. The server-source query log is
 * then set before the search starts, and a kept presenter only has its results shown again.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.LightAppSearchContract;
import unnamed.LightAppSearchPresenter;
import unnamed.SearchLogRecord;
import unnamed.ToastUtil;

/**
 * 轻应用深度搜
 */
public class LightAppDetailSearchFragment extends LightAppSearchFragment {

    /**
     * Filled by presenterListener.setPresenter when the presenter is constructed.
     */
    private LightAppSearchPresenter searchPresenter;

    /**
     * Passed as the presenter's view; showResults routes results into setList.
     */
    private LightAppSearchContract.SearchResultView presenterListener = new LightAppSearchContract.SearchResultView() {
        @Override
        public final void setPresenter(BasePresenter presenter) {
            LightAppSearchPresenter lightAppPresenter = (LightAppSearchPresenter) presenter;
            searchPresenter = lightAppPresenter;
            mPresenter = lightAppPresenter;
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
            return ToastUtil.isActivityAlive(getActivity());
        }

        @Override
        public final void showResults(List<BaseModel> dataList) {
            setList(dataList);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (searchPresenter != null) {
            // A surviving presenter's results are shown again without a new search.
            setList(searchPresenter.getResults());
        } else {
            // A missing "intent_key_search_query_log_entry" falls back to NONE; this must be set
            // before the log record below reads it.
            mSearchEntryCode = BaseSearchLogConsts.SearchEntryCode.valueOf(mFragmentArgs.getInt("intent_key_search_query_log_entry",
                    BaseSearchLogConsts.SearchEntryCode.NONE.getValue()));
            // The constructor calls setPresenter on presenterListener, so searchPresenter is set
            // before it is used on the next line.
            new LightAppSearchPresenter((DingtalkBaseActivity) getActivity(), presenterListener);
            // Unlike the function page, this search is logged with the server source.
            searchPresenter.setLogRecord(
                    new SearchLogRecord(mKeyword, mSearchEntryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_SERVER.getValue()));
            searchPresenter.search(mKeyword, false);
        }
    }

    @Override
    protected final boolean isShowDetail() {
        return true;
    }
}
