/*
 * Hands out event parameter keys in declaration order: COMMENT_DATA is 0 and COMMENT_ARTICLE is 1.
 */
package com.alibaba.android.uc.business.comment.util;

public class EventParamsKey {
    private static int sequence = 0;
    public static final int COMMENT_DATA = nextKey();
    public static final int COMMENT_ARTICLE = nextKey();

    private static int nextKey (){
        return sequence++;
    }

}
