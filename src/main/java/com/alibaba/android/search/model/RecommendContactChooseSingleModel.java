/*
 * Recommended-contact row for single-select lists: it reuses RecommendContactModel's display logic
 * with its own model type and choose mode 1, and its empty click handler skips the parent's
 * logging, navigation and history recording.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;

public class RecommendContactChooseSingleModel extends RecommendContactModel {

    public RecommendContactChooseSingleModel(UserIntimacyPushObject userIntimacyPushObject) {
        super();

        setModelType(ModelType.RecommendContactChooseSingle);
        setChooseMode(1);
        init(userIntimacyPushObject);
    }

    @Override
    public void onClick(Activity activity, View clickView) {
        // Do nothing
    }
}
