/*
 * Group search fragment in detail mode that runs a my-group search and can add an assure header
 * above its list. The anonymous searchView relays presenter callbacks into the fragment: results
 * go through setList, and the loading state toggles the footer. onCreate reads the choose limits
 * and marks the log page, and onCreateView may create the assure header. onActivityCreated either
 * reuses an existing presenter's data or builds a new presenter and starts the search, then starts
 * the assure search if the header exists.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.assure.header.AssureHeaderPresenter;
import com.alibaba.android.search.assure.header.IAssureHeaderPresenter;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchPageType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.presenter.BaseSearchContract;
import com.alibaba.android.search.presenter.MyGroupSearchContract;
import com.alibaba.android.search.presenter.MyGroupSearchPresenter;
import com.alibaba.android.search.utils.log.SearchLogConsts;

import java.util.List;

public class GroupDetailSearchFragment extends GroupSearchFragment {
    private IAssureHeaderPresenter assureHeaderPresenter;

    private MyGroupSearchContract.View searchView = new MyGroupSearchContract.View() {
        @Override
        public void setPresenter(MyGroupSearchContract.Presenter presenter) {
            // This is how mPresenter gets set when a presenter is constructed, and it copies the
            // fragment's choose mode into the new presenter.
            mPresenter = presenter;
            if (presenter != null) {
                presenter.setChooseMode(mChooseMode);
            }
        }

        @Override
        public void showError(String errorCode, String errorMessage) {

        }

        @Override
        public void update(List<BaseModel> dataList) {
            // Routes through the overridden setList so the assure filtering applies.
            GroupDetailSearchFragment.this.setList(dataList);
        }

        @Override
        public void updateAllFragment(SearchGroupType type, List<BaseModel> dataList) {

        }

        @Override
        public void dismissLoading() {
            GroupDetailSearchFragment.this.showFooterLoadingView(View.GONE);
        }

        @Override
        public boolean isActive() {
            // Tied to the hosting activity, not to the fragment itself.
            return AndTools.isActivityActive(getActivity());
        }

        @Override
        public void showLoading() {
            GroupDetailSearchFragment.this.showFooterLoadingView(View.VISIBLE);
        }
    };

    private void initAssureHeader() {
        // Created at most once, and only when the current search is permitted for this activity.
        if (assureHeaderPresenter == null && AssureHeaderPresenter.isCurrentSearchPermitted(getActivity())) {
            assureHeaderPresenter = new AssureHeaderPresenter(this, mChooseMode);
            assureHeaderPresenter.setBasePresenter(new IAssureHeaderPresenter.OnSetBasePresenter() {
                @Override
                public void onSetBasePresenter(@Nullable BaseSearchContract.Presenter basePresenter) {
                    // The assure header can replace mPresenter with its own base presenter.
                    mPresenter = basePresenter;
                }
            });
            assureHeaderPresenter.addHeaderIfAssureAreaOpen(mKeyword, mListView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An existing presenter supplies its cached list instead of searching again.
        if (mPresenter != null) {
            setList(mPresenter.getDataList());
        } else {
            // The presenter registers itself through searchView.setPresenter.
            new MyGroupSearchPresenter((DingtalkBaseActivity) getActivity(), searchView);
            // mPresenter is non-null here only because the constructor above called
            // searchView.setPresenter.
            mPresenter.setQueryLog(new SearchQueryLogModel(mKeyword, mSearchEntryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_HYBRID.getValue()));
            mPresenter.onSearch(mKeyword, false);
        }

        // onCreateView runs before onActivityCreated, so the header, if one was created, already
        // exists here.
        if (assureHeaderPresenter != null) {
            assureHeaderPresenter.startSearchAssure(mKeyword);
        }
    }

    @Override
    protected boolean isShowDetail() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both limits come from the fragment arguments, and getInt gives 0 when a key is absent.
        mChooseLimit = mFragmentArgs.getInt("count_limit");
        mChooseLimitTips = mFragmentArgs.getInt("count_limit_tips");
        SearchLogManager.getInstance().setCurrentPage(SearchPageType.GROUP.getPage());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initAssureHeader();
        return view;
    }

    @Override
    public void onDestroy() {
        if (assureHeaderPresenter != null) {
            // Removes any fragment the assure header added, before the base teardown runs.
            assureHeaderPresenter.removeAssureFragmentIfHas();
        }
        super.onDestroy();
    }

    @Override
    public void setList(List<BaseModel> dataList) {
        if (assureHeaderPresenter != null) {
            // The list passes through the assure header and the empty-hint check first, and only
            // then does the superclass show it.
            assureHeaderPresenter.filterFromAssureModels(dataList);
            emptyHintIfDataisEmpty(dataList, assureHeaderPresenter);
        }
        super.setList(dataList);
    }
}
