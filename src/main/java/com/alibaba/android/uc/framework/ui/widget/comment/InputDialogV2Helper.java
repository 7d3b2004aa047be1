/*
 * Builds the two quick-comment views from one list of QuickComment items: the bar gets at most the
 * first five, and the panel gets the whole list. getFixedLengthSubList does the cutting and always
 * returns a new list.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class InputDialogV2Helper {
    private static transient IpChange $ipChange;

    static QuickCommentBar createCommentBar(List<QuickComment> list, Context context, OnQuickCommentSelectListener onQuickCommentSelectListener) {
        if (AndroidInstantRuntime.support($ipChange, "93702")) {
            return (QuickCommentBar) $ipChange.ipc$dispatch("93702", new Object[]{list, context, onQuickCommentSelectListener});
        }
        QuickCommentBar quickCommentBar = new QuickCommentBar(context);
        // A null list becomes an empty one here, so the bar's adapter never receives null.
        quickCommentBar.setData(getFixedLengthSubList(list, 5), onQuickCommentSelectListener);
        return quickCommentBar;
    }

    static QuickCommentPanel createCommentPanel(List<QuickComment> list, Context context, OnQuickCommentSelectListener onQuickCommentSelectListener) {
        if (AndroidInstantRuntime.support($ipChange, "93703")) {
            return (QuickCommentPanel) $ipChange.ipc$dispatch("93703", new Object[]{list, context, onQuickCommentSelectListener});
        }
        QuickCommentPanel quickCommentPanel = new QuickCommentPanel(context);
        // With a null or empty list setData is skipped, so the panel's adapter keeps no items and
        // counts 0 rows.
        if (!CollectionUtil.isEmpty(list)) {
            quickCommentPanel.setData(list, onQuickCommentSelectListener);
        }
        return quickCommentPanel;
    }

    public static <T> List<T> getFixedLengthSubList(List<T> list, int i) {
        if (AndroidInstantRuntime.support($ipChange, "93704")) {
            return (List) $ipChange.ipc$dispatch("93704", new Object[]{list, Integer.valueOf(i)});
        } else if (list == null || list.isEmpty()) {
            return new ArrayList();
        } else {
            // A list of 3 with i = 5 comes back as a copy of all 3, and a list of 7 is cut to a
            // copy of its first 5. A negative i reaches subList and throws
            // IndexOutOfBoundsException.
            if (list.size() <= i) {
                return new ArrayList(list);
            }
            return new ArrayList(list.subList(0, i));
        }
    }
}
