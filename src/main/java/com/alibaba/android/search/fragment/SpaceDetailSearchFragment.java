/*
 * Runs the server space search for a detail page and feeds the results into the inherited list. On
 * first creation it builds a SpaceSearchPresenter with the inner View callback, attaches a log
 * record and searches the current keyword. When a presenter is already held, that presenter's data
 * list is shown again instead. The callback maps loading to the footer loading view and results to
 * setList.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.SearchLogRecord;
import unnamed.SpaceSearchContract;
import unnamed.SpaceSearchPresenter;

/**
 * main search list detail type fragment for space
 */
public class SpaceDetailSearchFragment extends SpaceSearchFragment {

    private SpaceSearchContract.Presenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // Results held by an existing presenter are shown again without a new search.
        if (null != presenter) {
            setList(presenter.getDataList());
        } else {
            // the presenter registers itself through presenterCallback.setPresenter
            new SpaceSearchPresenter((DingtalkBaseActivity) getActivity(), presenterCallback);
            // Needs presenter to have been set by the constructor above; the record pairs the
            // keyword and entry code with the server search source.
            presenter.setLogRecord(new SearchLogRecord(mKeyword, mSearchEntryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_SERVER.getValue()));
            presenter.search(mKeyword, false);
        }
    }

    @Override
    protected final boolean isShowDetail() {
        return true;
    }

    private SpaceSearchContract.View presenterCallback = new SpaceSearchContract.View() {
        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            presenter = (SpaceSearchContract.Presenter) basePresenter;
            // Also kept in the inherited mPresenter, so base-class code shares this presenter.
            mPresenter = presenter;
        }

        @Override
        public final void showLoading() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            // Loading shows the footer loading view; hideLoading sets it to GONE.
            showFooterLoadingView(View.VISIBLE);
        }

        @Override
        public final void hideLoading() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            showFooterLoadingView(View.GONE);
        }

        @Override
        public final void onError(String errorCode, String errorMsg) {

        }

        @Override
        public final boolean isActivityValid() {
            return DisplayUtils.isActivityAlive(getActivity());
        }

        @Override
        public final void showData(List<BaseModel> list) {
            setList(list);
        }
    };
}
