package com.alibaba.android.dingtalkui.actionsheet;

/**
 * Colors and text sizes (resource ids) of one action sheet item.
 */
public interface DtActionSheetItemViewStyle {
    int getIconFontColorRes();

    int getContentTextColorRes();

    int getContentTextSizeRes();

    int getFootnoteTextColorRes();

    int getFootnoteTextSizeRes();
}
