/*
 * Contact search contract. Its view can refresh one group of the all-results page and report
 * whether merging of picker values is blocked. Its presenter takes a search-kind flag and the
 * selected oid, and reports whether recommended contacts are shown.
 */
package com.alibaba.android.search.presenter;

import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.BaseModel;

import java.util.List;

public interface ContactSearchContract {
    interface View extends BaseSearchContract.View<Presenter> {
        /**
         * 刷新 AllSearchFragment 界面
         *
         * @param type   要更新的分组类型
         * @param result 要更新的分组数据
         */
        void updateAllFragment(SearchGroupType type, List<BaseModel> result);

        /**
         * 是否阻挡选人界面取值合并的功能
         */
        boolean isBlockSearchUnion();
    }

    interface Presenter extends BaseSearchContract.Presenter {
        /**
         * 构建ContactSearch需要的 SearchType 数据
         */
        void setSearchKindFlag(int searchKindFlag);

        /**
         * 设置当前选人oid
         */
        void setChooseOid(long oid);

        /**
         * 是否展示推荐联系人
         */
        boolean showRecommendContacts();
    }
}
