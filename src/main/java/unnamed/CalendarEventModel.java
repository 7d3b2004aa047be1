/*
 * Wraps a stored occurrence with a day window [day start, day start + 24 h), so the shown start
 * and end are clipped to that day while most AllDayEvent getters forward to the occurrence. The
 * delegate carries the two actions: changeTime sends the new times to the server through
 * CalendarDataProvider, and open starts the detail activity for this occurrence. equals and
 * hashCode compare the unique id and the clipped window, so the same occurrence on two days gives
 * two unequal models.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.android.calendar.activity.ScheduleDetailActivity;
import com.alibaba.android.calendar.data.object.InstanceShowObject;
import com.alibaba.wukong.Callback;

/**
 * One occurrence of a calendar event as the calendar tab shows it on a day: the stored occurrence
 * ({@link InstanceShowObject}) clipped to the day. A tap opens the schedule's detail page; the
 * owner of a single (not repeating) schedule may drag its start and end, which changes it on the
 * server.
 */
public class CalendarEventModel implements AllDayEvent {
    public final InstanceShowObject instance;
    /**
     * Always day start plus 86,400,000 ms; 24L keeps the product in long arithmetic.
     */
    private final long dayStartMillis;
    private final long dayEndMillis;
    private final DayEventDelegate delegate = new DayEventDelegate() {
        @Override
        public void changeTime(long startTimeMillis, long endTimeMillis) {
            // Rejects a non-editable event or an empty or reversed span, e.g. a drag to start
            // 10:00 and end 10:00 sends nothing.
            if (!canModifyStartOrEndTimeIndividually() || endTimeMillis <= startTimeMillis) {
                return;
            }
            ScheduleUpdateParams params = new ScheduleUpdateParams();
            params.calendarId = instance.getCalendarId();
            params.eventId = instance.getEventId();
            // The update carries only the ids, subject, all-day flag and the new times.
            CalendarCreateRequest event = new CalendarCreateRequest();
            event.subject = instance.getSubject();
            event.allDay = instance.isAllDayEvent();
            event.startTime = startTimeMillis;
            event.endTime = endTimeMillis;
            params.event = event;
            CalendarDataProvider.getInstance().updateSchedule(params, new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    // On success it re-syncs the user's calendars; on failure it shows the error
                    // and triggers a refresh.
                    CalendarDataProvider.getInstance().syncMyCalendars(null);
                }

                @Override
                public void onException(String code, String reason) {
                    ActivityUtils.showErrorMessage(code, reason);
                    CalendarRefresher.getInstance().refresh();
                }

                @Override
                public void onProgress(Void data, int progress) {
                }
            });
        }

        @Override
        public void open(Activity activity) {
            Intent intent = new Intent(activity, ScheduleDetailActivity.class);
            intent.putExtra(SchedulePresenterImpl.EXTRA_CALENDAR_ID, instance.getCalendarId());
            intent.putExtra(SchedulePresenterImpl.EXTRA_FOLDER_ID, instance.getFolderId());
            // Passes this occurrence's own start time, so the detail page opens on this
            // occurrence.
            intent.putExtra(SchedulePresenterImpl.EXTRA_BEGIN_TIME, instance.getInstanceStartTimeMillis());
            activity.startActivity(intent);
        }
    };

    public CalendarEventModel(InstanceShowObject instance, long dayStartMillis) {
        this.instance = instance;
        this.dayStartMillis = dayStartMillis;
        this.dayEndMillis = dayStartMillis + 24L * 3600L * 1000L;
    }

    @Override
    public boolean isRepeatEvent() {
        // Any non-empty RRULE counts as repeating.
        return !TextUtils.isEmpty(instance.getRRule());
    }

    @Override
    public String getSubject() {
        return instance.getSubject();
    }

    @Override
    public String getLocation() {
        return instance.getLocation();
    }

    @Override
    public boolean isAllDay() {
        return instance.isAllDayEvent();
    }

    @Override
    public boolean isCrossDay() {
        // End minus 1 ms treats the end as exclusive: 09:00 to next midnight compares 09:00 with
        // 23:59:59.999 and is not cross-day. The max makes an end at or before the start compare
        // the start with itself, giving false.
        return !DateFormatUtils.isSameDay(instance.getInstanceStartTimeMillis(), Math.max(instance.getInstanceStartTimeMillis(),
                instance.getInstanceEndTimeMillis() - 1L));
    }

    @Override
    public long getShowStartTimeMillis() {
        // Example: an occurrence from 22:00 on day 1 to 02:00 on day 2, in the model for day 2,
        // shows from 00:00 to 02:00.
        return Math.max(instance.getInstanceStartTimeMillis(), dayStartMillis);
    }

    @Override
    public long getShowEndTimeMillis() {
        return Math.min(instance.getInstanceEndTimeMillis(), dayEndMillis);
    }

    @Override
    public int getIndicatorColor() {
        return instance.getColor();
    }

    @Override
    public Drawable getBodyBgDrawable() {
        int color = instance.getColor();
        // Same hue as the indicator at alpha 0x33 of 0xFF, about 20% opacity.
        return new ColorDrawable(Color.argb(0x33, Color.red(color), Color.green(color), Color.blue(color)));
    }

    @Override
    public boolean canModifyStartOrEndTimeIndividually() {
        // Editing needs all three: not repeating, not all-day, and owned by the current user.
        return !isRepeatEvent() && !isAllDay() && instance.getOwnerId() == AccountManager.getInstance().getCurrentUid();
    }

    @Override
    public boolean shouldShowStrikeThrough() {
        // Strike-through is shown for status 1 only.
        return instance.getStatus() == 1;
    }

    @Override
    public boolean isShareCalendar() {
        return instance.isShare();
    }

    @Override
    public long getOwnerId() {
        return instance.getOwnerId();
    }

    @Override
    public String getFolderName() {
        return instance.getFolderName();
    }

    @Override
    public long getEventStartTime() {
        return instance.getInstanceStartTimeMillis();
    }

    @Override
    public DayEventDelegate getDayEventDelegate() {
        return delegate;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarEventModel)) {
            return false;
        }
        CalendarEventModel other = (CalendarEventModel) o;
        // Subject is compared too, so a renamed occurrence with the same id and window is unequal.
        return TextUtils.equals(instance.getUniqueId(), other.instance.getUniqueId())
                && getShowStartTimeMillis() == other.getShowStartTimeMillis()
                && getShowEndTimeMillis() == other.getShowEndTimeMillis()
                && TextUtils.equals(getSubject(), other.getSubject());
    }

    @Override
    public int hashCode() {
        // Uses only the unique id and the clipped start (truncated to int), both also required by
        // equals, so equal models share a hash.
        return (instance.getUniqueId() == null ? 0 : instance.getUniqueId().hashCode()) * 31 + (int) getShowStartTimeMillis();
    }
}
