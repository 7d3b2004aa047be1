/*
 * Treats a comment data key as usable only when it is non-null and has a non-empty article id.
 */
package com.alibaba.android.uc.service.dataservice.comment.util;

import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.calteno.open.foundation.utils.text.StringUtil;

public class CommentUtils {

    public static boolean isValidKey(CommentDataKey dataKey) {
        return dataKey != null && !StringUtil.isEmpty(dataKey.getArticleId());
    }
}
