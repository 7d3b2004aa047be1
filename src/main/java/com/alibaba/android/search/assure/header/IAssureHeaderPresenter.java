/*
 * Declares what a search header presenter offers for the assure area: attaching a header to a
 * ListView for a keyword, starting an assure search, and exposing or filtering assure models
 * against a result collection. The base search presenter reaches callers through the nested
 * callback registered with setBasePresenter.
 */
package com.alibaba.android.search.assure.header;

import android.widget.ListView;

import androidx.annotation.Nullable;

import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.presenter.BaseSearchContract;

import java.util.Collection;

public interface IAssureHeaderPresenter {
    void addHeaderIfAssureAreaOpen(@Nullable String keyword, @Nullable ListView listView);

    Collection<AssureModel> getAssureModels();

    /**
     * @param origin 原集合
     */
    void filterFromAssureModels(@Nullable Collection<BaseModel> origin);

    void removeAssureFragmentIfHas();

    /**
     * 设置 BasePresenter 回调
     *
     * @param onSetBasePresenter BasePresenter 回调
     */
    void setBasePresenter(@Nullable OnSetBasePresenter onSetBasePresenter);

    /**
     * @param keyword 搜索关键字
     */
    void startSearchAssure(@Nullable String keyword);

    /**
     * Receives the base search presenter handed over through setBasePresenter; the reference may
     * be null.
     */
    interface OnSetBasePresenter {
        /**
         * @param basePresenter BasePresenter 引用
         */
        void onSetBasePresenter(@Nullable BaseSearchContract.Presenter basePresenter);
    }
}
