/*
 * Compares each item's main file against its expected MD5 sign and fails the mismatches. The list
 * moves on only when every checked sign matches.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.validator;

import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.io.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SignatureValidator extends AbstractResourceValidator {

    @Override
    public void validate(File fileRoot, List<EmotionResourceItem> sourceList, ValidationCallback callback) {
        List<EmotionResourceItem> failedItems = new ArrayList<>();

        for (EmotionResourceItem item : sourceList) {
            // Items with no file name or an empty sign are skipped, and thumbnails are never
            // checked here.
            if (item.fileName != null && item.urlSign != null && item.urlSign.length() > 0) {
                File file = new File(fileRoot, item.fileName);
                String md5 = Md5Utils.getMD5(file);
                // Case is ignored, so an uppercase hex sign matches a lowercase digest; a null
                // digest counts as a mismatch.
                if (!item.urlSign.equalsIgnoreCase(md5)) {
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
