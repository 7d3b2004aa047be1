/*
 * Orders and searches tag lists by start offset.
 */
package com.calteno.open.commonui.tag;

import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TagUtils {

    /**
     * Returns the index of the first tag whose start equals the item's start, ignoring text and
     * other fields; returns -1 for an empty list or a null item.
     */
    public static int indexOf(List<TagInfo> tags, TagInfo item) {
        if (CollectionUtil.isEmpty(tags) || item == null) {
            return -1;
        }

        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getStart() == item.getStart()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sorts the list in place by ascending start; an empty list is left as it is.
     */
    public static void sortTags(List<TagInfo> tags) {
        if (CollectionUtil.isEmpty(tags)) {
            return;
        }

        Collections.sort(tags, new Comparator<TagInfo>() {
            @Override
            public int compare(TagInfo o1, TagInfo o2) {
                return o1.getStart() - o2.getStart();
            }
        });
    }
}
