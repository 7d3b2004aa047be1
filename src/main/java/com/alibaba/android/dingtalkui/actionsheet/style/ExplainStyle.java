/*
 * Styles an action sheet item with a level-two base colour for content text, given as resource
 * ids.
 */
package com.alibaba.android.dingtalkui.actionsheet.style;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.actionsheet.AbstractDtActionSheetItemViewStyle;

/**
 * 说明样式
 */
public final class ExplainStyle extends AbstractDtActionSheetItemViewStyle {

    @Override
    public int getContentTextColorRes() {
        return R.color.ui_common_level2_base_color;
    }

    @Override
    public int getContentTextSizeRes() {
        return R.dimen.ui_common_content_text_size;
    }

    @Override
    public int getFootnoteTextSizeRes() {
        // Footnotes reuse the content text size dimension, unlike the other styles here.
        return R.dimen.ui_common_content_text_size;
    }
}
