/*
 * Presents the whole validator chain as one IResourceValidator. The constructor builds the links,
 * and validate forwards to the first link, whose callback carries the outcome.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.validator;

import com.alibaba.android.uc.business.liveroom.effect.emotion.listener.IResourceValidator;
import com.alibaba.android.uc.utils.AguaUtils;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;

import java.io.File;
import java.util.List;

public class ResourceValidatorChain implements IResourceValidator {
    private IResourceValidator validator;

    public ResourceValidatorChain() {
        initValidator();
    }

    private void initValidator() {
        // Files and thumbnails must exist; the signature check follows only with its switch on
        validator = new FileExistenceValidator();
        // With the switch off, the chain is only the existence check: a missing file fails, but
        // altered content goes unnoticed.
        if (AguaUtils.enableEmotionResourceCheckSign()) {
            validator.setNextValidator(new SignatureValidator());
        }
    }

    @Override
    public void setNextValidator(IResourceValidator nextValidator) {
        // This class only sits at the front of a chain and can't be linked after another
        // validator; calling this always throws.
        throw new UnsupportedOperationException("ResourceValidatorChain cannot be part of another chain");
    }

    @Override
    public void validate(File fileRoot, List<EmotionResourceItem> sourceList, ValidationCallback callback) {
        if (validator != null) {
            validator.validate(fileRoot, sourceList, callback);
        } else if (callback != null) {
            callback.onSuccess();
        }
    }
}
