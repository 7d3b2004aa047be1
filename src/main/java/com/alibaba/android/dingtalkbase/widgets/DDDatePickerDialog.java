/*
 * Shows the platform date picker dialog with an inflated custom title that holds the selected date
 * as text and an optional tip line. Each constructor lets the superclass build the picker, stores
 * the context, inflates the title and writes the starting date into it, then installs it as the
 * dialog title. From then on each onDateChanged callback formats the title again, so it follows
 * the picker. Callers may use either setCustomTitleTip overload after construction to show the
 * tip.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;

import java.util.Calendar;

public class DDDatePickerDialog extends DatePickerDialog {

    private Context context;
    private View titleView;
    private TextView dateText;
    private TextView tipText;

    public DDDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        // The context has to be stored before initCustomTitle runs, because it inflates the title
        // and formats the date with it.
        this.context = context;
        initCustomTitle(year, monthOfYear, dayOfMonth);
        setCustomTitle(titleView);
    }

    public DDDatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
        this.context = context;
        initCustomTitle(year, monthOfYear, dayOfMonth);
        setCustomTitle(titleView);
    }

    private void initCustomTitle(int year, int monthOfYear, int dayOfMonth) {
        titleView = LayoutInflater.from(context).inflate(R.layout.layout_dd_date_picker_dialog_custom_title_view, null);
        dateText = titleView.findViewById(R.id.text_date);
        tipText = titleView.findViewById(R.id.text_tip);

        updateDateText(year, monthOfYear, dayOfMonth);
    }

    private void updateDateText(int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // monthOfYear is zero-based, as Calendar expects. Only the date fields are set, so the
        // time of day stays at the current moment; the date-only format below does not show it.
        cal.set(year, monthOfYear, dayOfMonth);
        // Builds an abbreviated weekday, an abbreviated month, the day and the year from the
        // flags, in the device locale.
        String date = DateUtils.formatDateTime(context, cal.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
        dateText.setText(date);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        // Runs after the superclass has updated its own state, so the title shows the date the
        // dialog now holds.
        updateDateText(year, month, dayOfMonth);
    }

    /**
     * Only sets the tip visible; nothing in this class hides it again.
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
