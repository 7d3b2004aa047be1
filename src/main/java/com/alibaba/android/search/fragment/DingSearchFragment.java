/*
 * Ding section of the search screen. Besides fixing group type and label, it asks each shown model
 * for extra data and redraws the view whenever any model reports a change.
 */
package com.alibaba.android.search.fragment;

import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.BaseModel;

import java.util.List;

import unnamed.AppResources3;
import com.alibaba.android.search.model.DataChangeListener;

/**
 * Ding搜索Fragment
 */
public class DingSearchFragment extends BaseSearchFragment {

    public static final String TAG = DingSearchFragment.class.getSimpleName();

    @Override
    protected boolean isShowDetail() {
        return false;
    }

    @Override
    protected final SearchGroupType getSearchGroupType() {
        return SearchGroupType.DING;
    }

    @Override
    protected final int getLabelStringResId() {
        return AppResources3.string.search_ding;
    }



    /**
     * After the base list is set, each non-null model gets the shared listener and a
     * requestExtraData call with the current activity. A null or empty list skips both steps.
     */
    @Override
    public final void setList(List<BaseModel> models) {
        super.setList(models);

        if (models != null && models.size() > 0) {
            for (BaseModel model : models) {
                if (model != null) {
                    model.setDataChangeListener(dataChangeListener);
                    model.requestExtraData(getActivity());
                }
            }
        }
    }

    /**
     * One listener is shared by all models, so a change in any of them refreshes the whole view.
     */
    private DataChangeListener dataChangeListener = new DataChangeListener() {
        @Override
        public void onDataChanged() {
            DingSearchFragment.this.updateView();
        }
    };
}
