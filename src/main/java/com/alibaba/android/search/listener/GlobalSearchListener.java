/*
 * Callbacks for setting up the search box text and keyboard visibility.
 */
package com.alibaba.android.search.listener;

public interface GlobalSearchListener {
    void finishInit();
    void setEditTextView(String keyword);
    void showEditKeyboard();
    void hideEditKeyboard();
}
