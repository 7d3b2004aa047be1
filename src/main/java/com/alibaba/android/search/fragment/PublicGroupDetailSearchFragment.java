/*
 * Runs the server public group search for a detail page and feeds the results into the inherited
 * list. On first creation it builds a PublicGroupSearchPresenter with the inner View callback,
 * attaches a log record and searches the current keyword. A presenter that is already held has its
 * data list shown again instead. The callback maps loading to the footer loading view and results
 * to setList.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.PublicGroupSearchContract;
import unnamed.PublicGroupSearchPresenter;
import unnamed.SearchLogRecord;

/**
 * main search list detail type fragment for public group fetch
 */
public class PublicGroupDetailSearchFragment extends PublicGroupSearchFragment {

    private PublicGroupSearchContract.Presenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // Results held by an existing presenter are shown again without another search.
        if (null != presenter) {
            setList(presenter.getDataList());
        } else {
            // the presenter registers itself through presenterCallback.setPresenter
            new PublicGroupSearchPresenter((DingtalkBaseActivity) getActivity(), presenterCallback);
            // The search source comes from OldSearchLogConsts, not SearchLogConsts; this needs
            // presenter to have been set by the constructor above.
            presenter.setLogRecord(new SearchLogRecord(mKeyword, mSearchEntryCode.getValue(), OldSearchLogConsts.SearchSource.SOURCE_SERVER.getValue()));
            presenter.search(mKeyword, false);
        }
    }

    @Override
    protected final boolean isShowDetail() {
        return true;
    }

    private PublicGroupSearchContract.View presenterCallback = new PublicGroupSearchContract.View() {
        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            presenter = (PublicGroupSearchContract.Presenter) basePresenter;
            // Also kept in the inherited mPresenter, so base-class code shares this presenter.
            mPresenter = presenter;
        }

        @Override
        public final void showLoading() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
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
