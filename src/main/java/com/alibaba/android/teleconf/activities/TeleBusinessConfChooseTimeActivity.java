/*
 * Lets the user choose whether a teleconference starts now (startType 0) or at a chosen date and
 * time (startType 1). onCreate reads the first type and time from the launching intent, routes the
 * row and date/time text clicks to onClick, and builds an OK button that onCreateOptionsMenu
 * installs as the action view of its menu item. The date and time pickers change the shared
 * startCalendar only when the result is not in the past, and updateViews redraws after each
 * change. OK sends the type and time as a local broadcast, under the same extra keys read at
 * start, then finishes the activity.
 */
package com.alibaba.android.teleconf.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.pnf.dex2jar6;

import java.util.Calendar;
import java.util.Locale;

import unnamed.AppLogger2;
import unnamed.DateFormatter;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.TeleconfResources;

public class TeleBusinessConfChooseTimeActivity extends DingtalkBaseActivity implements View.OnClickListener {
    /**
     * Tag passed to the logger when the OK button reports the chosen values.
     */
    static final String TAG = TeleBusinessConfChooseTimeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(TeleconfResources.layout.activity_teleconf_business_conference_choose_time_v3);
        Intent i = getIntent();
        // With no intent the type stays 0 and startCalendar keeps the current time from its field
        // initializer; with an intent lacking the time extra, the current time is used too.
        if (i != null) {
            startType = i.getIntExtra("conf_choose_start_type", 0);
            startCalendar.setTimeInMillis(i.getLongExtra("conf_choose_start_time", System.currentTimeMillis()));
        }
        this.startNowLayout = findViewById(TeleconfResources.id.rl_start_now);
        this.startSpecifiedTimeLayout = findViewById(TeleconfResources.id.rl_start_at_specified_time);
        this.specifiedTimeLayout = findViewById(TeleconfResources.id.rl_specified_time);
        this.startNowIcon = (ImageView) findViewById(TeleconfResources.id.iv_start_now);
        this.startLaterIcon = (ImageView) findViewById(TeleconfResources.id.iv_start_later);
        this.startTimeText = (TextView) findViewById(TeleconfResources.id.tv_start_time);
        this.startDateText = (TextView) findViewById(TeleconfResources.id.tv_start_date);
        this.startNowLayout.setOnClickListener(this);
        this.startSpecifiedTimeLayout.setOnClickListener(this);
        this.startTimeText.setOnClickListener(this);
        this.startDateText.setOnClickListener(this);
        // The button bar is inflated without a parent and kept in actionBarView until
        // onCreateOptionsMenu attaches it, so it must be built here first.
        View cv = LayoutInflater.from(this).inflate(TeleconfResources.layout.actbar_button, null);
        this.okButton = (Button) cv.findViewById(TeleconfResources.id.btn_ok);
        this.okButton.setText(TeleconfResources.string.sure);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                AppLogger2.log("tele_conf", TeleBusinessConfChooseTimeActivity.TAG, "type:" + TeleBusinessConfChooseTimeActivity.this.startType + " date: " + TeleBusinessConfChooseTimeActivity.this.startCalendar.getTimeInMillis());
                // Publish the chosen start type and time locally before closing
                Intent i = new Intent("com.workapp.teleconf.start.time");
                // These keys match the ones read in onCreate, so a receiver can pass the
                // broadcast's extras back in to reopen the screen in the same state.
                i.putExtra("conf_choose_start_type", TeleBusinessConfChooseTimeActivity.this.startType);
                i.putExtra("conf_choose_start_time", TeleBusinessConfChooseTimeActivity.this.startCalendar.getTimeInMillis());
                LocalBroadcastHelper.getInstance(TeleBusinessConfChooseTimeActivity.this).sendBroadcast(i);
                TeleBusinessConfChooseTimeActivity.this.finish();
            }
        });
        this.actionBarView = cv;
        // Draws the initial state from the intent values before the user touches anything.
        updateViews();
    }

    /**
     * A startType other than 0 or 1 leaves the views
     * untouched.
     */
    final void updateViews() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Start now: hide the date/time panel and show only the "now" mark.
        if (this.startType == 0) {
            this.startNowIcon.setVisibility(View.VISIBLE);
            this.startLaterIcon.setVisibility(View.GONE);
            this.specifiedTimeLayout.setVisibility(View.GONE);
        } else if (1 == this.startType) {
            this.startNowIcon.setVisibility(View.GONE);
            this.startLaterIcon.setVisibility(View.VISIBLE);
            this.specifiedTimeLayout.setVisibility(View.VISIBLE);
            this.startDateText.setText(DateFormatter.formatDate(this.startCalendar.getTimeInMillis()));
            this.startTimeText.setText(DateFormatter.formatTime(this.startCalendar.getTimeInMillis()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Group 0, item id 1, order 0; the title matches the OK button's text.
        MenuItem confirm = menu.add(0, 1, 0, TeleconfResources.string.sure);
        confirm.setActionView(this.actionBarView);
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, keeping the OK button in the action bar.
        confirm.setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        int id = v.getId();
        if (TeleconfResources.id.rl_start_now == id) {
            // Picking "now" resets the calendar to the current time, so switching to a specified
            // time afterwards begins from this moment.
            this.startType = 0;
            this.startCalendar.setTimeInMillis(System.currentTimeMillis());
            updateViews();
        } else if (TeleconfResources.id.rl_start_at_specified_time == id) {
            // Switching to a specified time keeps whatever time the calendar already holds.
            this.startType = 1;
            updateViews();
        } else if (TeleconfResources.id.tv_start_date == id) {
            // The picker opens at startCalendar's year, month (0-based, like Calendar.MONTH) and
            // day of month.
            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    // The new date is tried on a copy first: with startCalendar at tomorrow 09:00,
                    // picking yesterday gives yesterday 09:00, which is before now, so a toast is
                    // shown and startCalendar stays unchanged.
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTimeInMillis(TeleBusinessConfChooseTimeActivity.this.startCalendar.getTimeInMillis());
                    calendar.set(1, year);
                    calendar.set(2, month);
                    calendar.set(5, day);
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        DisplayUtils.showToast(TeleBusinessConfChooseTimeActivity.this.getString(TeleconfResources.string.conf_notification_invalid_date));
                    } else {
                        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; hour and
                        // minute are kept.
                        TeleBusinessConfChooseTimeActivity.this.startCalendar.set(1, year);
                        TeleBusinessConfChooseTimeActivity.this.startCalendar.set(2, month);
                        TeleBusinessConfChooseTimeActivity.this.startCalendar.set(5, day);
                    }
                    // Runs whether the date was accepted or not, so the texts always show the
                    // value actually held.
                    TeleBusinessConfChooseTimeActivity.this.updateViews();
                }
            }, this.startCalendar.get(1), this.startCalendar.get(2), this.startCalendar.get(5));
            dialog.setCanceledOnTouchOutside(true);
            DisplayUtils.prepareDialog(dialog);
            dialog.show();
            // Runs as soon as the dialog is shown, before the user picks, so it only redraws the
            // current state.
            updateViews();
        } else if (TeleconfResources.id.tv_start_time == id) {
            // The final true selects 24-hour mode, so the hour it delivers fits
            // Calendar.HOUR_OF_DAY (11) without any AM/PM step.
            TimePickerDialog dialog2 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public final void onTimeSet(TimePicker view, int hour, int minute) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTimeInMillis(TeleBusinessConfChooseTimeActivity.this.startCalendar.getTimeInMillis());
                    // Only hour and minute change on the copy; the date, seconds and milliseconds
                    // carry over. At 14:30 today, picking 14:00 is rejected and picking 15:00 is
                    // accepted.
                    calendar.set(11, hour);
                    calendar.set(12, minute);
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                        DisplayUtils.showToast(TeleBusinessConfChooseTimeActivity.this.getString(TeleconfResources.string.conf_notification_invalid_date));
                    } else {
                        TeleBusinessConfChooseTimeActivity.this.startCalendar.set(11, hour);
                        TeleBusinessConfChooseTimeActivity.this.startCalendar.set(12, minute);
                    }
                    TeleBusinessConfChooseTimeActivity.this.updateViews();
                }
            }, this.startCalendar.get(11), this.startCalendar.get(12), true);
            dialog2.setCanceledOnTouchOutside(true);
            DisplayUtils.prepareDialog(dialog2);
            dialog2.show();
            updateViews();
        }
    }

    private View startNowLayout;
    private View startSpecifiedTimeLayout;
    private View specifiedTimeLayout;
    private ImageView startNowIcon;
    private ImageView startLaterIcon;
    private View actionBarView;
    private Button okButton;
    private TextView startTimeText;
    private TextView startDateText;

    /**
     * Holds 0 for "start now" or 1 for "start later"; onClick sets it, and updateViews and the OK
     * handler read it.
     */
    int startType;
    /**
     * Shared by both pickers, updateViews and the OK handler; it starts at the moment of
     * construction, in the default locale.
     */
    Calendar startCalendar = Calendar.getInstance(Locale.getDefault());
}
