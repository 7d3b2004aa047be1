/*
 * Receives the QuickComment whose chip or row the user clicked.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;

public interface OnQuickCommentSelectListener {
    void onSelect(QuickComment quickComment);
}
