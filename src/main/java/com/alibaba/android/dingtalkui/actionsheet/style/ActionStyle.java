/*
 * Supplies Android resource ids that style an action sheet item: a level-one base colour with
 * body-size content text.
 */
package com.alibaba.android.dingtalkui.actionsheet.style;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.actionsheet.AbstractDtActionSheetItemViewStyle;

/**
 * 操作选项样式
 */
public final class ActionStyle extends AbstractDtActionSheetItemViewStyle {

    @Override
    public int getContentTextColorRes() {
        return R.color.ui_common_level1_base_color;
    }

    @Override
    public int getContentTextSizeRes() {
        return R.dimen.ui_common_body_text_size;
    }

    @Override
    public int getFootnoteTextSizeRes() {
        // Footnotes use the caption size, set apart from the body-sized content.
        return R.dimen.ui_common_caption_text_size;
    }
}
