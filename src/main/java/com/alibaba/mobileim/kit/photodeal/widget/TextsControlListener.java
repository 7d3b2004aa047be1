package com.alibaba.mobileim.kit.photodeal.widget;

/**
 * Receives a finished text: its colour, size in px and centre in view coordinates.
 */
public interface TextsControlListener {
    void onTextCommit(String text, int color, float textSize, float centerX, float centerY);
}
