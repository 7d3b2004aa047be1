/*
 * Builds a Bundle of display extras from a comment info object. Only a JSCommentInfo with a
 * non-empty commentExtra map contributes, setting show_watermark to true only when the value is
 * exactly "true"; any other input gives an empty Bundle, never null.
 */
package com.alibaba.android.uc.service.dataservice.comment.util;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.dataservice.comment.model.JSCommentInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

public final class CommentInfoHelper {

    @NonNull
    public static final Bundle adaptExtra(Object infoObj) {
        Bundle bundle = new Bundle();
        // 针对不同的评论结构适配对应的Extra
        if (infoObj instanceof JSCommentInfo) {
            JSCommentInfo commentInfo = (JSCommentInfo) infoObj;

            if (!CollectionUtil.isEmpty(commentInfo.commentExtra)) {
                bundle.putBoolean("show_watermark", "true".equals(commentInfo.commentExtra.get("show_watermark")));
            }

        }

        return bundle;
    }
}
