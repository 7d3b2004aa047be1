/*
 * Describes the "most searched" result group: it supplies its label resource, reports that it
 * never shows a detail view, returns the class-wide recommend-search sub-pager and treats a
 * cleared search as a no-op.
 */
package com.alibaba.android.search.old.fragment;

import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;

/**
 * 最常搜索
 */
public class MostSearchedResultFragment extends BaseSearchFragment {

    /**
     * Shared by all instances; getSubPager returns it as is.
     */
    static SubPager pager = SubPager.PAGER_RECOMMEND_SEARCH;

    private List<BaseModel> models = new ArrayList<BaseModel>();
    private List<BaseModel> searchResults = new ArrayList<BaseModel>();
    private int offset = 0;

    /* (non-Javadoc)
     * @see com.alibaba.android.search.old.fragment.BaseSearchFragment#getLabelStringResId()
     */
    @Override
    protected final int getLabelStringResId() {
        return R.string.dt_search_group_most_seached_result;
    }

    /* (non-Javadoc)
     * @see com.alibaba.android.search.old.fragment.BaseSearchFragment#isShowDetail()
     */
    @Override
    protected final boolean isShowDetail() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.alibaba.android.search.old.fragment.BaseSearchFragment#getSubPager()
     */
    @Override
    protected final SubPager getSubPager() {
        return pager;
    }

    public final void onSearchCleared() {
    }

}
