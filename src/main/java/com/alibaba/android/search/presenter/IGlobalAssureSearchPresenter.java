/*
 * Assure search contract, implemented by GlobalAssureSearchPresenter. The presenter can set the
 * keyword without searching and then run the assure query, and the view refreshes one group of the
 * all-results page.
 */
package com.alibaba.android.search.presenter;

import androidx.annotation.Nullable;

import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.BaseModel;

import java.util.List;

public interface IGlobalAssureSearchPresenter {
    interface View extends BaseSearchContract.View<Presenter> {
        /**
         * 刷新界面
         *
         * @param type   要更新的分组类型
         * @param result 要更新的分组数据
         */
        void updateAllFragment(SearchGroupType type, List<BaseModel> result);
    }

    interface Presenter extends BaseSearchContract.Presenter {
        void searchAssure();

        void setKeyWord(@Nullable String kwd);
    }
}
