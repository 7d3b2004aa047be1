/*
 * Int codes for the publish channel, stored in the pub_channel column; none of them is 0, and
 * UgcTaskDao reads a stored 0 as CIRCLE.
 */
package com.alibaba.android.uc.business.ugc.service.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({PubChannel.CIRCLE, PubChannel.COMMENT, PubChannel.TOPIC, PubChannel.BAILING})
@Retention(RetentionPolicy.SOURCE)
public @interface PubChannel {

    /**
     * 圈子
     */
    int CIRCLE = 0b10;

    /**
     * 评论
     */
    int COMMENT = 0b101100101100011111;

    /**
     * Topic 广场
     */
    int TOPIC = 0b11;

    /**
     * 百灵
     */
    int BAILING = 0b100;
}
