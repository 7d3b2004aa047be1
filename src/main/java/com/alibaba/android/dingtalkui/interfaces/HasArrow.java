package com.alibaba.android.dingtalkui.interfaces;

/**
 * Marks a widget that shows a trailing arrow telling the user a tap opens a selection.
 */
public interface HasArrow {
}
