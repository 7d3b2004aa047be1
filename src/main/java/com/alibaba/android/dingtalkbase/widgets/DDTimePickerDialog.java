/*
 * Shows the platform time picker dialog with an inflated custom title that holds the selected time
 * and an optional tip line. Each constructor lets the superclass build the picker, stores the
 * context, inflates the title and writes the starting time into it, then installs it as the dialog
 * title. Each onTimeChanged callback rewrites the time text, so the title follows the picker.
 * Either setCustomTitleTip overload reveals the tip after construction.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.android.dingtalkbase.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DDTimePickerDialog extends TimePickerDialog {

    private Context context;
    private View titleView;
    private TextView timeText;
    private TextView tipText;

    public DDTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
        // The context must be set before initCustomTitle, which inflates the title view with it.
        this.context = context;
        initCustomTitle(hourOfDay, minute);
        setCustomTitle(titleView);
    }

    public DDTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
        this.context = context;
        initCustomTitle(hourOfDay, minute);
        setCustomTitle(titleView);
    }

    private void initCustomTitle(int hourOfDay, int minute) {
        titleView = LayoutInflater.from(context).inflate(R.layout.layout_dd_time_picker_dialog_custom_title_view, null);
        timeText = titleView.findViewById(R.id.text_time);
        tipText = titleView.findViewById(R.id.text_tip);

        updateTimeText(hourOfDay, minute);
    }

    private void updateTimeText(int hourOfDay, int minute) {
        // Only the hour and minute are replaced, so the date and seconds stay at the current
        // moment; the format below prints neither.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        // The title always uses the 24-hour pattern, whatever is24HourView says. Hour 9, minute 5
        // gives "09:05"; hour 21 gives "21:05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        timeText.setText(simpleDateFormat.format(calendar.getTime()));
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        // Runs after the superclass update, so the title matches the time the dialog holds.
        updateTimeText(hourOfDay, minute);
    }

    /**
     * Only makes the tip visible; nothing in this class hides it again.
     */
    public void setCustomTitleTip(String tip) {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(tip);
    }

    public void setCustomTitleTip(int tipResId) {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(tipResId);
    }

    @Override
    protected void onStop() {
        // intentionally does not call super.onStop()
    }

}
