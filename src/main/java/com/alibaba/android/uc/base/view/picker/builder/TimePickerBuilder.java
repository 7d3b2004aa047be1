/*
 * Fills a PickerOptions of the time type and passes it to TimePickerView in build(); each setter
 * writes one field and returns the builder. Views built from one builder share that object, so
 * later setters reach them too. isDialog stays false unless set, but the picker is still an
 * overlay while no decor view is given.
 */
package com.alibaba.android.uc.base.view.picker.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.uc.base.view.picker.configure.PickerOptions;
import com.alibaba.android.uc.base.view.picker.listener.CustomListener;
import com.alibaba.android.uc.base.view.picker.listener.OnTimeSelectChangeListener;
import com.alibaba.android.uc.base.view.picker.listener.OnTimeSelectListener;
import com.alibaba.android.uc.base.view.picker.view.TimePickerView;
import com.alibaba.android.uc.base.view.wheelview.view.WheelView;

import java.util.Calendar;

/** Collects the settings of a TimePickerView. */
public class TimePickerBuilder {
    private final PickerOptions options = new PickerOptions(PickerOptions.TYPE_PICKER_TIME);

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options.context = context;
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener customListener) {
        options.layoutRes = res;
        options.customListener = customListener;
        return this;
    }

    /** year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) {
        // Index i switches wheel i on or off; a null or shorter array hides the wheels it does not
        // reach, e.g. {true, true, false} shows only year and month.
        options.type = type;
        return this;
    }

    /** Per wheel in the order of setType; missing values mean not cyclic. */
    public TimePickerBuilder setCyclic(boolean... cyclic) {
        // A null array also leaves every wheel not cyclic.
        options.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setNumberAlign(boolean numberAlign) {
        options.numberAlign = numberAlign;
        return this;
    }

    /**
     * Only matters together with setDecorView: with a decor view and isDialog false the picker
     * wraps its content, draws no dimmed background and does not handle taps outside.
     */
    public TimePickerBuilder isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        options.decorView = decorView;
        return this;
    }

    /**
     * This and setCanceledOnTouchOutside write the same cancelable field, so whichever is called
     * later wins.
     */
    public TimePickerBuilder setCancelable(boolean cancelable) {
        options.cancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setCanceledOnTouchOutside(boolean cancel) {
        options.cancelable = cancel;
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        options.itemsVisibleCount = count;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    /**
     * Offsets per wheel in the order of setType; missing entries and a null array use 0.
     */
    public TimePickerBuilder setTextXOffset(int... offsets) {
        options.textXOffset = offsets;
        return this;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        options.timeSelectChangeListener = listener;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int textSizeSp) {
        options.textSizeContent = textSizeSp;
        return this;
    }

    /**
     * A null date starts the wheels at the time the view is built; any date is pulled into the
     * range first.
     */
    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    /**
     * Either bound left null falls back to the view's default years, the start of 1900 or the last
     * second of 2100.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDividerType(WheelView.DividerType dividerType) {
        options.dividerType = dividerType;
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        options.dividerColor = dividerColor;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
