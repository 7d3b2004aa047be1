/*
 * Source-only IntDef naming a post's media kind for metrics: text 0, image 1, video 2, forward 3,
 * unknown -1. UgcMonitor checks IMAGE and VIDEO to decide which size dimension it sends.
 */
package com.alibaba.android.uc.business.ugc.statistic;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        MediaType.TEXT,
        MediaType.IMAGE,
        MediaType.VIDEO,
        MediaType.FORWARD,
        MediaType.UNKNOWN
})
@Retention(RetentionPolicy.SOURCE)
public @interface MediaType {
    /**
     * 文字
     */
    int TEXT = 0;
    /**
     * 图片
     */
    int IMAGE = 1;
    /**
     * 视频
     */
    int VIDEO = 2;
    /**
     * 转发
     */
    int FORWARD = 3;
    /**
     * 未知
     */
    int UNKNOWN = -1;
}
