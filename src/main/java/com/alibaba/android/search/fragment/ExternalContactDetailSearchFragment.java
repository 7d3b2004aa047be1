/*
 * Detail search page for external contacts, built on ExternalContactSearchFragment with detail
 * display switched on. When the activity is created, it either shows again the results of the
 * presenter it already holds, or builds a new presenter with presenterListener as its view and
 * runs a search for the keyword, logged as a server-source search. presenterListener receives the
 * presenter, shows and hides the footer spinner and fills the list. For a counted result it also
 * passes the count and the external contact uids to resultListener.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.ExternalContactModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.CountListener;
import unnamed.DisplayUtils;
import unnamed.ExternalContactSearchContract;
import unnamed.ExternalContactSearchPresenter;
import unnamed.SearchLogRecord;

/**
 * 通讯录外部联系人查看更多转发过来的搜索页面
 */
public class ExternalContactDetailSearchFragment extends ExternalContactSearchFragment {

    @Override
    protected final boolean isShowDetail() {
        return true;
    }

    /**
     * 搜索的结果监听, 把 count 和 结果 uid 列表传出来
     */
    public CountListener resultListener;

    /**
     * Assigned only through presenterListener.setPresenter; when it is already set, the held
     * results are shown without a new search.
     */
    private ExternalContactSearchContract.Presenter searchPresenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        if (searchPresenter != null) {
            setList(searchPresenter.getResults());
        } else {
            // The new presenter is not stored here; the next two lines depend on it having called
            // presenterListener.setPresenter, which is the only place searchPresenter is assigned.
            new ExternalContactSearchPresenter((DingtalkBaseActivity) getActivity(), mFragmentArgs, mFragmentArgs.getBoolean("intent_key_search_exactly"), presenterListener);
            // The log record holds the keyword, the entry code and the server source, and it is
            // set before the search starts.
            searchPresenter.setLogRecord(new SearchLogRecord(mKeyword, mSearchEntryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_SERVER.getValue()));
            searchPresenter.search(mKeyword, false);
        }
    }

    /**
     * 搜索结果的View监听
     */
    private ExternalContactSearchContract.View presenterListener = new ExternalContactSearchContract.View() {

        @Override
        public final void setPresenter(BasePresenter presenter) {
            searchPresenter = (ExternalContactSearchContract.Presenter) presenter;
            // Also stored in the inherited mPresenter field, so both fields refer to the same
            // presenter.
            mPresenter = searchPresenter;
        }

        @Override
        public final void showLoading() {
            dex2jar6.mark(dex2jar6.check() ? 1 : 0);
            showFooterLoadingView(View.VISIBLE);
        }

        @Override
        public final void hideLoading() {
            dex2jar6.mark(dex2jar6.check() ? 1 : 0);
            showFooterLoadingView(View.GONE);
        }

        @Override
        public final void onError(String error, String reason) {

        }

        @Override
        public final boolean isActive() {
            // The presenter can ask this to see whether the activity is still alive.
            return DisplayUtils.isActivityAlive(getActivity());
        }

        @Override
        public final void onResultsLoaded(List<BaseModel> results) {
            setList(results);
        }

        @Override
        public final void onResultsCounted(int count, List<BaseModel> results) {
            dex2jar6.mark(dex2jar6.check() ? 1 : 0);
            // Fills the list first and reports afterwards; a null list is reported as the count
            // with null ids.
            onResultsLoaded(results);
            if (resultListener != null) {
                if (results == null) {
                    resultListener.onCountResult(count, null);
                } else {
                    List<Long> resultIds = new ArrayList<>();
                    // Only ExternalContactModel entries add a uid, so the id list can be shorter
                    // than results.
                    for (BaseModel result : results) {
                        if (result instanceof ExternalContactModel) {
                            ExternalContactModel temp = (ExternalContactModel) result;
                            resultIds.add(temp.getUid());
                        }
                    }

                    resultListener.onCountResult(count, resultIds);
                }
            }
        }
    };
}
