/*
 * Holds view ids for comment widgets, each one taken from ViewUtils.generateViewId when the
 * interface is first initialized. Because the values come from a method call, they are not
 * compile-time constants. They cannot be used as switch case labels, so code must compare against
 * these fields rather than fixed numbers.
 */
package com.alibaba.android.uc.business.comment.util;

import com.calteno.open.foundation.utils.ui.ViewUtils;

public interface ViewIdUtils {
    //通用评论块的 view id
    public static final int COMMENT_ITEM_AVATAR = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_USER_NAME = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_USER_TAG = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_LIKE_COUNT = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_LIKE = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_LIKE_AREA = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_SHARE = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_COMMENT_TEXT = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_TIME = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_REPLY = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_DELETE = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_MORE = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_REPLY_ITEM_AREA = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_SINGLE_REPLY_ITEM = ViewUtils.generateViewId();
    public static final int COMMENT_ITEM_ALL_REPLY_ENTRANCE = ViewUtils.generateViewId();


    /**
     * Ids for the empty-list view and its message.
     */
    public static final int COMMENT_EMPTY_VIEW = ViewUtils.generateViewId();
    public static final int COMMENT_EMPTY_VIEW_MSG = ViewUtils.generateViewId();

    /**
     * Title bar ids and comment input ids for the detail window follow.
     */
    public static final int COMMENT_DETAIL_WINDOW_TITLE_BAR_TITLE = ViewUtils.generateViewId();
    public static final int COMMENT_DETAIL_WINDOW_TITLE_BAR_CLOSE = ViewUtils.generateViewId();

    public static final int COMMENT_DETAIL_WINDOW_COMMENT_INPUT = ViewUtils.generateViewId();
    public static final int COMMENT_DETAIL_WINDOW_COMMENT_PIC_INPUT = ViewUtils.generateViewId();


    /**
     * The last two ids are for the failed tail view and the live floating room status view.
     */
    public static final int COMMENT_TAIL_FAILED_VIEW = ViewUtils.generateViewId();
    public static final int LIVE_FLOATING_ROOM_STATUS_VIEW = ViewUtils.generateViewId();
}
