/*
 * Builds and shows an AlertDialog holding a DatePicker above a 24-hour TimePicker, with the time
 * hidden in month mode. The constructor fixes the format (defaulted by mode), the initial text and
 * the minute step. dateTimePicKDialog parses the initial text with that format, rounds its minutes
 * down to the step and seeds both pickers. On OK it formats the picked fields with the same
 * SimpleDateFormat and hands the text to the listener; the cancel button and cancelling the dialog
 * both call onCancel. Each click reads the listener field, so it may be set after the dialog is
 * shown.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog that lets a page pick a date and time (or only a year and month). The initial value is
 * parsed with the page's format, minutes are rounded to the chosen interval, and the pick is
 * returned as text in the same format.
 */
public class DateTimePickDialogUtil {

    /** Minute steps of the time picker. */
    public enum INTERVAL {
        INTERVAL_ONE(1),
        INTERVAL_FIVE(5),
        INTERVAL_TEN(10),
        INTERVAL_FIFTEEN(15),
        INTERVAL_TWENTY(20),
        INTERVAL_THIRTY(30);

        private final int value;

        INTERVAL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values fall back to one minute. */
        public static INTERVAL fromValue(int value) {
            for (INTERVAL interval : values()) {
                if (interval.value == value) {
                    return interval;
                }
            }
            return INTERVAL_ONE;
        }
    }

    public interface OnDateAndTimeChooseListener {
        void onChooseTime(String dateAndtimeString);

        void onCancel();
    }

    private static final String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String DEFAULT_MONTH_FORMAT = "yyyy-MM";

    private final Context context;
    private final String format;
    private final String value;
    private final INTERVAL interval;
    private final boolean onlyChooseMonth;
    private OnDateAndTimeChooseListener listener;

    public DateTimePickDialogUtil(Context context, String format, String value, INTERVAL interval, boolean onlyChooseMonth) {
        this.context = context;
        this.onlyChooseMonth = onlyChooseMonth;
        // An empty format picks yyyy-MM in month mode and yyyy-MM-dd HH:mm otherwise; a given
        // format is used as is in both modes.
        this.format = TextUtils.isEmpty(format) ? (onlyChooseMonth ? DEFAULT_MONTH_FORMAT : DEFAULT_DATE_TIME_FORMAT) : format;
        this.value = value;
        // A null interval means one-minute steps; every INTERVAL value is positive, so the
        // rounding below never divides by zero.
        this.interval = interval == null ? INTERVAL.INTERVAL_ONE : interval;
    }

    public void setOnDateAndTimeChooseListener(OnDateAndTimeChooseListener listener) {
        this.listener = listener;
    }

    public AlertDialog dateTimePicKDialog() {
        // The same formatter parses the initial value and formats the result, so the page gets its
        // own format back.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(value)) {
            try {
                Date date = dateFormat.parse(value);
                if (date != null) {
                    calendar.setTime(date);
                }
            } catch (ParseException e) {
                // an unreadable value starts the picker at the current time
            }
        }
        int step = interval.getValue();
        // Rounds down to the step: 10:47 with INTERVAL_FIFTEEN starts at 10:45, with INTERVAL_TEN
        // at 10:40.
        calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) / step) * step);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        // Calendar.MONTH and DatePicker both count months from 0, so the month passes through
        // unchanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        // Only the time picker is hidden in month mode; the day still shown in the date picker is
        // ignored on OK.
        timePicker.setVisibility(onlyChooseMonth ? View.GONE : View.VISIBLE);
        layout.addView(timePicker);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar picked = Calendar.getInstance();
                        // clear() drops the current time, so fields not set below, such as
                        // seconds, are 0; in month mode the hour and minute stay 0 too.
                        picked.clear();
                        picked.set(Calendar.YEAR, datePicker.getYear());
                        picked.set(Calendar.MONTH, datePicker.getMonth());
                        // Month mode always answers the first day, so picking the 17th of March
                        // gives the first of March, which yyyy-MM prints as the year and 03.
                        picked.set(Calendar.DAY_OF_MONTH, onlyChooseMonth ? 1 : datePicker.getDayOfMonth());
                        if (!onlyChooseMonth) {
                            int s = interval.getValue();
                            picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                            // The time picker offers every minute, so the pick is rounded down
                            // again: minute 52 with a step of 20 becomes 40.
                            picked.set(Calendar.MINUTE, (timePicker.getMinute() / s) * s);
                        }
                        if (listener != null) {
                            listener.onChooseTime(dateFormat.format(picked.getTime()));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The cancel button and a back press or outside touch (the cancel listener
                        // below) both end in onCancel.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        // The dialog is already showing when returned; the caller can keep it to dismiss it.
        dialog.show();
        return dialog;
    }
}
