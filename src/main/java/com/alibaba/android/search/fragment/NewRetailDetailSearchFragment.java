/*
 * Runs the new retail server search for a detail page. It extends the base fragment directly, so
 * it supplies its own label and NEW_RETAIL group type. On first creation it reads the log entry
 * code from the fragment arguments, builds a NewRetailSearchPresenter with the inner View
 * callback, attaches a log record and searches the keyword. When a presenter is already held, its
 * data list is shown again instead. The callback drives the footer loading view and passes results
 * to setList.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.AppResources3;
import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.NewRetailSearchContract;
import unnamed.NewRetailSearchPresenter;
import unnamed.SearchLogRecord;

/**
 * main search list detail type fragment for new retail
 */
public class NewRetailDetailSearchFragment extends BaseSearchFragment {

    private NewRetailSearchContract.Presenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // A presenter kept from an earlier call means results exist, so they are shown again
        // without searching.
        if (null != presenter) {
            setList(presenter.getDataList());
        } else {
            // Must run before the log record is built, because the record uses it; when the
            // argument is absent, the NONE entry code's value is the default.
            mSearchEntryCode = BaseSearchLogConsts.SearchEntryCode.valueOf(mFragmentArgs.getInt("intent_key_search_query_log_entry", BaseSearchLogConsts.SearchEntryCode.NONE.getValue()));
            // the presenter registers itself through presenterCallback.setPresenter
            new NewRetailSearchPresenter((DingtalkBaseActivity) getActivity(), presenterCallback);
            // Depends on presenter having been set by the constructor on the line above.
            presenter.setLogRecord(new SearchLogRecord(mKeyword, mSearchEntryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_SERVER.getValue()));
            presenter.search(mKeyword, false);
        }
    }

    @Override
    protected final int getLabelStringResId() {
        return AppResources3.string.dt_search_new_retail_title;
    }

    @Override
    protected final boolean isShowDetail() {
        return true;
    }

    @Override
    protected final SearchGroupType getSearchGroupType() {
        return SearchGroupType.NEW_RETAIL;
    }

    private NewRetailSearchContract.View presenterCallback = new NewRetailSearchContract.View() {
        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            presenter = (NewRetailSearchContract.Presenter) basePresenter;
            // Also kept in the inherited mPresenter, so the base class shares this presenter.
            mPresenter = presenter;
        }

        @Override
        public final void showLoading() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            // Loading shows the footer loading view; hideLoading below sets it to GONE.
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
            // Reports whether the current host activity is still alive, as judged by DisplayUtils.
            return DisplayUtils.isActivityAlive(getActivity());
        }

        @Override
        public final void showData(List<BaseModel> list) {
            setList(list);
        }
    };
}
