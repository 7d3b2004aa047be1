/*
 * Converts a schedule model into the calendar server's create request, and converts between
 * numeric repeat values and RRULE-style repeat strings in both directions.
 */
package unnamed;

import com.alibaba.android.calendar.base.interfaces.CalendarConst;
import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;

import java.util.ArrayList;

/** Turns a schedule as other parts and the form give it into the event the calendar server takes. */
public final class ScheduleModelConverter {

    private ScheduleModelConverter() {
    }

    public static CalendarCreateRequest convert(ScheduleCreateModel schedule) {
        if (schedule == null) {
            return null;
        }
        // Absent values get defaults: a null all-day flag means false and a null repeat means
        // value 0.
        CalendarCreateRequest event = new CalendarCreateRequest();
        event.subject = schedule.getScheduleContent();
        event.allDay = schedule.getAllDay() != null && schedule.getAllDay();
        event.startTime = schedule.getStart();
        event.endTime = schedule.getEnd();
        event.rrule = rrule(schedule.getRepeat() == null ? 0 : schedule.getRepeat());
        event.comment = schedule.getComment();
        Integer minutes = schedule.getRemindMinutes();
        // An alarm is added only when remind minutes are set and do not map to NONE; otherwise
        // alarms stays unset.
        if (minutes != null && CalendarConst.EVENT_REMIND_MODE.fromValue(minutes) != CalendarConst.EVENT_REMIND_MODE.NONE) {
            AlarmModel alarm = new AlarmModel();
            // Minutes are stored as a long, 15 becoming 15L; a null remind type becomes 0.
            alarm.time = (long) minutes;
            alarm.type = schedule.getRemindType() == null ? 0 : schedule.getRemindType();
            event.alarms = new ArrayList<AlarmModel>();
            event.alarms.add(alarm);
        }
        return event;
    }

    /** The repeat rule of a repeat value (RepeatFrequency.fromValue); null for none. */
    public static String rrule(int repeat) {
        // Any frequency without a case here gives null, meaning no repeat rule.
        switch (RepeatFrequency.fromValue(repeat)) {
            case EVERY_DAY:
                return "FREQ=DAILY";
            case EVERY_WEEK:
                return "FREQ=WEEKLY";
            case EVERY_TWO_WEEK:
                return "FREQ=WEEKLY;INTERVAL=2";
            case EVERY_MONTH:
                return "FREQ=MONTHLY";
            case EVERY_YEAR:
                return "FREQ=YEARLY";
            default:
                return null;
        }
    }

    /** The repeat value (as RepeatFrequency.fromValue reads it) of a repeat rule. */
    public static int repeatOf(String rrule) {
        // No rule gives 0.
        if (rrule == null) {
            return 0;
        }
        // Prefix matching, so extra parts after the frequency are tolerated, for example
        // "FREQ=DAILY;COUNT=5" gives 1.
        if (rrule.startsWith("FREQ=DAILY")) {
            return 1;
        }
        if (rrule.startsWith("FREQ=WEEKLY")) {
            // Weekly rules give 3 when they contain INTERVAL=2, as "FREQ=WEEKLY;INTERVAL=2" does,
            // and 2 otherwise.
            return rrule.contains("INTERVAL=2") ? 3 : 2;
        }
        if (rrule.startsWith("FREQ=MONTHLY")) {
            return 4;
        }
        // Unknown frequencies fall back to 0, like a missing rule.
        return rrule.startsWith("FREQ=YEARLY") ? 5 : 0;
    }
}
