/*
 * Base for chained validators: each subclass checks the list and either reports failure or passes
 * the same root and list to the next link. Only the last link reports success.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.validator;

import com.alibaba.android.uc.business.liveroom.effect.emotion.listener.IResourceValidator;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;

import java.io.File;
import java.util.List;

public abstract class AbstractResourceValidator implements IResourceValidator {
    protected IResourceValidator mNextValidator;

    /**
     * Success is only reported when there is no next link; with a null callback the run ends
     * silently.
     */
    protected void proceedToNextValidator(File fileRoot, List<EmotionResourceItem> sourceList, ValidationCallback callback) {
        if (mNextValidator != null) {
            mNextValidator.validate(fileRoot, sourceList, callback);
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void setNextValidator(IResourceValidator nextValidator) {
        this.mNextValidator = nextValidator;
    }
}
