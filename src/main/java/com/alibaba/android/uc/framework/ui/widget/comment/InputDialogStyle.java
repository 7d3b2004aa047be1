/*
 * Int constants kept only in source, naming the dialog display styles plain, quick and emotion.
 * There is no location style.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface InputDialogStyle {
    int DEFAULT                 = 0;//普通评论
    int QUICK                   = 1;//快捷评论
    int EMOTION                 = 2;//表情评论
}
