package com.alibaba.android.uc.base.view.picker.listener;

import android.view.View;

/** Hears the confirmed rows of the (up to three) option wheels; view is the confirming view. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View view);
}
