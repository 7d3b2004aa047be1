package com.alibaba.android.dingtalkui.interfaces;

/**
 * A widget whose text the user can edit.
 */
public interface HasEditable {

    /** The current text of the widget. */
    String getText();
}
