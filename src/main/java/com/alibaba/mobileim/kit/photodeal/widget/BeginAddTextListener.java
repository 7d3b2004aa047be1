/*
 * Told when text entry begins, with the text to start from.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

/**
 * 开始输入文字
 */
public interface BeginAddTextListener {
    void onBeginAddText(String initialText);
}
