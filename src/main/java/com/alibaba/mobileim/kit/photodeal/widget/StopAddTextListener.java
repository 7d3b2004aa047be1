/*
 * Callback for a finished text and its colour.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

/**
 * 文字输入结束
 */
public interface StopAddTextListener {
    void onStopAddText(String text, int color);
}
