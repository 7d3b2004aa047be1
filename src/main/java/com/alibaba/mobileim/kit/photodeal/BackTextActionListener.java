package com.alibaba.mobileim.kit.photodeal;

/**
 * Told when undo took back a text.
 */
public interface BackTextActionListener {
    void onBackTextAction();
}
