/*
 * Styles an action sheet item with red content text at content size; footnote size is not
 * overridden, so the inherited value applies.
 */
package com.alibaba.android.dingtalkui.actionsheet.style;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.actionsheet.AbstractDtActionSheetItemViewStyle;

/**
 * 警告选项样式
 */
public final class BrakeStyle extends AbstractDtActionSheetItemViewStyle {

    @Override
    public int getContentTextColorRes() {
        return R.color.ui_common_red1_color;
    }

    @Override
    public int getContentTextSizeRes() {
        return R.dimen.ui_common_content_text_size;
    }
}
