/*
 * Int codes 0 to 4 for comment kinds: text, quick, location, text with location and emotion;
 * source retention drops @CommentType uses at compile time.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CommentType {
    /**
     * 普通文本评论
     */
    int TEXT = 0;

    /**
     * 快捷评论
     */
    int QUICK = 1;

    /**
     * 定位
     */
    int LOCATION = 2;

    /**
     * 文本+定位
     */
    int TEXT_AND_LOCATION = 3;

    /**
     * 表情
     */
    int EMOTION = 4;
}
