package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.alibaba.android.dingtalk.userbase.tools.FeatureSwitchManager;

/**
 * Feature switches of the calendar screens, read from the cloud feature switches through
 * {@link FeatureSwitchManager} (a switch the server never set is open), and the long-press
 * feedback of the day view.
 */
public final class CalendarFeatures {

    private CalendarFeatures() {
    }

    private static boolean open(String key) {
        return FeatureSwitchManager.getInstance().isFeatureOpen(key, true);
    }

    public static boolean isMailCalendarFeatureOn() {
        return open("f_calendar_mail_calendar_enable");
    }

    public static boolean isMorningBriefFeatureOn() {
        return open("f_calendar_morning_brief_enable");
    }

    public static boolean isRepeatUrlEnabled() {
        return open("f_calendar_repeat_url_enable");
    }

    /** A short vibration telling the user a long press picked up an event. */
    public static void notifyLongPress() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(30L, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(30L);
            }
        } catch (SecurityException noPermission) {
            // without the VIBRATE permission the press simply gives no feedback
        }
    }
}
