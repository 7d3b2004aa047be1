/*
 * Click callbacks: one carries the search key, one asks to hide the keyboard.
 */
package com.alibaba.android.search.listener;

public interface OnSearchClickListener {
    public void onSearchClick(String searchKey);

    void onTouchHideSoftKeyboard();
}
