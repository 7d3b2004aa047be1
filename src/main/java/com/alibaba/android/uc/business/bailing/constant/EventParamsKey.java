/*
 * Hands out consecutive int keys, starting at zero, to the event parameter constants through one
 * shared static counter.
 */
package com.alibaba.android.uc.business.bailing.constant;

public class EventParamsKey {


    private static int counter = 0;

    private static int nextId() {
        return counter++;
    }

    /**
     * Static initializers run in textual order after counter is set, so these keys get 0 through
     * 6; inserting a line shifts every later value.
     */
    public static final int BAI_LING_LIKE = nextId();//点赞
    public static final int BAI_LING_COMMENT = nextId();//评论
    public static final int BAI_LING_SHARE = nextId();//分享
    public static final int BAI_LING_CARD_LIKE_ID = nextId();//悬浮卡片的点赞id
    public static final int BAI_LING_CARD_SHARE_ID = nextId();//分享id
    public static final int BAI_LING_CARD_LIKE_KEY = nextId();//是否点赞当前条目
    public static final int BAI_LING_CARD_ARTICLE_KEY = nextId();//作品实体
}
