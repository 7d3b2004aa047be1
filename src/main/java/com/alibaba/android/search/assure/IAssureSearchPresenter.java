package com.alibaba.android.search.assure;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.ISupplyListener;
import com.alibaba.android.search.assure.model.AssureModel;

import java.util.Collection;

/**
 * Provide cache assure module data for search.
 */
public interface IAssureSearchPresenter {

    /**
     * Add the model to the bucket
     *
     * @param keyWord primary keyword
     * @param model  model
     */
    void addToAssureArea(@NonNull String keyWord, @NonNull AssureModel model);

    /**
     * Get models
     *
     * @param keyword  primary keyword
     * @param callback receives the results
     */
    void getSnapshot(@Nullable String keyword, ISupplyListener<Collection<AssureModel>> callback);

}
