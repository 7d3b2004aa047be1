/*
 * Alert notice style: the red3 color for the background, red1 for both the content text and the
 * left icon, and no close button. Subclasses only supply the left icon glyph string resource,
 * which stays abstract here.
 */
package com.alibaba.android.dingtalkui.bar.notice.styleabs;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.bar.notice.AbstractDtNoticeStyle;

public abstract class AbstractDtNoticeAlertStyle extends AbstractDtNoticeStyle {

    @Override
    @ColorRes
    public int getBackgroundColorRes() {
        return R.color.ui_common_red3_color;
    }

    @Override
    @ColorRes
    public int getContentTextColorRes() {
        return R.color.ui_common_red1_color;
    }

    @Override
    @ColorRes
    public int getLeftIconColorRes() {
        return R.color.ui_common_red1_color;
    }

    @Override
    public boolean getCloseIconEnable() {
        return false;
    }

    @Override
    @StringRes
    public abstract int getLeftIconRes();
}
