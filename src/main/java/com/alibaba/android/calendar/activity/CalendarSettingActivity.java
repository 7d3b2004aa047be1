/*
 * Shows the calendar settings screen. Toggle states are loaded from cloud settings in the
 * "calendar_function" group and from the mail calendar module, and are written back when the user
 * leaves. onCreate hides the mail calendar, attendance, journal and HRM rows, together with their
 * notice rows and separators, and shows the push title and morning brief row only when that
 * feature is on. onResume reloads the mail calendar toggle each time the screen returns. Both back
 * and home call saveSettings, which stores the HRM, HRM notice and, when enabled, morning brief
 * values as "1" or "0", and switches the mail calendar notice on or off.
 */
package com.alibaba.android.calendar.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.settings.CloudSetting;

import unnamed.ActivityUtils;
import unnamed.CalendarFeatureSwitch;
import unnamed.CalendarFeatures;
import unnamed.CalendarLogger2;
import unnamed.CloudSettingHelper;
import unnamed.EventTracker;
import unnamed.R;

/**
 * Calendar settings screen.
 */
public class CalendarSettingActivity extends DingtalkBaseActivity {

    /**
     * Inflated action-bar layout with a help text button; onCreateOptionsMenu attaches it as a
     * menu item's action view.
     */
    private View actionBarView;

    private View alimeiItem;

    private View alimeiShareItem;

    private View alimeiNoticeItem;

    private View systemEventNoticeItem;

    private View attendanceItem;

    private View attendanceNoticeItem;

    private View journalItem;

    private View journalNoticeItem;

    private View hrmItem;

    private View hrmNoticeItem;

    private View morningBriefItem;

    /**
     * Separator lines above their rows; onCreate hides each one along with the row it belongs to.
     */
    private View lineAboveAlimeiShare;

    private View lineAboveAlimeiNotice;

    private View lineAboveSystemEventNotice;

    private View lineAboveAttendanceNotice;

    private View lineAboveJournalNotice;

    private View lineAboveHrmNotice;

    /**
     * Section title that shares its visibility rule with the morning brief row.
     */
    private View pushSettingTitle;

    /**
     * Each toggle is the shared uidic_forms_item_toggle child, looked up inside its own row's
     * view.
     */
    private ToggleButton alimeiToggle;

    private ToggleButton alimeiShareToggle;

    private ToggleButton alimeiNoticeToggle;

    private ToggleButton systemEventToggle;

    private ToggleButton systemEventNoticeToggle;

    private ToggleButton hrmToggle;

    private ToggleButton hrmNoticeToggle;

