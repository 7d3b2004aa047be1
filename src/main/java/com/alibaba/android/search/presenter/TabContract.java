package com.alibaba.android.search.presenter;

import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.DefaultWordModel;
import com.alibaba.android.search.model.SearchKeyWordsType;

/**
 * The tab bar of the global search: which result groups are shown as tabs, which one is selected,
 * and the result count of each.
 */
public interface TabContract {

    interface View extends BaseView<Presenter> {

        /** Shows the page of the given result group. */
        void switchToTab(SearchGroupType searchGroupType);

        /** A result page reports its count; uid names the receiver it was counted for (may be empty). */
        void updateResultCount(SearchGroupType searchGroupType, int count, String uid);

        void clearMsgCount();
    }

    interface Presenter extends BasePresenter {

        void attachFragment();

        void clearCount();

        void clearMsgCount();

        SearchGroupType getCurrentSelectedTab();

        void setCurrentSelectedTab(SearchGroupType searchGroupType);

        SearchKeyWordsType getCurrentSearchType();

        void setCurrentSearchType(SearchKeyWordsType searchKeyWordsType);

        void setDefaultWordModel(DefaultWordModel defaultWordModel);

        void setKeyword(String keyword);

        int getTabPosition(SearchGroupType searchGroupType);

        int getTabResultCount(SearchGroupType searchGroupType);

        void updateTabResultCount(SearchGroupType searchGroupType, int count);

        void switchTab(SearchGroupType searchGroupType);
    }
}
