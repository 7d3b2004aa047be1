/*
 * Orders mail tags by three keys in turn. Tags with a non-zero mColor come before uncoloured ones.
 * Newer mTimeStamp comes first. Display name is the final key.
 */
package com.alibaba.alimei.sdk.displayer.comparator;

import android.text.TextUtils;

import com.alibaba.alimei.sdk.model.MailTagModel;

import java.util.Comparator;

/**
 * Tag sorting
 */
public class TagComparator implements Comparator<MailTagModel> {

    public static final TagComparator instance = new TagComparator();

    @Override
    public int compare(MailTagModel tagModel1, MailTagModel tagModel2) {

        // Colour is checked first: 0 against 5 gives 1, so the coloured tag leads even if it is
        // older. Two coloured tags, or two uncoloured ones, fall through to the timestamp check.
        if ((tagModel1.mColor == 0 && tagModel2.mColor != 0)) {
            return 1;
        } else if (tagModel1.mColor != 0 && tagModel2.mColor == 0) {
            return -1;
        }

        if (tagModel1.mTimeStamp > tagModel2.mTimeStamp) {
            return -1;
        } else if (tagModel1.mTimeStamp < tagModel2.mTimeStamp) {
            return 1;
        }

        // Null or empty display names sort first; otherwise names
        // compare lexicographically.
        if (TextUtils.isEmpty(tagModel1.mDisplayName)) {
            return TextUtils.isEmpty(tagModel2.mDisplayName) ? 0 : -1;
        }
        if (TextUtils.isEmpty(tagModel2.mDisplayName)) {
            return 1;
        }

        return tagModel1.mDisplayName.compareTo(tagModel2.mDisplayName);
    }
}
