/*
 * Applies a time chosen in a time-picker dialog to the calendar shared through
 * PikerMagician.calendar, then hands the formatted result to a PickCallback. The shared calendar
 * must exist before onTimeSet runs.
 */
package com.alibaba.lightapp.runtime.util;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PickTimeListener implements TimePickerDialog.OnTimeSetListener {
    PikerMagician.PickCallback callback;
    String pattern;

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = CalendarProxy.getCalendar();
        calendar.setTimeInMillis(PikerMagician.calendar.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // The shared calendar keeps the picked hour and minute. Only it, not the local copy, is
        // formatted below.
        PikerMagician.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        PikerMagician.calendar.set(Calendar.MINUTE, minute);
        String s = "";
        try {
            // If SimpleDateFormat rejects the pattern with IllegalArgumentException, the result
            // falls back to DateUtil.toTimeString.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);

            s = formatter.format(PikerMagician.calendar.getTime());

        } catch (java.lang.IllegalArgumentException e) {
            s = DateUtil.toTimeString(PikerMagician.calendar.getTimeInMillis());
        }

        if (callback != null) {
            callback.pickCallback(s);
        }
    }
}
