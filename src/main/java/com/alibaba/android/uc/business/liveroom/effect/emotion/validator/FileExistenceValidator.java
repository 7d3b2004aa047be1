/*
 * Fails any item whose main file or thumbnail is missing under the root directory, and reports all
 * such items together. Otherwise it hands the unchanged list to the next validator.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.validator;

import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileExistenceValidator extends AbstractResourceValidator {

    @Override
    public void validate(File fileRoot, List<EmotionResourceItem> sourceList, ValidationCallback callback) {
        List<EmotionResourceItem> failedItems = new ArrayList<>();

        // Null names are not checked, so an item with neither name always passes.
        for (EmotionResourceItem item : sourceList) {
            if (item.fileName != null) {
                File file = new File(fileRoot, item.fileName);
                if (!file.exists()) {
                    failedItems.add(item);
                    // Skipping the thumbnail check keeps an item from being added twice when both
                    // files are missing.
                    continue;
                }
            }
            if (item.thumbnailFileName != null) {
                File thumbnailFile = new File(fileRoot, item.thumbnailFileName);
                if (!thumbnailFile.exists()) {
                    failedItems.add(item);
                }
            }
        }

        if (!CollectionUtil.isEmpty(failedItems) && callback != null) {
            callback.onFailure(failedItems);
        } else {
            proceedToNextValidator(fileRoot, sourceList, callback);
        }
    }
}
