package unnamed;

import com.alibaba.android.ding.base.objects.idl.DingEventsWrapperModel;
import com.alibaba.android.ding.base.objects.idl.EventModel;

import java.util.List;

/**
 * Helpers for the events of a (possibly repeating) meeting ding.
 */
public final class RepeatFormatter {

    private RepeatFormatter() {
    }

    /**
     * The main event of the wrapper: the server lists it first, so it is the first event present;
     * null when the wrapper holds none.
     */
    public static EventModel findMainEvent(DingEventsWrapperModel wrapper) {
        if (wrapper == null) {
            return null;
        }
        List<EventModel> events = wrapper.eventModels;
        if (events == null) {
            return null;
        }
        for (EventModel event : events) {
            if (event != null) {
                return event;
            }
        }
        return null;
    }
    /** Text of the first repeat rule of a meeting ("every week" ...); null when it does not repeat. */
    public static String format(android.content.Context context, List<com.alibaba.android.ding.base.objects.idl.RecurRuleModel> rules) {
        if (context == null || rules == null || rules.isEmpty() || rules.get(0) == null || rules.get(0).freq == null) {
            return null;
        }
        com.alibaba.android.ding.base.objects.idl.RecurRuleModel rule = rules.get(0);
        int interval = rule.interval != null ? rule.interval : 1;
        com.alibaba.android.calendar.base.interfaces.RepeatFrequency frequency;
        switch (rule.freq.toUpperCase(java.util.Locale.ROOT)) {
            case "DAILY":
                frequency = com.alibaba.android.calendar.base.interfaces.RepeatFrequency.EVERY_DAY;
                break;
            case "WEEKLY":
                frequency = interval == 2 ? com.alibaba.android.calendar.base.interfaces.RepeatFrequency.EVERY_TWO_WEEK
                        : com.alibaba.android.calendar.base.interfaces.RepeatFrequency.EVERY_WEEK;
                break;
            case "MONTHLY":
                frequency = com.alibaba.android.calendar.base.interfaces.RepeatFrequency.EVERY_MONTH;
                break;
            case "YEARLY":
                frequency = com.alibaba.android.calendar.base.interfaces.RepeatFrequency.EVERY_YEAR;
                break;
            default:
                return null;
        }
        return context.getString(frequency.getTextResId());
    }
}
