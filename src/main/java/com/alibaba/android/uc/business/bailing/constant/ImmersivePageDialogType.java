/*
 * Lists the int codes, 0 to 11, for the bottom dialogs of the immersive detail page. Because of
 * its SOURCE retention, the annotation only marks int parameters at compile time, and the codes
 * are plain int constants.
 */
package com.alibaba.android.uc.business.bailing.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Desc: 沉浸式详情页面使用的弹窗， 包含评论、半屏评论（二级评论）
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ImmersivePageDialogType {
    int DIALOG_SUBSCRIPTION_TYPE = 0;
    int DIALOG_COMMENT_TYPE = 1;
    int DIALOG_COMMENT_SUB_TYPE = 2;
    int DIALOG_SPEED_TYPE = 3;
    int DIALOG_QUALITY_TYPE = 4;
    int DIALOG_MULTISCREEN_TYPE = 5;
    int DIALOG_EPISODE_TYPE = 6;
    int DIALOG_ARTICLE_INTRODUCTION_TYPE = 7;
    int DIALOG_RECOMMENDED_LIST_TYPE = 8;
    int DIALOG_TIMER_SHUTDOWN_TYPE = 9;
    int DIALOG_CUSTOM_TIMER_SHUTDOWN_TYPE = 10;
    int DIALOG_BEGINNER_GUIDE_TYPE = 11;
}
