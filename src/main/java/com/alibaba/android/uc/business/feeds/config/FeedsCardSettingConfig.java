/*
 * Carries feed card settings read from JSON; a showCommentCount of exactly 1 enables showing the
 * comment count.
 */
package com.alibaba.android.uc.business.feeds.config;

import com.alibaba.android.eason.JsonField;

public class FeedsCardSettingConfig {
    public static final int SHOW_COMMENT_COUNT_VALUE_Y = 1;

    @JsonField(name = "general_more_text")
    public String generalMoreText;

    @JsonField(name = "show_comment_count")
    public int showCommentCount;
}
