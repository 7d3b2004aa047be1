/*
 * My-group search contract. The view refreshes one group of the all-results page, and the
 * presenter accepts a GroupDuplicateRemovalFilter to apply to its default results.
 */
package com.alibaba.android.search.presenter;

import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.GroupDuplicateRemovalFilter;

import java.util.List;

public interface MyGroupSearchContract {

    interface View extends BaseSearchContract.View<Presenter> {
        /**
         * 刷新 AllSearchFragment 界面
         *
         * @param type   要更新的分组类型
         * @param result 要更新的分组数据
         */
        void updateAllFragment(SearchGroupType type, List<BaseModel> result);

    }

    interface Presenter extends BaseSearchContract.Presenter {

        /**
         * 设置 我的群搜索 缺省结果集的去重过滤
         */
        void setGroupFilter(GroupDuplicateRemovalFilter filter);
    }
}
