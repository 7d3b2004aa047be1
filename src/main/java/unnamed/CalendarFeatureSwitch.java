package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.tools.FeatureSwitchManager;

/**
 * Whether the calendar shows the attendance and the HRM (personnel) schedules. Each is on when its
 * cloud feature switch is open and the user did not turn it off in the calendar settings ("0" in
 * module "calendar_function"). The refresh methods re-read both sources; the getters return the
 * last refreshed state.
 */
public final class CalendarFeatureSwitch {

    private static volatile boolean attendanceOn;
    private static volatile boolean hrmOn;

    private CalendarFeatureSwitch() {
    }

    public static boolean refreshAttendanceSwitch() {
        attendanceOn = read("f_calendar_attendance_enable", "c_setting_attendance");
        return attendanceOn;
    }

    public static boolean refreshHrmSwitch() {
        hrmOn = read("f_calendar_hrm_enable", "c_setting_hrm");
        return hrmOn;
    }

    public static boolean isAttendanceOn() {
        return attendanceOn;
    }

    public static boolean isHrmOn() {
        return hrmOn;
    }

    private static boolean read(String featureKey, String settingKey) {
        if (!FeatureSwitchManager.getInstance().isFeatureOpen(featureKey, true)) {
            return false;
        }
        String value = SettingManager.getInstance().getValue("calendar_function", settingKey);
        return !TextUtils.equals(value, "0");
    }
}
