package com.alibaba.android.dingtalkui.bar.notice;

/**
 * Look of a notice bar (resource ids): background, left icon glyph and color, text color, and
 * whether a close icon is shown.
 */
public interface NoticeStyle {
    int getBackgroundColorRes();

    int getLeftIconColorRes();

    int getLeftIconRes();

    boolean getCloseIconEnable();

    int getContentTextColorRes();
}
