/*
 * One Calendar, current, is the state all six wheels share: a settled wheel runs onWheelChanged,
 * which reads the wheels into current, pulls it into the range and rebuilds the year, month and
 * day wheels from it, while setDate and setRangDate push current back out. The constructor needs
 * initViews first, since newWheel adds to its wheel row, and calls setDate last, once the range
 * and every wheel exist. The hour, minute and second wheels get fixed adapters once; only the date
 * wheels are rebuilt.
 */
package com.alibaba.android.uc.base.view.picker.view;

import com.alibaba.android.uc.base.view.picker.configure.PickerOptions;
import com.alibaba.android.uc.base.view.wheelview.adapter.NumericWheelAdapter;
import com.alibaba.android.uc.base.view.wheelview.listener.OnItemSelectedListener;
import com.alibaba.android.uc.base.view.wheelview.view.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time picker: up to six wheels (year, month, day, hour, minute, second; options.type
 * says which show). Year, month and day keep within the range dates (1900 to 2100 by default) and
 * the day wheel follows the month's length. Hidden fields keep the values of the last date set.
 * Each time the wheels settle, the change listener hears the new time.
 */
public class TimePickerView extends BasePickerView {
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final Calendar current = Calendar.getInstance();
    private Calendar startDate;
    private Calendar endDate;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;

