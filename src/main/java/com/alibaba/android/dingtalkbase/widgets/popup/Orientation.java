package com.alibaba.android.dingtalkbase.widgets.popup;

/**
 * Direction in which a row of actions is laid out.
 */
public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
