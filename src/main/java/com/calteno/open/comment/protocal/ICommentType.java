/*
 * Comment type codes from 0 to 6 as int constants on an annotation with SOURCE retention, so the
 * annotation is not kept in compiled classes while the constants stay usable as plain ints.
 */
package com.calteno.open.comment.protocal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ICommentType {
    /**
     * 普通文本消息
     */
    int TYPE_TEXT = 0;

    /**
     * 极速消息类型
     */
    int TYPE_SPEEDY = 1;

    /**
     * 地理位置消息类型
     */
    int TYPE_LOCATION = 2;

    /**
     * 定位文本消息类型
     */
    int TYPE_TEXT_LOCATION = 3;

    /**
     * emoji消息类型
     */
    int TYPE_EMOJI = 4;

    /**
     * 直播特效消息类型
     */
    int TYPE_LIVE_EFFECT = 5;

    /**
     * 评论样式扩展类型
     */
    int TYPE_STYLE = 6;
}
