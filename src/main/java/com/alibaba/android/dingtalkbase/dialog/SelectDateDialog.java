/*
 * Date (and optional time) picker dialog whose public flags are read only in onCreate, so they
 * must be set before the dialog is first shown. onCreate seeds a DatePicker and an optional
 * 24-hour TimePicker from mTime, adds an all-day checkbox when asked, then a button row. OK turns
 * the picker state into milliseconds through pickedTime and passes it to both listener kinds.
 * Clear, cancel (back key or touch outside) and the default negative button each fan out to every
 * matching hook of both listeners.
 */
package com.alibaba.android.dingtalkbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Dialog to pick a date (and, when showTime, a time whose minutes snap to the interval). OK gives
 * the picked time in milliseconds to the listeners; "clear" (when showClear) reports that the
 * time was cleared; cancel reports a cancel. Built in code, so no layout resource is needed.
 */
public class SelectDateDialog extends Dialog {

    /** Minute step of the time picker. */
    public enum INTERVAL {
        INTERVAL_ONE(1),
        INTERVAL_FIVE(5),
        INTERVAL_FIFTEEN(15),
        INTERVAL_THIRTY(30);

        /**
         * Divisor used to snap minutes down to a multiple of this step; every value is positive.
         */
        public final int minutes;

        INTERVAL(int minutes) {
            this.minutes = minutes;
        }
    }

    /** Older listener: date picked, cleared, or the dialog cancelled. */
    public interface OnDateSelectListener {
        void onDateSelected(long timeMillis);

        default void onCancel() {
        }

        default void onClear() {
        }

        default void onCleared() {
        }

        default void onClearTime() {
        }

        default void onDateSelectCanceled() {
        }
    }

    /** Listener: date picked, or the dialog cancelled / the time cleared. */
    public interface OnDateSelectedListener {
        void onDateSelected(long timeMillis);

        default void onDialogCancel() {
        }

        default void onCancel() {
        }

        default void onClear() {
        }
    }

    public OnDateSelectListener listener;
    public OnDateSelectedListener onDateSelectedListener;
    public boolean showTime = true;
    public boolean showClear;
    public boolean showAllDayOption;
    public boolean isDeadline;
    public boolean resetEnabled;
    public boolean timeEnabled = true;

    private final INTERVAL mInterval;
    private long mTime = System.currentTimeMillis();
    private boolean mAllDay;
    private String mNegativeText;
    private View.OnClickListener mNegativeListener;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    public SelectDateDialog(Context context) {
        this(context, INTERVAL.INTERVAL_ONE);
    }

    public SelectDateDialog(Context context, INTERVAL interval) {
        super(context);
        // A null interval falls back to one-minute steps, so the minute arithmetic always has a
        // positive divisor.
        mInterval = interval == null ? INTERVAL.INTERVAL_ONE : interval;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setTime(long timeMillis) {
        // Zero or negative input, for example 0 for "no time yet", falls back to the current time.
        mTime = timeMillis > 0 ? timeMillis : System.currentTimeMillis();
    }

    public void setSelectedTimeMillis(long timeMillis) {
        setTime(timeMillis);
    }

    public void clearTime() {
        // Resets to now rather than to zero, so the pickers still open on a valid date.
        mTime = System.currentTimeMillis();
    }

    public void setShowSelectFixedTime(boolean show) {
        showAllDayOption = show;
    }

    public void setShowSelectConcreteTime(boolean show) {
        showTime = show;
    }

    public void setOnDateSelectListener(OnDateSelectListener l) {
        listener = l;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener l) {
        onDateSelectedListener = l;
    }

    /**
     * Replaces the cancel button by a button with this text and action.
     */
    public void setNegativeButton(String text, View.OnClickListener l) {
        mNegativeText = text;
        mNegativeListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mTime);
        mDatePicker = new DatePicker(context);
        mDatePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        root.addView(mDatePicker);
        final CheckBox allDay = new CheckBox(context);
        // The checkbox always exists so the OK handler can read it; when it is not added it stays
        // unchecked and never counts.
        if (showAllDayOption) {
            allDay.setText("\u5168\u5929");
            root.addView(allDay);
        }
        // Without the time picker mTimePicker stays null, and pickedTime then drops the time of
        // day.
        if (showTime && timeEnabled) {
            mTimePicker = new TimePicker(context);
            mTimePicker.setIs24HourView(true);
            mTimePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
            // Integer division floors to the step, e.g. 14:37 with INTERVAL_FIFTEEN gives 37 / 15
            // = 2, times 15 = 30, so 14:30.
            mTimePicker.setMinute(c.get(Calendar.MINUTE) / mInterval.minutes * mInterval.minutes);
            root.addView(mTimePicker);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Clear dismisses and calls the clear hooks but leaves mTime as it was.
        if (showClear || resetEnabled) {
            buttons.addView(button("\u6e05\u9664", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onClear();
                        listener.onCleared();
                        listener.onClearTime();
                    }
                    if (onDateSelectedListener != null) {
                        onDateSelectedListener.onClear();
                    }
                }
            }));
        }
        String negative = mNegativeText != null ? mNegativeText : context.getString(android.R.string.cancel);
        buttons.addView(button(negative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A custom negative action replaces the cancel notification, so neither listener
                // hears about this close.
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                    return;
                }
                notifyCancel();
            }
        }));
        buttons.addView(button(context.getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking all-day only counts when the option was shown.
                mAllDay = showAllDayOption && allDay.isChecked();
                long picked = pickedTime();
                dismiss();
                if (listener != null) {
                    listener.onDateSelected(picked);
                }
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(picked);
                }
            }
        }));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Back key and touch outside go through here; plain dismiss() from the buttons does not
        // fire this listener, so each close path notifies once.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                notifyCancel();
            }
        });
    }

    /**
     * Calls both cancel hooks of each listener, the older listener first.
     */
    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
            listener.onDateSelectCanceled();
        }
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDialogCancel();
            onDateSelectedListener.onCancel();
        }
    }

    /**
     * The picked date; with a time picker its time of day, otherwise the start of the day (or its
     * last second for a deadline).
     */
    private long pickedTime() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, so seconds and milliseconds start at 0 and the day starts at
        // midnight.
        c.clear();
        c.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        // All-day wins over a shown time picker; the deadline rule only applies when no time of
        // day is used.
        if (mTimePicker != null && !mAllDay) {
            c.set(Calendar.HOUR_OF_DAY, mTimePicker.getHour());
            // Snapped again because the user can scroll to any minute, e.g. 7 with INTERVAL_FIVE
            // becomes 5.
            c.set(Calendar.MINUTE, mTimePicker.getMinute() / mInterval.minutes * mInterval.minutes);
        } else if (isDeadline) {
            // Deadline with no time: the last second of the day, 23:59:59.000.
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
        }
        mTime = c.getTimeInMillis();
        return mTime;
    }

    private Button button(String text, View.OnClickListener l) {
        Button b = new Button(getContext());
        b.setText(text);
        // Keeps the button text exactly as given instead of upper-casing it.
        b.setAllCaps(false);
        b.setOnClickListener(l);
        return b;
    }
}
