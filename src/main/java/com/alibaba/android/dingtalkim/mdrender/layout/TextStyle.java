/*
 * Text layout variants. hasMargin is true only for WITH_MARGIN and WITH_MARGIN_HEADER, and false
 * for the other two and for null.
 */
package com.alibaba.android.dingtalkim.mdrender.layout;

public enum TextStyle {
    NORMAL(0),
    WITH_MARGIN(1),
    NO_MARGIN(2),
    WITH_MARGIN_HEADER(3),
    ;
    private int value;

    TextStyle(int value) {
        this.value = value;
    }

    public static boolean hasMargin(TextStyle textStyle) {
        return textStyle == WITH_MARGIN || textStyle == WITH_MARGIN_HEADER;
    }
}
