/*
 * Callback with the tapped cell's view and date, called after the selection has been stored.
 */
package com.calteno.open.commonui.calendar;

import android.view.View;

/**
 * 单选某一天
 */
public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}
