/*
 * Shows date and time picker dialogs and reports the chosen value as a string formatted with a
 * caller-supplied SimpleDateFormat pattern. A lazily created static Calendar gives the default
 * date for the five-argument popPickDate and the fallback hour and minute for the parse helpers.
 * The time picker also copies that calendar's date before applying the picked time. Both dialogs
 * need an Activity context and fall back to DateUtil formatting when the pattern is rejected. The
 * date dialog can also be bounded by min and max strings parsed with the same pattern.
 */
package com.alibaba.lightapp.runtime.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.DDDatePickerDialog;
import com.alibaba.android.dingtalkbase.widgets.DDTimePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PikerMagician {
    /**
     * Shared with PickTimeListener. It is assigned only in initCalendar, and only when null, so
     * later calls reuse the same instance.
     */
    static Calendar calendar;
    public interface PickCallback {
        void pickCallback(String result);
    }

    private static void initCalendar() {
        if (calendar == null) {
            calendar = CalendarProxy.getCalendar();
        }
    }

    /**
     * Reads the hour from a colon-separated string. Null input, input that does not split into
     * exactly two parts, or a non-numeric hour all yield the shared calendar's hour. For example
     * "9:30" gives 9, while "9:30:00" and "9" fall back. The value is not range-checked, so
     * "25:00" gives 25.
     */
    public static int parseTimeForHour(String time) {
        initCalendar();
        int result;
        if (time != null) {
            String[] strings = time.split(":");
            if (strings != null && strings.length == 2) {
                try {
                    result = Integer.valueOf(strings[0]);
                } catch (Exception e) {
                    result = calendar.get(Calendar.HOUR_OF_DAY);
                }
            } else {
                result = calendar.get(Calendar.HOUR_OF_DAY);
            }
        } else {
            result = calendar.get(Calendar.HOUR_OF_DAY);
        }
        return result;
    }

    /**
     * Uses the same rules as parseTimeForHour, but for the part after the colon. "9:30" gives 30,
     * while "9:" splits into one element and falls back to the calendar's minute.
     */
    public static int parseTimeForMinute(String time) {
        initCalendar();
        int result;
        if (time != null) {
            String[] strings = time.split(":");
            if (strings != null && strings.length == 2) {
                try {
                    result = Integer.valueOf(strings[1]);
                } catch (Exception e) {
                    result = calendar.get(Calendar.MINUTE);
                }
            } else {
                result = calendar.get(Calendar.MINUTE);
            }
        }else {
            result = calendar.get(Calendar.MINUTE);
        }
        return result;
    }

    /**
     * 显示日期选择,默认以当前时间为基准
     *
     * @param context
     * @param pattern
     * @param minTime
     * @param maxTime
     * @param callback
     */
    public static void popPickDate(Context context, String pattern, String minTime,
                                   String maxTime, PickCallback callback) {
        // initCalendar must run first because the default year, month and day are read from the
        // shared calendar.
        initCalendar();
        popPickDate(context, pattern, minTime, maxTime, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), callback);
    }

    /**
     * 显示日期选择,以yyyy 、MM、dd为基准
     *
     * @param context
     * @param pattern
     * @param minTime
     * @param maxTime
     * @param curYear
     * @param curMonth
     * @param curDay
     * @param callback
     */
    public static void popPickDate(Context context, final String pattern, String minTime, String maxTime, int curYear, int curMonth,
                                   int curDay, final PickCallback callback) {
        // Dialogs need an Activity window. Any other context, including null, only logs a trace
        // and no dialog appears.
        if (!(context instanceof Activity)) {
            TraceUtils.trace("lightapp", "PikerMagician", "popPickDate cancel, context is not activity");
            return;
        }

        final DatePickerDialog dialog = new DDDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A separate calendar from CalendarProxy is filled with the picked fields, so the
                // shared calendar is left untouched. MONTH is zero-based, as DatePicker delivers
                // it.
                Calendar calendar = CalendarProxy.getCalendar();
                calendar.setTimeInMillis(calendar.getTimeInMillis());
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateString;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                    dateString = dateFormat.format(calendar.getTime());
                } catch (IllegalArgumentException e) {
                    dateString = DateUtil.toDateString(calendar.getTimeInMillis());
                }

                if (callback != null) {
                    callback.pickCallback(dateString);
                }
            }
        }, curYear, curMonth, curDay);

        dialog.setCanceledOnTouchOutside(true);

        // A pattern that SimpleDateFormat rejects leaves dateFormat null, which skips both bounds
        // instead of failing.
        if (dialog.getDatePicker() != null) {
            DateFormat dateFormat;
            try {
                dateFormat = new SimpleDateFormat(pattern);
            } catch (IllegalArgumentException e) {
                dateFormat = null;
            }
            if (dateFormat != null && !TextUtils.isEmpty(minTime)) {
                try {
                    Date date = dateFormat.parse(minTime);
                    long minTimeInLong = date.getTime();
                    // Only positive epoch milliseconds are applied, so a bound at or before the
                    // Unix epoch is ignored.
                    if (minTimeInLong > 0) {
                        dialog.getDatePicker().setMinDate(minTimeInLong);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            if (dateFormat != null && !TextUtils.isEmpty(maxTime)) {
                try {
                    Date date = dateFormat.parse(maxTime);
                    long maxTimeInLong = date.getTime();
                    if (maxTimeInLong > 0) {
                        dialog.getDatePicker().setMaxDate(maxTimeInLong);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }

        dialog.show();
    }

    /**
     * hour and minute set the dial's starting position. The final true asks for a 24-hour view.
     */
    public static void popPickTime(final Context context, final String pattern, int hour, int minute, final PickCallback callback) {
        if (context == null || !(context instanceof Activity)) {
            TraceUtils.trace("lightapp", "PikerMagician", "showPullWidget cancel, context is not activity");
            return;
        }

        // The listener below copies the shared calendar's date, so the calendar must exist before
        // the dialog can report a time.
        initCalendar();

        TimePickerDialog dialog = new DDTimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = CalendarProxy.getCalendar();
                // Starting from the shared calendar keeps its date in the result while the picked
                // hour and minute replace its time. The shared calendar itself is not changed
                // here.
                calendar.setTimeInMillis(PikerMagician.calendar.getTimeInMillis());

                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                String dateString = "";

                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                    dateString = dateFormat.format(calendar.getTime());
                } catch (IllegalArgumentException e) {
                    dateString = DateUtil.toTimeString(calendar.getTimeInMillis());
                }

                if (callback != null) {
                    callback.pickCallback(dateString);
                }
            }
        }, hour, minute, true);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
