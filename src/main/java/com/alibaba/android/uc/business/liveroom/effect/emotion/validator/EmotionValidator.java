/*
 * Entry point for checking emotion resource files. It runs the shared validator chain inside a
 * task given to ThreadManager.execute, then turns the chain's success or failure into the
 * listener's validate-success or validate-failed call. Nothing is returned; results arrive only
 * through the listener, which may be null.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.validator;

import com.alibaba.android.uc.business.liveroom.effect.emotion.listener.ICheckFileValidateListener;
import com.alibaba.android.uc.business.liveroom.effect.emotion.listener.IResourceValidator;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.io.File;
import java.util.List;

public class EmotionValidator {

    /**
     * A single chain is shared by every call and built when the class loads, so the signature
     * switch is read only at that point.
     */
    private static final ResourceValidatorChain validatorChain = new ResourceValidatorChain();

    public static void validateEmojiResources(final File file,final List<EmotionResourceItem> items,final ICheckFileValidateListener checkListener) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                validatorChain.validate(file, items, new IResourceValidator.ValidationCallback() {
                    @Override
                    public void onFailure(List<EmotionResourceItem> failedItems) {
                        if (checkListener != null) {
                            checkListener.onCheckFileValidateFailed(failedItems);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (checkListener != null) {
                            checkListener.onCheckFileValidateSuccess();
                        }
                    }
                });
            }
        });
    }
}
