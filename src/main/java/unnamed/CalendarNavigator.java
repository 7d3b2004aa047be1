package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.calendar.activity.CreateScheduleActivity;
import com.alibaba.android.calendar.activity.ShareScheduleActivity;
import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;

/** Opens the calendar's pages. */
public final class CalendarNavigator {

    private CalendarNavigator() {
    }

    /** The user's own calendar (the calendar tab in its page). */
    public static void openCalendar(Activity activity) {
        openDayView(activity, 0L, String.valueOf(AccountManager.getInstance().getCurrentUid()), 0L);
    }

    /** The schedule form, starting from the given schedule (or none). */
    public static void openCreateSchedule(Activity activity, ScheduleCreateModel preconfig) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CreateScheduleActivity.class);
        if (preconfig != null) {
            intent.putExtra(CreateSchedulePresenter.EXTRA_SCHEDULE, preconfig);
        }
        activity.startActivity(intent);
    }

    /** The calendar of a user (the page starts on today). */
    public static void openDayView(Activity activity, long calendarId, String uid, long date) {
        long userId = MessageUtil.parseLong(uid, 0L);
        if (activity == null || userId <= 0) {
            return;
        }
        Intent intent = new Intent(activity, ShareScheduleActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }
}
