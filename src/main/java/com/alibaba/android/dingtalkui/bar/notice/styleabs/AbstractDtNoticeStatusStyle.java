/*
 * Status notice style: the level1 contrary color for the background, level2 base for the content
 * text, level3 base for the left icon, and no close button. Subclasses only supply the left icon
 * glyph string resource, which stays abstract here.
 */
package com.alibaba.android.dingtalkui.bar.notice.styleabs;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.bar.notice.AbstractDtNoticeStyle;

public abstract class AbstractDtNoticeStatusStyle extends AbstractDtNoticeStyle {
    @Override
    @ColorRes
    public int getBackgroundColorRes() {
        return R.color.ui_common_level1_contrary_color;
    }

    @Override
    @ColorRes
    public int getContentTextColorRes() {
        return R.color.ui_common_level2_base_color;
    }

    @Override
    @ColorRes
    public int getLeftIconColorRes() {
        return R.color.ui_common_level3_base_color;
    }

    @Override
    public boolean getCloseIconEnable() {
        return false;
    }

    @Override
    @StringRes
    public abstract int getLeftIconRes();
}
