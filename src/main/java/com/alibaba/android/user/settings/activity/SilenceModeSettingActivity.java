/*
 * Runs the silent-mode settings screen, whose state lives in the SilenceModeSetting singleton.
 * Taps on the switch and the time pickers only write to that singleton. The views are redrawn by
 * refreshSilenceModeViews, which runs once in onCreate and again whenever CloudSettingMemCache
 * reports a change to the "user_settings" silence_mode or silence_mode_time_range keys. The time
 * range holds two millisecond offsets from midnight that are shown as HH:mm. The listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.alibaba.android.user.settings.activity;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.android.dingtalkbase.settings.SilenceModeSetting;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.views.UserSwitchView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 手机静音模式设置
 */
public class SilenceModeSettingActivity extends UserBaseActivity {
    /**
     * These views are assigned in initView, and refreshSilenceModeViews dereferences them, so
     * initView must run before the first refresh.
     */
    private UserSwitchView silenceModeSwitch;
    private View startTimeLayout;
    private TextView startTimeText;
    private View endTimeLayout;
    private TextView endTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silence_mode_setting);
        mActionBar.setTitle(getString(R.string.silence_mode));

        registerCacheListener();
        initView();
        refreshSilenceModeViews();
        bindClickListeners();
    }

    @Override
    protected void onDestroy(){
        CloudSettingMemCache.getInstance().removeCacheChangedWeakListener(cacheChangedListener);
        super.onDestroy();
    }

    private void initView() {
        silenceModeSwitch = findViewById(R.id.sv_silence_mode);
        startTimeLayout = findViewById(R.id.rl_silence_mode_time_start);
        startTimeText = findViewById(R.id.tv_silence_mode_time_start_time);
        endTimeLayout = findViewById(R.id.rl_silence_mode_time_end);
        endTimeText = findViewById(R.id.tv_silence_mode_time_end_time);
        TypefaceManager.setTextViewDefaultFont((TextView) findViewById(R.id.tv_silence_mode_tip));
        silenceModeSwitch.setContentDescription(getString(R.string.silence_mode));
    }

    private void registerCacheListener() {
        // The listener is a final field, so the same instance is passed here and to the removal in
        // onDestroy.
        CloudSettingMemCache.getInstance().addCacheChangedWeakListener(cacheChangedListener);
    }

    private void bindClickListeners() {
        silenceModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored mode and then saves the existing time range again unchanged.
                // The switch's displayed state is also set by refreshSilenceModeViews when the
                // cache reports the change.
                boolean oldIsOpen = SilenceModeSetting.getInstance().getSilenceMode();
                long[] oldTimeRange = SilenceModeSetting.getInstance().getSilenceModeTimeRange();
                SilenceModeSetting.getInstance().setSilenceMode(!oldIsOpen);
                SilenceModeSetting.getInstance().setSilenceModeTimeRange(oldTimeRange[0], oldTimeRange[1]);
            }
        });
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored range so the picker opens at the current start. Only index 0 of
                // the captured array is replaced, so the end time is kept.
                final long timeRange[] = SilenceModeSetting.getInstance().getSilenceModeTimeRange();
                TimePickerDialog startTimePicker = new TimePickerDialog(SilenceModeSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Converts the chosen time to milliseconds since midnight; for 22:30 this
                        // gives 1000 * (79200 + 1800) = 81,000,000.
                        long timeInLong = 1000l * (hourOfDay * 3600 + minute * 60);
                        timeRange[0] = timeInLong;
                        SilenceModeSetting.getInstance().setSilenceModeTimeRange(timeRange[0], timeRange[1]);
                    }
                }, (int) (timeRange[0] / 3600000), (int) (timeRange[0] % 3600000 / 60000), true);
                // Dismissing the dialog by tapping outside it does not call onTimeSet, so nothing
                // is saved.
                startTimePicker.setCanceledOnTouchOutside(true);
                startTimePicker.show();
            }
        });

        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start picker but replaces only index 1, keeping the stored start
                // time.
                final long timeRange[] = SilenceModeSetting.getInstance().getSilenceModeTimeRange();
                TimePickerDialog endTimePicker = new TimePickerDialog(SilenceModeSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        long timeInLong = 1000l * (hourOfDay * 3600 + minute * 60);
                        timeRange[1] = timeInLong;
                        SilenceModeSetting.getInstance().setSilenceModeTimeRange(timeRange[0], timeRange[1]);
                    }
                }, (int) (timeRange[1] / 3600000), (int) (timeRange[1] % 3600000 / 60000), true);
                endTimePicker.setCanceledOnTouchOutside(true);
                endTimePicker.show();
            }
        });
    }

    private final CloudSettingMemCache.CacheChangedListener cacheChangedListener = new CloudSettingMemCache.CacheChangedListener() {
        // Status changes are ignored; only value changes trigger a redraw.
        @Override
        public void onStatusChange(String group, String key, int status, int subCode) {

        }

        @Override
        public void onValueChange(String group, String key, String value, String result, int code) {
            // Filters on group and key so that unrelated cloud settings do not redraw this screen.
            if ("user_settings".equals(group)) {
                if ("silence_mode".equals(key) || "silence_mode_time_range".equals(key)) {
                    refreshSilenceModeViews();
                }
            }
        }
    };

    @SuppressLint("SimpleDateFormat")
    private void refreshSilenceModeViews() {
        boolean isOpen = SilenceModeSetting.getInstance().getSilenceMode();
        if (isOpen) {
            long[] timeRange = SilenceModeSetting.getInstance().getSilenceModeTimeRange();
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
            // Formatting in UTC turns the midnight offset straight into a wall-clock time, so
            // 81,000,000 shows as 22:30 whatever the device time zone.
            timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            silenceModeSwitch.setChecked(true, false);
            startTimeLayout.setVisibility(View.VISIBLE);
            startTimeText.setText(timeFormatter.format(new Date(timeRange[0])));
            endTimeLayout.setVisibility(View.VISIBLE);
            // An end time that is not after the start is shown with the next-day prefix. For
            // example, 22:00 to 07:00 gets the prefix, and so does a range whose start and end are
            // equal.
            if (timeRange[0] < timeRange[1]) {
                // 开始时间 小于 结束时间
                endTimeText.setText(timeFormatter.format(new Date(timeRange[1])));
            } else {
                // 开始时间 不小于 结束时间
                endTimeText.setText(getString(R.string.silence_mode_end_time_next_day)
                        + timeFormatter.format(new Date(timeRange[1])));
            }
        } else {
            // When silent mode is off, the time rows are hidden and only the switch remains.
            silenceModeSwitch.setChecked(false, false);
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
        }
    }
}
