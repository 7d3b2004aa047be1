/*
 * Recommended-contact row for multi-select lists: it reuses RecommendContactModel's display logic
 * with its own model type and choose mode 0, and its empty click handler skips the parent's
 * logging, navigation and history recording.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;

public class RecommendContactChooseMultiModel extends RecommendContactModel {

    public RecommendContactChooseMultiModel(UserIntimacyPushObject userIntimacyPushObject) {
        super();

        setModelType(ModelType.RecommendContactChooseMulti);
        setChooseMode(0);
        init(userIntimacyPushObject);
    }

    @Override
    public void onClick(Activity activity, View clickView) {
        // Do nothing
    }
}
