/*
 * Shared string constants for comment code: key names, plus AUTO_OPEN_COMMENT_TRUE, the text "1",
 * which is compared as a string rather than a number.
 */
package com.alibaba.android.uc.service.dataservice.comment;

public final class CommentConst {
    public final static String JUMP_TRANSFER_INFO = "comment_jump_transfer_info";
    public final static String SHOW_WATERMARK = "show_watermark";
    public final static String AUTO_OPEN_COMMENT = "auto_open_comment";
    public final static String TRANSFER_INFO = "transferInfo";
    public final static String APPLAUD_TYPE = "type";
    public final static String AUTO_OPEN_COMMENT_TRUE = "1";
}