    public TimePickerView(PickerOptions options) {
        super(options);
        initViews();
        startDate = options.startDate;
        endDate = options.endDate;
        if (startDate == null) {
            startDate = Calendar.getInstance();
            startDate.set(DEFAULT_START_YEAR, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (endDate == null) {
            endDate = Calendar.getInstance();
            endDate.set(DEFAULT_END_YEAR, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        boolean[] type = options.type;
        yearWheel = createWheel(0);
        monthWheel = createWheel(1);
        dayWheel = createWheel(2);
        hourWheel = createWheel(3);
        minuteWheel = createWheel(4);
        secondWheel = createWheel(5);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        secondWheel.setAdapter(new NumericWheelAdapter(0, 59));
        for (int i = 0; i < 6; i++) {
            wheelAt(i).setVisibility(type != null && type.length > i && type[i] ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    /**
     * field is the index into type, cyclic and textXOffset; whichever wheel settles, all six are
     * re-read.
     */
    private WheelView createWheel(final int field) {
        boolean[] cyclic = mPickerOptions.cyclic;
        int[] offsets = mPickerOptions.textXOffset;
        WheelView wheel = newWheel(cyclic != null && cyclic.length > field && cyclic[field],
                offsets != null && offsets.length > field ? offsets[field] : 0);
        wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onWheelChanged(field);
            }
        });
        return wheel;
    }

    /**
     * Any field outside 0 to 4 maps to the second wheel.
     */
    private WheelView wheelAt(int field) {
        switch (field) {
            case 0:
                return yearWheel;
            case 1:
                return monthWheel;
            case 2:
                return dayWheel;
            case 3:
                return hourWheel;
            case 4:
                return minuteWheel;
            default:
                return secondWheel;
        }
    }

    /**
     * The shown number: the adapter's item when it is an Integer, else 0, which is also the result
     * with no adapter.
     */
    private static int valueOf(WheelView wheel) {
        Object item = wheel.getAdapter() == null ? null : wheel.getAdapter().getItem(wheel.getCurrentItem());
        return item instanceof Integer ? (Integer) item : 0;
    }

    private void onWheelChanged(int field) {
        // Reading first gives clampToRange the new value, and binding after clamping puts the
        // wheels on the clamped date with ranges that fit it.
        readWheels();
        clampToRange();
        // Year or month changes can change the month and day ranges.
        bindDateWheels();
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    private void readWheels() {
        int year = yearWheel.getVisibility() == android.view.View.VISIBLE ? valueOf(yearWheel) : current.get(Calendar.YEAR);
        // The wheel shows months 1 to 12 while Calendar counts them from 0.
        int month = monthWheel.getVisibility() == android.view.View.VISIBLE ? valueOf(monthWheel) - 1 : current.get(Calendar.MONTH);
        int day = dayWheel.getVisibility() == android.view.View.VISIBLE ? valueOf(dayWheel) : current.get(Calendar.DAY_OF_MONTH);
        int hour = hourWheel.getVisibility() == android.view.View.VISIBLE ? valueOf(hourWheel) : current.get(Calendar.HOUR_OF_DAY);
        int minute = minuteWheel.getVisibility() == android.view.View.VISIBLE ? valueOf(minuteWheel) : current.get(Calendar.MINUTE);
        int second = secondWheel.getVisibility() == android.view.View.VISIBLE ? valueOf(secondWheel) : current.get(Calendar.SECOND);
        // The day is checked against a cleared first-of-month probe rather than set straight on
        // current, because a lenient Calendar would roll an impossible day into the next month.
        // Example: moving the month from March to February 2024 with day 31 shown gives a maximum
        // of 29, so current becomes 29 February 2024.
        Calendar probe = Calendar.getInstance();
        probe.clear();
        probe.set(year, month, 1);
        day = Math.min(Math.max(day, 1), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
        current.set(year, month, day, hour, minute, second);
    }

    /**
     * Whole instants are compared: a value before the start becomes the start, one after the end
     * becomes the end, and anything between stays as it is.
     */
    private void clampToRange() {
        if (current.before(startDate)) {
            current.setTimeInMillis(startDate.getTimeInMillis());
        } else if (current.after(endDate)) {
            current.setTimeInMillis(endDate.getTimeInMillis());
        }
    }

    /** Sets the year, month and day wheels' ranges and positions from current. */
    private void bindDateWheels() {
        // Each position is the value minus the wheel's first value. Example: start 10 May 2020 and
        // current 20 May 2020 give months 5 to 12 at position 0 and days 10 to 31 at position 10.
        int startYear = startDate.get(Calendar.YEAR);
        int endYear = endDate.get(Calendar.YEAR);
        int year = current.get(Calendar.YEAR);
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
        yearWheel.setCurrentItem(year - startYear);

        int minMonth = year == startYear ? startDate.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == endYear ? endDate.get(Calendar.MONTH) + 1 : 12;
        int month = current.get(Calendar.MONTH) + 1;
        monthWheel.setAdapter(new NumericWheelAdapter(minMonth, maxMonth));
        monthWheel.setCurrentItem(month - minMonth);

        boolean startMonth = year == startYear && month == startDate.get(Calendar.MONTH) + 1;
        boolean endMonth = year == endYear && month == endDate.get(Calendar.MONTH) + 1;
        int minDay = startMonth ? startDate.get(Calendar.DAY_OF_MONTH) : 1;
        // Only in the end month of the end year is the last day capped below the month's length.
        int maxDay = endMonth ? endDate.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setAdapter(new NumericWheelAdapter(minDay, maxDay));
        dayWheel.setCurrentItem(current.get(Calendar.DAY_OF_MONTH) - minDay);
    }

    /** Moves the wheels to date (kept within the range). */
    public void setDate(Calendar date) {
        if (date == null) {
            return;
        }
        // Only the instant is copied, so the caller's Calendar is neither kept nor changed.
        current.setTimeInMillis(date.getTimeInMillis());
        clampToRange();
        bindDateWheels();
        // The hour, minute and second adapters start at 0, so each position equals its value.
        hourWheel.setCurrentItem(current.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(current.get(Calendar.MINUTE));
        secondWheel.setCurrentItem(current.get(Calendar.SECOND));
    }

    public void setRangDate(Calendar start, Calendar end) {
        if (start != null) {
            // New bounds are kept by reference, so a later change to the caller's Calendar moves
            // the range; a null argument keeps the bound already set.
            startDate = start;
        }
        if (end != null) {
            endDate = end;
        }
        clampToRange();
        bindDateWheels();
    }

    /** The time the wheels show. */
    public Date getTime() {
        // Re-reads the wheels first, so the result follows what the wheels show rather than the
        // last date set.
        readWheels();
        return current.getTime();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            // No confirming view is passed; the listener gets null.
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), null);
        }
    }
}
