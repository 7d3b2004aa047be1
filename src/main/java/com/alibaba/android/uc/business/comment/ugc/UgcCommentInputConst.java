/*
 * Holds the comment input's picture limit and the broadcast action name templates. Each template's
 * %s is filled with a per-instance key, as the gallery does with its context's hash code.
 */
package com.alibaba.android.uc.business.comment.ugc;

import com.alibaba.android.agua.export.AguaEntry;

public class UgcCommentInputConst {

    /**
     * Read once, when the class loads, from the ugc_comment_config dictionary, with 1 as the
     * fallback. The dialog opens the album directly at 1, checks the current picture count when it
     * is above 1, and does nothing at 0 or below.
     */
    public static final int MAX_IMG_COUNT = AguaEntry.getInstance().getDictValue("ugc_comment_config", "upload_image_max_count", 1).intValue();

    public static final String BROADCAST_ACTION_COMMENT_PUB_TASK_EVENT = "action_feeds_comment_pub_task_event_%s";
    public static final String BROADCAST_ACTION_COMMENT_PREVIEW_DELETE_PIC = "action_feeds_comment_preview_delete_pic_%s";
    public static final String BROADCAST_ACTION_COMMENT_GALLERY_DELETE_PIC = "action_feeds_comment_gallery_delete_pic_%s";
    public static final String BROADCAST_ACTION_COMMENT_SELECT_PIC = "action_feeds_comment_select_pic_%s";
    public static final String BROADCAST_ACTION_CLOSE_ALBUM_ACTIVITY = "action_feeds_close_album_activity_%s";
}
