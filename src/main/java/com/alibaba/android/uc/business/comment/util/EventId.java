/*
 * Lists the integer event codes for taps and actions in the comment list and comment detail
 * screens, numbered 1 to 20 with no value reused, so a new event must take an unused number such
 * as 21.
 */
package com.alibaba.android.uc.business.comment.util;

/**
 * These are literal constants, unlike the counter-assigned ids elsewhere in this package. Their
 * values never depend on declaration order, and they can serve as switch case labels.
 */
public interface EventId {
    //在这儿定义每个评论块的事件，保证事件ID不冲突

    int ON_COMMENT_EMPTY_LIST_ITEM_CLICK = 1;

    /**
     * 在 品论列表中 这个事件由用户点击（用户头像，用户名称，用户标签 ）触发
     */
    int ON_COMMENT_ITEM_AVATAR_CLICK = 2;
    /**
     * The avatar, user name and user tag share the doc comment above. Each still gets its own
     * code, 2, 3 and 4, so a handler can tell which part was tapped.
     */
    int ON_COMMENT_ITEM_USER_NAME_CLICK = 3;
    /**
     * User tag taps get code 4, the last of the three user-identity codes.
     */
    int ON_COMMENT_ITEM_USER_TAG_CLICK = 4;

    /**
     * 在 品论列表中 这个事件由用户点赞计数触发
     */
    int ON_COMMENT_ITEM_LIKE_COUNT_CLICK = 5;

    /**
     * 在 品论列表中 这个事件由用户点赞按钮触发
     */
    int ON_COMMENT_ITEM_LIKE_CLICK = 6;

    /**
     * 在 品论列表中 这个事件由用户分享按钮触发
     */
    int ON_COMMENT_ITEM_SHARE_CLICK = 7;

    /**
     * 在「评论详情」打开打开的：评论内容触发
     */
    int ON_COMMENT_ITEM_COMMENT_TEXT_CLICK = 8;

    /**
     * 在「评论详情」打开打开的：时间触发
     */
    int ON_COMMENT_ITEM_TIME_CLICK = 9;

    /**
     * 在「评论详情」打开打开的：回复触发
     */
    int ON_COMMENT_ITEM_REPLY_CLICK = 10;

    /**
     * 在「评论详情」打开打开的：删除触发
     */
    int ON_COMMENT_ITEM_DELETE_CLICK = 11;

    /**
     * 在「评论详情」打开打开的：回复的父容器触发
     */
    int ON_COMMENT_ITEM_REPLY_ITEM_AREA_CLICK = 12;

    /**
     * 在「评论详情」打开打开的：单条回复触发
     */
    int ON_COMMENT_ITEM_SINGLE_REPLY_ITEM_CLICK = 13;

    /**
     * 在「评论详情」打开打开的：全部回复触发
     */
    int ON_COMMENT_ITEM_ALL_REPLY_ENTRANCE_CLICK = 14;

    /**
     * 在「评论列表」打开触发
     */
    int ON_COMMENT_ITEM_TAIL_CLICK = 15;

    /**
     * 在「评论详情」打开 打开的：在评论框输入
     */
    int ON_COMMENT_DETAIL_WINDOW_COMMENT_INPUT_CLICK = 16;

    /**
     * 在「评论列表」打开 上点赞
     */
    int ON_COMMENT_LIKE_BTN_CLICK = 17;

    /**
     * 在「评论列表」打开 更多
     */
    int ON_COMMENT_ITEM_MORE_CLICK = 18;

    /**
     * 拉取文章时
     */
    int ON_COMMENT_FETCH_ARTICLE = 19;

    /**
     * 在「评论详情」打开 打开的：在带图片评论框输入
     */
    int ON_COMMENT_DETAIL_WINDOW_COMMENT_PIC_INPUT_CLICK = 20;
}
