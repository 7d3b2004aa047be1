/*
 * String constants naming one comment database, its status table, and that table's columns for
 * record id, comment id, like status, like count, item, reply and timestamp.
 */
package com.alibaba.android.uc.service.dataservice;

public interface CommentDataServiceConst {
    String DB_NAME = "st_feeds_comment";

    String TB_NAME_COMMENT_RECORD = "tb_feeds_comment_status";

    String COMMENT_RECORD_ID = "id";

    String COMMENT_ID = "comment_id";

    String COMMENT_LIKE_STATUS = "comment_like_status";

    String COMMENT_LIKE_COUNT = "comment_like_count";

    String ITEM_ID = "item_id";

    String REPLY_ID = "reply_id";

    String TIME_STAMP = "timestamp";
}
