/*
 * Int constants kept only in source, naming the comment send modes from plain (0) through location
 * (3).
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 评论发送方式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface InputDialogSendType {
    //普通评论
    int DEFAULT_SEND = 0;
    //快捷评论
    int QUICK_SEND = 1;
    //表情评论
    int EMOTION_SEND = 2;
    int LOCATION_SEND = 3;
}
