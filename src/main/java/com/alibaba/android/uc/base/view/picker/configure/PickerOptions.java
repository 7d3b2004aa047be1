package com.alibaba.android.uc.base.view.picker.configure;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.alibaba.android.uc.base.view.picker.listener.CustomListener;
import com.alibaba.android.uc.base.view.picker.listener.OnOptionsSelectListener;
import com.alibaba.android.uc.base.view.picker.listener.OnTimeSelectChangeListener;
import com.alibaba.android.uc.base.view.picker.listener.OnTimeSelectListener;
import com.alibaba.android.uc.base.view.wheelview.view.WheelView;

import java.util.Calendar;

/**
 * Settings a picker is built with; the builders fill it and the picker views read it.
 */
public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int pickerType;
    public Context context;

    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public OnOptionsSelectListener optionsSelectListener;
    public CustomListener customListener;
    public int layoutRes;

    /** year, month, day, hour, minute, second: which time wheels show. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    /** Per time wheel, in the order of type. */
    public boolean[] cyclic = new boolean[]{false, false, false, false, false, false};
    public int[] textXOffset = new int[6];
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public boolean numberAlign = true;

    public int option1;
    public boolean restoreItem;

    /** Whether the picker is drawn in a dialog-like overlay over the whole activity. */
    public boolean isDialog;
    /** Where the picker is added when shown; null means the activity's content view. */
    public ViewGroup decorView;
    /** Whether a tap outside the picker content dismisses it. */
    public boolean cancelable = true;

    public int textSizeContent = 18;
    public float lineSpacingMultiplier = 1.6f;
    public int itemsVisibleCount = 7;
    public int dividerColor = 0xFFD5D5D5;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public Typeface font = Typeface.MONOSPACE;

    public PickerOptions(int pickerType) {
        this.pickerType = pickerType;
    }
}
