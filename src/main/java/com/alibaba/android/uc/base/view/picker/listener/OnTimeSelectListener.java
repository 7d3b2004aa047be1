package com.alibaba.android.uc.base.view.picker.listener;

import android.view.View;

import java.util.Date;

/** Hears the confirmed time; view is the view that confirmed it, or null. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View view);
}
