/*
 * Gives each comment list row type its own int, counting up from zero in the order the fields are
 * declared.
 */
package com.alibaba.android.uc.business.comment.util;

public class CommentItemTypeConstant {
    /**
     * Starts at -1 so the first pre-increment gives 0. Static fields initialize in textual order,
     * so NORMAL is 0, LONG_DIVIDER is 1, and so on up to TAIL_EMPTY at 6.
     */
    private static int idCounter = -1;
    public static final int COMMENT_ITEM_NORMAL = genernalId();
    public static final int COMMENT_ITEM_LONG_DIVIDER = genernalId();
    public static final int COMMENT_ITEM_SHORT_DIVIDER = genernalId();
    public static final int COMMENT_ITEM_HEADER_COMMENT = genernalId();
    public static final int COMMENT_ITEM_HEADER_DETAIL = genernalId();
    public static final int COMMENT_ITEM_TAIL_END = genernalId();
    public static final int COMMENT_ITEM_TAIL_EMPTY = genernalId();


    public static int genernalId(){
        return ++idCounter;
    }
}
