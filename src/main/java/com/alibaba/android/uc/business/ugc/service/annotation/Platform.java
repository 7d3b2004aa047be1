/*
 * Int codes for the board a task belongs to, stored in UgcTaskEntry's platform column and accepted
 * as a filter by UgcTaskDao's queryAll and queryCount; UNKNOWN is -1.
 */
package com.alibaba.android.uc.business.ugc.service.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({Platform.MAIN, Platform.WE_MEDIA, Platform.CIRCLE, Platform.UNKNOWN, Platform.COMMENT})
public @interface Platform {

    int UNKNOWN = -1;

    /**
     * 主频道feeds流
     */
    int MAIN = 0;

    /**
     * 自媒体
     */
    int WE_MEDIA = 1;

    /**
     * 圈子
     */
    int CIRCLE = 3;

    /**
     * 评论
     */
    int COMMENT = 4;
}
