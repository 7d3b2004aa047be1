/*
 * Maps a rule's frequency and interval onto the fixed RepeatFrequency choices. Any combination
 * without a matching choice gives UNKNOWN.
 */
package unnamed;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.calendar.data.protocol.EventRecurrence;

/** The repeat choice of the calendar screens for a repeat rule. */
public final class RecurrenceConverter {

    private RecurrenceConverter() {
    }

    /** NO_REPEAT for no rule; UNKNOWN for a rule the choices do not hold. */
    public static RepeatFrequency toRepeatFrequency(EventRecurrence recurrence) {
        // A null rule and a NONE frequency both mean no repeat.
        if (recurrence == null || recurrence.freq == EventRecurrence.NONE) {
            return RepeatFrequency.NO_REPEAT;
        }
        switch (recurrence.freq) {
            case EventRecurrence.DAILY:
                return recurrence.interval == 1 ? RepeatFrequency.EVERY_DAY : RepeatFrequency.UNKNOWN;
            case EventRecurrence.WEEKLY:
                // Weekly is the only frequency with two accepted intervals. For example, interval
                // 2 gives EVERY_TWO_WEEK and interval 3 gives UNKNOWN; the other frequencies
                // accept only 1.
                return recurrence.interval == 1 ? RepeatFrequency.EVERY_WEEK
                        : recurrence.interval == 2 ? RepeatFrequency.EVERY_TWO_WEEK : RepeatFrequency.UNKNOWN;
            case EventRecurrence.MONTHLY:
                return recurrence.interval == 1 ? RepeatFrequency.EVERY_MONTH : RepeatFrequency.UNKNOWN;
            case EventRecurrence.YEARLY:
                return recurrence.interval == 1 ? RepeatFrequency.EVERY_YEAR : RepeatFrequency.UNKNOWN;
            // A frequency other than the four handled ones is UNKNOWN, not NO_REPEAT.
            default:
                return RepeatFrequency.UNKNOWN;
        }
    }
}
