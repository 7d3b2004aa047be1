/*
 * Source-only IntDef constants, checked by lint, that tag content kind in UGC metrics. VIDEO is 2,
 * the same value as MediaType.VIDEO, while DYNAMIC is 3 and COMMENT is 4.
 */
package com.alibaba.android.uc.business.ugc.statistic;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        ContentType.DYNAMIC,
        ContentType.COMMENT,
        ContentType.VIDEO
})
@Retention(RetentionPolicy.SOURCE)
public @interface ContentType {
    /**
     * 短内容
     */
    int DYNAMIC = 3;
    /**
     * 评论
     */
    int COMMENT = 4;
    /**
     * 视频
     */
    int VIDEO = 2;
}