    private ToggleButton morningBriefToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity_ding_calendar_setting);

        actionBarView = LayoutInflater.from(this).inflate(R.layout.actbar_textview, null);
        TextView textView = (TextView) actionBarView.findViewById(R.id.tv_ok);
        textView.setText(R.string.dt_calendar_setting_help);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page through the app's internal URL navigation.
                MainModuleInterface.getInstance().navigateFromUrlInternally(
                        CalendarSettingActivity.this, Uri.parse("https://reservation.example/assistant?from=calendar_settings"), null);
            }
        });
        final boolean showCalendarHelp = ActivityUtils.isHelpEntryEnabled() || ActivityUtils.isHelpEntryAllowed();
        textView.setVisibility(showCalendarHelp ? View.VISIBLE : View.GONE);
        textView.setVisibility(View.GONE);

        alimeiItem = findViewById(R.id.setting_alimei);
        alimeiShareItem = findViewById(R.id.setting_alimei_share);
        alimeiNoticeItem = findViewById(R.id.setting_alimei_notice);
        systemEventNoticeItem = findViewById(R.id.setting_system_event_notice);
        attendanceItem = findViewById(R.id.setting_attendance);
        attendanceNoticeItem = findViewById(R.id.setting_attendance_notice);
        journalItem = findViewById(R.id.setting_journal);
        journalNoticeItem = findViewById(R.id.setting_journal_notice);
        hrmItem = findViewById(R.id.setting_hrm);
        hrmNoticeItem = findViewById(R.id.setting_hrm_notice);
        morningBriefItem = findViewById(R.id.setting_morning_brief);
        lineAboveAlimeiShare = findViewById(R.id.line_above_setting_alimei_share);

        lineAboveAlimeiNotice = findViewById(R.id.line_above_setting_alimei_notice);
        lineAboveSystemEventNotice = findViewById(R.id.line_above_setting_system_event_notice);
        lineAboveAttendanceNotice = findViewById(R.id.line_above_setting_attendance_notice);
        lineAboveJournalNotice = findViewById(R.id.line_above_setting_journal_notice);
        lineAboveHrmNotice = findViewById(R.id.line_above_setting_hrm_notice);
        pushSettingTitle = findViewById(R.id.tv_push_setting_title);

        alimeiToggle = (ToggleButton) alimeiItem.findViewById(R.id.uidic_forms_item_toggle);
        alimeiShareToggle = (ToggleButton) alimeiShareItem.findViewById(R.id.uidic_forms_item_toggle);
        alimeiNoticeToggle = (ToggleButton) alimeiNoticeItem.findViewById(R.id.uidic_forms_item_toggle);
        // The system event row has no field of its own, so its toggle is looked up in place.
        systemEventToggle = (ToggleButton) findViewById(R.id.setting_system_event).findViewById(R.id.uidic_forms_item_toggle);
        systemEventNoticeToggle = (ToggleButton) systemEventNoticeItem.findViewById(R.id.uidic_forms_item_toggle);
        hrmToggle = (ToggleButton) hrmItem.findViewById(R.id.uidic_forms_item_toggle);
        hrmNoticeToggle = (ToggleButton) hrmNoticeItem.findViewById(R.id.uidic_forms_item_toggle);
        morningBriefToggle = (ToggleButton) morningBriefItem.findViewById(R.id.uidic_forms_item_toggle);

        attendanceItem.setVisibility(View.GONE);
        attendanceNoticeItem.setVisibility(View.GONE);
        journalItem.setVisibility(View.GONE);
        journalNoticeItem.setVisibility(View.GONE);

        alimeiShareItem.setVisibility(View.GONE);
        alimeiNoticeItem.setVisibility(View.GONE);
        systemEventNoticeItem.setVisibility(View.GONE);
        lineAboveAlimeiShare.setVisibility(View.GONE);
        lineAboveAlimeiNotice.setVisibility(View.GONE);
        lineAboveSystemEventNotice.setVisibility(View.GONE);
        lineAboveAttendanceNotice.setVisibility(View.GONE);
        lineAboveJournalNotice.setVisibility(View.GONE);
        lineAboveHrmNotice.setVisibility(View.GONE);

        boolean mailCalendarFeatureOn = CalendarFeatures.isMailCalendarFeatureOn();
        CalendarLogger2.log("[CalendarActivity]mailCalendarFeatureOn:", String.valueOf(mailCalendarFeatureOn));
        alimeiItem.setVisibility(View.GONE);

        // Each switch is refreshed before the matching cloud values are read below.
        CalendarFeatureSwitch.refreshAttendanceSwitch();
        String attendanceNoticeSetting = CloudSettingHelper.getInstance().getValue("calendar_function", "c_setting_attendance_notice");

        String journalNoticeSetting = CloudSettingHelper.getInstance().getValue("calendar_function", "c_setting_journal_notice");

        CalendarFeatureSwitch.refreshHrmSwitch();
        String hrmNoticeSetting = CloudSettingHelper.getInstance().getValue("calendar_function", "c_setting_hrm_notice");
        // Read like CalendarFeatureSwitch does: HRM is on unless stored as "0".
        hrmToggle.setChecked(!TextUtils.equals(CloudSettingHelper.getInstance().getValue("calendar_function", "c_setting_hrm"), "0"));
        // The notice toggles are on only when the value is exactly "1". With nothing stored, HRM
        // shows on while HRM notice shows off.
        hrmNoticeToggle.setChecked(TextUtils.equals(hrmNoticeSetting, "1"));
        alimeiNoticeToggle.setChecked(TextUtils.equals(CloudSettingHelper.getInstance().getValue("calendar_function", "c_setting_alimei_notice"), "1"));

        String morningBriefSetting = CloudSettingHelper.getInstance().getValue("calendar_function", "ding_morning_brief");
        // Defaults to on: a missing or empty value keeps it true, and only a stored "0" turns it
        // off.
        boolean morningBriefOn = true;
        if (!TextUtils.isEmpty(morningBriefSetting) && TextUtils.equals(morningBriefSetting, "0")) {
            morningBriefOn = false;
        }

        //HRM
        hrmItem.setVisibility(View.GONE);
        hrmNoticeItem.setVisibility(View.GONE);
        lineAboveHrmNotice.setVisibility(View.GONE);

        //morning brief
        pushSettingTitle.setVisibility(CalendarFeatures.isMorningBriefFeatureOn() ? View.VISIBLE : View.GONE);
        morningBriefItem.setVisibility(CalendarFeatures.isMorningBriefFeatureOn() ? View.VISIBLE : View.GONE);
        morningBriefToggle.setChecked(morningBriefOn);

        // Records a page view for this screen.
        EventTracker.trackPage("ding_calendar_settings");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is read again on every resume, so changes made in the mail module while this
        // screen was hidden show up here.
        alimeiToggle.setEnabled(true);
        boolean on = MailCalendarInterface.getInstance().isMailCalendarEnabled();
        alimeiToggle.setChecked(on);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem okMenuItem = menu.add(0, 1, 0, getString(R.string.sure));
        okMenuItem.setActionView(actionBarView);
        okMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Settings are saved before super, so they are written before the activity closes.
        saveSettings();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home saves and then falls through to super without consuming the event.
            saveSettings();
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveSettings() {
        boolean hrmOn = hrmToggle.isChecked();
        // Written as "1" or "0", which is the format onCreate reads back.
        CloudSettingHelper.getInstance().setValue("calendar_function", "c_setting_hrm", hrmOn ? "1" : "0", CloudSetting.EffectScopeType.ALL);

        boolean hrmNoticeOn = hrmNoticeToggle.isChecked();
        CloudSettingHelper.getInstance().setValue("calendar_function", "c_setting_hrm_notice", hrmNoticeOn ? "1" : "0", CloudSetting.EffectScopeType.ALL);

        // When the feature is off, the row is hidden and the stored value is left unchanged.
        if (CalendarFeatures.isMorningBriefFeatureOn()) {
            boolean morningBriefOn = morningBriefToggle.isChecked();
            CloudSettingHelper.getInstance().setValue("calendar_function", "ding_morning_brief", morningBriefOn ? "1" : "0", CloudSetting.EffectScopeType.ALL);
        }

        // Unlike the others, this toggle is applied through the mail calendar module rather than
        // written here, although onCreate read its state from the c_setting_alimei_notice key.
        if (alimeiNoticeToggle.isChecked()) {
            MailCalendarInterface.getInstance().enableCalendarNotice();
        } else {
            MailCalendarInterface.getInstance().disableCalendarNotice();
        }
    }
}
