/*
 * Abstract base for notice styles that redeclares the NoticeStyle accessors as abstract with
 * @ColorRes and @StringRes annotations, so DtNoticeBar.setStyle can read a background color, an
 * icon glyph string, an icon color, a text color and a close-button flag from one object.
 */
package com.alibaba.android.dingtalkui.bar.notice;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

public abstract class AbstractDtNoticeStyle implements NoticeStyle {

    @Override
    @ColorRes
    public abstract int getBackgroundColorRes();

    @Override
    @ColorRes
    public abstract int getLeftIconColorRes();

    @Override
    @StringRes
    public abstract int getLeftIconRes();

    @Override
    public abstract boolean getCloseIconEnable();

    @Override
    @ColorRes
    public abstract int getContentTextColorRes();
}
