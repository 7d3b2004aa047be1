package com.alibaba.android.uc.base.view.picker.listener;

import java.util.Date;

/** Hears every time the wheels settle on a new time. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
