/*
 * Contract for a paged search list. The view receives one result list through update. The
 * presenter runs keyword searches, immediately or delayed, and loads further pages on scroll,
 * reporting loading state and total count. It also carries the bundle, choose mode, filter,
 * selection and query log for the search.
 */
package com.alibaba.android.search.presenter;

import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.SearchQueryLogModel;

import java.util.List;

public interface BaseSearchContract {

    /**
     * The View is generic in its presenter type, so a view can bind to a presenter that extends
     * this one.
     */
    interface View<T extends Presenter> extends BaseView<T> {

        void update(List<BaseModel> list);
    }

    interface Presenter extends BasePresenter {

        boolean canScrollLoadMore();

        void clear();

        List<BaseModel> getDataList();

        SearchQueryLogModel getQueryLog();

        int getTotalCount();

        boolean isLoading();

        void onLoadByPage();

        /**
         * Starts a search for the keyword; the flag is passed through to the implementation.
         */
        void onSearch(String keyword, boolean init);

        void postSearchDelayed(String keyword);

        void reset();

        void setBundle(Bundle bundle);

        void setChooseMode(int chooseMode);

        void setFilterObject(FilterObject filterObject);

        void setQueryLog(SearchQueryLogModel userQueryLog);

        void setSelected(boolean selected);

        boolean shouldSearch();
    }

}
